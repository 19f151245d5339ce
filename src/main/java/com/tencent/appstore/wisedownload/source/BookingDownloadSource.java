/*
 * Singleton that picks the single booking-scene APK task for wise download. It also keeps a stored
 * list of at most 10 booked games under one cache key. getBookingDownloadInfo tries three sources
 * in order: an unfinished task created within the last day, then the cached games (reusing or
 * creating a booking-scene task), then any older pending task. It records its pick in
 * currentDownloadInfo. The cache methods are synchronized on the instance, and each one loads,
 * edits and saves the whole struct. Success messages from the message center remove the finished
 * game from the cache.
 */
package com.tencent.appstore.wisedownload.source;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetBookGamePushResponse;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookingDownloadSource implements MessageHandler {
    private static volatile BookingDownloadSource instance;
    /**
     * Holds the last result of getBookingDownloadInfo, or null when that method found nothing.
     * getCurrentDownloadInfo returns it without searching again.
     */
    private DownloadInfo currentDownloadInfo;

    public static BookingDownloadSource getInstance() {
        if (instance == null) {
            synchronized (BookingDownloadSource.class) {
                if (instance == null) {
                    instance = new BookingDownloadSource();
                }
            }
        }
        return instance;
    }

    private BookingDownloadSource() {
        // Registering here means message 1006 is delivered only after the first getInstance call.
        MessageCenter.getInstance().registerShort(1006, this);
    }

    public DownloadInfo getBookingDownloadInfo() {
        List<DownloadInfo> bookingList = DownloadProxy.getInstance().getInfosByTypeAndScene(SimpleDownloadInfo.FileType.APK, SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD);
        // Removes deleted, completed and installed tasks in place, so every later pass sees only
        // pending booking tasks.
        filterCompletedTasks(bookingList);
        LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<getBookingDownloadInfo> All apk download info size = " + bookingList.size());
        for (DownloadInfo info : bookingList) {
            // First pass: a pending task started within a day wins over any cached game.
            if (DateUtils.isWithinDay(info.startTime) && info.state != SimpleDownloadInfo.DownloadState.COMPLETE) {
                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<getBookingDownloadInfo> 找到了一个最近(<24h)创建的任务, name:" + info.sourceUrl);
                this.currentDownloadInfo = info;
                return info;
            }
        }
        // Second pass, in cache order: a game whose task has another scene is skipped, a
        // booking-scene task is returned, and a game with no task gets a new one.
        for (SimpleAppModel simpleAppModel : ModelConverter.gameAppInfoListToAppModel(getCachedBookingGames())) {
            DownloadInfo downloadInfo = DownloadProxy.getInstance().getAppDownloadInfo(simpleAppModel);
            if (downloadInfo != null) {
                if (downloadInfo.uiType == SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD) {
                    this.currentDownloadInfo = downloadInfo;
                    return downloadInfo;
                }
                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<getBookingDownloadInfo> 找到了app对应的下载任务，但是不是预约下载类型，不管它。name:" + downloadInfo.sourceUrl);
            } else {
                STCommonInfoGC statInfo = new STCommonInfoGC(0, 0, 0, 6014, -1, -1, 0, null);
                statInfo.appModel = simpleAppModel;
                // The new task is saved through DownloadProxy before it is returned, so calling
                // this method can create stored tasks.
                DownloadInfo info2 = DownloadInfo.createFromModelWithType(simpleAppModel, statInfo, SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD);
                DownloadProxy.getInstance().saveInfo(info2);
                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<getBookingDownloadInfo> 新创建了下载任务。name:" + info2.sourceUrl);
                this.currentDownloadInfo = info2;
                return info2;
            }
        }
        // Third pass: getting here means no pending task was recent, so the first remaining task
        // in list order is older than a day.
        Iterator<DownloadInfo> it = bookingList.iterator();
        if (it.hasNext()) {
            DownloadInfo bookingDownloadInfo = it.next();
            LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<getBookingDownloadInfo> 找到了(>24h)很久之前创建的任务, package:" + bookingDownloadInfo.packageName2 + ",name:" + bookingDownloadInfo.sourceUrl);
            this.currentDownloadInfo = bookingDownloadInfo;
            return bookingDownloadInfo;
        }
        // Clears the stored pick so that getCurrentDownloadInfo reports none.
        this.currentDownloadInfo = null;
        return null;
    }

    public DownloadInfo getCurrentDownloadInfo() {
        return this.currentDownloadInfo;
    }

    /**
     * Merges a new list into the cache. New games go first, cached entries with the same pkgName
     * are dropped in favour of the new ones, older cached games follow, and the result is cut to
     * 10. Example: a cache of [A, B, C] plus new [C, D] gives [C, D, A, B]. Null or empty input
     * leaves the cache unchanged.
     */
    public synchronized void cacheBookingGameList(List<SimpleGameAppInfo> bookingGameList) {
        if (bookingGameList != null) {
            if (bookingGameList.size() != 0) {
                // Works on a copy so that the later addAll does not change the caller's list.
                List<SimpleGameAppInfo> tmpList = new ArrayList<>(bookingGameList);
                GetBookGamePushResponse cachedGames = (GetBookGamePushResponse) NacCache.getInstance().loadStruct("key_booking_game_list", GetBookGamePushResponse.class);
                if (cachedGames == null) {
                    cachedGames = new GetBookGamePushResponse();
                }
                if (cachedGames.appList == null) {
                    cachedGames.appList = new ArrayList<>();
                }
                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<cacheBookingGameList> 合并前cache列表大小：" + cachedGames.appList.size());
                List<String> pkgNames = new ArrayList<>();
                for (SimpleGameAppInfo gameAppInfo : tmpList) {
                    pkgNames.add(gameAppInfo.pkgName);
                }
                Iterator<SimpleGameAppInfo> it = cachedGames.appList.iterator();
                while (it.hasNext()) {
                    if (pkgNames.contains(it.next().pkgName)) {
                        it.remove();
                    }
                }
                ArrayList<SimpleGameAppInfo> cacheList = new ArrayList<>();
                tmpList.addAll(cachedGames.appList);
                if (tmpList.size() > 10) {
                    cacheList.addAll(tmpList.subList(0, 10));
                } else {
                    cacheList.addAll(tmpList);
                }
                cachedGames.appList = cacheList;
                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<cacheBookingGameList> 合并后cache列表大小：" + cachedGames.appList.size());
                NacCache.getInstance().saveStruct("key_booking_game_list", cachedGames);
            }
        }
    }

    /**
     * Never returns null: a missing struct or list gives a new empty list.
     */
    public synchronized List<SimpleGameAppInfo> getCachedBookingGames() {
        GetBookGamePushResponse cachedGames;
        cachedGames = (GetBookGamePushResponse) NacCache.getInstance().loadStruct("key_booking_game_list", GetBookGamePushResponse.class);
        return (cachedGames == null || cachedGames.appList == null) ? new ArrayList<>() : cachedGames.appList;
    }

    /**
     * Removes every cached entry with this pkgName and saves the cache. An empty name, or a cache
     * that is missing or empty, does nothing.
     */
    public synchronized void removeBookingGame(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            GetBookGamePushResponse cachedGames = (GetBookGamePushResponse) NacCache.getInstance().loadStruct("key_booking_game_list", GetBookGamePushResponse.class);
            if (cachedGames != null) {
                if (cachedGames.appList != null) {
                    if (cachedGames.appList.size() != 0) {
                        Iterator<SimpleGameAppInfo> it = cachedGames.appList.iterator();
                        while (it.hasNext()) {
                            SimpleGameAppInfo gameAppInfo = it.next();
                            if (pkgName.equals(gameAppInfo.pkgName)) {
                                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<cacheBookingGameList> 删除了：" + gameAppInfo.appName);
                                it.remove();
                            }
                        }
                        NacCache.getInstance().saveStruct("key_booking_game_list", cachedGames);
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Both message codes are handled the same way, with msg.obj taken as the task ticket.
            case 1006:
            case 1010:
                DownloadInfo downloadInfo = DownloadProxy.getInstance().getInfoByTicket(msg.obj.toString());
                // Only booking-scene tasks remove their game from the cache; other downloads are
                // ignored.
                if (downloadInfo != null && downloadInfo.uiType == SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD) {
                    LogUtils.logInfo("WiseDownload_BookingDownloadSource", "name=" + downloadInfo.sourceUrl + "已下载成功！");
                    removeBookingGame(downloadInfo.packageName2);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Edits the given list through its iterator, so the list must support removal. A null list is
     * left alone.
     */
    private void filterCompletedTasks(List<DownloadInfo> bookingList) {
        if (bookingList != null) {
            Iterator<DownloadInfo> it = bookingList.iterator();
            while (it.hasNext()) {
                DownloadInfo downloadInfo = it.next();
                LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<filterCompletedTask> 任务：" + downloadInfo.sourceUrl + ",state=" + downloadInfo.state);
                if (downloadInfo.state == SimpleDownloadInfo.DownloadState.DELETED || downloadInfo.state == SimpleDownloadInfo.DownloadState.COMPLETE || downloadInfo.state == SimpleDownloadInfo.DownloadState.SUCC || downloadInfo.state == SimpleDownloadInfo.DownloadState.INSTALLING || downloadInfo.state == SimpleDownloadInfo.DownloadState.INSTALLED) {
                    it.remove();
                    LogUtils.logInfo("WiseDownload_BookingDownloadSource", "<filterCompletedTask> 任务：" + downloadInfo.sourceUrl + "已经下完了，过滤掉！");
                }
            }
        }
    }
}
