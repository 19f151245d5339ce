/*
 * Abstract callbacks for a view's state: subclasses must handle visibility changes, while handling
 * attachment is optional.
 */
package com.tencent.basemodule.st.wsd.listener;

import android.view.View;

/**
 * 跟踪view状态的方法回调
 */
public abstract class ViewStateListener {

    /**
     * Empty by default; override it only when attachment matters.
     */
    public void onViewAttached(View view) {}

    /**
     * 当前View可见状态变化时回调此方法
     */
    public abstract void onVisibilityChanged(View view, boolean visible);
}
