/*
 * Static holder of one Context; getContext returns null until init has run.
 */
package com.tencent.download.core.common;

import android.content.Context;

/**
 * Keeps the application context for the downloader's classes that have none of their own.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept when there is one, so an Activity passed in is not held.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
