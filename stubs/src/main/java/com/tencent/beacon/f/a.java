package com.tencent.beacon.f;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the facade of the analytics (event upload) SDK, which no registry serves. It keeps
 * the values the app sets at start and writes each event to the log instead of uploading it.
 */
public class a {
    private static final String TAG = "BeaconStandIn";
    private static final Map<String, String> initialParams = new HashMap<String, String>();
    private static String userId = "";
    private static String channelId = "";
    private static String appVersion = "";

    /** Parameters added to every event (BeaconInitTask: "A60"). */
    public static void a(Map<String, String> params) {
        if (params != null) {
            initialParams.putAll(params);
        }
    }

    public static void a(String version) {
        appVersion = version;
    }

    public static void b(String id) {
        userId = id;
    }

    public static void c(String channel) {
        channelId = channel;
    }

    /**
     * Starts the SDK. The stand-in has nothing to start; the listener and strategy are not used.
     */
    public static void a(Context context, boolean enable, long delay,
                         com.tencent.beacon.g.a listener, Object strategy) {
        Log.i(TAG, "init enable=" + enable + " user=" + userId + " channel=" + channelId + " version=" + appVersion);
    }

    /**
     * Records one event. Returns true when the event was taken.
     */
    public static boolean a(String eventName, boolean success, long elapse, long size,
                            Map<String, String> params, boolean realTime) {
        Map<String, String> all = new HashMap<String, String>(initialParams);
        if (params != null) {
            all.putAll(params);
        }
        Log.i(TAG, "event " + eventName + " success=" + success + " elapse=" + elapse + " size=" + size
                + " realTime=" + realTime + " params=" + all);
        return true;
    }
}
