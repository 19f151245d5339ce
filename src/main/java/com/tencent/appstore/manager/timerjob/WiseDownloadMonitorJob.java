/*
 * Timer job that calls WiseDownloadMonitor.requestBookGamePush as soon as it is scheduled, then
 * every 30 minutes (1800 seconds).
 */
package com.tencent.appstore.manager.timerjob;

import com.tencent.appstore.wisedownload.WiseDownloadMonitor;

public class WiseDownloadMonitorJob extends TimerJob {
    @Override
    public long getIntervalSeconds() {
        return 60 * 30;
    }

    @Override
    protected void doWork() {
        WiseDownloadMonitor.getInstance().requestBookGamePush();
    }

    @Override
    protected long getInitialDelay() {
        return 0;
    }
}
