package com.tencent.appstore.transition;

/**
 * Callbacks of a page transition, registered by tag through PageManager so that the page that
 * started another one can follow its enter and exit animation.
 */
public interface ActivityTransitionListener {

    public void onEnterStart();

    public void onEnterEnd();

    public void onExitProgress();

    public void onExitEnd();
}
