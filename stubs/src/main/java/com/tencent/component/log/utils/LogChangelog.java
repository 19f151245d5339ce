package com.tencent.component.log.utils;

import android.util.Log;

/**
 * Stand-in for the component logging SDK's change-log writer (the SDK is not available): writes
 * to the Android log.
 */
public class LogChangelog {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
