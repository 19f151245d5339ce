/*
 * Reads the last sticky battery broadcast into a Bundle and judges whether the battery can support
 * a download. It needs at least 10 percent while charging and 20 percent otherwise. When the
 * broadcast can't be read, the Bundle stays empty, so the defaults apply: charging is true and the
 * level is 100.
 */
package com.tencent.appstore.wisedownload.condition;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.LogUtils;

public class BatteryCondition {
    public boolean isBatteryEnough() {
        boolean result = true;
        int batterLevel = getBatteryLevel();
        LogUtils.logInfo("BatteryCondition", "current battery level: " + batterLevel);
        if (isCharging()) {
            // Example: a level of 15 passes while charging but fails on battery, and a level of 9
            // fails either way.
            if (batterLevel < 10) {
                result = false;
            }
        } else if (batterLevel < 20) {
            result = false;
        }
        return result;
    }

    public static boolean isCharging() {
        Bundle bundle = readBatteryState();
        return bundle != null && bundle.getBoolean("battery_charging_status", true);
    }

    public static int getBatteryLevel() {
        Bundle bundle = readBatteryState();
        return bundle != null ? bundle.getInt("battery_level", 100) : 0;
    }

    /**
     * Each call reads the broadcast again, so isBatteryEnough reads it twice.
     */
    public static Bundle readBatteryState() {
        boolean charging = false;
        Bundle bundle = new Bundle();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            // Sticky broadcast: a null receiver just returns the last battery status
            Intent batteryStatus = Global.getApp().registerReceiver(null, filter);
            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra("level", 0);
                int status = batteryStatus.getIntExtra("status", 1);
                // Status 2 means charging and status 5 means full; both count as charging.
                if (status == 2 || status == 5) {
                    charging = true;
                }
                bundle.putBoolean("battery_charging_status", charging);
                bundle.putInt("battery_level", level);
            }
        } catch (Throwable ignored) {
        }
        return bundle;
    }
}
