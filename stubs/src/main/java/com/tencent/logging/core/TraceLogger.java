package com.tencent.logging.core;

import android.util.Log;

/**
 * Stand-in for the trace-logging SDK (not available): writes to the Android log.
 */
public class TraceLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
