/*
 * Listener subtype that receives progress as a total and a downloaded count, both as int values.
 */
package com.tencent.basemodule.st.wsd.listener;

import com.tencent.basemodule.common.callback.Listener;

/**
 * 进度回调
 */

public interface ProgressListener extends Listener {

    void onProgress(int total, int downloaded);

}
