/*
 * Runs pre-install checks on APK files and installs or uninstalls packages through whichever route
 * the device supports. Each check (signature, minimum SDK, internal space, external space) returns
 * a Pair of a pass flag and a diagnostic string that is empty on a pass. installPackage and
 * uninstallPackage choose by API level. Above API 27 they use the install2 manager, on API 17 or
 * without SystemInstaller they run a pm shell command, and otherwise they use SystemInstaller. The
 * callback routes block the caller on installLock or uninstallLock until the callback marks the
 * shared InstallResult finished. A daemon thread started at class load drains chmodQueue, so
 * launchInstallIntent can hand off file paths for permission changes before the system installer
 * opens them.
 */
package com.tencent.basemodule.install;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.callback.InstallCallback;
import com.tencent.basemodule.callback.SystemInstaller;
import com.tencent.basemodule.callback.UninstallCallback;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.SystemUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.PriorityBlockingQueue;

public class AppInstallManager {

    /**
     * Set by getLowSpaceThreshold from settings. The initial -1 means that method has not run, or
     * its setting was empty.
     */
    public static float defaultSpaceRate = -1;
    /**
     * Set in bytes by getLowSpaceThreshold from a value in MiB. The initial -1 means it has not
     * been computed.
     */
    public static long minSpaceSize = -1;
    /**
     * Multiplier on the APK size in checkInstallInternalMemory on API 21+. While it holds -1,
     * Math.max there picks 1.5, because max(-2, 1.5) = 1.5.
     */
    public static float storageRatio = -1;

