/*
 * Singleton that posts system notifications for booked games and tracks which ones were shown.
 * handlePushAppList drops games already installed or already pushed, caches the rest, and posts a
 * "new game online" notification for each. onAppInstalled posts one notification whose action
 * launches the installed app. Every push built stores its app model in appModels under the push
 * id, so the exposure and click reports can attach it. A space-separated list of up to ten shown
 * push ids, newest first, persists in Settings. The listener registered in the constructor handles
 * notification taps.
 */
package com.tencent.appstore.manager.booking;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.wisedownload.source.BookingDownloadSource;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.notification.NotificationCenter;
import com.tencent.basemodule.notification.NotificationListener;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.SystemUtils;
import com.tencent.protocol.jce.ActionUrl;
import com.tencent.protocol.jce.PushInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookingGamePushManager {

    private static final String TAG = "WiseDownload_BookingGamePushManager";
    private static final String KEY_BOOKING_GAME_ONLINE_PUSH_SHOWED_IDS = "key_booking_game_online_push_showed_ids";
    private static final String ACTION_URL_PGK_PRIFIX = "pkg:";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile BookingGamePushManager instance = null;
    /**
     * Maps push id (the app id) to the app model used by reportExposure and reportClick.
     */
    private final HashMap<Long, SimpleAppModel> appModels = new HashMap();
    private NotificationListener notificationListener;

    private BookingGamePushManager(){
        notificationListener = new NotificationListener() {
            @Override
            public void onNotificationReceived(int notifyId, Intent param) {
                // Ids from 10000 up belong to this manager (sendPush gives 10000 itself to push
                // ids that are multiples of 100000).
                if (notifyId >= 10000) {
                    NotificationCenter.getInstance().cancel(notifyId);
                    // -1 when the intent has no push id, in which case the reports look up a model
                    // that was never stored.
                    final long id = param.getLongExtra("notification_push_id", -1);
                    ActionUrl action = (ActionUrl) param.getSerializableExtra("notification_action");
                    if (action != null && !TextUtils.isEmpty(action.url)) {
                        // A "pkg:" action carries a package name, e.g. "pkg:a.b.c" launches a.b.c;
                        // buildPushInfo creates these for installed games.
                        if (action.url.startsWith(ACTION_URL_PGK_PRIFIX)) {//打开应用
                            final String pkgName = action.url.substring(ACTION_URL_PGK_PRIFIX.length());
                            LogUtils.logInfo(TAG, "<onClicked> opening pkgName:" + pkgName);
                            SystemUtils.launchApp(pkgName, null);
                            // Sub-position 1 with action type 3 marks an app launch from the
                            // notification.
                            reportClick(1, id, 3);
                        } else {//打开链接
                            AppLinkUtils.openLink(action.url, null);
                            // Sub-position 2 marks a tap on the right button, 1 a tap on the
                            // notification body; action type 2 marks a link open.
                            final boolean isRightBtn = param.getBooleanExtra("notification_push_from_right_button", false);
                            reportClick(isRightBtn?2:1, id, 2);
                        }
                    } else {
                        LogUtils.logInfo(TAG, "<onClicked>action url is null, nothing todo");
                    }
                }
            }

            @Override
            public void onNotificationRemoved(int notifyId, Intent param) {
            }
        };

        NotificationCenter.getInstance().addListener(notificationListener);
    }

    public static BookingGamePushManager getInstance() {
        if (instance == null) {
            synchronized (BookingGamePushManager.class) {
                if (instance == null) {
                    instance = new BookingGamePushManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so overlapping deliveries do not interleave their reads of the shown-id setting
     * and their writes to appModels; a null list does nothing.
     */
    public synchronized void handlePushAppList(List<SimpleGameAppInfo> appInfoList) {
        if (appInfoList != null) {
            LogUtils.logInfo(TAG, "<onGetPushAppList>appInfoList size : " + appInfoList.size());
            //已经安装的过滤掉
            appInfoList = AppFilterManager.filterInstalledGames(appInfoList);
            LogUtils.logInfo(TAG, "<onGetPushAppList>appInfoList size after install filter : " + appInfoList.size());
            //已经推送过的过滤掉
            appInfoList = filterShowedIds(appInfoList);
            LogUtils.logInfo(TAG, "<onGetPushAppList>appInfoList size after id filter : " + appInfoList.size());

            //缓存预约列表
            BookingDownloadSource.getInstance().cacheBookingGameList(appInfoList);

            //构建pushModel并发送push
            List<PushInfo> pushList = buildPushInfos(appInfoList);
            LogUtils.logInfo(TAG, "<onGetPushAppList>pushList size : " + pushList.size());

            for (PushInfo pushInfo : pushList) {
                // Source 2 with isBooking true, so each id is added to the shown list.
                sendPush(pushInfo, 2, true);
            }
        }
    }

    /**
     * Desc:应用安装的回调，用于发出推送
     */
    public void onAppInstalled(DownloadInfo info) {
        if (info == null) {
            LogUtils.logInfo(TAG, "info is null, return");
            return;
        }
        //以下是推送通知相关代码
        PushInfo pushInfo = buildPushInfo(info);
        // Source 3 and isBooking false: install pushes are not recorded, so they never block a
        // later booking push for the same app id.
        sendPush(pushInfo, 3, false);
    }


    /**
     * Parses the stored ids newest first; tokens that fail to parse are logged and left out.
     */
    public ArrayList<Long> getShowedIds() {
        String showedIds = Settings.get().getString(KEY_BOOKING_GAME_ONLINE_PUSH_SHOWED_IDS, "");
        ArrayList<Long> ids = new ArrayList<Long>();
        if (TextUtils.isEmpty(showedIds)) {
            LogUtils.logInfo(TAG, "<getShowedIds>showedIds is empty.");
        } else {
            final String[] strings = showedIds.split(" ");
            for (int i = 0; i < strings.length; i++) {
                try {
                    final long l = Long.parseLong(strings[i]);
                    ids.add(l);
                    LogUtils.logInfo(TAG, "<getShowedIds>showed id:" + l);
                } catch (Exception e) {
                    LogUtils.logError(TAG, "<getShowedIds>long parse error:" + strings[i] + ".");
                }
            }
        }
        return ids;
    }

    //下面的就是具体的Push业务代码
    private void sendPush(PushInfo pushInfo, int pushSource, boolean isBooking) {
        // 通知id：push id 取模后加上基数
        NotificationCenter.getInstance().showNotification((int) (pushInfo.id % 100000L) + 10000, pushInfo, "0".getBytes());
        if (isBooking) {
            recordShowedPush(pushInfo);
        }
        // Exposure is reported for every push, whatever its source.
        reportExposure(pushInfo.id, pushSource);
    }

    private void recordShowedPush(PushInfo pushInfo) {
        String showedPushIds = Settings.get().getString(KEY_BOOKING_GAME_ONLINE_PUSH_SHOWED_IDS, "");
        LogUtils.logInfo(TAG, "<recordShowedPush> 开始记录push id. 原始id list：" + showedPushIds);
        // Prepends the new id: stored "5 4 3" with id 6 becomes "6 5 4 3"; the separator is added
        // only when something was stored.
        final String split = new StringBuilder().append(pushInfo.id).append(TextUtils.isEmpty(showedPushIds) ? "" : " ").append(showedPushIds).toString();
        final String[] strings = split.split(" ");
        //存10条
        int min = Math.min(strings.length, 10);

        // Keeps the first ten tokens, so with eleven the oldest id is dropped.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < min; i++) {
            sb.append(strings[i]).append(" ");
        }
        // trim removes the trailing space left by the loop.
        Settings.get().setAsync(KEY_BOOKING_GAME_ONLINE_PUSH_SHOWED_IDS, sb.toString().trim());
        LogUtils.logInfo(TAG, "<recordShowedPush> 记录push id完成. 新id list：" + sb.toString().trim());
    }

    private List<PushInfo> buildPushInfos(List<SimpleGameAppInfo> appInfoList) {
        List<PushInfo> result = new ArrayList<PushInfo>();
        for (SimpleGameAppInfo appInfo : appInfoList) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.pkgName = appInfo.pkgName;
            pushInfo.title = appInfo.appName;
            pushInfo.id = appInfo.appId;
            pushInfo.pushTemplate = 1;
            pushInfo.iconUrl = appInfo.logoUrl;
            pushInfo.content = "新游上线邀你抢先体验";
            pushInfo.channelId = appInfo.channelId;
            pushInfo.buttonTxt = "立即下载";
            pushInfo.appid = appInfo.appId;
            //以下是版位跳转
            pushInfo.actionUrl = "toasp://game_detail?package_name=" + appInfo.pkgName + "&channel_id=" + appInfo.channelId;
            pushInfo.buttonActionUrl = "toasp://game_detail?package_name=" + appInfo.pkgName + "&channel_id=" + appInfo.channelId
                    + "&auto_download=true";
            result.add(pushInfo);
            appModels.put(pushInfo.id, ModelConverter.gameAppInfoToAppModel(appInfo));
        }
        return result;
    }


    /**
     * Both actions are "pkg:" plus the package name, so either tap goes through the listener's
     * launch branch.
     */
    private PushInfo buildPushInfo(DownloadInfo info) {
        PushInfo pushInfo = new PushInfo();
        pushInfo.pkgName = info.packageName2;
        pushInfo.title = info.sourceUrl;
        pushInfo.id = info.appId;
        pushInfo.pushTemplate = 1;
        pushInfo.iconUrl = info.fileName;
        pushInfo.content = "您预约的" + info.sourceUrl + "已经在wifi环境下安装完成，立即体验吧！";
        pushInfo.channelId = info.channelId;
        pushInfo.buttonTxt = "立即体验";
        pushInfo.appid = info.appId;
        //直接打开应用
        pushInfo.actionUrl = ACTION_URL_PGK_PRIFIX + info.packageName2;
        pushInfo.buttonActionUrl = ACTION_URL_PGK_PRIFIX + info.packageName2;
        appModels.put(pushInfo.id, info.commonInfo.appModel);
        return pushInfo;
    }

    /**
     * Desc:过滤id，让已经展示过的游戏不再展示
     */
    private List<SimpleGameAppInfo> filterShowedIds(List<SimpleGameAppInfo> appInfoList) {
        // A new list is returned, except when no ids are stored, where the input list itself comes
        // back.
        List<SimpleGameAppInfo> filtedAppInfoList = new ArrayList<SimpleGameAppInfo>();
        // A null or empty input gives an empty list.
        if (appInfoList == null || appInfoList.size() == 0) {
            return filtedAppInfoList;
        }
        //读取上回push到的idList，此处将他们过滤掉
        String showedIds = Settings.get().getString(KEY_BOOKING_GAME_ONLINE_PUSH_SHOWED_IDS, "");
        if (TextUtils.isEmpty(showedIds)) {
            LogUtils.logInfo(TAG, "<idFilter> showedIds is empty, return origin list.");
            return appInfoList;
        } else {
            LogUtils.logInfo(TAG, "<idFilter> current showed ids:" + showedIds);
        }
        List<Long> ids = new ArrayList<Long>();
        final String[] strings = showedIds.split(" ");
        for (int i = 0; i < strings.length; i++) {
            try {
                ids.add(Long.parseLong(strings[i]));
            } catch (Exception e) {
                LogUtils.logError(TAG, "<idFilter> long parse error:" + strings[i] + ".");
            }
        }
        for (SimpleGameAppInfo appInfo : appInfoList) {
            // Membership is checked against all stored ids, at most ten, so an id pushed more than
            // ten pushes ago can be pushed again.
            if (!ids.contains(appInfo.appId)) {
                LogUtils.logInfo(TAG, "<idFilter> push:" + appInfo.appId + ",name:" + appInfo.appName + ", 未展示过，可以展示！");
                filtedAppInfoList.add(appInfo);
            } else {
                LogUtils.logInfo(TAG, "<idFilter> push:" + appInfo.appId + ",name:" + appInfo.appName + ", 已展示过，放弃展示！");
            }
        }
        return filtedAppInfoList;
    }

    private void reportExposure(long id, int pushSource) {
        // The app model is whatever appModels holds for this id and may be null; the id is also
        // attached as a tag.
        final STInfoExposure exposure2 = StInfoFactory.newExposure(6000, 0, 0, 6007, pushSource, 1, 100, appModels.get(id), null, null);
        exposure2.tags.add(String.valueOf(id));
        StatReporter.reportCommon(exposure2);
    }

    private void reportClick(int subPosition, long id, int actionType) {
        // Like reportExposure, but sends a click record with the caller's action type and
        // sub-position.
        final STInfoClick click2 = StInfoFactory.newClick(6000, 0, 0, 6007, actionType, subPosition, 200, appModels.get(id));
        click2.tags.add(String.valueOf(id));
        StatReporter.reportCommon(click2);
    }
}
