/*
 * Writes tagged messages to Android logcat and passes each one to appendToFile with the name
 * "assistant.log". Every public logging method except logError returns at once unless
 * Global.isDev() is true. logWithCaller and logError first prefix the message through
 * buildCallerMessage with the thread and the calling frame's simple class name, method and line.
 */
package com.tencent.basemodule.util;

import android.content.Context;
import android.util.Log;

import com.tencent.basemodule.common.Global;

public class LogUtils {
    /**
     * Reads Global.getApp() once, when LogUtils is first initialized.
     */
    public static Context appContext = Global.getApp();

    public static void logWithCaller(String tag, String msg) {
        if (!Global.isDev()) {
            return;
        }

        String message = ", " + buildCallerMessage(msg);
        Log.i(tag, message);
        appendToFile(tag, message, "assistant.log", true);
    }

    /**
     * Builds "[thread-name:thread-id] Class.method(line): msg" from the current stack. Index 0 of
     * the trace is this method and index 1 is its direct caller, so the scan starts at 2. Class
     * names are cut to the text after the last '.' and then after the last '$', so a frame in
     * a.b.Outer$Inner prints as Inner. If anything throws, it requests garbage collection and
     * returns an empty string, so callers log only their own prefix.
     */
    public static String buildCallerMessage(String msg) {

        try {
            Throwable throwable = new Throwable().fillInStackTrace();
            StackTraceElement[] stackTraces = throwable.getStackTrace();
            String callerStack = "<unknown>";
            //忽略掉前两个，为本类调用和Log类调用
            for (int i = 2; i < stackTraces.length; ++i) {
                if (stackTraces[i].getClass().equals(LogUtils.class)) {
                    continue;
                }

                String className = stackTraces[i].getClassName();
                try {
                    className = className.substring(className.lastIndexOf('.') + 1);
                    className = className.substring(className.lastIndexOf('$') + 1);
                } catch (NoSuchMethodError e) {
                    //继续前进
                }

                callerStack = className + "." + stackTraces[i].getMethodName() + "(" + stackTraces[i].getLineNumber() + ")";
                break;
            }

            String message = String.format("[%s:%d] %s: %s", Thread.currentThread().getName(), Thread.currentThread().getId(), callerStack, msg);
            return message;
        } catch (Throwable e) {
            System.gc();
        }
        return "";
    }

    public static void logAssistant(String msg) {
        logWithCaller("assistant", msg);
    }

    public static void logInfo(String TAG, String msg) {
        if (!Global.isDev()) {
            return;
        }

        Log.i(TAG, msg);
        appendToFile(TAG, msg, "assistant.log", true);
    }

    public static void logAssistantWarning(String msg) {
        logInfo("assistant", msg);
    }

    public static void logWarning(String TAG, String msg) {
        if (!Global.isDev()) {
            return;
        }

        Log.w(TAG, msg);
        appendToFile(TAG, msg, "assistant.log", true);
    }

    public static void logWarningWithThrowable(String TAG, String msg, Throwable throwable) {
        if (!Global.isDev()) {
            return;
        }

        // The throwable reaches logcat with its stack trace, but appendToFile receives only the
        // message text.
        Log.w(TAG, msg, throwable);
        appendToFile(TAG, msg, "assistant.log", true);
    }

    public static void logError(String TAG, String msg) {
        // Unlike the other methods, this one has no dev check and logs in every build, always with
        // the caller prefix.
        msg = "processFlag: , " + buildCallerMessage(msg);
        Log.e(TAG, msg);
        appendToFile(TAG, msg, "assistant.log", true);
    }

    public static void logErrorWithThrowable(String TAG, String msg, Throwable throwable) {
        if (!Global.isDev()) {
            return;
        }

        Log.e(TAG, msg, throwable);
        appendToFile(TAG, msg, "assistant.log", true);
    }

    /**
     * Called by every logging method here after its dev check, and by logError unconditionally;
     * every caller passes true as the last argument.
     */
    public static void appendToFile(String TAG, String msg, String logName, boolean logEvenPublishVersion) {
    }


}
