/*
 * Starts the main module in two stages. onCreate runs synchronous setup and starts a queue of four
 * init tasks. If a boolean preference keyed by R.string.be is already true, it also calls
 * onAgreementAccepted. onAgreementAccepted schedules initTask to run three seconds later on
 * TaskExecutor. initTask requests update info and runs the storage, schedule-job and download init
 * tasks once, however many times it is scheduled.
 */
package com.tencent.appstore.application;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nbc.appstore.R;
import com.tencent.appstore.manager.booking.BookingGamePushManager;
import com.tencent.appstore.manager.booking.PushManager;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.appstore.module.init.AppDBInitTask;
import com.tencent.appstore.module.init.CommonInitTask;
import com.tencent.appstore.module.init.DownloadProxyTask;
import com.tencent.appstore.module.init.DownloadSDKInitTask;
import com.tencent.appstore.module.init.ScheduleJobTask;
import com.tencent.appstore.module.init.WiseDownloadInitTask;
import com.tencent.basemodule.app.BaseAppLifecycle;
import com.tencent.basemodule.app.task.FirstRunTask;
import com.tencent.basemodule.app.task.RouterInitTask;
import com.tencent.basemodule.app.task.StorageInitTask;
import com.tencent.basemodule.app.task.TaskQueue;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.download.DownloadManager;

/**
 * Startup work for the main module. Deferred work goes through onAgreementAccepted and runs at most
 * once per process.
 */
public class AppInitializer extends BaseAppLifecycle {

    /**
     * Static, so the guard covers every AppInitializer instance in the process. It is volatile and
     * written only while holding initLock.
     */
    private static volatile boolean initDone = false;
    private static Object initLock = new Object();

    @Override
    public void onCreate() {
        // 设置下载SDK的Context
        DownloadManager.getInstance().setAppContext(Global.getApp());

        // 设置JSBridge
        Class[] set = {};
        Global.setJsBridgeClass(set);

        new FirstRunTask().run();
        new RouterInitTask().run();

        // 初始化MessageHandler
        MessageHandler.getInstance();

        // The push managers handle the taps on their notifications, which may start this process.
        PushManager.getInstance();
        BookingGamePushManager.getInstance();

        TaskQueue queue = new TaskQueue();
        queue.addTask(new CommonInitTask());
        queue.addTask(new AppDBInitTask());
        queue.addTask(new DownloadProxyTask());
        queue.addTask(new DownloadSDKInitTask());
        queue.startAll();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Global
                .getApp());
        // The preference defaults to false, so on a first run the deferred work waits for an
        // explicit onAgreementAccepted call.
        if (preferences.getBoolean(Global.getApp().getString(R.string.be), false)) {
            onAgreementAccepted();
        }
    }

    @Override
    public void onAgreementAccepted() {
        // Each call posts its own delayed run. If the preference is set and onAgreementAccepted is
        // also called later, two runs are posted, but initTask does the work only in the first.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                initTask.run();
            }
        }, 3000);
    }

    // runs the deferred start-up work only once per process
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            synchronized (initLock) {
                if (initDone) {
                    return;
                }
                // The flag is set inside the lock before the work starts, and the work runs
                // outside the lock. A second run therefore returns at once, even while the first
                // is still running.
                initDone = true;
            }
            UpdateManager.getInstance().requestUpdateInfo();

            new StorageInitTask().run();

            new ScheduleJobTask().run();

            new WiseDownloadInitTask().run();
        }
    };
}
