/*
 * Decides when wise downloads start or pause, and counts how many succeed per day. Named actions
 * reach handleAction and become calls on a WiseDownloadStrategy, which owns the canDownload,
 * shouldPause, start and pause decisions. Download-finished messages from MessageCenter update the
 * daily success count and are republished as UI events 1242 and 1243. WiseDownloadMonitor turns
 * those back into success or failure actions, so each finished wise download prompts a check for
 * the next one. Install-complete messages for booking downloads are passed to
 * BookingGamePushManager.
 */
package com.tencent.appstore.wisedownload;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.appstore.manager.booking.BookingGamePushManager;
import com.tencent.appstore.wisedownload.strategy.WiseDownloadStrategy;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.globalsettings.Settings;

import java.util.List;

public class WiseDownloadManager implements com.tencent.basemodule.message.handler.MessageHandler {

    /**
     * Action names compared by handleAction's switch together with the system screen-off,
     * screen-on and user-present intent actions.
     */
    public static final String ACTION_WISE_DOWNLOAD_FAIL = "ACTION_WISE_DOWNLOAD_FAIL";
    public static final String ACTION_WISE_DOWNLOAD_SUCC = "ACTION_WISE_DOWNLOAD_SUCC";
    public static final String ACTION_CONNECTED = "ACTION_CONNECTED";
    public static final String ACTION_DISCONNECTED = "ACTION_DISCONNECTED";
    public static final String ACTION_CONN_CHANGED = "ACTION_CONN_CHANGED";
    public static final String ACTION_TIME_JOB = "ACTION_TIME_JOB";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static WiseDownloadManager instance;

    /**
     * The first caller builds the instance, which also registers it with MessageCenter; later
     * calls skip the lock once instance is set.
     */
    public static WiseDownloadManager getInstance() {
        if (instance == null) {
            synchronized (WiseDownloadManager.class) {
                if (instance == null) {
                    instance = new WiseDownloadManager();
                }
            }
        }

        return instance;
    }

    private WiseDownloadStrategy strategy;

    /**
     * Registers for message ids 1006, 1007 and 1011, each dispatched by handleMessage.
     */
    private WiseDownloadManager() {
        strategy = new WiseDownloadStrategy();
        //注册消息监听
        MessageCenter.getInstance().register(1006, this);
        MessageCenter.getInstance().register(1007, this);
        MessageCenter.getInstance().register(1011, this);
    }

