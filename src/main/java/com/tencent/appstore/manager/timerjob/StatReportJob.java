/*
 * Timer job that runs every nontimelyInterval minutes (default 5). It stops the log dispatcher,
 * then triggers the non-real-time stats report.
 */
package com.tencent.appstore.manager.timerjob;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.st.wsd.StatCenter;
import com.tencent.basemodule.st.wsd.report.LogDispatcher;
import com.tencent.basemodule.util.TaskExecutor;

public class StatReportJob extends TimerJob {

    @Override
    public long getIntervalSeconds() {
        return 60 * Settings.get().getInt("nontimelyInterval", 5);
    }

    @Override
    protected void doWork() {
        LogDispatcher.getInstance().stop();
        // doWork returns at once. The report runs 1000 ms later on TaskExecutor, not on the job
        // queue thread.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatCenter.getInstance().reportNonRealTime(true);
            }
        }, 1000);
    }

    @Override
    protected long getInitialDelay() {
        return 0;
    }
}
