/*
 * Fetches server settings for the requested types and saves them into global Settings or hands
 * them to PushManager. sendRequest sends the type list, and the success handler dispatches each
 * returned SettingItem on its type. Push items go to PushManager, common items are decoded into
 * reporting intervals and download switches, and update items into the update hint gap. Errors are
 * only logged, and no listener callback is made from this code.
 */
package com.tencent.appstore.module;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.manager.booking.PushManager;
import com.tencent.appstore.module.callback.GetSettingCallback;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.CommonSetting;
import com.tencent.protocol.jce.GetSettingRequest;
import com.tencent.protocol.jce.GetSettingResponse;
import com.tencent.protocol.jce.SettingItem;
import com.tencent.protocol.jce.UpdateDescSetting;

import java.util.ArrayList;
import java.util.List;

public class GetSettingEngine extends BaseRequestEngine<GetSettingCallback>{
    /**
     * Setting type codes; the success handler acts only on push, common and update items.
     */
    public final static int TYPE_ALL_CFG = 0;
    public final static int TYPE_PUSH_CFG = 1;
    public final static int TYPE_COMMON_CFG = 2;
    public final static int TYPE_UPDATE_SETTING = 4;
    private final static String TAG = "GetSetting";

    /**
     * Decodes the item payload as UpdateDescSetting and stores its updateHintGap; a decode error
     * or null result is logged or skipped, leaving the stored value unchanged.
     */
    private void handleUpdateCfg(SettingItem cfg) {
        try {
            UpdateDescSetting setting = (UpdateDescSetting) JceSerializer.decode(cfg.configuration, UpdateDescSetting.class);
            if (setting != null) {
                int gap = setting.updateHintGap;
                LogUtils.logInfo(TAG, "<updateCommonCfg>" + TAG + " 自更新时间屏蔽参数：" + gap);
                Settings.get().setAsync("key_update_hint_gap", gap);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "error:" + e.getMessage());
        }
    }

    /**
     * The return value of send is discarded, so callers cannot match this request against later
     * results.
     */
    public void sendRequest(ArrayList<Integer> typeList) {
        GetSettingRequest request = new GetSettingRequest();
        request.typeList = typeList;
        LogUtils.logInfo(TAG, "sendRequest...typeList = "  + typeList);
        send(request, (byte) 2, "202");
    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        // A null response is logged and ignored, and any other response is treated as a
        // GetSettingResponse.
        if (response == null) {
            LogUtils.logError(TAG, "onRequestSuccessed. but response is empty!. return.");
            return;
        }
        LogUtils.logInfo(TAG, "onRequestSuccessed..");
        GetSettingResponse rsp = (GetSettingResponse) response;
        List<SettingItem> cfgs = rsp.settingList;
        LogUtils.logInfo(TAG, "拉取到后台的cfgs.size = " + cfgs.size());
        for(SettingItem cfg : cfgs) {
            LogUtils.logAssistantWarning("cfg.type = " + cfg.type);
            // Types 0, 3 and any unknown code are skipped, so new server types are ignored rather
            // than failing the loop.
            switch(cfg.type) {
            case 0:
                break;
            case TYPE_PUSH_CFG:
                PushManager.getInstance().updatePushSetting(cfg);
                break;
            case TYPE_COMMON_CFG:
                updateCommonCfg(cfg);
                break;
            case TYPE_UPDATE_SETTING:
                handleUpdateCfg(cfg);
                break;
            case 3:
            default:
                break;
            }
        }
    }
    
