/*
 * Empty default for every AppLifecycle hook, so subclasses such as AppLifecycleImpl override only
 * the hooks they need.
 */
package com.tencent.basemodule.app;

import android.app.Application;

public abstract class BaseAppLifecycle implements AppLifecycle {

    @Override
    public void onCreate() {
    }

    @Override
    public void onAttach(final Application application) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onAgreementAccepted() {
    }
}
