package com.tencent.basemodule.util;

/**
 * Short form of LogUtils.logInfo.
 */
public class Logger {

    public static void log(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }
}
