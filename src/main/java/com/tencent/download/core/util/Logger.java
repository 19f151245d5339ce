/*
 * Forwards debug, info and warning messages to Android's Log with the caller's tag, adding no
 * formatting or filtering.
 */
package com.tencent.download.core.util;

import android.util.Log;

/**
 * Log output of the downloader.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
