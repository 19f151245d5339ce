/*
 * Keeps a content view that a subclass supplies, either as a layout id to inflate or as a ready
 * view. onCreateView returns that view after detaching it from any old parent, and getView falls
 * back to it. onCreate records that the fragment was created and which thread created it.
 * runSafely compares the current thread with that one to decide whether to run a task now or post
 * it to the main handler. firstShow stays true until the fragment first gets a visible user hint,
 * and onLazyLoad, onVisibilityChanged and onPreload do nothing here.
 */
package com.tencent.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.HandlerUtil;

public abstract class BaseFragment extends Fragment {

    public View contentView = null;
    public boolean created = false;
    public boolean firstShow = true;
    /**
     * Stays null until onCreate runs, which affects runSafely below.
     */
    private Thread ownerThread;
    protected LayoutInflater layoutInflater = LayoutInflater.from(Global.getApp());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        ownerThread = Thread.currentThread();
    }

    public boolean isCreated() {
        return this.created;
    }

    /**
     * 子类inflate布局后通过这种方式加载
     */
    public void setContentLayout(int layoutId) {
        // Inflating with a null root and no attach leaves the view parentless until onCreateView
        // hands it to the fragment's container.
        contentView = layoutInflater.inflate(layoutId, null, false);
    }

    @Override
    public View getView() {
        final View view = super.getView();
        // Before onCreateView has run, super returns null, so callers still get the content view a
        // subclass has already set.
        return view == null ? contentView : view;
    }

    public <T extends View> T findView(int viewId) {
        // Returns null when no content view is set yet; the generic cast is unchecked, so asking
        // for the wrong view type fails at the caller with a ClassCastException.
        return contentView != null ? contentView.findViewById(viewId) : null;
    }

    /**
     * 子类直接传入布局对象
     */
    public void setContentView(View view) {
        contentView = view;
    }

    public void onLazyLoad() {
    }

    public void onVisibilityChanged(boolean visible) {

    }

    /*
     * 在onCreateView中进行视图初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Without a subclass view an empty placeholder is used, so this method never returns null.
        if (contentView == null) {
            contentView = new View(Global.getApp());
        }
        final ViewParent parent = contentView.getParent();
        // A view can belong to only one parent, and a recreated fragment view may still sit in its
        // old container; removing it first lets the container add it again, and any error from the
        // removal is ignored.
        if (parent != null && parent instanceof ViewGroup) {
            try {
                ((ViewGroup) parent).removeView(contentView);
            } catch (Throwable ignored) {
            }
        }
        return contentView;
    }

    public void onPreload() {
    }

    public int getStatPageId() {
        // Fixed default page id of 6000 unless a subclass overrides it.
        return 6000;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag only goes from true to false; hiding the fragment again never sets it back.
        if (isVisibleToUser) {
            firstShow = false;
        }
    }

    // 若当前线程是创建Fragment的线程则立即执行，否则post到主线程Handler去执行。
    public final void runSafely(Runnable runnable){
        // Before onCreate ownerThread is null, so every call made that early is posted to the main
        // handler rather than run inline.
        if (Thread.currentThread() != ownerThread){
            HandlerUtil.getMainHandler().post(runnable);
        } else {
            runnable.run();
        }
    }
}