    /**
     * Only str2, the APK path, is read. The method returns right after starting the system
     * installer and does not report whether the install happened.
     */
    public static void launchInstallIntent(String str, int i, String str2) {
        Uri fromFile;
        // The path goes to the chmod thread, then this thread sleeps 250 ms so the permission
        // changes have a head start. Nothing confirms that they finished.
        if (chmodQueue != null) {
            chmodQueue.enqueue(str2);
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT < 24) {
            fromFile = Uri.parse("file://" + str2);
        } else {
            fromFile = FileProvider.getUriForFile(Global.getApp(), "com.oem.appstore.fileprovider", new File(str2));
            intent.addFlags(1);
            intent.addFlags(2);
        }

        intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
        intent.addFlags(0x10000000);
        // Any start failure, such as no activity handling the intent, is swallowed, so callers get
        // no signal.
        try {
            Global.getApp().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * str is a package name. The system shows its own uninstall confirmation, and start failures
     * are swallowed.
     */
    public static void launchUninstallIntent(String str) {
        Uri parse = Uri.parse("package:" + str);
        Intent intent = new Intent("android.intent.action.DELETE", parse);
        intent.setFlags(0x10000000);
        try {
            Global.getApp().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Passes unless the server value and the local LocalApkInfo.apkName are both non-empty and
     * differ, ignoring case. A package that ApkResourceManager doesn't know (null info) passes.
     */
    public static Pair<Boolean, String> checkSignature(String str, String apkSignatrue) {
        boolean finalRet = true;
        String debugStr = "";
        LocalApkInfo localApkInfo = ApkResourceManager.getInstance().getApkInfo(str);
        // Four ways to pass: server value empty, no local info, local apkName empty, or a
        // case-insensitive match. Only a real mismatch reaches the else branch.
        if (TextUtils.isEmpty(apkSignatrue) || localApkInfo == null || TextUtils.isEmpty(localApkInfo.apkName) || apkSignatrue.equalsIgnoreCase(localApkInfo.apkName)) {
            finalRet = true;
        } else {
            finalRet = false;
            debugStr = "local signature:" + localApkInfo.apkName + ", server signature:" + apkSignatrue;
        }

        return Pair.create(finalRet, debugStr);

    }

    /**
     * str is an APK path. An unreadable or non-numeric minSdkVersion parses to 0, which skips the
     * check and passes. Example: minSdk 26 on an SDK 24 device fails with "rom sdk version:24, apk
     * require:26".
     */
    public static Pair<Boolean, String> checkSdkVersion(String str) {
        boolean finalRet = true;
        String debugStr = "";
        int ROM_SDK_VERSION = SystemUtils.getSdkVersion();
        int APK_SDK_VERSION = SystemUtils.parseIntOrZero(ApkUtil.getMinSdkVersion(str));
        if (APK_SDK_VERSION > 0) {
            if (APK_SDK_VERSION > ROM_SDK_VERSION) {
                finalRet = false;
            }

            if (!finalRet) {
                debugStr = "rom sdk version:" + ROM_SDK_VERSION + ", apk require:" + APK_SDK_VERSION;
            }
        }

        return Pair.create(finalRet, debugStr);
    }

    /**
     * j is the install size in bytes. Space counts as enough when the shortfall j2 comes out
     * negative, so exactly zero spare bytes fails.
     */
    public static Pair<Boolean, String> checkInstallInternalMemory(long j) {
        boolean z;
        long dataFreeSpace = DeviceUtils.getDataFreeSpace();
        // Computed on every API level, but on 21+ it only appears in the log and diagnostic. It
        // may also trigger getLowSpaceThreshold, which updates the shared statics.
        long storageLowBytes = getLowStorageBytes();

        long j2;
        // On API 21+ the device needs max(storageRatio - 1, 1.5) times the APK size free. Example:
        // storageRatio -1, j = 100 MB, free 200 MB gives 150 - 200 = -50 MB, which is enough.
        // Below 21 it needs the low-storage reserve plus the APK size.
        if (Build.VERSION.SDK_INT >= 21) {
            j2 = (long) (Math.max(storageRatio - 1.0f, 1.5f) * j) - dataFreeSpace;
        } else {
            j2 = (storageLowBytes + j) - dataFreeSpace;
        }
        z = j2 < 0;
        LogUtils.logInfo("checkLog", "checkInstallInternalMemorySpace phoneLeftSize:" + dataFreeSpace + ",storageLowBytes:" + storageLowBytes + ",installSize:" + j + ",spaceIsEnough:" + z + ",Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);

        String str = "";
        // The diagnostic is built only on failure, which keeps the string empty on a pass.
        if (!z) {
            str = "phone internal memory total:" + DeviceUtils.getDataTotalSpace() + ", phone internal memory left:" + dataFreeSpace + ", apk size:" + j + ", apk times:" + storageRatio + ", default rate:" + defaultSpaceRate + ", default value:" + minSpaceSize + ", storageLowBytes:" + storageLowBytes + ", leftSpace:" + j2;
        }

        return Pair.create(z, str);
    }

    /**
     * Returns min(minSpaceSize, total data space × defaultSpaceRate) and caches both inputs in the
     * statics. With defaults 0.1 and 500 on a 64 GB volume: 6.4 GB vs 524288000 bytes, so it
     * returns 524288000. A non-numeric setting makes the parse throw out of this method.
     */
    public static long getLowSpaceThreshold() {
        long j = 0;
        String tt = Settings.get().getString("install_apk_total_size_per", "0.1");
        if (!TextUtils.isEmpty(tt)) {
            float da = Float.parseFloat(tt);
            // Written as !(da > 0) so that zero, negatives and NaN all fall back to 0.1.
            if (!(da > 0.0f)) {
                da = 0.1f;
            }
            defaultSpaceRate = da;
        }

        String tu = Settings.get().getString("install_apk_least_size", "500");
        // An empty setting leaves minSpaceSize at its previous value. Initially that is -1, which
        // makes the method return 0.
        if (!TextUtils.isEmpty(tu)) {
            long max = Long.parseLong(tu);
            if (max <= 0) {
                max = 500;
            }
            // Converts MiB to bytes in long arithmetic. 500 becomes 524288000.
            minSpaceSize = max * 1024 * 1024;
        }

        if (defaultSpaceRate > 0.0f && minSpaceSize > 0) {
            long phoneAllSize = DeviceUtils.getDataTotalSpace();
            float default_spage_rate = phoneAllSize * defaultSpaceRate;
            LogUtils.logInfo("checkLog", "checkStorageLow default_spage_rate:" + defaultSpaceRate + "| space_max_size:" + minSpaceSize + " | phoneAllSize:" + phoneAllSize);
            // The minimum is taken in float and then truncated to long.
            j = (long) Math.min(minSpaceSize, default_spage_rate);
        }
        return j;
    }

    /**
     * Asks StorageManager, by reflection, for getStorageLowBytes on the data directory. If the
     * method is missing, throws, or yields 0 or less, it falls back to the settings-based
     * threshold.
     */
    public static long getLowStorageBytes() {
        StorageManager storageManager = (StorageManager) Global.getApp().getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
        Class<?>[] clsArr = {File.class};
        long storageLowBytes = 0;
        try {
            Method method = StorageManager.class.getMethod("getStorageLowBytes", clsArr);
            method.setAccessible(true);
            Object invoke = method.invoke(storageManager, Environment.getDataDirectory());
            // invoke boxes a primitive long return as Long, so this test passes only when the call
            // really produced a number.
            if (invoke instanceof Long) {
                storageLowBytes = Long.valueOf(invoke.toString());
                LogUtils.logWithCaller("checkLog", "getStorageLowBytes size=" + (storageLowBytes / 1024 / 1024) + "MB");

            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storageLowBytes > 0 ? storageLowBytes : getLowSpaceThreshold();
    }

    /**
     * Only checks free space when the APK manifest's installLocation is "2". Every other value, or
     * none, sets the shortfall to 0, which passes. Example: a 300 MB APK with 200 MB free gives
     * leftSpace 100 MB and fails. Exactly equal space passes here, unlike the internal check.
     */
    public static Pair<Boolean, String> checkInstallExternalMemory(long apkSize, String installFilePath) {
        boolean spaceIsEnough = true;
        String debugStr = "";
        String installLocation = getInstallLocation(installFilePath);

        long leftSpace;
        long phoneLeftSize = DeviceUtils.getExternalFreeSpace();
        if (TextUtils.isEmpty(installLocation) || !installLocation.equals("2")) {
            leftSpace = 0;
        } else {
            leftSpace = apkSize - phoneLeftSize;
        }
        spaceIsEnough = leftSpace <= 0;
        LogUtils.logInfo("checkLog", "checkInstallExternalMemorySpace phoneLeftSize:" + phoneLeftSize + ",installSize:" + apkSize + ",spaceIsEnough:" + spaceIsEnough + ",installLocation:" + installLocation);

        if (!spaceIsEnough) {
            debugStr = "phone external memory total:" + DeviceUtils.getExternalTotalSpace() + ", phone external memory left:" + phoneLeftSize + ", apk size:" + apkSize + ", leftSpace:" + leftSpace;
        }

        return Pair.create(spaceIsEnough, debugStr);
    }

    /**
     * Loads the APK into a fresh AssetManager through the reflective addAssetPath call and walks
     * its binary AndroidManifest.xml. It returns the first installLocation attribute value as a
     * string. The result is "" for an empty path, a missing attribute, or any Throwable.
     */
    public static String getInstallLocation(String apkPath) {
        int parserEvent;
        int count;
        String str = "";
        if (TextUtils.isEmpty(apkPath)) {
            LogUtils.logWithCaller("checkLog", "getNewPackageInstallLocation apkPath is empty");
            str = "";
        } else {
            XmlResourceParser xml = null;
            try {
                AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
                Method declaredMethod = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(assetManager, apkPath);
                xml = assetManager.openXmlResourceParser("AndroidManifest.xml");
                if (xml != null) {
                    parserEvent = xml.getEventType();
                    LogUtils.logWithCaller("checkLog", "getNewPackageInstallLocation xml.getEventType = " + xml.getEventType());
                    count = 0;
                    while (true) {
                        // The loop stops at event 1 or as soon as one matching attribute has been
                        // found.
                        if (parserEvent == 1) {
                            break;
                        }
                        switch (parserEvent) {
                            // Attributes are inspected only for event 2. All other events are
                            // passed over.
                            case 2:
                                int index = 0;
                                while (true) {
                                    if (index >= xml.getAttributeCount()) {
                                        break;
                                    } else {
                                        LogUtils.logWithCaller("checkLog", "getNewPackageInstallLocation name = " + xml.getAttributeName(index) + ",value =" + xml.getAttributeValue(index));
                                        // The match is on the plain attribute name, with no
                                        // namespace check. The first match on the first tag
                                        // carrying it wins.
                                        if (xml.getAttributeName(index).equals("installLocation")) {
                                            count++;
                                            str = xml.getAttributeValue(index);
                                            break;
                                        }
                                        index++;
                                    }

                                }
                                break;
                            default:
                                break;
                        }

                        // count only flags that a value was found, so the walk ends early instead
                        // of scanning the rest of the manifest.
                        if (count != 0) {
                            break;
                        }
                        // nextToken steps over every token kind, including ones next() would skip.
                        // Only event 2 matters here.
                        parserEvent = xml.nextToken();

                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                // The parser is closed on every exit, including after a Throwable.
                if (xml != null) {
                    xml.close();
                }
            }

            LogUtils.logWithCaller("checkLog", "getNewPackageInstallLocation installLocation = " + str);

        }
        return str;
    }

    /**
     * A plain string-prefix test against the primary external storage path or
     * FileUtil.externalRoot. An empty path or any exception gives false.
     */
    public static boolean isOnExternalStorage(String str) {
        boolean z = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                if (str.startsWith(Environment.getExternalStorageDirectory().getPath()) || (!TextUtils.isEmpty(FileUtil.externalRoot) && str.startsWith(FileUtil.externalRoot))) {
                    z = true;
                }

                return z;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void notifyInstallState(int i, boolean z, ManagerTypes.ManagerType stateListener) {
    }

    /**
     * Used as the wait/notify monitor between an install callback and the blocked installPackage
     * caller. It is shared by all concurrent installs.
     */
    public static final Object installLock = new Object();
    /**
     * Same role as installLock, for uninstalls.
     */
    public static final Object uninstallLock = new Object();

    /**
     * Static initialization runs these in order, so the queue exists before launchInstallIntent
     * can run.
     */
    public static ChmodQueue chmodQueue = new ChmodQueue();
    public static Thread chmodThread = new Thread(chmodQueue, "chmod-thread");

    static {
        // Daemon, so this endless worker never keeps the process alive. It is started once when
        // the class loads.
        chmodThread.setDaemon(true);
        chmodThread.start();
    }

    /**
     * Backed by PriorityBlockingQueue with String elements, so take returns the lexicographically
     * smallest pending path, not the oldest. The capacity of 10 is only initial; the queue grows
     * without bound.
     */
    public static class ChmodQueue extends PriorityBlockingQueue implements Runnable {

        public ChmodQueue() {
            super(10);
        }

        /**
         * add goes through enqueue, so empty strings are dropped. Non-String objects fail the cast
         * with ClassCastException.
         */
        @Override
        public boolean add(Object obj) {
            return enqueue((String) obj);
        }

        @Override
        public void run() {
            // The worker never exits. An interrupt is swallowed and the loop takes the next path.
            while (true) {
                try {
                    String str = (String) take();
                    // Files on external storage are skipped. Their permissions are not changed
                    // through chmod here.
                    if (!TextUtils.isEmpty(str) && !isOnExternalStorage(str)) {
                        File file = new File(str);
                        // Three ancestors are collected. For /a/b/c/d.apk they are /a/b/c, /a/b
                        // and /a. The file gets 644 and each ancestor gets 755.
                        String parent = file.getParent();
                        File file2 = new File(parent);
                        String parent2 = file2.getParent();
                        File file3 = new File(parent2);
                        String parent3 = file3.getParent();
                        try {
                            String arr = "chmod 644 " + file.getAbsolutePath();
                            // exec does not wait for the chmod to finish, and its exit status is
                            // never read. Completion is not ordered with the installer launch.
                            Runtime.getRuntime().exec(arr);
                            String arr2 = "chmod 755 " + parent;
                            Runtime.getRuntime().exec(arr2);
                            String arr3 = "chmod 755 " + parent2;
                            Runtime.getRuntime().exec(arr3);
                            String arr4 = "chmod 755 " + parent3;
                            Runtime.getRuntime().exec(arr4);
                            if (Global.isDev()) {
                                LogUtils.logWithCaller("InstallUninstall", "sytemInstall chmod finish.file path:" + str);
                            }
                        } catch (IOException e) {
                        }
                    }
                } catch (InterruptedException e2) {

                }
            }

        }

        /**
         * put never blocks on this unbounded queue. The method returns true even when an empty
         * path is dropped.
         */
        public boolean enqueue(String str) {
            if (!TextUtils.isEmpty(str)) {
                super.put(str);
            }
            return true;
        }
    }

    /**
     * 安装App
     */
    public static InstallResult installPackage(final TaskInfo taskInfo) {

        // The same object is returned on every path. success is the outcome to read. finished is
        // set only by the two callback paths, so it stays false after the pm route.
        final InstallResult result = new InstallResult();
        result.success = false;
        result.finished = false;

        // A null task or empty alias returns failure at once, with no message posted. alias is the
        // APK path given to pm and to the installers.
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.alias)) {
            return result;
        }

        // Above API 27 (O_MR1) the install2 manager handles installs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            LogUtils.logWithCaller("SystemCallManager", "SystemCallManager.getInstance().installPackage || SDK_INT = " + Build.VERSION.SDK_INT);
            com.tencent.basemodule.install2.AppInstallManager.getInstance().install(taskInfo.path, taskInfo.alias, new InstallCallback() {

                @Override
                public void onInstallComplete(String s, int returnCode) {
                    // A return code of 1 counts as success. Any other code fails, with "pkg: "
                    // plus the alias as the message.
                    if (returnCode == 1) {
                        result.message = "Success";
                        result.success = true;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1033, taskInfo));
                    } else {
                        result.message = "pkg: " + taskInfo.alias;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1034, taskInfo));
                    }
                    // message and success are written before this block. Taking the lock makes
                    // them visible to the waiting thread. notifyAll wakes every concurrent
                    // install, and each one rechecks its own result.
                    synchronized (installLock) {
                        result.finished = true;
                        installLock.notifyAll();
                    }
                }
            });
            // The loop handles spurious wakeups and a callback that finished before this point,
            // since finished is already true. On interrupt it returns with finished still false,
            // while the install may continue.
            synchronized (installLock) {
                try {
                    while (!result.finished) {
                        installLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || !SystemInstaller.getInstance().isAvailable()) {
            LogUtils.logWithCaller("SystemCallManager", "pm install || SDK_INT = " + Build.VERSION.SDK_INT);
            StringBuilder builder = new StringBuilder();
            builder.append("pm install ");
            // -r makes pm reinstall over an existing package instead of failing.
            builder.append("-r ");
            builder.append(taskInfo.alias);
            Process proc = null;
            try {
                // Widens permissions on the file and its three parent directories so pm can read
                // it.
                grantFileAccess(taskInfo.alias);
                proc = Runtime.getRuntime().exec(builder.toString());
                InputStream outStream = proc.getInputStream();
                InputStream inStream = proc.getErrorStream();
                BufferedReader successResult = new BufferedReader(new InputStreamReader(outStream));
                BufferedReader errorResult = new BufferedReader(new InputStreamReader(inStream));
                String successMsg = null;
                String errorMsg = null;
                String line;
                // keep only the last line of each stream
                while ((line = errorResult.readLine()) != null) {
                    errorMsg = line;
                }
                while ((line = successResult.readLine()) != null) {
                    successMsg = line;
                }
                // pm's output is sorted into three outcomes. An error line containing "pkg" with
                // no stdout and exit code 9 is a failure. A last stdout line of "Success" is a
                // success. Any other error line is a failure. With no output at all, nothing is
                // posted and message stays "unknown".
                if (errorMsg != null && errorMsg.contains("pkg") && successMsg == null && proc.exitValue() == 9) {
                    result.message = errorMsg;
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1034, taskInfo));
                } else if (successMsg != null && "Success".equalsIgnoreCase(successMsg)) {
                    // On success the message is the last stderr line, which may be null.
                    result.message = errorMsg;
                    result.success = true;
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1033, taskInfo));
                } else if (errorMsg != null) {
                    result.message = errorMsg;
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1034, taskInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The process is destroyed on every exit, including after an exception.
                if (proc != null) {
                    proc.destroy();
                }
            }
        } else {
            LogUtils.logWithCaller("SystemCallManager", "SystemCallManager.getInstance().installPackage || SDK_INT = " + Build.VERSION.SDK_INT);
            // Taken on API levels up to 27, other than 17, when SystemInstaller reports itself
            // available.
            SystemInstaller.getInstance().install(taskInfo.path, taskInfo.alias, new InstallCallback() {
                @Override
                public void onInstallComplete(String s, int returnCode) {
                    if (returnCode == 1) {
                        result.message = "Success";
                        result.success = true;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1033, taskInfo));
                    } else {
                        result.message = "pkg: " + taskInfo.alias;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1034, taskInfo));
                    }
                    synchronized (installLock) {
                        result.finished = true;
                        installLock.notifyAll();
                    }
                }
            });
            // Same wait as the install2 route. It ends only when the callback sets finished, or on
            // interrupt.
            synchronized (installLock) {
                try {
                    while (!result.finished) {
                        installLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * 卸载APP
     */
    public synchronized static InstallResult uninstallPackage(final TaskInfo taskInfo) {
        // The method is synchronized on the class, so uninstalls run one at a time. installPackage
        // is not synchronized.
        final InstallResult result = new InstallResult();
        result.success = false;
        result.finished = false;

        // path carries the package name here. It goes straight to pm uninstall and to the
        // installer callbacks.
        if (taskInfo == null || TextUtils.isEmpty(taskInfo.path)) {
            return result;
        }

        // Posted before any work starts, on every route.
        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1035, taskInfo));

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            LogUtils.logWithCaller("SystemCallManager", "SystemCallManager.getInstance().deletePackage || SDK_INT = " + Build.VERSION.SDK_INT);
            com.tencent.basemodule.install2.AppInstallManager.getInstance().uninstall2(taskInfo.path, new UninstallCallback() {
                @Override
                public void onUninstallComplete(String s, int returnCode) {
                    // Same rule as install: code 1 succeeds, and anything else fails with "pkg: "
                    // plus the package name.
                    if (returnCode == 1) {
                        result.message = "Success";
                        result.success = true;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1036, taskInfo));
                    } else {
                        result.message = "pkg: " + taskInfo.path;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1037, taskInfo));
                    }
                    synchronized (uninstallLock) {
                        result.finished = true;
                        uninstallLock.notifyAll();
                    }
                }
            });
            // Same wait loop and interrupt behaviour as installPackage, on uninstallLock.
            synchronized (uninstallLock) {
                try {
                    while (!result.finished) {
                        uninstallLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || !SystemInstaller.getInstance().isAvailable()) {
            LogUtils.logWithCaller("SystemCallManager", "pm uninstall || SDK_INT = " + Build.VERSION.SDK_INT);
            StringBuilder builder = new StringBuilder();
            builder.append("pm uninstall ");
            builder.append(taskInfo.path);
            Process proc = null;
            try {
                proc = Runtime.getRuntime().exec(builder.toString());
                InputStream outStream = proc.getInputStream();
                InputStream inStream = proc.getErrorStream();
                BufferedReader successResult = new BufferedReader(new InputStreamReader(outStream));
                BufferedReader errorResult = new BufferedReader(new InputStreamReader(inStream));
                String successMsg = null;
                String errorMsg = null;
                String line;
                // keep only the last line of each stream
                while ((line = errorResult.readLine()) != null) {
                    errorMsg = line;
                }
                while ((line = successResult.readLine()) != null) {
                    successMsg = line;
                }
                // Same three-way sorting of pm output as the install route, posting the uninstall
                // codes.
                if (errorMsg != null && errorMsg.contains("pkg") && successMsg == null && proc.exitValue() == 9) {
                    result.message = errorMsg;
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1037, taskInfo));
                } else if (successMsg != null && "Success".equalsIgnoreCase(successMsg)) {
                    result.message = errorMsg;
                    result.success = true;
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1036, taskInfo));
                } else if (errorMsg != null) {
                    result.message = errorMsg;
                    MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1037, taskInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (proc != null) {
                    proc.destroy();
                }
            }
        } else {
            LogUtils.logWithCaller("SystemCallManager", "SystemCallManager.getInstance().deletePackage || SDK_INT = " + Build.VERSION.SDK_INT);
            // SystemInstaller handles the remaining API levels when it is available.
            SystemInstaller.getInstance().uninstall(taskInfo.path, new UninstallCallback() {
                @Override
                public void onUninstallComplete(String s, int returnCode) {
                    if (returnCode == 1) {
                        result.message = "Success";
                        result.success = true;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1036, taskInfo));
                    } else {
                        result.message = "pkg: " + taskInfo.path;
                        MessageHandler.getInstance().sendMessage(MessageHandler.getInstance().obtainMessage(1037, taskInfo));
                    }
                    synchronized (uninstallLock) {
                        result.finished = true;
                        uninstallLock.notifyAll();
                    }
                }
            });
            synchronized (uninstallLock) {
                try {
                    while (!result.finished) {
                        uninstallLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * 给安装文件赋予权限
     */
    private static void grantFileAccess(String currentPath) {
        // Applies the same permissions as ChmodQueue.run: 644 on the file and 755 on three parent
        // directories. It runs on the calling thread instead of the queue worker.
        File currentFile = new File(currentPath);
        // exec splits the command on whitespace, so the trailing newline adds no argument.
        String command = "chmod 644 " + currentFile.getAbsolutePath() + "\n";
        try {
            Process proc = Runtime.getRuntime().exec(command);
            DataOutputStream os = new DataOutputStream(proc.getOutputStream());
            if (os != null) {
                String parent = currentFile.getParent();
                File parentFile = new File(parent);
                String parent2 = parentFile.getParent();
                File parent2File = new File(parent2);
                String parent3 = parent2File.getParent();
                String command2 = "chmod 755 " + parent + "\n";
                Runtime.getRuntime().exec(command2);
                String command3 = "chmod 755 " + parent2 + "\n";
                Runtime.getRuntime().exec(command3);
                String command4 = "chmod 755 " + parent3 + "\n";
                Runtime.getRuntime().exec(command4);
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
