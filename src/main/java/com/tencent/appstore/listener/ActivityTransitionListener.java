package com.tencent.appstore.listener;

/**
 * Page lifecycle callbacks, registered by tag through PageManager.
 */
public interface ActivityTransitionListener {

    public void onPageCreate();

    public void onPageStart();

    public void onPageStop();

    public void onPageDestroy();
}
