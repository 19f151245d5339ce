/*
 * Hands out Android Handlers: one bound to the main looper, and one per HandlerType, backed by a
 * HandlerThread that is named after the type and started on the first request. Per-type handlers
 * are cached in a synchronized map, and getLogHandler and getDefaultHandler also keep their
 * handler in public fields.
 */
package com.tencent.basemodule.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handler获取工具 通过一个唯一的key索引出Handler
 */
public class HandlerUtil {
    /**
     * Guards only the lazy creation of mainHandler.
     */
    public static final Object lock = new Object();
    public static Handler mainHandler;
    private static Map<HandlerType, Handler> handlerMap = Collections.synchronizedMap(new HashMap<HandlerType, Handler>());
    public static Handler logHandler = null;
    public static Handler defaultHandler = null;

    public static Handler getMainHandler() {
        synchronized (lock) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    public enum HandlerType {
        @Deprecated
        AccessibilityInstall,
        DefaultHandler,
        LogHandler,
        LogWriteDBHandler,
        SettingsHandler,
        DownLogicHandler,
        VideoHandler;
    }

    /**
     * A null result, from a missing looper or a caught StackOverflowError, is not cached, so the
     * next call for that type tries again with a new thread.
     */
    public static Handler getHandler(HandlerType type) {
        Handler handler = null;

        if (handlerMap.containsKey(type)) {
            handler = handlerMap.get(type);
        } else {
            try {
                HandlerThread handlerThread = new HandlerThread(type.name());
                handlerThread.start();

                // getLooper blocks until the new thread has prepared its looper, and returns null
                // only if that thread is no longer alive.
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                    handlerMap.put(type, handler);
                } else {
                    // 防止HandlerThread缺少Looper的情况下导致的线程泄漏
                    handlerThread.quit();
                    handler = null;
                }
            } catch (StackOverflowError e) {
            }
        }
        return handler;
    }

    /**
     * Synchronized on the class, unlike getDefaultHandler. Both keep the first non-null handler
     * and retry while the field is still null.
     */
    public static synchronized Handler getLogHandler() {
        if (logHandler == null) {
            logHandler = getHandler(HandlerType.LogHandler);
        }
        return logHandler;
    }

    public static Handler getDefaultHandler() {
        if (defaultHandler == null) {
            defaultHandler = getHandler(HandlerType.DefaultHandler);
        }
        return defaultHandler;
    }
}
