/*
 * Finishes an Activity and then ends the current process. The kill is posted to the main handler
 * with a 300 ms delay, so it runs after the caller returns and after main-thread messages already
 * due before it.
 */
package com.tencent.basemodule.app;

import android.app.Activity;

import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;

public class ProcessKiller {

    public static void finishAndKill(Activity activity) {
        activity.finish();
        killProcessDelayed();
    }

    private static void killProcessDelayed() {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    LogUtils.logInfo("ApplicationImpl",
                            "kill process in main called.last create time:" + ","
                                    + "startKill time:");
                    android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 300L);
    }
}
