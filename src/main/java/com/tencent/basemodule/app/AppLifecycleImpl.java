/*
 * Runs app start-up in the main process only. onAttach stores the Application in Global, and
 * onCreate reads it back, so onAttach must come first. onCreate then compares the current process
 * name with the package name and, when they match, creates the message singletons and queues the
 * DB, crash, Beacon and APK init tasks on one TaskQueue, which runs them on its own background
 * thread.
 */
package com.tencent.basemodule.app;

import android.app.Application;

import com.tencent.basemodule.app.task.ApkInitTask;
import com.tencent.basemodule.app.task.BeaconInitTask;
import com.tencent.basemodule.app.task.CrashInitTask;
import com.tencent.basemodule.app.task.DbInitTask;
import com.tencent.basemodule.app.task.Task;
import com.tencent.basemodule.app.task.TaskQueue;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.ProcessUtils;

public class AppLifecycleImpl extends BaseAppLifecycle {


    private TaskQueue taskScheduler = new TaskQueue();

    @Override
    public void onCreate() {
        String pkgName = Global.getApp().getPackageName();
        String processName = getProcessName();

        // Only initialize in the main process.
        if (processName == null || pkgName == null || !processName.equals(pkgName)) {
            return;
        }

        initTasks();
    }

    @Override
    public void onAttach(final Application application) {
        Global.setApp(application);
    }


    protected void addTask(Task task) {
        taskScheduler.addTask(task);
    }

    /**
     * Uses the quick lookup when it gives a name under this package, for example com.example:push;
     * otherwise it falls back to queryProcessName.
     */
    private String getProcessName() {
        String pkn = Global.getApp().getPackageName();
        String pn = "";
        String pi = ProcessUtils.getProcessName(android.os.Process.myPid());
        if (pi != null && pi.startsWith(pkn)) {
            pn = pi;
        } else {
            pn = ProcessUtils.queryProcessName(Global.getApp(), android.os.Process.myPid());
        }
        return pn;
    }

    private void initTasks() {
        // Created here on the thread running onCreate, before any task runs, so the Handler binds
        // to this thread's Looper.
        MessageHandler.getInstance();
        MessageCenter.getInstance();
        addTask(new DbInitTask());
        addTask(new CrashInitTask());
        addTask(new BeaconInitTask());
        addTask(new ApkInitTask());
        taskScheduler.startAll();
    }


}
