package com.tencent.access.scheduler.core;

import android.content.Context;

import com.tencent.basemodule.common.Global;

/**
 * Stand-in for the access-scheduler SDK's application-context holder (the SDK is not available):
 * hands out this app's context.
 */
public class AppContext {

    public static Context getContext() {
        return Global.getApp();
    }
}
