/*
 * Starts APK resource setup with the Application on the TaskExecutor and returns true at once, so
 * dependants are released before that setup finishes.
 */
package com.tencent.basemodule.app.task;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.util.TaskExecutor;

public class ApkInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApkResourceManager.getInstance().init(Global.getApp());
            }
        });
        return true;
    }
}
