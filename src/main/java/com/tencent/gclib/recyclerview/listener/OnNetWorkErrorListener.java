/*
 * A single callback with no arguments; the implementer decides what a retry reloads.
 */
package com.tencent.gclib.recyclerview.listener;

/**
 * Called when the user taps the footer that shows a failed page load.
 */
public interface OnNetWorkErrorListener {
    void onRetry();
}
