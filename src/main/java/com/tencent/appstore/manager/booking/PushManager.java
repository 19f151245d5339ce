/*
 * Fetches operation push messages from the server, picks at most one to show as a system
 * notification, and handles clicks on that notification. Flow: requestPushInfo reads the stored
 * shown-id list and sends it through GetPushListEngine, which answers via onGetPushInfoSuccess;
 * that runs selectPushInfo, then canShowPush, then showPush. showPush updates the daily counter
 * and last-show time, posts notification 114, records the id and reports exposure. State shared
 * across calls lives in Settings: a space-separated list of shown ids (newest first, at most 10),
 * today's show count and the last show time. Notification events arrive through the listener
 * registered in the constructor, and event 114 leads to handleNotificationClick.
 */
package com.tencent.appstore.manager.booking;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetPushListCallback;
import com.tencent.appstore.module.push.GetPushListEngine;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.notification.NotificationCenter;
import com.tencent.basemodule.notification.NotificationListener;
import com.tencent.basemodule.router.uri.LinkBuilder;
import com.tencent.basemodule.router.uri.RouterKeys;
import com.tencent.basemodule.router.uri.UriRouter;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.helper.StatUtils;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.ActionUrl;
import com.tencent.protocol.jce.CommonSetting;
import com.tencent.protocol.jce.PushInfo;
import com.tencent.protocol.jce.SettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Implements GetPushListCallback so the engine it creates can hand results back to this same
 * instance.
 */
public class PushManager implements GetPushListCallback {

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a reference to a not yet fully constructed instance.
     */
    private static volatile PushManager sInstance = null;

    private GetPushListEngine pushEngine = null;

