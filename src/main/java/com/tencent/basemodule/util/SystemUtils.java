/*
 * Static helpers for app-level system tasks. They create sequential ids, pack dotted version
 * strings into an int, read the SDK level, detect multi-touch, parse ints with a fallback, build
 * keys, launch another app and test lists for emptiness. Parsing helpers return a default value
 * rather than throwing.
 */
package com.tencent.basemodule.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.basemodule.common.Global;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统工具类
 */
public class SystemUtils {
    protected static int counter = 0;
    public static int firstCachedValue = -1;
    public static int secondCachedValue = -1;
    public static int thirdCachedValue = -1;
    public static int fourthCachedValue = -1;
    public static int fifthCachedValue = -1;

    /**
     * Synchronized, so concurrent callers never get the same id; ids start at 0.
     */
    public static synchronized int nextId() {
        return counter++;
    }

    /**
     * 将字符串表示的版本号转换为long并包装到int里面 需要传进来字符串格式是 m.n.j.k
     */
    public static int parseVersion(String versionStr) {
        int version = 0;
        if (versionStr != null) {
            try {
                long[] digits = new long[4];

                int pos1 = versionStr.indexOf(".");
                int pos2 = versionStr.indexOf(".", pos1 + 1);
                int pos3 = versionStr.indexOf(".", pos2 + 1);

                digits[0] = Long.parseLong(versionStr.substring(0, pos1));
                digits[1] = Long.parseLong(versionStr.substring(pos1 + 1, pos2));
                digits[2] = Long.parseLong(versionStr.substring(pos2 + 1, pos3));
                digits[3] = Long.parseLong(versionStr.substring(pos3 + 1));

                version = (int) (((digits[3]) << 24) + ((digits[2]) << 16) + ((digits[1]) << 8) + digits[0]);
            } catch (Throwable throwable) {
            }
        }
        return version;
    }

    public static int getSdkVersion() {
        int sdkVersion;
        try {
            // Reads the older string field; a value that is not numeric gives 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * 检查系统是否支持多触点
     *
     * @return 支持返回true，否则返回false
     */
    public static boolean hasMultiTouchSupport() {
        Method[] methods = MotionEvent.class.getDeclaredMethods();
        boolean pointerCountFound = false;
        boolean pointerIdFound = false;
        for (Method method : methods) {
            if (method.getName().equals("getPointerCount")) {
                pointerCountFound = true;
            }
            if (method.getName().equals("getPointerId")) {
                pointerIdFound = true;
            }
        }
        // API 7 or later is always treated as supporting multi-touch, and earlier levels rely on
        // the reflection check.
        boolean isEclair = getSdkVersion() >= Build.VERSION_CODES.ECLAIR_MR1;
        return isEclair || (pointerCountFound && pointerIdFound);
    }

    public static int parseIntOrZero(String s) {
        return parseIntOrDefault(s, 0);
    }

    /**
     * Catches every exception, so null or malformed input returns defaultVal.
     */
    public static int parseIntOrDefault(String s, int defaultVal) {
        int n = defaultVal;
        try {
            n = Integer.parseInt(s);
        } catch (Exception t) {
            // Ignore
        }
        return n;
    }

    public static String buildKey(String str, int type) {
        // Example: buildKey("abc", 2) gives "abc_  _2".
        String result = str + "_  _" + Integer.toString(type);
        return result;
    }

    public static boolean launchApp(String pkgName, Bundle extras) {
        boolean result = true;
        try {
            Intent intent = Global.getApp().getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                // getPackageInfo throws for a package that is not installed, and the catch below
                // then returns false.
                PackageInfo packageInfo = Global.getApp().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    intent = new Intent(pkgName);
                }
            }

            if (intent != null) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Global.getApp().startActivity(intent);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Returns true for null as well as for a list with no elements.
     */
    public static boolean isEmpty(List listObj) {
        return listObj == null || listObj.size() == 0;
    }
}
