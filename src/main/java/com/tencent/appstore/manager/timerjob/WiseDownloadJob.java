/*
 * Timer job that calls BookingPushRequest.requestBookGamePush as soon as it is scheduled, then
 * every hour (3600 seconds).
 */
package com.tencent.appstore.manager.timerjob;

import com.tencent.appstore.wisedownload.booking.BookingPushRequest;

public class WiseDownloadJob extends TimerJob{
    @Override
    public long getIntervalSeconds() {
        return 60 * 60 * 1;
    }

    @Override
    protected void doWork() {
        BookingPushRequest.getInstance().requestBookGamePush();
    }

    @Override
    protected long getInitialDelay() {
        return 0;
    }
}
