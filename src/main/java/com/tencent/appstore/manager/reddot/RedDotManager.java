/*
 * Decides whether a red dot should show and which of three reasons it stands for: an update is
 * available, a downloaded apk is waiting to be installed, or a download is paused. Each reason can
 * be shown at most once per calendar day. showRedDot reads the last click date for each reason
 * from Settings, compares it with today's yyyyMMdd integer, checks the reasons in priority order
 * and records the chosen one in redDotType. onRedDotClicked then stores today's date under that
 * reason's key, so that reason stays hidden until the next day. For this to work, showRedDot must
 * run before onRedDotClicked.
 */
package com.tencent.appstore.manager.reddot;

import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedDotManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RedDotManager instance;

    /**
     * These three flags are recomputed on every showRedDot call, so their initial true values only
     * matter before the first call.
     */
    private boolean canShowUpdate = true;
    private boolean canShowInstall = true;
    private boolean canShowPause = true;

    private int redDotDate;
    /**
     * -1 means no reason has been chosen yet, and onRedDotClicked then saves nothing. showRedDot
     * sets this field only when it returns true; otherwise the earlier value stays.
     */
    private int redDotType = -1;

    private void refreshShowFlags() {
        // Dates are stored as yyyyMMdd integers, so a later day always compares greater than an
        // earlier one.
        redDotDate = toDateInt(System.currentTimeMillis());
        int kUpdateTypeLastTime = Settings.get().getInt("update_type", 0);
        int kInstallTypeLastTime = Settings.get().getInt("install_type", 0);
        int kPauseTypeLastTime = Settings.get().getInt("pause_type", 0);

        // A stored value of 0 (never clicked) is below any real date, so the reason may show. A
        // value equal to today hides it. If toDateInt returned 0, all three flags would be false.
        canShowUpdate = kUpdateTypeLastTime < redDotDate;
        canShowInstall = kInstallTypeLastTime < redDotDate;
        canShowPause = kPauseTypeLastTime < redDotDate;

        LogUtils.logInfo("DCBtnRedDotManager", "canShowUpdateType = " + canShowUpdate +
                ",,canShowInstallType = " + canShowInstall +
                ",,canShowPauseType = " + canShowPause);
    }

    public static RedDotManager getInstance() {
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        return instance;
    }

    /**
     * show red dot for update, install or paused tasks, unless that type was already clicked today.
     */
    public boolean showRedDot() {
        // Flags are refreshed before the checks, so a click saved on an earlier day no longer
        // hides the dot today.
        refreshShowFlags();
        boolean canShow = false;
        // Update has the highest priority, then install, then paused download, and only the first
        // reason that matches is recorded. The update reason also needs
        // UpdateManager.shouldShowHint to pass its gap since first run.
        if (hasUpdateApp() && canShowUpdate && UpdateManager.getInstance().shouldShowHint()) {
            redDotType = 1;
            canShow = true;
            LogUtils.logInfo("DCBtnRedDotManager", "<showDot> true,type = UPDATE_TYPE");
        } else if (hasWaitForInstallApp() && canShowInstall) {
            redDotType = 2;
            canShow = true;
            LogUtils.logInfo("DCBtnRedDotManager", "<showDot> true,type = INSTALL_TYPE");
        } else if (hasNeedDownloadApp() && canShowPause ) {
            canShow = true;
            LogUtils.logInfo("DCBtnRedDotManager", "<showDot> true,type = PAUSE_TYPE");
            redDotType = 3;
        } else {
            LogUtils.logInfo("DCBtnRedDotManager", "<showDot> false");
        }
        return canShow;
    }

    public void onRedDotClicked() {
        // The date is taken again at click time, so a click after midnight is saved under the new
        // day.
        redDotDate = toDateInt(System.currentTimeMillis());
        switch (redDotType) {
            case 1:
                LogUtils.logInfo("DCBtnRedDotManager", "<redDotClicked> saving UPDATE_TYPE red dot date = " + redDotDate);
                Settings.get().setAsync("update_type", redDotDate);
                break;
            case 2:
                LogUtils.logInfo("DCBtnRedDotManager", "<redDotClicked> saving INSTALL_TYPE red dot date = " + redDotDate);
                Settings.get().setAsync("install_type", redDotDate);
                break;
            case 3:
                LogUtils.logInfo("DCBtnRedDotManager", "<redDotClicked> saving KEY_PAUSE_TYPE red dot date = " + redDotDate);
                Settings.get().setAsync("pause_type", redDotDate);
                break;
            default:
                LogUtils.logInfo("DCBtnRedDotManager", "<redDotClicked> no red dot showing");
                break;
        }
    }

    /**
     * Formats the time in the device's default time zone with pattern yyyyMMdd and parses the
     * digits as an int; if parsing fails, it returns 0.
     */
    public static int toDateInt(long millis) {
        int date = 0;
        try {
            // A new SimpleDateFormat is made on each call, because an instance of that class is
            // not safe to share between threads.
            date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(millis)));
        } catch (NumberFormatException e) {
            // ignore exception
        }
        return date;
    }

    /**
     * Counts the pausable tasks that are currently in the DOWNLOADING state; a null or empty task
     * list gives 0.
     */
    public int getDownloadingCount() {
        int count = 0;
        List<DownloadInfo> list = DownloadProxy.getInstance().getPausableTasks(true);
        if (list != null && list.size() > 0) {
            for (DownloadInfo info : list) {
                if (info.state == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                    count++;
                    LogUtils.logInfo("DCBtnRedDotManager", "<getDownloadingCount> true");
                }
            }
        }
        LogUtils.logInfo("DCBtnRedDotManager", "<getDownloadingCount> false");
        return count;
    }

    /**
     * check if there is download tasks stopped.
     */
    private boolean hasNeedDownloadApp() {
        // Returns true at the first task that is PAUSED or USER_PAUSED, so the rest of the list is
        // not scanned.
        List<DownloadInfo> list = DownloadProxy.getInstance().getPausableTasks(true);
        if (list != null && list.size() > 0) {
            for (DownloadInfo info : list) {
                if (info.state == SimpleDownloadInfo.DownloadState.PAUSED || info.state == SimpleDownloadInfo.DownloadState.USER_PAUSED) {
                    LogUtils.logInfo("DCBtnRedDotManager", "<hasNeedDownloadApp> true");
                    return true;
                }
            }
        }
        LogUtils.logInfo("DCBtnRedDotManager", "<hasNeedDownloadApp> false");
        return false;
    }

    /**
     * check if there is apps waited to install.
     */
    private boolean hasWaitForInstallApp() {
        // Any succeeded download counts, whether or not it has been installed since.
        List<DownloadInfo> list = DownloadProxy.getInstance().getSucceededApkInfos();
        if (list != null && list.size() > 0) {
            LogUtils.logInfo("DCBtnRedDotManager", "<hasWaitForInstallApp> true");
            return true;
        }
        LogUtils.logInfo("DCBtnRedDotManager", "<hasWaitForInstallApp> false");
        return false;
    }

    /**
     * check if there is apps needed to update.
     */
    private boolean hasUpdateApp() {
        // Ignored updates are filtered out here. getFilteredUpdateList also removes stale entries
        // from the update map as a side effect.
        List<SimpleAppModel> list = UpdateManager.getInstance().getFilteredUpdateList(true);
        if (list != null && list.size() > 0) {
            LogUtils.logInfo("DCBtnRedDotManager", "<hasUpdateApp> true");
            return true;
        }
        LogUtils.logInfo("DCBtnRedDotManager", "<hasUpdateApp> false");
        return false;
    }
}
