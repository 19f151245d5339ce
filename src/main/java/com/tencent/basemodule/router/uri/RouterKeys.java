/*
 * String keys for the parameters that routed links and intents carry, held as public static
 * fields. The string values are what gets matched, and they do not follow the field names or one
 * style: run-together lowercase, snake_case and camelCase all occur. A key is found only by its
 * exact, case-sensitive string.
 */
package com.tencent.basemodule.router.uri;

/**
 * 路由参数。
 *
 */
public class RouterKeys {
    /**
     * The fields are static but not final, so they are not compile-time constants: they cannot
     * serve as switch case labels, and any code can reassign them for the whole process.
     */
    public static String APP_ID = "appid";
    public static String APK_ID = "apkid";
    public static String PACKAGE_NAME = "pname";
    public static String APP_NAME = "appname";
    public static String OP_LIST = "oplist";
    public static String UUID = "uuid";
    public static String VERIFY_TYPE = "verifytype";
    public static String VERSION_CODE = "versioncode";
    public static String SNG_APP_ID = "sngappid";
    public static String VIA = "via";
    public static String ACTION_TYPE = "actiontype";
    public static String TASK_ID = "taskid";
    public static String HOST_APP_ID = "hostappid";
    public static String HOST_PACKAGE_NAME = "hostpname";
    public static String HOST_VERSION_CODE = "hostversioncode";
    public static String URL = "url";
    public static String OPEN_ID = "openid";
    public static String ACCESS_TOKEN = "access_token";
    public static String ACTION_FLAG = "actionflag";
    public static String FROM_ACTION = "from_action";
    public static String IS_FROM_CHANNEL_POPWINDOW_CLICK = "is_from_channel_popwindow_clic";
    public static String FROM_SDK = "from_sdk";
    public static String HAS_IDENTITY = "has_identity";
    public static String FROM_NOTIFICATION = "from_notification";
    public static String CFR = "cfr";
    public static String UIN = "uin";
    public static String UIN_TYPE = "uintype";
    public static String CODE = "code";
    public static String MM_TOKEN = "mmtoken";
    public static String CHANNEL_ID = "channelid";
    public static String SELF_LINK = "selflink";
    public static String SDCARD_LINK = "sdcardlink";
    public static String ENCRYPT_DATA = "encryptdata";
    public static String IS_FROM_PUSH_CLICK = "is_from_push_click";
    /**
     * This value is camelCase, so a lookup with shortcuttype would not find it.
     */
    public static String SHORTCUT_TYPE = "shortcutType";
    public static String SCROLL_GROUP = "scrollgroup";
    public static String SDK_ID = "sdkid";
    public static String GRAY_VERSION_CODE = "gray_versioncode";
    /**
     * The download keys are shortened differently: downl_url and downl_biz_id here, against
     * down_ticket for DOWNLOAD_TICKET and down_uri for DOWNLOAD_URI, so copy the string instead of
     * deriving it from the field name.
     */
    public static String DOWNLOAD_URL = "downl_url";
    public static String DOWNLOAD_BIZ_ID = "downl_biz_id";
    public static String DOWNLOAD_TICKET = "down_ticket";

    /**
     * The PAGE_CALL_FROM values equal their field names in lowercase, unlike several keys above.
     */
    public static String PAGE_CALL_FROM_INSTALL = "page_call_from_install";
    public static String PAGE_CALL_FROM_MGR_RESULT = "page_call_from_mgr_result";
    public static String PAGE_CALL_FROM_DOWNLOAD = "page_call_from_download";
    public static String FILE_SIZE_TO_DOWNLOAD = "file_size_to_download";
    public static String SDK_UPDATE_APP_LIST = "sdk_update_app_list";
    public static String PUSH_UPDATE_APP_LIST = "push_update_app_list";
    public static String UPDATE_MODE = "update_mode";
    public static String UPDATE_FROM = "update_from";
    public static String COLUMN = "column";
    public static String REPLY_ID = "replyId";
    public static String RECOMMEND_ID = "recommendId";
    public static String SEARCH_TYPE = "search_type";
    public static String SEARCH_HINT = "search_hint";
    public static String SEARCH_WORD = "search_word";
    public static String SEARCH_HOT_WORD_CATEGORY = "search_hot_word_category";
    public static String SEARCH_SCROLL_RESULT_TAB = "search_scroll_result_tab";
    public static String CLICK_REPORT = "clickReport";
    public static String SOURCE_SCENE = "sourceScene";
    /**
     * This holds the same string as RECOMMEND_ID, so both fields name one parameter, and a map
     * keyed by these strings keeps only one of the two values.
     */
    public static String SEARCH_RECOMMEND_ID = "recommendId";
    public static String SEARCH_SCENE = "searchScene";
    public static String SOURCE_SLOT = "sourceSlot";
    public static String TRACE_ID = "traceid";
    public static String IPC_STAT_EXTRA = "ipc_stat_extra";
    public static String CALL_PKG_NAME = "call_pkg_name";
    public static String DOWNLOAD_URI = "down_uri";
    public static String REQUEST_TYPE = "request_type";
    public static String IS_FROM_FLOAT_WIN_CLICK = "is_from_float_win_click";
    public static String OUTER_CALL_SHOW_ENTRANCE = "key_outer_call_show_entertance";
    public static String MOBILE_INFO = "mobileinfo";

    public static String FROM_USAGE_ACCESS_ACTIVITY = "from_usage_access_activity";
    public static String FROM_BOT_CHAT = "from_bot_chat";
    public static String CONTENT_ID = "contentId";
    public static String FT_TYPE = "ftType";
    public static String IS_FROM_SPLASH_CLICK = "is_from_splash_click";
    /** 是否从快捷方式点击而来 */
    public static String IS_FROM_APP_SHORTCUT_CLICK = "is_from_appshortcut_click";
    /**
     * A camelCase value like SHORTCUT_TYPE, CONTENT_ID and FT_TYPE, so match it with exact case.
     */
    public static String CUT_EOCD_MD5 = "cutEocdMd5";

}
