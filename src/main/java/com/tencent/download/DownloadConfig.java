/*
 * Static holders for the downloader's save directory and channel. init fills the channel once from
 * the application's manifest meta-data.
 */
package com.tencent.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Settings the downloader is started with: the save directory and the channel.
 */
public class DownloadConfig {

    public static String saveDir;

    public static String channel;

    /**
     * Fills the channel from the manifest when none was set.
     */
    public static void init(Context context) {
        // A channel set before init is kept. An empty one is replaced, possibly by the empty
        // string again.
        if (TextUtils.isEmpty(channel)) {
            channel = getChannel(context);
        }
    }

    /**
     * The "CHANNEL" meta-data of the application, "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also handles meta-data that is not a string, such as a number
                // stored as an Integer.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }
}