    /**
     * Empty or null actions are logged and ignored, and unknown actions fall to the default case.
     * Each case asks the strategy before acting, so an action never forces a start or pause on its
     * own.
     */
    public void handleAction(String action) {
        if (TextUtils.isEmpty(action)) {
            LogUtils.logError("WiseDownload_WiseDownloadManager", "<handleActionReal> empty action");
        } else {
            LogUtils.logInfo("WiseDownload_WiseDownloadManager", "<handleActionReal> begin handle action : " + action);
            // The isEmpty check above keeps null out of this string switch, which would otherwise
            // throw NullPointerException.
            switch (action) {
                case ACTION_WISE_DOWNLOAD_FAIL://失败
                case ACTION_WISE_DOWNLOAD_SUCC://下载成功
                    if (strategy.canDownload()) {
                        strategy.startDownload();
                    }
                    break;
                case android.content.Intent.ACTION_SCREEN_OFF://屏幕关闭
                case ACTION_TIME_JOB://时间到的时候会运行到这里
                    if (strategy.canDownload()) {
                        strategy.startDownload();
                    }
                    break;
                case android.content.Intent.ACTION_USER_PRESENT://解锁
                // Unlock and loss of network can only pause; they never start a download.
                case ACTION_DISCONNECTED://设备无网络到这里

                    if (strategy.shouldPause()) {
                        strategy.pauseDownload();
                    }
                    break;
                case ACTION_CONNECTED://连接到网络
                case ACTION_CONN_CHANGED://改变网络
                case android.content.Intent.ACTION_SCREEN_ON://亮屏
                    // Pausing wins over starting: with ACTION_SCREEN_ON and shouldPause true, the
                    // download is paused and canDownload is not consulted.
                    if (strategy.shouldPause()) {
                        strategy.pauseDownload();
                    } else if (strategy.canDownload()) {
                        strategy.startDownload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * check the download queue (the wise tasks) one by one
     *
     * @return {@code true} if there are active wise download tasks;
     * {@code false} otherwise
     */
    public boolean hasActiveDownload() {
        // A null or empty list means no active task.
        List<DownloadInfo> downloading = DownloadProxy.getInstance().getWiseDownloadInfos();
        if (downloading == null || downloading.isEmpty()) {
            return false;
        }
        for (DownloadInfo downloadInfo : downloading) {
            // Null entries and entries not marked as wise downloads are skipped. Only QUEUING or
            // DOWNLOADING counts as active, so paused or finished tasks alone give false.
            if (downloadInfo != null && downloadInfo.isWiseDownload()) {
                if (downloadInfo.state == SimpleDownloadInfo.DownloadState.QUEUING || downloadInfo.state == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取还可以下载的条目总数
     */
    public int getRemainingDailyCount() {
        //1:获取当前日期的数字
        //2:根据当前日期的数字获取当前日期下载的总条目
        //3:用设定的最大,减去当前下载的总数
        int max = Settings.get().getInt("key_booking_download_daily_max_time", 5);
        int current = DateUtils.currentDateCode();
        int day = Settings.get().getInt("key_booking_download_date", 0);
        int succ;
        // On a new day the stored date and count are reset and succ is set to 0 locally, so the
        // result is max without rereading the asynchronous write. Example: max 5 and 2 successes
        // today gives 3; if the stored count exceeds max, the result is negative.
        if (current != day) {
            Settings.get().setAsync("key_booking_download_date", current);
            Settings.get().setAsync("key_booking_download_succ_times", 0);
            succ = 0;
        } else {
            //获取以前保存的某一天下载的条目信息
            succ = Settings.get().getInt("key_booking_download_succ_times", 0);
        }

        LogUtils.logInfo("WiseDownload_WiseDownloadManager", "<getWiseDownloadCount> " + current + " 还能智能下载成功" + (max - succ) + "次！");
        return max - succ;
    }

    /**
     * 每天智能下载成功次数加1
     */
    private void incrementDailySuccessCount() {
        int current = DateUtils.currentDateCode();
        int day = Settings.get().getInt("key_booking_download_date", 0);
        int succ;
        // A new day starts the counter at 1 directly, since this success is the first of that day.
        // On the same day the stored count is read, incremented and written back, e.g. 2 becomes
        // 3.
        if (current != day) {
            Settings.get().setAsync("key_booking_download_date", current);
            Settings.get().setAsync("key_booking_download_succ_times", 1);
            LogUtils.logInfo("WiseDownload_WiseDownloadManager", "<dailySuccTimeIncrement> " + current + " 已智能下载成功1次！");
        } else {
            //获取以前保存的某一天下载的条目信息
            succ = Settings.get().getInt("key_booking_download_succ_times", 0);
            succ++;
            LogUtils.logInfo("WiseDownload_WiseDownloadManager", "<dailySuccTimeIncrement> " + current + " 已智能下载成功" + succ + "次！");
            Settings.get().setAsync("key_booking_download_succ_times", succ);
        }
    }
    
    @Override
    public void handleMessage(Message message) {
        // message.obj is converted with toString, so each handled message must carry a non-null
        // obj: a download ticket for 1006, 1010 and 1007, and a package name for 1011.
        switch (message.what) {
            // 1006 and 1010 count as success: only a found wise download bumps the daily count and
            // emits 1242 with its packageName2.
            case 1006:
            case 1010:
                DownloadInfo downloadInfo = DownloadProxy.getInstance().getInfoByTicket(message.obj.toString());
                if (downloadInfo != null && downloadInfo.isWiseDownload()) {

                    incrementDailySuccessCount();

                    // 1242: UI_EVENT_WISE_DOWNLOAD_SUC
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1242, downloadInfo.packageName2));
                    LogUtils.logInfo("WiseDownload_WiseDownloadManager", "发送了UI_EVENT_WISE_DOWNLOAD_SUC事件,name=" + downloadInfo.sourceUrl);
                }
                break;
            // A failure emits 1243 for wise downloads without touching the daily count.
            case 1007:
                DownloadInfo downloadInfoFail = DownloadProxy.getInstance().getInfoByTicket(message.obj.toString());
                if (downloadInfoFail != null && downloadInfoFail.isWiseDownload()) {

                    // 1243: UI_EVENT_WISE_DOWNLOAD_FAIL
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1243, downloadInfoFail.packageName2));
                    LogUtils.logInfo("WiseDownload_WiseDownloadManager", "发送了UI_EVENT_WISE_DOWNLOAD_FAIL事件,name=" + downloadInfoFail.packageName2);
                }
                break;
            case 1011:
                String packageName = message.obj.toString();
                if (!TextUtils.isEmpty(packageName)) {
                    notifyInstallComplete(packageName);
                }
                break;
            default:
                break;
        }
    }

    private void notifyInstallComplete(String packageName) {
        List<DownloadInfo> list = DownloadProxy.getInstance().findApkInfosByPackage(packageName);
        if (list == null || list.size() == 0) {
            LogUtils.logInfo("WiseDownload_WiseDownloadManager", "<installNotification> 没有对应的应用信息，放弃通知");
        } else {
            // Only the first matching entry is checked, and only the WISE_BOOKING_DOWNLOAD scene
            // is forwarded; other scenes are ignored without a log.
            DownloadInfo info = list.get(0);
            if (info.uiType == SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD) {
                LogUtils.logInfo("WiseDownload_WiseDownloadManager", "<installNotification> 是智能预约下载，发送只能预约安装完成的通知");
                BookingGamePushManager.getInstance().onAppInstalled(info);
            }
        }
    }
}
