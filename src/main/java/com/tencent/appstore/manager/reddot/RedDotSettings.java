/*
 * Persists each tab's red-dot id, deadline and clicked flag in the global Settings under keys of
 * the form "<tabType>_<name>", such as "2_RED_DOT_VERSION" for tab 2's id. A dot counts as visible
 * only while it is unclicked and its deadline has not passed.
 */
package com.tencent.appstore.manager.reddot;

import com.tencent.basemodule.globalsettings.Settings;

public class RedDotSettings {
    public static RedDotSettings instance;
    public final String versionKey = "RED_DOT_VERSION";
    public final String deadLineKey = "RED_DOT_DEAD_LINE";
    public final String clickedKey = "CLICKED";
    public Settings settings = Settings.get();

    public static synchronized RedDotSettings getInstance() {
        if (instance == null) {
            instance = new RedDotSettings();
        }
        return instance;
    }

    /**
     * A changed id resets the clicked flag, and the deadline is recomputed from the current time
     * on every call, even for an unchanged id.
     */
    public synchronized boolean saveVersion(int tabType, long version, long endTime) {
        if (version != settings.getLong(buildKey(tabType, versionKey), 0)) {
            // 新版本清除已读状态
            settings.setAsync(buildKey(tabType, clickedKey), "false");
        }
        settings.setAsync(buildKey(tabType, versionKey), version);
        settings.setAsync(buildKey(tabType, deadLineKey), toDeadLine(endTime));
        return true;
    }

    public boolean isRedDotVisible(int tabType) {
        boolean result = !settings.getBoolean(buildKey(tabType, clickedKey), false)
                && settings.getLong(buildKey(tabType, deadLineKey), 0) >= System.currentTimeMillis();
        return result;
    }

    public void markClicked(int tabType) {
        settings.setAsync("", buildKey(tabType, clickedKey), "true");
    }

    public String buildKey(int tabType, String key) {
        return Integer.toString(tabType) + "_" + key;
    }

    /**
     * Treats the value as seconds from now: 3600 gives now plus 3,600,000 ms. A negative value
     * gives 0, which is always in the past, so that dot never shows.
     */
    public long toDeadLine(long seconds) {
        return seconds >= 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }
}
