/*
 * Lifecycle callbacks for attach, create, terminate and user agreement acceptance.
 */
package com.tencent.basemodule.app;

import android.app.Application;

public interface AppLifecycle {

    void onCreate();

    void onAttach(Application application);

    void onTerminate();

    void onAgreementAccepted();
}