    /**
     * Reads four reporting values from the common config map with defaults 3, 5, 20 and 100. A
     * missing or empty key keeps its default, so a map holding only timelyNum "30" stores 3, 5, 30
     * and 100.
     */
    private void updateCommonCfg(SettingItem cfg) {
        if (cfg == null || cfg.configuration == null) {
            LogUtils.logError(TAG, "updateCommonCfg. cfg is null!");
            return;
        }
        LogUtils.logInfo(TAG, "开始更新通用配置..");
        // A non-numeric value in the first four keys throws before any setAsync runs, and the
        // outer catch ends the whole method, so none of this item's values are stored.
        try {
            CommonSetting commonSetting = (CommonSetting) JceSerializer.decode(cfg.configuration, CommonSetting.class);
            // sp存储获取配置的请求间隔时间
            String str = commonSetting.commonCfg.get("get_setting_request_period");
            String str_nontimelyInterval = commonSetting.commonCfg.get("nontimelyInterval");
            String str_timelyNum = commonSetting.commonCfg.get("timelyNum");
            String str_timelyInterval = commonSetting.commonCfg.get("timelyInterval");

            int period = 3;
            int nontimelyInterval = 5;
            int timelyNum = 20;
            int timelyInterval = 100;

            if (!TextUtils.isEmpty(str)) {
                period = Integer.parseInt(str);
            }
            if (!TextUtils.isEmpty(str_nontimelyInterval)) {
                nontimelyInterval = Integer.parseInt(str_nontimelyInterval);
            }
            if (!TextUtils.isEmpty(str_timelyNum)) {
                timelyNum = Integer.parseInt(str_timelyNum);
            }
            if (!TextUtils.isEmpty(str_timelyInterval)) {
                timelyInterval = Integer.parseInt(str_timelyInterval);
            }

            LogUtils.logInfo(TAG, "GetSetting通用配置拉取时间间隔：" + period);
            LogUtils.logInfo(TAG, "非实时上报时间间隔（分）：" + nontimelyInterval);
            LogUtils.logInfo(TAG, "实时上报个数：" + timelyNum);
            LogUtils.logInfo(TAG, "实时上报时间间隔（毫秒）：" + timelyInterval);

            Settings.get().setAsync("get_setting_request_period", period);
            Settings.get().setAsync("nontimelyInterval", nontimelyInterval);
            Settings.get().setAsync("timelyInterval", timelyInterval);
            Settings.get().setAsync("timelyNum", timelyNum);

            // 智能下载相关配置
            int wiseDownloadScreenSwitch = 0;
            int bookingDownloadSwitch = 0;
            int bookingDownloadDailyMaxTime = 0;
            // Parsed in order, and a missing key makes parseInt throw, so earlier values are kept
            // and this one and those after it stay 0. For example, screen switch "1" with no
            // booking switch stores 1, 0 and 0.
            try {
                wiseDownloadScreenSwitch = Integer.parseInt(commonSetting.commonCfg.get("key_wise_download_screen_switch"));
                bookingDownloadSwitch = Integer.parseInt(commonSetting.commonCfg.get("key_booking_download_switch"));
                bookingDownloadDailyMaxTime = Integer.parseInt(commonSetting.commonCfg.get("key_booking_download_daily_max_time"));
            } catch (Exception e) {
                LogUtils.logError(TAG, "String -> Integer error!");
            }
            LogUtils.logInfo(TAG, "<updateCommonCfg>GetSetting智能下载相关配置：\n"
                    + "1.wiseDownloadScreenSwitch：" + wiseDownloadScreenSwitch
                    + "\n2.bookingDownloadSwitch:" + bookingDownloadSwitch
                    + "\n3.bookingDownloadDailyMaxTime:" + bookingDownloadDailyMaxTime);
            // The three download values are stored even after a parse failure, so a bad or missing
            // entry overwrites any earlier stored value with 0.
            Settings.get().setAsync("key_wise_download_screen_switch", wiseDownloadScreenSwitch);
            Settings.get().setAsync("key_booking_download_switch", bookingDownloadSwitch);
            Settings.get().setAsync("key_booking_download_daily_max_time", bookingDownloadDailyMaxTime);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onRequestFailed(final int seq, int errorCode, JceStruct request, JceStruct response) {
        // A failure is logged and nothing is stored, so previously saved settings stay in effect.
        LogUtils.logError(TAG, "onRequestFailed. errorCode=" + errorCode + ". seq=" + seq);
    }
}