    /**
     * Runs once, from getInstance only, so the engine callback and the notification listener are
     * each registered a single time.
     */
    private PushManager() {
        pushEngine = new GetPushListEngine();
        pushEngine.register(this);

        NotificationCenter.getInstance().addListener(notificationListener);
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from each constructing one.
     */
    public static PushManager getInstance() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 触发后台拉取带有操作的push消息
     */
    public void requestPushInfo() {
        LogUtils.logInfo("PushManager", "refreshPushInfoFromServer called.");
        // 计算已经显示过的push id列表
        String showedIds = Settings.get().getString("operation_push_showed_ids", "");
        // On an empty setting split returns one empty token, which the isEmpty guard below filters
        // out, so the request then carries an empty list. Example: "12 7 12" yields [12, 7]; the
        // repeated 12 is dropped and non-numeric tokens are printed and skipped.
        String[] arrIds = showedIds.split(" ");
        ArrayList<Long> showedIdList = new ArrayList<Long>();
        if (!TextUtils.isEmpty(showedIds) && arrIds != null && arrIds.length > 0) {
            for (String strId : arrIds) {
                if (!TextUtils.isEmpty(strId)) {
                    try {
                        long id = Long.parseLong(strId);
                        if (!showedIdList.contains(id)) {
                            showedIdList.add(id);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 发请求拉取push
        pushEngine.sendRequest(showedIdList);
    }

    @Override
    public void onGetPushInfoSuccess(List<PushInfo> pushInfoList) {
        // A null or empty result shows nothing and leaves all counters untouched.
        if (pushInfoList == null || pushInfoList.isEmpty()) {
            LogUtils.logError("PushManager", "onGetPushInfoSuccess but pushInfoList is empty!");
            return;
        }

        LogUtils.logInfo("PushManager", "onGetPushInfoSuccess pushInfoList size=" + pushInfoList.size());

        // 从List中筛选出合适的一条push出来显示
        PushInfo selectedPush = selectPushInfo(pushInfoList);

        // 当前展示时机不对的话，就不发push了
        if (selectedPush == null || !canShowPush()) {
            // Returning here leaves the show counter, last-show time and shown-id list unchanged,
            // so a rejected push can be offered again on a later fetch.
            return;
        }

        // 显示push
        showPush(selectedPush);
    }

    /**
     * 筛选出将要展示的带有operationaction的push详情，id相同的push消息只展示一遍，安装一个app以后它相关的带有operataction的
     * push不再展示.
     */
    private PushInfo selectPushInfo(List<PushInfo> pushInfoList)
    {
        // Sorts the caller's list in place by priority, then returns the first push that was
        // neither shown before nor tied to an installed app, or null when none qualifies.
        PushInfo selectedPush = null;

        // 先按照优先级从大到小排序
        Collections.sort(pushInfoList, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Raw Comparator, so every element of the list must be a PushInfo or the cast
                // throws.
                return comparePriority((PushInfo) o1, (PushInfo) o2);
            }

            // Higher priority returns -1 and therefore sorts first. Example: priorities 3, 9, 5
            // become 9, 5, 3; Collections.sort is stable, so equal priorities keep the server's
            // order.
            public int comparePriority(PushInfo pushInfo1, PushInfo pushInfo2) {
                if (pushInfo1.priority > pushInfo2.priority) {
                    return -1;
                } else if (pushInfo1.priority < pushInfo2.priority) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });


        // 不会把服务器上相同id的operation push详情展示2次
        StatUtils.currentServerTime();
        String showedIds = Settings.get().getString("operation_push_showed_ids", "");
        String[] arrIds = showedIds.split(" ");
        ArrayList<Long> showedIdList = new ArrayList<Long>();
        if (!TextUtils.isEmpty(showedIds) && arrIds != null && arrIds.length > 0) {
            for (String strId : arrIds) {
                // Tokens are parsed directly; the stored value is the trimmed, single-space-joined
                // list written by recordShownPushId.
                showedIdList.add(Long.parseLong(strId));
            }
        }

        for (PushInfo pushInfo : pushInfoList) {

            // push消息已经展示过的一定不会再展示
            if (showedIdList.contains(pushInfo.id)) {
                LogUtils.logError("PushManager", "当前push不满足展示条件. push id 已经展示过了. id=" + pushInfo.id);

                // 如果已经展示过了,这个id的push不再展示,继续取下一条
                continue;
            }

            // A push with an empty pkgName skips the installed-app check and is judged on its id
            // alone.
            if (!TextUtils.isEmpty(pushInfo.pkgName)) {
                if (ApkResourceManager.getInstance().getApkInfo(pushInfo.pkgName) != null) {

                    LogUtils.logError("PushManager", "当前push不满足展示条件. push 关联的app已安装. pkg name=" + pushInfo.pkgName);

                    // 如果push包名里面对应的app已经安装了的话,这个id的push也不再展示,继续取下一条
                    continue;
                }
            }

            // Since the list is sorted, the first push to survive both checks is the
            // highest-priority eligible one.
            selectedPush = pushInfo;
            break;
        }

        if (selectedPush != null) {
            LogUtils.logInfo("PushManager", "selectedPush：" + selectedPush.title + " | "
                    + selectedPush.content + " | "
                    + selectedPush.priority + " | "
                    + selectedPush.buttonTxt + " | "
                    + selectedPush.actionUrl);
        } else {
            LogUtils.logError("PushManager", "没有满足条件的push.");
        }

        return selectedPush;
    }

    /**
     * 检查是否可以展示
     */
    public boolean canShowPush()
    {
        // Defaults are a limit of 2, a count of 0 and a last time of 0. A different calendar day
        // always allows showing. On the same day both conditions must hold: count below the limit
        // and more than 18000000 ms (5 hours) since the last show. Example: limit 2, count 1, last
        // shown 10:00; at 14:00 the gap is 4 h, giving false; at 15:01 it gives true; once the
        // count reaches 2 it is false for the rest of the day.
        boolean canShow = true;
        int maxTimes = Settings.get().getInt(
                Settings.KEY_OPERATION_PUSH_DAILY_SHOW_TIMES, 2);
        int currentShowTimes = Settings.get().getInt(
                "operation_push_current_show_times", 0);
        long lastShowTime = Settings.get().getLong(
                Settings.KEY_OPERATION_PUSH_LAST_SHOW_TIME, 0);

        LogUtils.logInfo("PushManager", "maxTimes:" + maxTimes
                + ",currentTimes=" + currentShowTimes
                + ",lastShowTime=" + lastShowTime
                + ",currDate:" + DateUtils.currentDateCode()
                + ",lastShowDate:" + DateUtils.toDateCode(lastShowTime));

        // 同一天内，如果和上一次显示间隔不到5小时(间隔小于18000000毫秒)，或者超过一天的最大显示条数限制，则不能发push
        if (DateUtils.currentDateCode() != DateUtils.toDateCode(lastShowTime)) {
            LogUtils.logInfo("PushManager", "距离上一次发push的时间不在同一个自然日，可以发push.");
        } else {
            if (!(currentShowTimes < maxTimes && System.currentTimeMillis() - lastShowTime > 18000000)) {
                canShow = false;
                LogUtils.logError("PushManager", "在同一天，且已经超过最大条数限制或者距上次push时间间隔小于5小时，不能发push. 后台配置的最大条数："
                        + maxTimes + ". 当前次数：" + currentShowTimes);
            } else {
                LogUtils.logInfo("PushManager", "在同一天，并且次数没有超过当天最大限制，可以发push.. 当前次数：" + currentShowTimes);
            }
        }

        return canShow;
    }

    /**
     * 显示push
     */
    private void showPush(final PushInfo selectedPushInfo) {
        // 隔天重置次数为1
        if (DateUtils.currentDateCode() != DateUtils.toDateCode(Settings.get().getLong(
                Settings.KEY_OPERATION_PUSH_LAST_SHOW_TIME, 0))) {
            // The first show on a new day resets the count to 1, otherwise it increments. This
            // comparison reads the previous last-show time, so it must stay ahead of the
            // last-show-time write below; reversing them would make every show look like the same
            // day.
            Settings.get().setAsync(
                    "operation_push_current_show_times", 1);
        } else {
            Settings.get()
                    .setAsync("operation_push_current_show_times",
                            Settings.get().getInt(
                                    "operation_push_current_show_times",
                                    0) + 1);
        }
        // canShowPush measures the 5-hour gap from the last show, so every show records its time.
        Settings.get().setAsync(Settings.KEY_OPERATION_PUSH_LAST_SHOW_TIME, System.currentTimeMillis());

        // 发系统通知
        NotificationCenter.getInstance().showNotification(114,
                selectedPushInfo, "0".getBytes());

        // 记录已显示的push id，下次拉取的时候上报给服务器
        recordShownPushId(selectedPushInfo);

        // 发送曝光上报
        reportPushExposure(selectedPushInfo);
    }

    /**
     * 记录已经显示的push的id，下一次拉取时上报给服务器，最多保留10个。
     */
    private void recordShownPushId(PushInfo selectedPushInfo) {
        String oldShowedId = Settings.get().getString("operation_push_showed_ids", "");
        LogUtils.logInfo("PushManager", "开始记录push id. 原始id list：" + oldShowedId);

        // Prepends the new id. Example: old "5 4 3" plus id 9 gives "9 5 4 3". With an empty old
        // value no separator is added, giving "9" rather than a leading space.
        String[] arrTemp = (selectedPushInfo.id + (TextUtils.isEmpty(oldShowedId) ? "" : " ")
                + oldShowedId).split(" ");
        // 最大存10个
        int maxSize = Math.min(arrTemp.length, 10);
        StringBuilder result = new StringBuilder();
        // Keeps only the first maxSize tokens, so with ten ids already stored the oldest one falls
        // off the end; the trailing space added per token is trimmed before storing.
        for (int i = 0; i < maxSize; i++) {
            result.append(arrTemp[i]).append(" ");
        }

        Settings.get().setAsync("operation_push_showed_ids", result.toString().trim());
        LogUtils.logInfo("PushManager", "记录push id完成. 新id list：" + result.toString().trim());
    }

    @Override
    public void onGetPushInfoFailed(int errorCode) {
        // Failure is only logged; nothing here schedules a retry.
        LogUtils.logError("PushManager", "onGetPushInfoFailed errorCode=" + errorCode);
    }

    /**
     * 按照服务器下发的配置更新push设置.
     */
    public void updatePushSetting(SettingItem setting) {
        // Any exception (decode failure, a missing map, a non-numeric value) lands in the catch;
        // values already written stay written and the later ones keep their previous setting.
        try {
            LogUtils.logInfo("PushManager", "开始更新Push配置..");
            // The push settings come as the same string map at tag 0 that CommonSetting holds.
            CommonSetting pushSetting = (CommonSetting) JceSerializer.decode(setting.configuration, CommonSetting.class);

            // push最大次数
            String maxShowTimes = pushSetting.commonCfg.get("operation_push_daily_show_times");
            // Each key falls back to its default (2, 3, 7, 23) when absent or empty, and the
            // default is then stored as well.
            int todayMaxShowTimes = 2;
            if (!TextUtils.isEmpty(maxShowTimes)) {
                todayMaxShowTimes = Integer.parseInt(maxShowTimes);
            }
            LogUtils.logInfo("PushManager", "后台返回运营push最大展示条数：" + todayMaxShowTimes);
            Settings.get().setAsync("operation_push_daily_show_times", todayMaxShowTimes);

            // push拉取时间间隔
            String requestGap = pushSetting.commonCfg.get("operation_push_request_gap");
            int requestGapSeconds = 3;
            if (!TextUtils.isEmpty(requestGap)) {
                requestGapSeconds = Integer.parseInt(requestGap);
            }
            // The gap is stored in hours and converted to seconds only in getRequestGapSeconds.
            Settings.get().setAsync("operation_push_request_gap", requestGapSeconds);
            LogUtils.logInfo("PushManager", "后台返回运营push拉取时间间隔：" + requestGapSeconds + "小时");

            // push显示起始时间点
            String startShowHour = pushSetting.commonCfg.get("operation_push_start_show_hour");
            int startHour = 7;
            if (!TextUtils.isEmpty(startShowHour)) {
                startHour = Integer.parseInt(startShowHour);
            }
            Settings.get().setAsync("operation_push_start_show_hour", startHour);
            LogUtils.logInfo("PushManager", "后台返回运营push显示起始时间点：" + startHour);

            String endShowHour = pushSetting.commonCfg.get("operation_push_end_show_hour");
            int endHour = 23;
            if (!TextUtils.isEmpty(endShowHour)) {
                endHour = Integer.parseInt(endShowHour);
            }
            Settings.get().setAsync("operation_push_end_show_hour", endHour);
            LogUtils.logInfo("PushManager", "后台返回运营push显示结束时间点：" + endHour);

            LogUtils.logInfo("PushManager", "更新Push配置成功！");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /* 获取push拉取时间间隔 */
    public long getRequestGapSeconds() {
        // Hours times 3600: the default 3 gives 10800 seconds. The final 60L makes the last
        // multiplication, and so the result, a long.
        return Settings.get().getInt(
                "operation_push_request_gap", 3) * 60 * 60L;
    }

    /**
     * push曝光
     */
    private void reportPushExposure(PushInfo selectedPushInfo)
    {
        // The app model from ModelConverter goes into the exposure report. The click report below
        // passes null for it, so the push-id tag is what ties a click to its exposure.
        STInfoExposure stInfoExposure = StInfoFactory.newExposure(
                6000, 0,
                0,
                6007,
                1,
                -1,
                100,
                ModelConverter.pushInfoToAppModel(selectedPushInfo),
                null, null);
        // 用push的id区分不同的push消息
        stInfoExposure.tags.add(String.valueOf(selectedPushInfo.id));
        StatReporter.reportCommon(stInfoExposure);
    }

    /**
     * push点击上报. 和上面曝光上报用同样的sceneId
     */
    public void reportPushClick(int slot, long pushId)
    {
        // slot is 1 for the notification body and 2 for the right button; pushId is -1 when the
        // click intent carried no id.
        STInfoClick stInfoClick = StInfoFactory.newClick(6000, 0,
                0,
                6007, 1,
                slot,
                200, null);
        // 用push的id区分不同的push消息
        stInfoClick.tags.add(String.valueOf(pushId));
        StatReporter.reportCommon(stInfoClick);
    }

    /**
     * 通过UriRouter打开目标链接
     */
    public void openTargetPage(int pageType) {
        // pageType 0 and 2 build the same download-manager URI, flagged as a self link and as
        // coming from a notification. Any other value, including the 1 sent for event 104, leaves
        // dstUri null and starts nothing.
        Uri dstUri = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(RouterKeys.SELF_LINK, "1");
        switch (pageType) {
            case 0:
                params.put(RouterKeys.FROM_NOTIFICATION, RouterKeys.FROM_NOTIFICATION);
                dstUri = UriRouter.createUri("toasp", "download_manager", params);
                break;
            case 2:
                params.put(RouterKeys.FROM_NOTIFICATION, RouterKeys.FROM_NOTIFICATION);
                dstUri = UriRouter.createUri("toasp", "download_manager", params);
                break;
            default:
                break;
        }
        if (dstUri != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW, dstUri);
            intent.putExtra("preActivityTagName", 6000);
            // The activity is started from the application context rather than an Activity, which
            // Android only allows with FLAG_ACTIVITY_NEW_TASK. A failure to start is silently
            // ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                Global.getApp().startActivity(intent);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * 处理跳转
     */
    private void handleNotificationClick(Intent intent) {
        // When the intent carries a notification id, that notification is cancelled so the tray
        // entry disappears on click.
        int id = intent.getIntExtra("notification_id", -1);
        if (id != -1) {
            NotificationCenter.getInstance().cancel(id);
        }

        ActionUrl actionUrl = (ActionUrl) intent
                .getSerializableExtra("notification_action");
        if (actionUrl != null && !TextUtils.isEmpty(actionUrl.url)) {

            String scheme = actionUrl.url;
            if (!scheme.contains("?")) {
                scheme += LinkBuilder.firstParamSuffix;
            } else {
                scheme += LinkBuilder.nextParamSuffix;
            }
            Uri url = Uri.parse(scheme);

            Intent intentClick = new Intent(Intent.ACTION_VIEW, url);
            intentClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentClick.putExtra("com.tencent.assistant.ACTION_URL",
                    actionUrl);
            intentClick.putExtra(RouterKeys.IS_FROM_PUSH_CLICK, true);
            intentClick.putExtra("key_source_scene", 6007);
            intentClick.putExtra("key_source_module", 1);
            // A failed launch is only printed; execution continues, so the click is still
            // reported.
            try {
                Global.getApp().startActivity(intentClick);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 点击上报
            long pushId = intent.getLongExtra("notification_push_id", -1);
            // 1代表点击主体,2代表点击右边按钮
            int slot = 1;
            if (intent.getBooleanExtra("notification_push_from_right_button", false))
                slot = 2;
            // Clicks are reported only when the notification carried a non-empty action URL;
            // otherwise the method stops after cancelling.
            reportPushClick(slot, pushId);
        }
    }

    /**
     * 响应点击事件
     */
    private NotificationListener notificationListener = new NotificationListener() {

        @Override
        public void onNotificationReceived(int eventId, Intent intent) {
            // Events 101, 102, 109 and 112 open the download manager, 104 passes 1, and 114 (the
            // id showPush posts with) goes to handleNotificationClick; other ids are ignored.
            switch (eventId) {
            case 101: {
                openTargetPage(0);
                break;
                }
            case 102: {
                openTargetPage(0);
                break;
                }
            case 104: {
                openTargetPage(1);
                break;
                }
            case 109:
            case 112: {
                openTargetPage(0);
                break;
                }
            case 114: {
                handleNotificationClick(intent);
                break;
                }
            default:
                break;
            }

        }

        // Removal events are ignored, so dismissing a push produces no report.
        @Override
        public void onNotificationRemoved(int eventId, Intent intent) {

        }
    };
}
