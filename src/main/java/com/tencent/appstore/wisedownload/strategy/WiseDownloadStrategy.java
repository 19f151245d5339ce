/*
 * Callers pair the methods: canDownload before startDownload, and shouldPause before
 * pauseDownload. startDownload acts only on the task that canDownload's checks left current.
 * pauseDownload stops every queuing or downloading wise task, not just one. isWifi requires both
 * an available network and a Wi-Fi connection.
 */
package com.tencent.appstore.wisedownload.strategy;

import com.tencent.appstore.wisedownload.WiseDownloadManager;
import com.tencent.appstore.wisedownload.condition.BatteryCondition;
import com.tencent.appstore.wisedownload.condition.DownloadCondition;
import com.tencent.appstore.wisedownload.condition.DownloadTaskCondition;
import com.tencent.appstore.wisedownload.condition.NetworkCondition;
import com.tencent.appstore.wisedownload.source.BookingDownloadSource;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.util.LogUtils;

/**
 * Combines the wise-download conditions: a booked game downloads by itself only on Wi-Fi, with
 * enough battery, the server's switches and screen rule, free space, quota left for today and no
 * other wise task running. A running wise task is paused as soon as Wi-Fi, battery, switch or
 * screen rule no longer hold.
 */
public class WiseDownloadStrategy {
    private static final String TAG = "WiseDownload_WiseDownloadStrategy";

    private final NetworkCondition networkCondition = new NetworkCondition();
    private final BatteryCondition batteryCondition = new BatteryCondition();
    private final DownloadCondition downloadCondition = new DownloadCondition();
    private final DownloadTaskCondition downloadTaskCondition = new DownloadTaskCondition();

    /**
     * DownloadCondition runs last: its space check picks the booking task (and may create it),
     * which startDownload then takes from BookingDownloadSource.
     */
    public boolean canDownload() {
        // The && chain stops at the first failing check. DownloadCondition therefore only runs,
        // and only picks a task, once Wi-Fi, battery, daily quota and the no-active-download rule
        // all hold.
        boolean can = isWifi()
                && batteryCondition.isBatteryEnough()
                && downloadTaskCondition.hasDailyCountLeft()
                && !WiseDownloadManager.getInstance().hasActiveDownload()
                && downloadCondition.canDownload()
                && BookingDownloadSource.getInstance().getCurrentDownloadInfo() != null;
        LogUtils.logInfo(TAG, "<canDownload> " + can);
        return can;
    }

    public void startDownload() {
        // If no current task exists, this does nothing, so it depends on canDownload having chosen
        // one.
        DownloadInfo info = BookingDownloadSource.getInstance().getCurrentDownloadInfo();
        if (info != null) {
            LogUtils.logInfo(TAG, "<startDownload> " + info.packageName2);
            // Keeps the task a wise booking download (startDownload would make it NORMAL).
            DownloadMiddleResolver.getInstance().updateScene(info, SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD);
        }
    }

    public boolean shouldPause() {
        // Only these four start conditions are checked again. Quota, free space and the
        // single-task rule never pause a running task.
        boolean allowed = isWifi() && batteryCondition.isBatteryEnough()
                && downloadCondition.isBookingSwitchOn() && downloadCondition.isScreenOffAllowed();
        // Returns false when no wise download is active, even if the conditions fail.
        return !allowed && WiseDownloadManager.getInstance().hasActiveDownload();
    }

    public void pauseDownload() {
        for (DownloadInfo info : DownloadProxy.getInstance().getWiseDownloadInfos()) {
            // Tasks in any other state are left as they are.
            if (info.state == SimpleDownloadInfo.DownloadState.QUEUING
                    || info.state == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                LogUtils.logInfo(TAG, "<pauseDownload> " + info.packageName2);
                DownloadProxy.getInstance().cancelDownloadSimple(info.downloadTicket);
            }
        }
    }

    private boolean isWifi() {
        return networkCondition.isNetworkAvailable() && NetworkUtil.isWifi();
    }
}
