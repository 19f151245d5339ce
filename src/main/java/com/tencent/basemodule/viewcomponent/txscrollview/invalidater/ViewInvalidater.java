package com.tencent.basemodule.viewcomponent.txscrollview.invalidater;

/**
 * Marker for an object that redraws the views handed to it; TXImageView only keeps one.
 */
public interface ViewInvalidater {
}
