package com.tencent.downloader.stat;

import android.content.Context;

/**
 * Stand-in for the downloader's statistics SDK (not served by any registry): it only remembers the
 * session it was started with; nothing is sent.
 */
public class StatAgent {

    private static String appKey;

    private static String channel;

    public static void startSession(Context context, String key, String version, String channelId, Object extra) {
        appKey = key;
        channel = channelId;
    }
}
