package com.tencent.patch.sdk.util;

import android.util.Log;

/**
 * Stand-in for the patch SDK's log output.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
