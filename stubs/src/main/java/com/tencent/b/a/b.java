package com.tencent.b.a;

import android.content.Context;
import android.util.Log;

import com.tencent.b.report.ReportListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the facade of the crash-reporting SDK, which no registry serves. It keeps the ids
 * the app sets, installs a default uncaught-exception handler that writes each Java crash to a
 * file (with the app's extra text from its a_2 listener) and then hands the crash on to the
 * handler that was there before. Nothing is uploaded and there is no native crash handling.
 */
public class b {
    private static final String TAG = "CrashStandIn";
    private static String userId = "";
    private static String deviceId = "";
    private static String productVersion = "";
    private static File crashDir;

    /** Log switches (logcat, file); the stand-in always logs to logcat. */
    public static void a(boolean logcat, boolean file) {
    }

    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }

    public static void b(Context context, String id) {
        userId = id;
    }

    public static void a(Context context, String id) {
        deviceId = id;
    }

    public static void c(Context context, String version) {
        productVersion = version;
    }

    /** Directory where crashes are written (given for native crashes; Java crashes go there too). */
    public static void a(Context context, String dir, boolean enabled) {
        crashDir = new File(dir);
    }

    /** Starts Java crash handling. */
    public static void a(final Context context, final a_2 listener, ReportListener uploadListener,
                         boolean debug, c strategy) {
        if (crashDir == null) {
            crashDir = new File(context.getFilesDir(), "crash");
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    record(context, listener, e);
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    private static void record(Context context, a_2 listener, Throwable e) throws Exception {
        long time = System.currentTimeMillis();
        String type = e.getClass().getName();
        String message = String.valueOf(e.getMessage());
        String stack = Log.getStackTraceString(e);
        String extra = "";
        if (listener != null) {
            listener.a(false);
            extra = listener.b(false, type, message, stack, 0, time);
            if (!listener.a(false, type, message, stack, 0, time, userId, deviceId, "", context.getPackageName())) {
                listener.b(false);
                return;
            }
        }
        crashDir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(crashDir, "crash_" + time + ".txt"));
        try {
            out.write(("user:" + userId + "\ndevice:" + deviceId + "\nversion:" + productVersion + "\n"
                    + stack + "\n" + (extra == null ? "" : extra)).getBytes("UTF-8"));
        } finally {
            out.close();
        }
        Log.e(TAG, "crash recorded: " + type + ": " + message);
        if (listener != null) {
            listener.b(false);
        }
    }
}
