package com.tencent.basemodule.app.task;

import com.tencent.basemodule.common.Global;

/**
 * Initializes the router library with the application.
 */
public class RouterInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        com.alibaba.android.arouter.d.a.a(Global.getApp());
        return true;
    }
}
