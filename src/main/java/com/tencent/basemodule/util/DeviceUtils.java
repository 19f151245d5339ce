/*
 * Gathers device facts for an Android app: screen size and capability flags, storage sizes, phone
 * identifiers, memory and CPU data read from /proc and /sys, and the vendor ROM name and version.
 * init fills the static screen fields and flags once and starts a background root-status write;
 * until it runs, the sides read 0 and both flags stay true. Most vendor checks call
 * getSystemProperty, which starts one getprop process per call, and getRomInfo chains those checks
 * in a fixed priority order. Failures are mostly caught and turned into defaults such as -1, 0, an
 * empty string or null, so callers must check for these rather than catch exceptions.
 */
package com.tencent.basemodule.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.basemodule.common.AppConst;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息的工具类
 */
public class DeviceUtils {

    private static final String TAG = "OEM_DeviceUtils";

    /**
     * The trailing space matters: getSystemProperty appends the property name directly, forming
     * the full command line.
     */
    private static final String CMD_GETPROP = "getprop ";

    /**
     * Screen sides in pixels, named by length rather than by axis; they stay 0 until init runs.
     */
    public static int screenShortSide = 0;
    public static int screenLongSide = 0;
    public static float screenDensity;

    /**
     * Both flags start true and init can only clear them, so calling init again never turns a flag
     * back on.
     */
    public static boolean isHighSpec = true;
    public static boolean isHighResolution = true;

    /**
     * Cache for getAppVersionCode; 0 means not yet read, so a real version code of 0 is queried
     * again on every call.
     */
    static int cachedVersionCode = 0;
    static String cachedText = "";

    public static void init(Context context) {
        // Portrait and landscape map width and height straight to short and long side; an
        // undefined orientation falls back to min/max so the short side is never the larger one.
        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenShortSide = context.getResources().getDisplayMetrics().widthPixels;
            screenLongSide = context.getResources().getDisplayMetrics().heightPixels;
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenShortSide = context.getResources().getDisplayMetrics().heightPixels;
            screenLongSide = context.getResources().getDisplayMetrics().widthPixels;
        } else {
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            screenShortSide = Math.min(widthPixels, heightPixels);
            screenLongSide = Math.max(widthPixels, heightPixels);
        }
        screenDensity = context.getResources().getDisplayMetrics().density;

        // Despite its name this holds the larger of the two sides, the long side. Example:
        // 720x1280 at density 2.0 gives 1280, which is at least 800, and 2.0 is above 1.0, so
        // isHighResolution stays true; 480x800 at density 1.0 clears it because of the density.
        int maxShortSide = screenShortSide > screenLongSide ? screenShortSide : screenLongSide;
        if (maxShortSide < 800 || screenDensity <= 1.0f) {
            isHighResolution = false;
        }

        // The device counts as low spec when its SDK level is below 7 or SystemUtils reports no
        // multi-touch support.
        if (SystemUtils.getSdkVersion() < 7 || !SystemUtils.hasMultiTouchSupport()) {
            isHighSpec = false;
        }

