/*
 * Declares one no-argument method, onFinished, to be called when some work completes.
 */
package com.tencent.basemodule.st.wsd.listener;

/**
 * 回调接口
 */
public interface Callback {
    void onFinished();
}
