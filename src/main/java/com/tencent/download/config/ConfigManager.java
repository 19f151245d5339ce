/*
 * Keeps one detect listener. Each call to setDetectListener replaces the previous one, and null
 * clears it.
 */
package com.tencent.download.config;

import com.tencent.download.config.bean.DetectConfigListener;

/**
 * Holds the downloader's configuration listeners.
 */
public class ConfigManager {

    private static DetectConfigListener detectListener;

    public static void setDetectListener(DetectConfigListener listener) {
        detectListener = listener;
    }
}