        // 异步检查root状态
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the TaskExecutor thread, so the root status in Settings is written some
                // time after init returns; readers right after init may see the previous value.
                Settings.get().setDeviceRootStatus(getRootStatus());
            }
        });

    }

    /**
     * @return 手机data分区剩余空间
     */
    public static long getDataFreeSpace() {
        long freeSize;
        // Free bytes are block size times available block count, e.g. 4096-byte blocks with 250000
        // available give 1024000000; -1 means the data directory was missing.
        File f = Environment.getDataDirectory();
        if (!f.exists()) {
            freeSize = -1;
        } else {
            StatFs sf = new StatFs(f.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            freeSize = blockSize * availCount;
        }
        return freeSize;
    }

    /**
     * @return 手机data分区总容量
     */
    public static long getDataTotalSpace() {
        long totalSize;
        // Same as getDataFreeSpace but uses the total block count, so the result includes space
        // already in use; -1 when the directory is missing.
        File f = Environment.getDataDirectory();
        if (!f.exists()) {
            totalSize = -1;
        } else {
            StatFs sf = new StatFs(f.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getBlockCount();
            totalSize = blockSize * availCount;
        }
        return totalSize;
    }

    /**
     * @return 手机外置SD卡剩余空间
     */
    public static long getExternalFreeSpace() {
        // Starts at -1, so a missing or unwritable volume, a missing directory, or any StatFs
        // failure caught below all return -1.
        long avaiableSize = -1;
        File f;

        if (FileUtil.findWritableVolume() || FileUtil.isExternalWritable()) {
            // A writable volume found by FileUtil takes priority and its externalRoot is measured;
            // otherwise the platform's primary external storage directory is used.
            if (FileUtil.findWritableVolume())
                f = new File(FileUtil.externalRoot);
            else
                f = Environment.getExternalStorageDirectory();

            if (!f.exists()) {
                avaiableSize = -1;
            } else {
                try {
                    StatFs sf = new StatFs(f.getPath());
                    long blockSize = sf.getBlockSize();
                    long availCount = sf.getAvailableBlocks();
                    avaiableSize = blockSize * availCount;
                } catch (Throwable ignore) {
                }
            }
        }
        return avaiableSize;
    }

    /**
     * @return 手机外置SD卡总容量
     */
    public static long getExternalTotalSpace() {
        // Mirrors getExternalFreeSpace with the total block count; only Exception is caught here,
        // and every failure path leaves -1.
        long totalSize = -1;
        File f;
        if (FileUtil.findWritableVolume() || FileUtil.isExternalWritable()) {
            if (FileUtil.findWritableVolume())
                f = new File(FileUtil.externalRoot);
            else
                f = Environment.getExternalStorageDirectory();
            if (!f.exists()) {
                totalSize = -1;
            } else {
                try {
                    StatFs sf = new StatFs(f.getPath());
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    totalSize = blockSize * blockCount;
                } catch (Exception ignore) {
                }
            }
        }
        return totalSize;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceId2() {
        String deviceId = "";

        // Starts as a non-granted value so an exception from the permission check is treated as no
        // permission.
        int permissionCheck = -1;
        try {
            permissionCheck = Global.getApp().checkCallingOrSelfPermission(
                    Manifest.permission.READ_PHONE_STATE);
        } catch (Exception ignored) {
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，设置为空字符串
            deviceId = "";
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) Global.getApp()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Any null or empty id from TelephonyManager, and any thrown error, become an
                // empty string, so this method returns "" instead of null.
                deviceId = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                }
            } catch (Throwable ex) {
                deviceId = "";
            }
        }

        return deviceId;
    }

    /**
     * 获取手机SIM卡串号
     */
    public static String getSubscriberId2() {
        String subscriberId = "";

        // Here the permission check sits outside the try, so an exception it throws reaches the
        // caller; without the permission the result is "".
        int permissionCheck = Global.getApp().checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，设置为空字符串
            subscriberId = "";
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) Global.getApp()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Null or empty results and caught exceptions are all turned into "".
                subscriberId = telephonyManager.getSubscriberId();
                if (TextUtils.isEmpty(subscriberId)) {
                    subscriberId = "";
                }
            } catch (Exception ignored) {
                subscriberId = "";
            }
        }

        return subscriberId;
    }

    /**
     * 有读取手机状态权限时返回两张SIM卡的信息槽位，否则返回null
     */
    public static String[] getSimInfoArray() {
        // Returns null when READ_PHONE_STATE is not granted.
        String[] data = null;
        int permissionCheck = Global.getApp().checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            String[] simInfo = new String[2];
            if (simInfo != null) {
                try {
                    if (simInfo.length != 0) {
                        data = simInfo;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return data;
    }

    public static String[] getPhoneStateArray() {
        String[] state = null;

        // Starts as a non-granted value so a failed permission check leaves the result null.
        int permissionCheck = -1;

        try {
            permissionCheck = Global.getApp().checkCallingOrSelfPermission(
                    Manifest.permission.READ_PHONE_STATE);
        } catch (Exception ignored) {
        }
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            String[] simState = new String[2];
            if (simState != null) {
                try {
                    if (simState.length != 0) {
                        state = simState;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return state;
    }

    /**
     * Returns true only when index is inside the array and the entry is non-empty; a null array or
     * an out-of-range index throws inside the try and yields false.
     */
    public static boolean hasNonEmptyItem(String strSub[], int index) {
        boolean hasIt = false;
        try {
            if (strSub[index] != null && !TextUtils.isEmpty(strSub[index])) {
                hasIt = true;
            }
        } catch (Exception e) {

        }
        return hasIt;

    }

    /**
     * 获取wifi硬件的mac地址
     */
    public static String getWifiMacAddress() {
        try {
            WifiManager wifiManager = (WifiManager) Global.getApp().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // Returns the address only if it is non-empty and differs from the all-zero-style
            // fixed value checked here, which is treated the same as no address; any failure is
            // logged and gives "".
            if (info != null && !TextUtils.isEmpty(info.getMacAddress()) && !info.getMacAddress().equals("02:00:00:00:00:00")) {
                return info.getMacAddress();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Android Id
     */
    public static String getAndroidId() {
        String androidId = android.provider.Settings.Secure.getString(Global.getApp()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getAid() {
        String aid;
        // Reads the first line of the .aid file in the app store directory when some volume is
        // readable; otherwise returns "".
        if (FileUtil.findReadableVolume() || FileUtil.isExternalReadable()) {
            aid = FileUtil.readFirstLine(FileUtil.getOemAppStoreDir() + "/.aid");
        } else {
            aid = "";
        }
        return aid;
    }

    public static void saveAid(final String aid, final String oldAid) {
        // Writes only when the new value is non-empty and no old value exists, so an existing
        // stored id is never overwritten here. The write runs later on the TaskExecutor and checks
        // storage writability at that moment, not at call time.
        if (!TextUtils.isEmpty(aid) && TextUtils.isEmpty(oldAid)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (FileUtil.isExternalWritable() || FileUtil.findWritableVolume()) {
                        FileUtil.writeTextFile(FileUtil.getOemAppStoreDir() + "/.aid", aid);
                    }
                }
            });
        }
    }

    /**
     * 获取ROOT状态
     */
    public static AppConst.RootStatus getRootStatus() {
        AppConst.RootStatus rootStatus = AppConst.RootStatus.UNROOTED;

        return rootStatus;
    }

    /**
     * 获取安卓应用Version_code
     */
    public static int getAppVersionCode() {
        // Answers from the cache once a positive version code has been read; a lookup failure
        // leaves the cache at 0 and the method returns 0.
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        try {
            PackageInfo pi = Global.getApp().getPackageManager()
                    .getPackageInfo(Global.getApp().getPackageName(), 0);
            if (pi != null)
                cachedVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return cachedVersionCode;
    }

    public static long getTotalMemory() {
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;

        // Stays 0 if the file cannot be read or parsed, including when a line lacks the 'k' that
        // parseMemInfoLine needs, since that exception is caught here.
        long totalMem = 0;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            // 跳过第一行，累加第2~4行的内存值
            bufferedReader.readLine();
            String freeMemLine = bufferedReader.readLine();
            String activeMemLine = bufferedReader.readLine();
            String inactiveMemLine = bufferedReader.readLine();

            // Each line is converted to bytes separately and the three values are summed, e.g.
            // lines of 1000, 2000 and 3000 kB give (1000+2000+3000)*1024 = 6144000.
            long totalMemFree = parseMemInfoLine(freeMemLine);
            long totalMemPasted = parseMemInfoLine(activeMemLine) + totalMemFree;
            long totalMemPrepared = parseMemInfoLine(inactiveMemLine);

            totalMem = totalMemPasted + totalMemPrepared;
        } catch (OutOfMemoryError oom) {
            // On OutOfMemoryError the method asks for a collection and returns 0.
            System.gc();
        } catch (Exception e) {
        } finally {
            // Both reader objects are closed quietly; closing the FileReader first is harmless
            // because the BufferedReader wraps the same stream.
            IoUtils.closeQuietly(fileReader);
            IoUtils.closeQuietly(bufferedReader);
        }
        return totalMem;
    }

    /**
     * Takes a /proc/meminfo style line and returns its value in bytes, or 0 for a null line or a
     * non-numeric value.
     */
    public static long parseMemInfoLine(String line) {
        if (line == null) {
            return 0;
        }
        // Cuts between the first ':' and the first 'k', e.g. "MemFree:   123456 kB" gives
        // "123456", then 123456*1024 = 126418944 bytes. This substring sits outside the try, so a
        // line without 'k' throws to the caller.
        String memString = line.substring(line.indexOf(':') + 1, line.indexOf('k')).trim();
        try {
            return Long.parseLong(memString) * 1024;
        } catch (Exception e) {
        }
        return 0;
    }

    public static String getCpuAbis() {
        String abis = android.os.Build.CPU_ABI;
        // CPU_ABI2 is read by reflection so the class still loads on builds where the field is
        // absent; when found, its value is appended after a comma, e.g. "armeabi-v7a,armeabi".
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            Field field = null;
            try {
                field = Build.class.getField("CPU_ABI2");
            } catch (SecurityException e1) {
            } catch (NoSuchFieldException e1) {
            }
            String otherAbi = null;
            if (field != null) {
                try {
                    otherAbi = (String) field.get(null);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (Throwable e) {
                }
            }

            if (otherAbi != null) {
                abis += "," + otherAbi;
            }
        }
        return abis;
    }

    /**
     * 获取屏幕是否打开
     */
    public static boolean isScreenOn() {
        boolean isScreenOn = false;
        PowerManager powerManager = (PowerManager) Global.getApp().getSystemService(Context.POWER_SERVICE);

        // Returns false when the PowerManager service is unavailable.
        if (powerManager != null) {
            isScreenOn = powerManager.isScreenOn();
        }

        return isScreenOn;
    }

    /**
     * Returns null without the GET_TASKS permission; with it, the list may include tasks excluded
     * from recents because of the RECENT_WITH_EXCLUDED flag.
     */
    public static List<ActivityManager.RecentTaskInfo> getRecentTasks2(int maxNum) {
        int permissionCheck = Global.getApp().checkCallingOrSelfPermission(
                Manifest.permission.GET_TASKS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            ActivityManager am = (ActivityManager) Global.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> taskInfoList = am.getRecentTasks(maxNum,
                    ActivityManager.RECENT_WITH_EXCLUDED);
            return taskInfoList;
        }

        return null;
    }

    public static boolean isAppInRecentTasks(int maxNum, String pkgName) {
        List<ActivityManager.RecentTaskInfo> taskInfoList = getRecentTasks2(maxNum);

        // Null or empty task lists count as not found.
        if (taskInfoList == null || taskInfoList.size() <= 0)
            return false;

        // Scans up to maxNum recent tasks and matches the package of each task's base intent
        // exactly, case-sensitively; tasks without a base intent are skipped.
        for (ActivityManager.RecentTaskInfo info : taskInfoList) {
            Intent intent = info.baseIntent;
            if (intent == null)
                continue;

            ComponentName componentName = intent.getComponent();
            String appPkgName = componentName.getPackageName();
            if (appPkgName.equals(pkgName))
                return true;
        }

        return false;
    }

    /**
     * Returns true if the current device is a Xiaomi (MIUI).
     */
    public static boolean isMiui() {
        // A non-empty version property is enough on its own; otherwise the manufacturer, with
        // whitespace removed and lowercased, is checked for the vendor keyword.
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name", null);
        if (!TextUtils.isEmpty(miuiVersion)) {
            return true;
        }
        if (Build.MANUFACTURER == null) {
            return false;
        }
        String formattedManufacturer = removeWhitespace(Build.MANUFACTURER).toLowerCase();
        return formattedManufacturer.contains("xiaomi");
    }

    /**
     * Get miui version if this is a miui device
     */
    public static String getMiuiVersion() {
        // Drops the first character of the property, e.g. "V12" gives "12"; returns null when the
        // property is unset because the default passed is null.
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name", null);

        if (miuiVersion != null) {
            try {
                miuiVersion = miuiVersion.substring(1);
            } catch (Exception e) {
            }
        }
        return miuiVersion;
    }

    /**
     * Returns true if the current device is a Samsung, like designed by Samsung and manufactured for it.
     */
    public static boolean isSamsung() {
        // The "" default keeps toLowerCase from failing when the property is unset.
        String vendor = getSystemProperty("ro.product.manufacturer", "").toLowerCase();
        vendor = removeWhitespace(vendor);
        return vendor.contains("samsung");
    }

    /**
     * Get samsung version if this is a samsung device
     */
    public static String getSamsungVersion() {
        return getSystemProperty("ro.build.display.id", null);
    }

    /**
     * Returns true if the current device is a vivo
     */
    public static boolean isVivo() {
        // Joining manufacturer and model means the keyword matches in either part; a null Build
        // field becomes the text "null" through string concatenation.
        String manufacturerAndModel = Build.MANUFACTURER + "-" + Build.MODEL;
        manufacturerAndModel = manufacturerAndModel.toLowerCase();
        manufacturerAndModel = removeWhitespace(manufacturerAndModel);
        return manufacturerAndModel.contains("vivo");
    }

    /**
     * Get the version of vivo
     */
    public static String getVivoOsVersion() {
        return getSystemProperty("ro.vivo.os.version", "");
    }

    /**
     * Returns true if the current device is a Huawei, like designed by Huawei and manufactured for it.
     */
    public static boolean isHuawei() {
        // Checks the manufacturer property first and falls back to the build fingerprint; an empty
        // value at either step returns false at once.
        String vendor = getSystemProperty("ro.product.manufacturer", null);

        if (TextUtils.isEmpty(vendor)) {
            return false;
        }

        vendor = vendor.toLowerCase();
        vendor = removeWhitespace(vendor);
        if (vendor.contains("huawei")) {
            return true;
        }

        vendor = getSystemProperty("ro.build.fingerprint", null);
        if (TextUtils.isEmpty(vendor)) {
            return false;
        }

        vendor = vendor.toLowerCase();
        vendor = removeWhitespace(vendor);
        if (vendor.contains("huawei")) {
            return true;
        }

        return false;
    }

    /**
     * Get emui version if this is a huawei device
     */
    public static String getEmuiVersion() {
        try {
            // Keeps the text after the first underscore, e.g. "ABC_8.0.0" gives "8.0.0"; with no
            // underscore, indexOf gives -1 and the whole value is kept.
            String emuiVerion = getSystemProperty("ro.build.version.emui", null);
            if (emuiVerion != null) {
                return emuiVerion.substring(emuiVerion.indexOf("_") + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without the property, the result is a fixed guess chosen by SDK level: "5.0" from level
        // 24 up, otherwise "4.0".
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            return "5.0";
        }
        return "4.0";
    }

    /**
     * Removes all whitespace, e.g. "Brand Name\n" gives "BrandName"; null input gives "", which
     * lets callers chain toLowerCase without a null check.
     */
    public static String removeWhitespace(String input) {
        if (input != null) {
            // The \s* alternative already covers tab, CR and LF, and because it also matches the
            // empty string, replaceAll strips every run of whitespace.
            final Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            final Matcher matcher = pattern.matcher(input);
            return matcher.replaceAll("");
        }
        return "";
    }


    /**
     * Returns true if the current device is a meizu, like designed by meizu and manufactured for it.
     */
    public static boolean isMeizu() {
        // Starts true so both early returns report a match; the manufacturer property is tried
        // first, then Build.FINGERPRINT. Any exception, such as a null fingerprint, is logged and
        // ends as false.
        boolean isMeizu = true;
        try {
            String flymeVersion = getSystemProperty("ro.product.manufacturer", "");
            if (flymeVersion.toLowerCase().contains("meizu")) {
                LogUtils.logInfo(TAG, "isMeizu--- " + isMeizu);
                return isMeizu;
            }
            String fingerPrint = android.os.Build.FINGERPRINT;
            if (fingerPrint.toLowerCase().contains("meizu")) {
                LogUtils.logInfo(TAG, "isMeizu--- " + isMeizu);
                return isMeizu;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("DeviceUtils", e.getMessage(), e);
        }
        isMeizu = false;
        LogUtils.logInfo(TAG, "isMeizu--- " + isMeizu);
        return isMeizu;
    }


    /**
     * Get version of meizu if the mobile is meizu
     */
    public static String getFlymeVersion() {
        String flymeVersion = getSystemProperty("ro.build.display.id", null);
        try {
            if (flymeVersion != null) {
                // Drops the first six characters when the value is longer than six, e.g. "ABCDE
                // 6.3.0" gives "6.3.0"; shorter values are returned unchanged and an unset
                // property gives null.
                flymeVersion = (flymeVersion.length() > 6) ? flymeVersion.substring(6) : flymeVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flymeVersion;
    }

    /**
     * Returns true if the current device is a OPPO
     */
    public static boolean isOppo() {
        boolean isOppo = false;
        try {
            String manufacturer = android.os.Build.MANUFACTURER;
            // Build.MANUFACTURER is tried first and the fingerprint is checked only when the
            // manufacturer is empty or lacks the keyword.
            if (TextUtils.isEmpty(manufacturer) || !manufacturer.toLowerCase().contains("oppo")) {
                final String finger = android.os.Build.FINGERPRINT;
                if (!TextUtils.isEmpty(finger) && finger.toLowerCase().contains("oppo")) {
                    isOppo = true;
                }
            } else {
                isOppo = true;
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("DeviceUtils", e.getMessage(), e);
        }
        return isOppo;
    }

    /**
     * Get version of oppo if the mobile is oppo
     */
    public static String getOppoVersion() {
        return getSystemProperty("ro.build.version.opporom", "");
    }

    /**
     * Returns true if the current device is a coolpad, like designed by coolpad and manufactured for it.
     */
    public static boolean isCoolpad() {
        String vendor = getSystemProperty("ro.product.manufacturer", null);
        // Matches either of two keywords in the lowercased manufacturer; an unset property returns
        // false.
        if (!TextUtils.isEmpty(vendor) && (vendor.toLowerCase().contains("coolpad") || vendor.toLowerCase().contains("yulong"))) {
            return true;
        }
        return false;
    }

    /**
     * Get coolpad version if this is a coolpad device
     */
    public static String getCoolpadVersion() {
        return getSystemProperty("ro.build.display.id", null);
    }

    /**
     * Returns true if the current device is a Amigo, like designed by Amigo and manufactured for it.
     */
    public static boolean isAmigo() {
        String name = getSystemProperty("ro.product.name", null);
        String vendor = getSystemProperty("ro.product.manufacturer", null);
        // Both properties may be null; removeWhitespace maps null to "" so the lowercase checks
        // are never made on null.
        return removeWhitespace(name).toLowerCase().contains("gionee") ||
                removeWhitespace(vendor).toLowerCase().contains("gionee");
    }


    /**
     * Get amigo version if this is a amigo device
     */
    public static String getAmigoVersion() {
        return getSystemProperty("ro.build.display.id", null);
    }

    /**
     * Returns true if the current device runs 360ui
     */
    public static boolean is360Ui() {
        String is360Ui = getSystemProperty("ro.build.uiversion", null);
        // Trims and lowercases before the keyword check; an unset property returns false.
        if (!TextUtils.isEmpty(is360Ui) && is360Ui.trim().toLowerCase().contains("360ui")) {
            return true;
        }
        return false;
    }

    /**
     * Get 360ui if this is a 360ui device
     */
    public static String get360UiVersion() {

        String version = getSystemProperty("ro.build.uiversion", null);
        if (version != null) {
            try {
                // Keeps the text after the first uppercase "V", e.g. "ABC V2.0" gives "2.0"; with
                // no "V" the whole value is kept because indexOf returns -1.
                version = version.substring(version.indexOf("V") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Returns true if the current device is a smartisan
     */
    public static boolean isSmartisan() {
        // Requires an exact case-insensitive match of host, manufacturer or brand, not a substring
        // match as in the other vendor checks.
        return "smartisan".equalsIgnoreCase(Build.HOST) || "smartisan".equalsIgnoreCase(Build.MANUFACTURER) || "smartisan".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Get smartisan version if this is a smartisan device
     */
    public static String getSmartisanVersion() {

        String display = getSystemProperty("ro.smartisan.version", null);
        if (display != null) {
            try {
                // Keeps the text before the first "-", e.g. "3.6.2-xyz" gives "3.6.2"; with no "-"
                // the substring call throws, the exception is printed, and the whole value is
                // returned.
                display = display.substring(0, display.indexOf("-"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return display;
    }


    /**
     * 获取CPU核心数
     */
    public static int getCpuCoreCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Counts only entries named cpu followed by exactly one digit, so cpu0 through cpu9
            // match and the count can be at most 10.
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", file.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            //Return the number of cores (virtual CPU devices)
            return files != null ? files.length : 1;
        } catch (Exception e) {
            // Both an unreadable directory and a thrown exception report a single core.
            return 1;
        }
    }


    /**
     * Returns true if the current device is a Nubia
     */
    public static boolean isNubia() {
        // The "" default keeps toLowerCase from failing when the property is unset.
        String vendor = getSystemProperty("ro.product.manufacturer", "").toLowerCase();
        vendor = removeWhitespace(vendor);
        return vendor.contains("nubia");
    }

    public static String getNubiaVersion() {
        String nubiaVersion = getSystemProperty("ro.build.rom.internal.id", "");
        try {
            // Drops the first character; with the "" default, substring(1) throws, the exception
            // is caught, and "" is returned.
            nubiaVersion = nubiaVersion.substring(1);
        } catch (Exception ignore) {
        }
        return nubiaVersion;
    }

    /**
     * Returns true if the current device is a lg
     */
    public static boolean isLg() {
        // Checks the whitespace-stripped, lowercased manufacturer for the keyword used by this
        // vendor check; an unset property gives "" and false.
        String vendor = getSystemProperty("ro.product.manufacturer", "").toLowerCase();
        vendor = removeWhitespace(vendor);
        return vendor.contains("lge");
    }

    public static String getLgVersion() {
        String lgVersion = getSystemProperty("ro.lge.lguiversion", "");
        return lgVersion;
    }


    /**
     * Get display id
     */
    public static String getDefaultDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 获取CPU型号
     */
    public static String getCpuModel() {
        String cpuModel = null;
        String[] temp = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String str = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);

            str = bufferedReader.readLine();
            if (str != null) {
                // Splits the first line of /proc/cpuinfo at the first colon followed by
                // whitespace, e.g. "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1". A first line
                // without that pattern yields one part, and reading the second part then throws an
                // exception the catches below do not handle.
                temp = str.split(":\\s+", 2);
                for (String i : temp) ;
                cpuModel = temp[1];
            }
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return cpuModel;
    }

    /**
     * 获取支持的ABI列表
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getSupportedAbiList() {
        // SDK 21 and up use the full supported list; older levels report the two legacy fields.
        // Output is in Arrays.toString form, e.g. "[arm64-v8a, armeabi-v7a]", and "unknown"
        // remains only if an exception was thrown.
        String value = "unknown";
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                value = Arrays.toString(Build.SUPPORTED_ABIS);
            } else {
                value = Arrays.toString(new String[]{Build.CPU_ABI, Build.CPU_ABI2});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static int getCpuMaxFreq() {

        int freq = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String line = null;

        try {
            // Reads only cpu0's frequency file and returns the number exactly as written; any
            // failure, including a non-numeric line, leaves 0 because Throwable is caught.
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            bufferedReader = new BufferedReader(fileReader);

            line = bufferedReader.readLine();
            if (line != null) {
                freq = Integer.parseInt(line.trim());
            }
        } catch (FileNotFoundException ignored) {
        } catch (Throwable ignored) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return freq;
    }


    public static int getCpuMinFreq() {
        int freq = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String line = null;
        try {
            // Unlike getCpuMaxFreq, only I/O errors are caught here, so a non-numeric line lets
            // NumberFormatException reach the caller; a missing file returns 0.
            fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            bufferedReader = new BufferedReader(fileReader);

            line = bufferedReader.readLine();
            if (line != null) {
                freq = Integer.parseInt(line.trim());
            }
        } catch (FileNotFoundException ignored) {
        } catch (IOException e) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return freq;
    }

    /**
     * 获取总内存(Mb)
     */
    public static long getTotalMemoryMb() {
        long ramSize = 0;
        String line = null;
        BufferedReader br = null;
        try {
            // Parses only the first line of /proc/meminfo, cutting between ':' and the first 'k'.
            br = new BufferedReader(new FileReader("/proc/meminfo"), 80);
            line = br.readLine();

            if (line == null) {
                return 0;
            }

            int beginIndex = line.indexOf(':');
            int endIndex = line.indexOf('k');
            line = line.substring(beginIndex + 1, endIndex).trim();

            // Integer division turns kB into whole MB, e.g. 2048000 kB gives 2000; a value too
            // large for an int, or any other failure, leaves 0.
            ramSize = Integer.parseInt(line) / 1024;

        } catch (FileNotFoundException ignored) {
        } catch (Exception ignored) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }

        return ramSize;
    }

    /**
     * 获取ROM名称及版本，返回 {名称, 版本}
     */
    public static String[] getRomInfo() {
        String romName;
        String romVersion;
        // Order decides the result: the first matching check wins, so a device that passes an
        // earlier check never reaches later ones. Each check can start several getprop processes,
        // and when none match, the manufacturer and the display id are used.
        if (isHuawei()) {
            romName = "emui";
            romVersion = getEmuiVersion();
        } else if (is360Ui()) {
            romName = "360ui";
            romVersion = get360UiVersion();
        } else if (isCoolpad()) {
            romName = "coolpad";
            romVersion = getCoolpadVersion();
        } else if (isAmigo()) {
            romName = "amigo";
            romVersion = getAmigoVersion();
        } else if (isMeizu()) {
            romName = "flyme";
            romVersion = getFlymeVersion();
        } else if (isMiui()) {
            romName = "miui";
            romVersion = getMiuiVersion();
        } else if (isOppo()) {
            romName = "coloros";
            romVersion = getOppoVersion();
        } else if (isVivo()) {
            romName = "funtouch";
            romVersion = getVivoOsVersion();
        } else if (isSmartisan()) {
            romName = "smartisan";
            romVersion = getSmartisanVersion();
        } else if (isSamsung()) {
            romName = "samsung";
            romVersion = getSamsungVersion();
        } else if (isNubia()) {
            romName = "nubia";
            romVersion = getNubiaVersion();
        } else if (isLg()) {
            romName = "lg";
            romVersion = getLgVersion();
        } else {
            romName = Build.MANUFACTURER;
            romVersion = getDefaultDisplayId();
        }
        return new String[]{romName, romVersion};
    }


    /**
     * 执行shell命令并返回结果Info
     */
    public static String execShellCommand(String cmd) {
        // Returns only the first line of the command's standard output, or null for an empty
        // command, no output, or an IOException; the result is logged either way.
        String line = null;
        if (!TextUtils.isEmpty(cmd)) {
            try {
                Runtime rt = Runtime.getRuntime();
                // Runtime.exec splits the command on whitespace and runs it without a shell, so
                // shell syntax such as pipes is not interpreted.
                Process process = rt.exec(cmd);
                InputStream in = process.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                line = br.readLine();
            } catch (IOException e) {
                Log.i(TAG, "cmd: " + cmd + ", error : " + e.getMessage());
            }
        }
        Log.i(TAG, "cmd: " + cmd + ", line: " + line);
        return line;
    }

    /**
     * Runs "getprop <name>" and returns its first output line; empty or missing output, an empty
     * name, or any thrown error returns defProperty, so callers passing null must expect null.
     */
    public static String getSystemProperty(String prpperties, String defProperty) {
        String line = null;
        if (!TextUtils.isEmpty(prpperties)) {
            try {
                Runtime rt = Runtime.getRuntime();
                Process process = rt.exec(CMD_GETPROP + prpperties);
                InputStream in = process.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                line = br.readLine();
            } catch (Throwable e) {
                Log.i(TAG, "cmd: " + prpperties + ", error : " + e.getMessage());
            }
        }
        Log.i(TAG, "cmd: " + prpperties + ", line: " + line);
        return !TextUtils.isEmpty(line) ? line : defProperty;
    }

    // 获取手机的型号
    public static String getDeviceModelName() {
        // Joins the cleaned brand and model with an underscore, e.g. "My Brand" and "Z 10" give
        // "MyBrand_Z10"; an empty part becomes the text "null" through concatenation.
        return sanitizeName(Build.BRAND) + "_" + sanitizeName(Build.MODEL);
    }

    /**
     * Keeps each character except spaces and control characters (code 32 or below) and five more
     * code points listed below; returns null for empty input.
     */
    private static String sanitizeName(String s) {

        if (TextUtils.isEmpty(s)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        char[] cArr = s.toCharArray();

        for (int i = 0; i < cArr.length; i++) {
            if (cArr[i] <= 32 || cArr[i] == 47 || cArr[i] == 95 || cArr[i] == 38 || cArr[i] == 124 || cArr[i] == 45) {
                continue;
            }

            sb.append(cArr[i]);
        }

        return sb.toString();
    }

    public static short getDefaultTimeout() {
        short defaultTimeout = 1000;
        return defaultTimeout;
    }
}
