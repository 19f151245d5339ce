package com.tencent.basemodule.st.wsd.listener;

import com.tencent.basemodule.common.listener.BaseListener;

/**
 * 进度回调
 */

public interface ProgressListener extends BaseListener {

    /**
     * Arguments are total first, then downloaded.
     */
    void onProgress(int total, int downloaded);

}
