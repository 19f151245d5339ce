/*
 * Process-wide key/value settings store backed by the global database's RecordDao, with an
 * in-memory ConcurrentHashMap mirror. The single instance built by get() loads every row with a
 * non-null value into mData under entry.uin + "_" + entry.key, the same "<group>_<key>" form the
 * readers build. Typed reads (getInt, getLong, getBoolean, getByte, getString) then touch only
 * memory, parse the cached text, and fall back to the default when the key is missing or
 * unparsable. Writes through setAsync change the map at once and reach the database later on the
 * settings handler thread. Binary blobs take a separate path: setBlob and getBlob go straight to
 * the DAO and never enter the map.
 */
package com.tencent.basemodule.globalsettings;

import android.text.TextUtils;

import com.tencent.basemodule.common.AppConst;
import com.tencent.basemodule.db.GlobalDbHolder;
import com.tencent.basemodule.db.dao.RecordDao;
import com.tencent.basemodule.db.model.SettingEntry;
import com.tencent.basemodule.util.HandlerUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Settings {

    /**
     * Each constant's string, not its field name, is the key persisted in the table and in the
     * map; changing a string leaves values saved under the old one unreachable, and two constants
     * with equal strings would share one setting.
     */
    public static final String KEY_SERVER_ADDRESS = "server_address";
    public static final String KEY_H5_SERVER_ADDRESS = "h5_server_address";
    public static final String KEY_HOTTAB_FILTER_SETTING = "hottab_filter_setting";
    public static final String KEY_HOTTAB_PAGE_INTERVAL = "hottab_page_interval";
    public static final String KEY_HOTTAB_DOWNLOAD_FILTERTIP_INFO =
            "hottab_download_filtertip_times";
    public static final String KEY_HOME_PAGE_INTERVAL = "home_page_interval";
    public static final String KEY_UPDATE_HINT_GAP = "key_update_hint_gap";
    public static final String KEY_SERVER_TIME_OFFSET = "key_server_time_offset";
    public static final String KEY_SERVER_IMEI = "key_server_imei";
    public static final String KEY_SERVER_MAC = "key_server_mac";
    public static final String KEY_ANDROID_ID_SDCARD = "key_android_id_sdcard";
    public static final String KEY_CPU_ABILSTS = "key_cpu_abilists";

    public static final String KEY_DEVICE_RAM_TOTAL_SIZE = "key_device_ram_total_size";
    public static final String KEY_DEVICE_STORAGE_SPEED = "key_device_storage_speed";
    public static final String KEY_DEVICE_CPU_NAME = "key_device_cpu_name";
    public static final String KEY_DEVICE_CPU_CORE_NUM = "key_device_cpu_core_num";
    public static final String KEY_DEVICE_CPU_MIN_FREQ = "key_device_cpu_min_freq";
    public static final String KEY_DEVICE_CPU_MAX_FREQ = "key_device_cpu_max_freq";
    public static final String KEY_DEVICE_ROM_NAME = "key_device_rom_name";
    public static final String KEY_DEVICE_ROM_VERSION = "key_device_rom_version";
    public static final String KEY_DEVICE_SIM_COUNT = "key_device_sim_count";
    public static final String KEY_DEVICE_IMEI1 = "key_device_imei1";
    public static final String KEY_DEVICE_IMEI2 = "key_device_imei2";
    public static final String KEY_DEVICE_IMSI1 = "key_device_imsi1";
    public static final String KEY_DEVICE_IMSI2 = "key_device_imsi2";
    public static final String KEY_DEVICE_MAC_ADDRESS = "key_device_mac_address";
    public static final String KEY_DEVICE_MID = "key_device_mid";

    public static final String KEY_LAST_REFRESH_TIME = "key_last_refresh_time";
    public static final String KEY_LAST_COLLECTION_REFRESH_TIME = "key_last_collection_time";
    public static final String KEY_GET_TIMELY_INTERVAL = "timelyInterval";
    public static final String KEY_GET_TIMELY_NUM = "timelyNum";
    public static final String KEY_GET_NONTIMELY_REPORT_INTERVAL = "nontimelyInterval";
    public static final String KEY_REPORT_CONFIG = "key_report_config_";
    public static final String KEY_LAST_PARSE_APK_PATH = "key_last_parse_apk_path";
    public static final String KEY_SEARCH_TAB_LIST = "key_search_tab_list";
    public static final String KEY_UPDATE_NEWEST_VERSIONCODE = "update_newest_versioncode";
    public static final String KEY_UPDATE_NEWEST_BUILDNO = "update_newest_buildno";

    public static final String KEY_AUTH_PROTOCOL_UPDATE_PERIOD = "auth_protocol_update_period";
    public static final String KEY_AUTH_PROTOCOL_FAIL_NOTTRY_PREIOD =
            "auth_protocol_fail_nottry_period";
    public static final String KEY_AUTH_PROTOCOL_LOG_ST = "auth_protocol_log_st";
    public static final String KEY_CURRENT_VERSION_CODE = "bao_current_version_code";
    public static final String KEY_CURRENT_BUILD_NO = "bao_current_build_no";
    public static final String KEY_CURRENT_QUA = "key_current_qua";
    public static final String KEY_HISTORY_VERSION_CODE = "bao_history_version_code";
    public static final String KEY_FIRST_RUN_TIMESTAMP = "key_first_run_timestamp";

    public static final String KEY_HISTORY_QUA = "key_history_qua";
    public static final String KEY_DOWNLOAD_CENTER_RED_DOT_SHOW = "key_download_center_red_dot";

    public static final String KEY_DOWNLOADING_HISTORY_SET = "key_downloading_history_set";
    public static final String KEY_DOWNLOADED_HISTORY_SET = "key_downloaded_history_set";

    public static final String KEY_CHECK_SPACE_SYSTEM_RATE = "install_apk_total_size_per";
    public static final String KEY_CHECK_SPACE_SYSTEM_VALUE = "install_apk_least_size";
    /**
     * Pipe-separated default value; this class only declares it and never reads it itself.
     */
    public static final String DEFAULT_QQSDK_DOWNLOAD_VIALIST =
            "ANDROIDQQ.YYB.GAME|ANDROIDQQ.NEWYYB.GAME|ANDROIDQQ.GAME";
    public static final String DEFAULT_DOWNLOAD_VIP_VIALIST =
            "ANDROIDQQ.YYB.GAME|ANDROIDQQ.NEWYYB.GAME|ANDROIDQQ.GAME";

    public static final String KEY_QQSDK_DOWNLOAD_VIALIST = "key_qqsdk_download_vialist";
    public static final String KEY_DOWNLOAD_VIP_VIALIST = "key_downloadvip_vialist";

    public static final String KEY_ROOT = "root";
    public static final String KEY_DO_NOT_NEED_NECESSARY_CARD = "do_not_need_necessary_card";
    public static final String KEY_NECESSARY_CARD_SHOW_TIME = "necessary_show_start_time";
    public static final String KEY_GET_UNION_DATA_VERSION = "key_get_union_data_version";
	public static final String KEY_APP_UPLOAD_ALL_SUCC_TIME = "app_upload_all_succ_time";

    public static final String KEY_APP_UPDATE_LIST_REQUEST_FAIL_RETRY_MAX_TIMES =
            "key_appa_updatelist_request_fail_retry_max_times";
    public static final String KEY_APP_UPDATE_LIST_REQUEST_FAIL_RETRY_CURRENT_TIMES =
            "key_appa_updatelist_request_fail_retry_current_times";
    public static final String KEY_APP_EXIST_CONTINUE_DOWNLOAD = "key_exist_continue_download";
    public static final String KEY_GET_SETTING_RESPONSE_CONTEXT =
            "key_get_setting_response_context";
    public static final String KEY_GET_SETTING_REQUEST_PERIOD = "get_setting_request_period";
    public static final String KEY_FLEX_TIP_SHOW_TIME = "key_flex_tip_show_time";

    public static final String KEY_HAS_SHOW_IGNORE_UPDATE_TIPS = "key_has_show_ignore_update_tips";

    public static final String KEY_OPERATION_PUSH_START_SHOW_HOUR =
            "operation_push_start_show_hour";
    public static final String KEY_OPERATION_PUSH_END_SHOW_HOUR =
            "operation_push_end_show_hour";
    public static final String KEY_OPERATION_PUSH_MAX_SHOW_TIMES =
            "operation_push_max_show_times";
    public static final String KEY_OPERATION_PUSH_REQUEST_PERIOD =
            "operation_push_request_gap";
    public static final String KEY_OPERATION_PUSH_DAILY_SHOW_TIMES =
            "operation_push_daily_show_times";
    public static final String KEY_OPERATION_PUSH_CURRENT_SHOW_TIMES =
            "operation_push_current_show_times";
    public static final String KEY_OPERATION_PUSH_SHOWED_IDS =
            "operation_push_showed_ids";
    public static final String KEY_OPERATION_PUSH_LAST_SHOW_TIME =
            "operation_push_last_show_time";

    public static final String KEY_BOOKING_GAME_ONLINE_PUSH_SHOWED_IDS =
            "key_booking_game_online_push_showed_ids";

    public static final String KEY_FlEX_TOAST_FORBID_CMDIDS =
            "flex_toast";
	public static final String KEY_WISE_UPLOAD_DIFF_RELATED_FILE =
			"key_wise_upload_diff_related_file";
    public static final String KEY_WISE_DOWNLOAD_SCREEN_SWITCH =
            "key_wise_download_screen_switch";

    public static final String KEY_NAVIGATION_V7 =
            "key_navigation_v7";
    public static final String KEY_NAVIGATION_REMINDER_SEE_TIMES_PREFIX =
            "key_navi_reminder_t_";

    public static final String KEY_PSKEY_COOKIE_SWITCH =
            "key_pskey_cookie_switch";

    public static final String KEY_PSKEY_COOKIE_DOMAINS =
            "key_pskey_cookie_domains";

    public static final String KEY_GO_BACKGROUND_TIME =
            "key_go_background_time";

    public static final String KEY_REQUEST_AUTO_INSTALL =
            "request_auto_install";

    public static final String KEY_REQUEST_AUTO_DEL_PACKAGE =
            "request_auto_del_package";

    public static final String KEY_PROTOCOL_HEAD_PUSHINFO =
            "key_protocol_head_pushinfo";

    public static final String KEY_PROTOCOL_HEAD_PUSHINFO_VALID_START_TIME =
            "key_protocol_head_pushinfo_valid_start_time";

    public static final String KEY_PROTOCOL_HEAD_FLEXSETTINGS =
            "key_protocol_head_pushinfo_flexsettings";

    public static final String KEY_PROTOCOL_RETRY =
            "key_protocol_retry_config";


    public static final String KEY_YING_YONG_BAO_LATEST_LAUNCHED_TIME =
            "key_ying_yong_bao_latest_launched_time";

    public static final String KEY_NOTIFY_CARD =
            "key_notify_card";

	public static final String KEY_AUTO_DOWNLOAD_PUSH_COUNT_STATS =
			"KEY_AUTO_DOWNLOAD_PUSH_COUNT_STATS";

    public static final String KEY_WISE_UPDATE_CONTROL_SWITCH =
            "key_wised_update_control_switch";

    public static final String KEY_WISE_NEW_DOWNLOAD_CONTROL_SWITCH =
            "key_wised_new_download_control_switch";

    public static final String KEY_WISE_NEW_DOWNLOAD_SHOW_SWITCH =
            "key_wise_new_download_show_switch";

    public static final String KEY_WISE_UPDATE_SHOW_SWITCH =
            "key_wise_update_show_switch";

    public static final String KEY_IS_WISE_NEW_DOWNLOAD_SWITCH_2_SERVER =
            "key_is_wise_new_download_switch_2_server";

    public static final String KEY_IS_WISE_UPDATE_SWITCH_2_SERVER =
            "key_is_wise_update_switch_2_server";
    public static final String KEY_BOOKING_DOWNLOAD_SWITCH =
            "key_booking_download_switch";

    public static final String KEY_REC_DOWNLOAD_CONFIG =
            "key_rec_download_config";

    public static final String KEY_REC_DOWNLOAD_LAST_TIME =
            "key_rec_download_last_time_";

    public static final String KEY_LAST_SHOW_NOWIFI_DOWNLOAD_PUSH_TIME =
            "key_last_show_nowifi_download_push_time";

    public static final String KEY_NEW_REC_DOWNLOAD_CONFIG =
            "key_new_rec_download_config";

    public static final String KEY_WIFI_AUTO_DOWNLOAD_SUBSCRIPTIONGDOWNLOAD_PUSHTIME =
            "key_wifi_auto_download_subscriptionownload_pushtime";

    public static final String KEY_WIFI_AUTO_DOWNLOAD_BOOKINGDOWNLOAD_PUSHTIME =
            "key_wifi_auto_download_bookingdownload_pushtime";

    public static final String KEY_WIFI_AUTO_DOWNLOAD_SUBSCRIPTIONDOWNLOAD_PUSH_CACHEDTICKET =
            "key_wifi_auto_download_subscriptiondownload_cachedTicket";

    public static final String KEY_WIFI_AUTO_DOWNLOAD_BOOKINGDOWNLOAD_PUSH_CACHEDTICKET =
            "key_wifi_auto_download_bookingdownload_cachedTicket";

    public static final String KEY_WIFI_DOWNLOAD_BOOKINGDOWNLOAD_PUSH_TICKET =
            "key_wifi_download_bookingdownload_Ticket";

    public static final String KEY_IS_AUTO_DOWNLOAD_TIPS_SHOW =
            "key_is_auto_download_tips_show";

    public static final String KEY_START_LOG_START_TIME =
            "key_start_log_start_time";

    public static final String KEY_PERSONAL_MESSAGE_PUSH_PROMPT =
            "personal_message_push_prompt";
    public static final String KEY_SOFTWARE_UPDATE_PROMPT =
            "software_update_prompt";

    public static final String KEY_APK_SIZE_FOR_LIULIANG_TIPS =
            "key_apk_size_for_data_tips";

    public static final String KEY_MAX_SCROLL_SIZE_LOADING_LAYOUT =
            "key_max_scroll_size_loading_layout";

    public static final String KEY_FIRST_SHOW_WIFI_BOOKING_DOWNLOAD =
            "key_first_show_wifi_booking_download";
    public static final String KEY_WIFI_BOOKING_DOWNLOAD =
            "key_wifi_booking_download";
    public static final String KEY_DOWNLOAD_START_CHECK_APK_FILE_SIZE =
            "key_download_start_check_apk_file_size";
    public static final String KEY_DOWNLOAD_START_CHECK_PATCH_FILE_SIZE =
            "key_download_start_check_patch_file_size";

    public static final String KEY_CALL_APP_AFTER_INSTALL_CONFIG =
            "key_call_app_after_install_config";

    public static final String KEY_WEBVIEW_HARDWARE_ACCELERATE =
            "key_webview_hardware_accelerate";

    public static final String KEY_WISE_DOWNLOAD_DAILY_MAX_TIME =
            "key_booking_download_daily_max_time";
    public static final String KEY_WISE_DOWNLOAD_DATE =
            "key_booking_download_date";
    public static final String KEY_WISE_DOWNLOAD_SUCC_TIMES =
            "key_booking_download_succ_times";

    public static final String KEY_SELFUPDATE_POPINFO =
            "key_selfupdate_popInfo";
    public static final String KEY_SELFUPDATE_EXITINFO =
            "key_selfupdate_exitInfo";

    public static final String KEY_REC_POPUP_SHOWN_TIMES =
            "key_rec_popup_shown_times_";
    public static final String KEY_REC_POPUP_CURRENT_MONTH =
            "key_rec_popup_current_month_";

    public static final String KEY_HIDE_INSTALLED_APPS_FIRST_TIME =
            "key_hide_installed_apps_first_time";
    public static final String KEY_SHOW_HIDE_INSTALLED_APPS_FIRST_TIME_IS_FIRST_TIME =
            "key_show_other_page_hide_installed_apps_is_first_time";
    public static final String KEY_SHOW_HIDE_INSTALLED_APPS_FIRST_TIME_IN_RANK =
            "key_show_other_page_hide_installed_apps_first_time_rank";
    public static final String KEY_SHOW_HIDE_INSTALLED_APPS_FIRST_TIME_IN_APP_GAME =
            "key_show_other_page_hide_installed_apps_first_time_app_game";

    public static final String KEY_HOT_SPOT_UPDATE_PUSH_PROMPT =
            "key_hot_spot_update_push_prompt";

    public static final String KEY_PHONE_MANAGER_PUSH_PROMPT =
            "phone_manager_push_prompt";

    public static final String KEY_SHOW_THUMBNAIL =
            "show_thumbnail";

    public static final String KEY_SYSTEM_INSTALL_RESULT_CHECK_INTERVAL =
            "key_system_install_result_check_interval";

    public static final String KEY_RECOMMEND_MESAGE_PUSH_PROMPT =
            "recommend_message_push_prompt";

    public static final String KEY_SILENCE_INSTALL_GUIDE_DIALOG_INTEVAL =
            "key_silence_install_guide_dialog_interval";

    public static final String KEY_GET_AUTO_OPEN_INTEVAL =
            "key_installd_auto_open_interval";
    public static final String KEY_GET_APK_AUTO_OPEN_ACTION =
            "key_get_apk_auto_open_action";
    public static final String KEY_WLAN_SILENT_UPDATE =
            "wlan_silent_update";
    /**
     * Set lazily by get(); volatile so a thread reading the field directly sees a fully
     * constructed instance once it is assigned.
     */
    public static volatile Settings _instance;

    /**
     * Cache keyed by "<group>_<key>"; the default group "" gives "_<key>", e.g. "_server_address".
     * It holds only non-null Strings, since ConcurrentHashMap rejects nulls, which is why rows
     * with a null value are skipped at load.
     */
    public ConcurrentHashMap<String, String> mData = new ConcurrentHashMap<String, String>();

    /**
     * Field initializers run before the constructor body, so this DAO is already available when
     * the constructor reads all rows.
     */
    public RecordDao setting = GlobalDbHolder.getInstance().getGlobalDataBase().getRecordDao();

    /**
     * Synchronized so concurrent first calls build only one instance; whichever thread calls first
     * pays for the full table read.
     */
    public static synchronized Settings get() {
        if (_instance == null) {
            _instance = new Settings();
        }
        return _instance;
    }

    /**
     * Loads every stored row into mData once; on a null or empty list the cache starts empty and
     * each read returns its default until setAsync fills it.
     */
    public Settings() {
        List<SettingEntry> datas = setting.getAll();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (SettingEntry entry : datas) {
            // Blob rows written by setBlob carry an empty value, so on the next load they appear
            // here as "" entries; their binary data is never cached.
            if (entry.value != null)
                mData.put(entry.uin + "_" + entry.key, entry.value);
        }
    }

    /**
     * Boolean.parseBoolean never throws and gives true only for "true" in any letter case, so a
     * stored "1" or "yes" yields false rather than the default. The default applies only when the
     * key is missing; it comes back as "true" or "false" text and parses back.
     */
    public boolean getBoolean(String group, String key, boolean defaultValue) {
        try {
            return Boolean.parseBoolean(get(group, key, defaultValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean("", key, defaultValue);
    }

    /**
     * A missing key returns String.valueOf(defaultValue), which parses back to the same int.
     * Stored text that is not an integer, such as "3.5", "abc" or the "null" that setAsync writes
     * for a null value, falls back to defaultValue.
     */
    public int getInt(String group, String key, int defaultValue) {
        try {
            return Integer.valueOf(get(group, key, defaultValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        return getInt("", key, defaultValue);
    }

    /**
     * Text outside -128..127, e.g. a stored "300", makes Byte.valueOf throw NumberFormatException,
     * so the default is returned.
     */
    public byte getByte(final String group, String key, byte defaultValue) {
        try {
            return Byte.valueOf(get(group, key, defaultValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public byte getByte(String key, byte defaultValue) {
        return getByte("", key, defaultValue);
    }

    /**
     * Same rule as getInt over the long range; decimals or numbers too large for a long fall back
     * to defaultValue.
     */
    public long getLong(String group, String key, long defaultValue) {
        try {
            return Long.valueOf(get(group, key, defaultValue));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        return getLong("", key, defaultValue);
    }

    /**
     * Joins group and key with "_" like the other readers and returns the cached text without
     * parsing.
     */
    public String getString(String group, String key, String defaultValue) {
        return get(group + "_" + key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString("", key, defaultValue);
    }

    public String get(String group, String key, Object defaultValue) {
        return get(group + "_" + key, defaultValue);
    }

    /**
     * Here the first parameter is already the full composite key, not a group. A missing key
     * returns the default's text form, so default 5 yields "5" and the typed readers parse it
     * back.
     */
    public String get(String group, Object defaultValue) {
        if (mData.containsKey(group)) {
            return mData.get(group);
        } else {
            return String.valueOf(defaultValue);
        }
    }

    /**
     * Updates the cache first, so a read right after this call sees the new value while the
     * database write is still queued. It returns true at once, before the write runs. Group and
     * key go into separate columns, and the constructor rebuilds "<group>_<key>" from them on the
     * next load.
     */
    public boolean setAsync(final String group, final String key, final Object value) {
        // The map and the database both keep String.valueOf(value): an int 5 becomes "5" and a
        // null value becomes "null".
        mData.put(group + "_" + key, String.valueOf(value));
        // Persist on the settings thread; insert a new row when no existing row was updated.
        HandlerUtil.getHandler(HandlerUtil.HandlerType.SettingsHandler).post(new Runnable() {

            @Override
            public void run() {
                if (setting.updateValueByKeys(group, key, String.valueOf(value)) <= 0) {
                    setting.insert(new SettingEntry(group, key, String.valueOf(value), null));
                }
            }
        });
        return true;
    }

    /**
     * Empty group, so the cache key becomes "_" + key.
     */
    public boolean setAsync(String key, Object value) {
        return setAsync("", key, value);
    }

    /**
     * Returns "NA" until setChannelId has stored a value.
     */
    public String getChannelId() {
        return getString("channel_id", "NA");
    }

    public void setChannelId(String channelId) {
        setAsync("channel_id", channelId);
    }

    public void setServerAddress(int serverAddress) {
        setAsync(KEY_SERVER_ADDRESS, serverAddress);
    }

    /**
     * Returns -1 when nothing is stored or the stored text is not an integer.
     */
    public int getServerAddress() {
        return getInt(KEY_SERVER_ADDRESS, -1);
    }

    /**
     * No setter in this class; returns -1 unless KEY_H5_SERVER_ADDRESS was stored through
     * setAsync.
     */
    public int getH5ServerAddress() {
        return getInt(KEY_H5_SERVER_ADDRESS, -1);
    }

    /**
     * Fixed constant; nothing is read from storage.
     */
    public String getAppVersion() {
        return "713";
    }

    /**
     * Stores the enum's ordinal, so the saved number depends on the declaration order of
     * AppConst.RootStatus; reordering its constants changes what saved values mean.
     */
    public void setDeviceRootStatus(AppConst.RootStatus status) {
        setAsync(KEY_ROOT, status.ordinal());
    }

    /**
     * True when the key was never set.
     */
    public boolean isAutoInstall() {
        return getBoolean(KEY_REQUEST_AUTO_INSTALL, true);

    }

    public boolean getAutoDelPackage() {
        return getBoolean(KEY_REQUEST_AUTO_DEL_PACKAGE, true);
    }


    public AppConst.RootStatus getDeviceRootStatus() {
        // 0 is read when nothing is stored, which selects the first RootStatus constant.
        int s = getInt(KEY_ROOT, 0);
        // A stored number outside the enum's range throws ArrayIndexOutOfBoundsException here.
        return AppConst.RootStatus.values()[s];
    }

    /**
     * The key embeds the byte's decimal form: type 3 reads "union_data_3" (cache key
     * "_union_data_3"); -1 means no version is stored.
     */
    public long getUnionDataVersion(byte type) {
        return getLong("union_data_" + type, -1);
    }

    @Deprecated
    public int getSTReportSize() {
        return getInt("report_size_", 1000);
    }

    @Deprecated
    public void setSTReportSize(int size) {
        setAsync("report_size_", size);
    }

    public int getSTReportMinSize() {
        return getInt("ST_report_min_size", 100);
    }

    public int getSTReportInterval() {
        return getInt("ST_report_interval", 300);

    }

    public void setSTReportInterval(int interval) {
        setAsync("ST_report_interval", interval);
    }

    /**
     * Written by setSTNetType as decimal text; returns 7 when unset or when the text is outside
     * byte range.
     */
    public byte getSTNetType() {
        return getByte("report_netType_", (byte) 7);
    }

    public void setSTNetType(byte netType) {
        setAsync("report_netType_", netType);
    }

    public void setServerTimeOffset(long offset) {
        setAsync(KEY_SERVER_TIME_OFFSET, offset);
    }

    /**
     * 0 when no offset has been saved.
     */
    public long getServerTimeOffset() {
        return getLong(KEY_SERVER_TIME_OFFSET, 0);
    }

    public boolean isWiFiBookingWiseDownloadSupport() {
        return getBoolean(KEY_WIFI_BOOKING_DOWNLOAD, true);
    }

    /**
     * Writes only on the settings thread and never touches mData, so a getBlob call right after
     * may still see the old bytes. A null value keeps the row with null data, which getBlob then
     * returns as null.
     */
    public void setBlob(final String key, final byte[] value) {
        HandlerUtil.getHandler(HandlerUtil.HandlerType.SettingsHandler).post(new Runnable() {

            @Override
            public void run() {
                // Empty group and empty value text; the "" group matches the one getBlob queries.
                SettingEntry entry = new SettingEntry("", key, "", value);
                // Takes over the stored row's id, so INSERT OR REPLACE overwrites that row instead
                // of adding another one.
                SettingEntry stored = setting.getByKeys("", key);
                if (stored != null)
                    entry.id = stored.id;
                setting.insert(entry);
            }
        });
    }

    /**
     * Synchronous database read on the calling thread; returns null when no row exists or when its
     * data is null.
     */
    public byte[] getBlob(String key) {
        SettingEntry entry = setting.getByKeys("", key);
        if (entry != null)
            return entry.data;
        return null;
    }

    public boolean getDownloadStartCheckApkFileSize() {
        return getBoolean(KEY_DOWNLOAD_START_CHECK_APK_FILE_SIZE, true);
    }

    public boolean getDownloadStartCheckPatchFileSize() {
        return getBoolean(KEY_DOWNLOAD_START_CHECK_PATCH_FILE_SIZE, true);
    }

    /**
     * Clears by storing null data; the row itself stays in the table.
     */
    public void clearProtocolPushInfoSetting() {
        setBlob(KEY_PROTOCOL_HEAD_PUSHINFO, null);
    }

    public void clearProtocolFlexSetting() {
        setBlob(KEY_PROTOCOL_HEAD_FLEXSETTINGS, null);
    }

    /**
     * 0 means no start time has been saved.
     */
    public long getProtocolPushInfoSettingValidStartTime() {
        return getLong(KEY_PROTOCOL_HEAD_PUSHINFO_VALID_START_TIME, 0);
    }

    public void setProtocolPushInfoSettingValidStartTime(long startTime) {
        setAsync(KEY_PROTOCOL_HEAD_PUSHINFO_VALID_START_TIME, startTime);
    }

    /**
     * Null or empty input is ignored, so an IMEI already stored is never replaced by blank text.
     */
    public void setServerImei(String serverImei) {
        if (!TextUtils.isEmpty(serverImei)) {
            setAsync(KEY_SERVER_IMEI, serverImei);
        }
    }


    /**
     * Empty string when never set.
     */
    public String getServerImei() {
        return getString(KEY_SERVER_IMEI, "");
    }

    /**
     * Like setServerImei, blank input leaves any stored MAC in place.
     */
    public void setServerMac(String serverMac) {
        if (!TextUtils.isEmpty(serverMac)) {
            setAsync(KEY_SERVER_MAC, serverMac);
        }
    }

    public String getServerMac() {
        return getString(KEY_SERVER_MAC, "");
    }

    /**
     * Stores wall-clock milliseconds since the epoch, which getFlexAppShowTime reads back.
     */
    public void recordFlexTipShowTime() {
        setAsync(KEY_FLEX_TIP_SHOW_TIME, System.currentTimeMillis());
    }


    /**
     * 0 when no show time was recorded.
     */
    public long getFlexAppShowTime() {
        return getLong(KEY_FLEX_TIP_SHOW_TIME, 0);
    }
}
