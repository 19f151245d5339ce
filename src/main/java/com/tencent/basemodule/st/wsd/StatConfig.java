/*
 * Holds static values shared across the stat code. They include source and tag strings, a last
 * time, a net type starting at -100, caller key names, and a log type of 6 that getLogType
 * returns. The ContentObserver is built without a Handler, and its onChange only defers to the
 * superclass.
 */
package com.tencent.basemodule.st.wsd;

import android.database.ContentObserver;
import android.net.Uri;

/**
 * 一些数据的暂存
 */
public class StatConfig {
    public static String sourceTag = "";
    public static String sourceTagAlt = "";
    public static long lastTime = 0;
    public static String tagName = "";
    public static int netType = -100;


    private static long timestamp = 0;
    private static byte logType = 6;
    public static String extraTag = "";

    private static Uri contentUri = null;
    private static boolean observerRegistered = false;

    public static String callerKey = "app_caller";
    public static String callerTimeKey = "app_caller_time";

    private static ContentObserver callerObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };


    public static byte getLogType() {
        return logType;
    }
}
