/*
 * Collects and checks information about Android packages, both installed ones and APK archive
 * files on disk, for the rest of the program. Installed-package queries go through the app's
 * PackageManager, while archive checks open the file directly as a zip or jar, or load it into a
 * fresh AssetManager through reflection to read its binary manifest. Several check methods return
 * a Pair of a boolean and a message so callers can log why a check failed, but the boolean's
 * meaning differs per method and is documented on each. No state is kept between calls except the
 * cached records read from ApkResourceManager and one settings key that clearLastParsedApkPath
 * writes.
 */
package com.tencent.basemodule.localres;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.apk.ApkEocdHasher;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.zip.SafeZipFile;
import com.tencent.basemodule.globalsettings.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Static helpers only; every method reads its inputs fresh from the system, the file or the shared
 * cache on each call.
 */
public final class ApkUtil {
    private static final String TAG = "ApkUtil";

    /**
     * Returns true only when the package is installed and its versionCode is at least the given
     * one. An empty name or a package that is not installed yields false. For example, installed
     * 120 against 100 gives true, and 99 against 100 gives false.
     */
    public static boolean isInstalledVersionAtLeast(String pkgName, int versionCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                PackageInfo info = Global.getApp().getPackageManager().getPackageInfo(pkgName, 0);
                if (info.versionCode >= versionCode) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }

    /**
     * Checks the cached record held by ApkResourceManager rather than asking PackageManager, so
     * the answer is only as fresh as that cache. Both versionCode and buildNo must be equal; a
     * higher installed version also gives false.
     */
    public static boolean isLocalApkMatch(String pkgName, int versionCode, int buildNo) {
        boolean result = false;
        if (!TextUtils.isEmpty(pkgName)) {
            LocalApkInfo install = ApkResourceManager.getInstance().getApkInfo(pkgName);
            if (install != null && install.versionCode == versionCode && install.buildNo == buildNo) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Any exception, including a package that is not installed, yields null, and an empty name
     * returns null without querying the system.
     */
    public static PackageInfo getInstalledPackageInfo(String pkgName, int flag) {
        PackageInfo info = null;
        try {
            if (!TextUtils.isEmpty(pkgName)) {
                info = Global.getApp().getPackageManager().getPackageInfo(pkgName, flag);
            }
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * Builds a LocalApkInfo for an installed package from a GET_SIGNATURES query, and returns null
     * if the package is not installed. Each later step that can fail is guarded on its own, so a
     * failure leaves only that field at its default value.
     */
    public static LocalApkInfo getInstalledApkInfo(String pkgName) {
        Context context = Global.getApp().getBaseContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageinfo = null;
        try {
            packageinfo = Global.getApp().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
        }
        if (packageinfo == null) {
            return null;
        }
        LogUtils.logWithCaller(TAG, "getInstalledApkInfo pkgName = " + pkgName);
        ApplicationInfo appInfo = packageinfo.applicationInfo;
        LocalApkInfo apkInfo = new LocalApkInfo();
        apkInfo.packageName = packageinfo.packageName;
        apkInfo.versionName = packageinfo.versionName == null ? "" : packageinfo.versionName;
        apkInfo.versionCode = packageinfo.versionCode;
        apkInfo.installed = true;

        // 获取版本号
        try {
            // The running app takes its build number from Global.getBuildNo, parsed as an int.
            // Other packages take it from their gray-code meta-data, where 0 means the key is
            // absent. A parse failure is caught and leaves buildNo at its default.
            if (packageinfo.packageName.equals(Global.getApp().getPackageName())) {
                apkInfo.buildNo = Integer.valueOf(Global.getBuildNo());
            } else {
                apkInfo.buildNo = getGrayCode(pm, packageinfo.packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            apkInfo.apkPath = appInfo.sourceDir;
            apkInfo.appFlags = appInfo.flags;
            // getInstallLocationType reads appFlags and apkPath, so both must be set before this
            // call.
            apkInfo.apkType = (byte) getInstallLocationType(apkInfo);
            apkInfo.enabled = appInfo.enabled;
            apkInfo.iconRes = appInfo.icon;
            apkInfo.appName = appInfo.loadLabel(pm).toString().trim();
            File file = new File(appInfo.sourceDir);
            // Only system apps that have not been updated get totalSize filled in; for every other
            // package it keeps its default.
            if (isPureSystemApp(appInfo.flags)) {
                long size = 0;
                // 如果是纯系统应用
                size = file.length();
                // When File.length reports 0 or less for the source file, an estimate from
                // FileInputStream.available is used instead. A failure to open the file leaves the
                // size at 0.
                if (size <= 0) { // 小于等于0,从inputstream中获取
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        size = fis.available();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                apkInfo.totalSize = size;
            }
            apkInfo.apkSize = file.lastModified();
        }
        apkInfo.lastUpdateTime = 0;

        // The signature hash and the EOCD hash below both catch Throwable, so even an
        // OutOfMemoryError there only leaves apkName or apkChannel unset. A collection is
        // requested before the first step and again after either one fails.
        System.gc();
        try {
            if (packageinfo.signatures != null && packageinfo.signatures.length >= 1) {
                // 获取最后一个证书的MD5值
                apkInfo.apkName = FileNameHelper.md5Hex(packageinfo.signatures[packageinfo.signatures.length - 1].toCharsString());
            }
        } catch (Throwable e) {
            System.gc();
        }

        try {
            // Whatever ApkEocdHasher.getCutEocdMd5 computes for the source path is stored in
            // apkChannel. If appInfo was null, apkPath is still unset when this runs.
            apkInfo.apkChannel = ApkEocdHasher.getCutEocdMd5(apkInfo.apkPath);
            LogUtils.logWithCaller(TAG, "getInstalledApkInfo apkInfo.cutEocdMd5 = " + apkInfo.apkChannel);
        } catch (Throwable e) {
            System.gc();
        }
        return apkInfo;
    }

    /**
     * Reads an APK archive into a LocalApkInfo, or returns null for an empty path, an unparsable
     * file or an IOException. checkZipEntries runs first, and its RuntimeException for bad entry
     * sizes or an empty manifest is not caught here, so it propagates to the caller.
     */
    public static LocalApkInfo getArchiveApkInfo(String apkPath) {
        LocalApkInfo apkInfo = null;
        if (!TextUtils.isEmpty(apkPath)) {
            try {
                checkZipEntries(apkPath);
                Context context = Global.getApp().getBaseContext();
                PackageManager pm = context.getPackageManager();
                PackageInfo pkgInfo = ApkUtil.getArchivePackageInfo(pm, apkPath, 0);
                // In dev builds, the stored last-parsed path is cleared right after parsing
                // finishes.
                if (Global.isDev()) {
                    ApkUtil.clearLastParsedApkPath();
                }
                if (pkgInfo != null) {
                    apkInfo = new LocalApkInfo();
                    apkInfo.apkPath = apkPath;
                    apkInfo.packageName = pkgInfo.packageName;
                    // installed reflects the ApkResourceManager cache, not a PackageManager query.
                    if (ApkResourceManager.getInstance().getApkInfo(pkgInfo.packageName) != null) {
                        apkInfo.installed = true;
                    } else {
                        apkInfo.installed = false;
                    }
                    // An ApplicationInfo read from an archive does not carry the file location.
                    // Both source dirs are pointed at the archive so that getApplicationLabel can
                    // load the label from its resources.
                    pkgInfo.applicationInfo.sourceDir = apkPath;
                    pkgInfo.applicationInfo.publicSourceDir = apkPath;
                    CharSequence label = pm.getApplicationLabel(pkgInfo.applicationInfo);
                    if (label != null) {
                        apkInfo.appName = label.toString();
                    }
                    apkInfo.versionName = pkgInfo.versionName;
                    apkInfo.versionCode = pkgInfo.versionCode;
                    File file = new File(apkPath);
                    apkInfo.totalSize = file.length();
                    apkInfo.updateTime = file.lastModified();
                }
            } catch (IOException e) {
            }
        }
        return apkInfo;
    }

    /**
     * Thin wrapper around getPackageArchiveInfo. A null PackageManager is replaced with the app's
     * own, and any Throwable while parsing yields null.
     */
    public static PackageInfo getArchivePackageInfo(PackageManager pm, String apkPath, int flag) {
        PackageInfo info = null;
        if (!TextUtils.isEmpty(apkPath)) {
            if (pm == null) {
                pm = Global.getApp().getBaseContext().getPackageManager();
            }
            try {
                info = pm.getPackageArchiveInfo(apkPath, flag);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Writes an empty string asynchronously under the last-parse key, so later reads see no stored
     * path once the write completes.
     */
    public static void clearLastParsedApkPath() {
        Settings.get().setAsync("key_last_parse_apk_path", "");
    }

    /**
     * Walks the archive's entries and rejects implausible sizes, then reads the start of the
     * manifest and dex entries to make sure they decompress. The walk stops as soon as both have
     * been seen. Structural problems throw RuntimeException, I/O problems throw IOException, and
     * the zip is closed in every case.
     */
    public static void checkZipEntries(String apkPath) throws IOException {
        boolean foundManifest = false;
        boolean foundDex = false;
        SafeZipFile apkfile = null;
        try {
            File file = new File(apkPath);
            long fileSize = file.length();
            apkfile = new SafeZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = apkfile.entries();
            for (; entries.hasMoreElements(); ) {
                long compressedSize = 0;
                long size = 0;
                ZipEntry ze = entries.nextElement();
                if (ze.isDirectory())
                    continue;
                compressedSize = ze.getCompressedSize();
                size = ze.getSize();
                // A size of -1 means unknown and is allowed. Otherwise the compressed size may not
                // exceed the file size, and the uncompressed size may not exceed 1500 times the
                // compressed size. For example, an entry compressed to 1000 bytes may expand to at
                // most 1,500,000 bytes, so 2,000,000 throws.
                if ((compressedSize < -1 || compressedSize > fileSize || size < -1 || size > (compressedSize * 1500))) {
                    throw new RuntimeException("Invalid entry size!");
                }
                String entryName = ze.getName();
                // Entries whose names climb out of their directory are skipped here, so they never
                // count as the manifest or the dex file. They are still size-checked, because that
                // test comes first.
                if (entryName != null && (entryName.contains("../") || entryName.contains("..\\"))) {
                    continue;
                }
                // The match uses contains, so a name such as "assets/AndroidManifest.xml" also
                // counts. Whichever entry matches must have nonzero compressed and uncompressed
                // sizes.
                if (entryName != null && entryName.contains("AndroidManifest.xml")) {
                    if (compressedSize == 0 || size == 0) {
                        throw new RuntimeException("Invalid AndroidManifest!");
                    }
                    // Passing false reads only the first 4096-byte buffer, which is enough to
                    // prove that the stream opens and starts to inflate without decompressing the
                    // whole entry.
                    readZipEntry(apkfile, ze, false);
                    foundManifest = true;
                } else if (entryName != null && entryName.contains("classes.dex")) {
                    readZipEntry(apkfile, ze, false);
                    foundDex = true;
                }
                if (foundDex && foundManifest) {
                    break;
                }
            }
        } finally {
            if (apkfile != null) {
                apkfile.close();
            }
        }
    }

    /**
     * Opens the entry's stream and either drains it to the end when bTurnOn is true, or does a
     * single read of at most 4096 bytes when it is false. The stream is always closed, and read
     * errors propagate as IOException.
     */
    public static void readZipEntry(SafeZipFile apkfile, ZipEntry ze, boolean bTurnOn) throws IOException {
        InputStream is = null;
        byte[] buffer = new byte[4096];
        try {
            is = apkfile.getInputStream(ze);
            if (bTurnOn) {
                while (-1 != is.read(buffer)) {
                }
            } else {
                is.read(buffer);
            }
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * False for an empty path, otherwise whatever File.exists reports.
     */
    public static boolean isFileExists(String filePath) {
        boolean result = false;
        if (TextUtils.isEmpty(filePath)) {
            result = false;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Accepts only paths ending in ".apk" that a fresh AssetManager can load. Build.VERSION's
     * RESOURCES_SDK_INT field is read by reflection and passed as the last setConfiguration
     * argument. Any reflection or loading exception is logged and gives false.
     */
    public static boolean isApk(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!filePath.endsWith(".apk")) {
            return false;
        }
        boolean result = false;
        try {
            Build.VERSION build = (Build.VERSION) Build.VERSION.class.newInstance();
            int resourcesSdkInt = 0;
            Field field = build.getClass().getDeclaredField("RESOURCES_SDK_INT");
            if (field != null) {
                field.setAccessible(true);
                resourcesSdkInt = field.getInt(build);
            }
            LogUtils.logWithCaller(TAG, "isApk resourcesSdkInt = " + resourcesSdkInt);
            AssetManager assetMag = (AssetManager) AssetManager.class.newInstance();
            // From API 26 setConfiguration takes one more int than before, and from API 34 one
            // more again (grammatical gender), so the reflected signature and argument count
            // depend on the SDK level.
            if (android.os.Build.VERSION.SDK_INT >= 34) {
                AssetManager.class.getDeclaredMethod("setConfiguration", int.class, int.class, String.class,
                                int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class,
                                int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class)
                        .invoke(assetMag, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, resourcesSdkInt);
            } else if (android.os.Build.VERSION.SDK_INT >= 26) {
                AssetManager.class.getDeclaredMethod("setConfiguration", int.class, int.class, String.class,
                                int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class,
                                int.class, int.class, int.class, int.class, int.class, int.class, int.class)
                        .invoke(assetMag, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, resourcesSdkInt);
            } else {
                AssetManager.class.getDeclaredMethod("setConfiguration", int.class, int.class, String.class, int.class,
                                int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class,
                                int.class, int.class, int.class, int.class, int.class)
                        .invoke(assetMag, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, resourcesSdkInt);
            }
            // addAssetPath returns a cookie for the loaded package, and 0 means the path could not
            // be added. The result therefore depends only on whether the cookie is nonzero.
            int cookie = ((Integer) (AssetManager.class.getDeclaredMethod("addAssetPath", String.class)
                    .invoke(assetMag, filePath))).intValue();
            LogUtils.logWithCaller(TAG, "isApk cookie = " + cookie);
            result = cookie != 0;
            if (!result) {
                LogUtils.logError(TAG, "INSTALL_PARSE_FAILED_NOT_APK Failed to parse " + filePath);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "isApk Exception:", e);
            result = false;
        }
        return result;
    }

    /**
     * The first element is true when the file fails the checks and false when it passes, which is
     * the reverse of most other checks in this class. The message names the first failing
     * condition.
     */
    public static Pair<Boolean, String> checkApkFileValid(Context context, String filePath) {
        boolean result = false;
        String msg = "";
        try {
			// The existence and APK tests run again below only to pick the message, so isApk's
			// AssetManager load can run twice on a failing file.
			if (context == null || TextUtils.isEmpty(filePath) || !isFileExists(filePath) || !isApk(filePath)) {
				result = true;
				// 表示文件校验不通过
				if (context == null) {
					msg = "context == null";
				} else if (TextUtils.isEmpty(filePath)) {
					msg = "apkPath is empty";
				} else if (!isFileExists(filePath)) {
					msg = "apk file not exist";
				} else if (!isApk(filePath)) {
					msg = "file is not apk";
				}
				return Pair.create(result, msg);
			}
            // Passing requires getPackageArchiveInfo to return both a PackageInfo and its
            // applicationInfo.
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo packageInfo = getArchivePackageInfo(pm, filePath, 0);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    // 表示文件校验通过
                    result = false;
                } else {
                    result = true;
                    // 表示文件校验不通过
                    if (packageInfo == null) {
                        msg = "PackageInfo is null";
                    } else {
                        msg = "PackageInfo.applicationInfo is null";
                    }
                }
            }
        } catch (Throwable e) {
        }
        return Pair.create(result, msg);
    }

    /**
     * Returns true with an empty message only when every checked entry carries the same non-empty
     * certificate set. The checked entries are the manifest, every .arsc file and, for files up to
     * the size limit, every .dex file. Any mismatch, a checked entry without certificates, or any
     * Throwable gives false.
     */
    public static Pair<Boolean, String> checkApkCertificates(String fileName, long fileSize) {
        boolean result = false;
        JarFile jarFile = null;
        String message = "";
        try {
			if (TextUtils.isEmpty(fileName) || !isFileExists(fileName)) {
				result = false;
				if (TextUtils.isEmpty(fileName)) {
					message = "apkPath is empty";
				} else if (!isFileExists(fileName)) {
					message = "apk file not exist";
				}
				return Pair.create(result, message);
			}
            final byte[] readBuffer = new byte[8192];
            jarFile = new JarFile(fileName);
            Enumeration<JarEntry> jarEntries = jarFile.entries();
            Certificate[] certs = null;
            LogUtils.logWithCaller(TAG, "checkCertificate start,apkPath = " + fileName + ",fileSize = " + fileSize);
            // Loads the jar manifest before the entries are read; its result is not used here.
            jarFile.getManifest();
            while (jarEntries.hasMoreElements()) {
                final JarEntry je = (JarEntry) jarEntries.nextElement();
                if (je.isDirectory()) {
                    continue;
                }
                final String name = je.getName();
                // Signature and manifest files under META-INF are not themselves signed entries,
                // so they are excluded from the comparison.
                if (name.startsWith("META-INF/")) {
                    continue;
                }
                // 52428800 is 50 × 1024 × 1024 bytes. Dex entries are verified only when the
                // caller-supplied fileSize is at most that, while the manifest and resource tables
                // are always verified.
                if (name.equals("AndroidManifest.xml") || name.endsWith(".arsc")
                        || (fileSize <= 52428800 && name.endsWith(".dex"))) {
                    final Certificate[] localCerts = readEntryCertificates(jarFile, je, readBuffer);
                    LogUtils.logWithCaller(TAG, "checkCertificate entry " + je.getName() + ": localCerts=" + localCerts
                            + " (" + ((localCerts != null) ? localCerts.length : 0) + ")");
                    if (localCerts == null) {
                        jarFile.close();
                        LogUtils.logWithCaller(TAG, "INSTALL_PARSE_FAILED_NO_CERTIFICATES");
                        result = false;
                        message = "access certificate fail";
                        return Pair.create(result, message);
                    } else if (certs == null) {
                        LogUtils.logWithCaller(TAG, "certs == null" + localCerts);
                        certs = localCerts;
                    } else {
                        // Each certificate from the first checked entry must equal some
                        // certificate of the current entry, and both arrays must have the same
                        // length. For example, first {A, B} and current {B, A} passes, current {A}
                        // fails the length test, and current {A, C} fails on B.
                        for (int i = 0; i < certs.length; i++) {
                            boolean found = false;
                            LogUtils.logWithCaller(TAG, "certs.length = " + certs.length);
                            for (int j = 0; j < localCerts.length; j++) {
                                LogUtils.logWithCaller(TAG, "localCerts.length = " + localCerts.length);
                                if (certs[i] != null && certs[i].equals(localCerts[j])) {
                                    found = true;
                                    LogUtils.logWithCaller(TAG, "found = " + found);
                                    break;
                                }
                            }
                            if (!found || certs.length != localCerts.length) {
                                LogUtils.logWithCaller(TAG, "Package  has mismatched certificates at entry " + je.getName()
                                        + "; ignoring!");
                                jarFile.close();
                                LogUtils.logWithCaller(TAG, "INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES");
                                result = false;
                                message = " has mismatched certificates at entry";
                                return Pair.create(result, message);
                            }
                        }
                    }
                }
            }
            // Reaching here without an early return means all checked entries agreed. It can still
            // fail if no entry was checked at all, leaving certs null.
            jarFile.close();
            // 只有 certs不为null且certs长度大于0优返回true，其他都返回false
            if (certs != null && certs.length > 0) {
                result = true;
                LogUtils.logWithCaller(TAG, "success");
            } else {
                result = false;
                LogUtils.logWithCaller(TAG, "INSTALL_PARSE_FAILED_NO_CERTIFICATES");
                message = "certs == null";
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return Pair.create(result, message);
    }

    /**
     * JarEntry.getCertificates only returns signer certificates after the entry has been read to
     * the end, which is why the whole stream is drained first. An I/O or runtime error returns
     * null, and the caller treats that as missing certificates.
     */
    private static Certificate[] readEntryCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        InputStream is = null;
        Certificate[] ret = null;
        try {
            is = new BufferedInputStream(jarFile.getInputStream(je));
            //noinspection StatementWithEmptyBody
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            }
            is.close();
            if (je != null) {
                ret = je.getCertificates();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * The message is always empty. A missing package is logged, and the boolean is true only when
     * PackageManager found the package.
     */
    public static Pair<Boolean, String> checkPackageInstalled(String packageName) {
        boolean result = false;
        String msg = "";
        PackageInfo packgageInfo = null;
        try {
            packgageInfo = Global.getApp().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packgageInfo != null) {
            result = true;
        }
        return Pair.create(result, msg);
    }

    /**
     * Only on API 23 and later can the result be false. It is false only when the installed app
     * targets above 22 and the archive does not. A package that cannot be found counts as target 0
     * and passes, with a message recorded.
     */
    public static Pair<Boolean, String> checkTargetSdkVersion(String packageName, String apkPath) {
        boolean result = false;
        String msg = "";
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int oldTargetSdkVersion = 0;
            try {
                oldTargetSdkVersion = Global.getApp().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                msg = "get oldTargetSdkVersion fail";
                oldTargetSdkVersion = 0;
            }
            // For example, installed target 28 with archive target 30 gives true, and installed 28
            // with archive 22 gives false. getTargetSdkVersion returns -1 when the archive has no
            // readable value, which also gives false when the installed target is above 22.
            if (oldTargetSdkVersion <= 22 || (oldTargetSdkVersion > 22 && getTargetSdkVersion(apkPath) > 22)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = true;
        }
        return Pair.create(result, msg);
    }

    /**
     * Loads the archive into a fresh AssetManager through reflected addAssetPath and scans its
     * compiled manifest. It takes the first start tag that has a targetSdkVersion attribute and
     * parses that value as an int. Returns -1 when the attribute is absent, the value does not
     * parse, or loading fails.
     */
    public static int getTargetSdkVersion(String apkPath) {
        XmlResourceParser parser = null;
        int result = -1;
        String value = null;
        try {
            AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
            Method methodAdd = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            methodAdd.setAccessible(true);
            methodAdd.invoke(assetManager, apkPath);

            parser = assetManager.openXmlResourceParser("AndroidManifest.xml");
            if (parser != null) {
                int eventType = parser.getEventType();
                int tag_count = 0;
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlResourceParser.START_TAG:
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("targetSdkVersion")) {
                                    tag_count++;
                                    value = parser.getAttributeValue(i);
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // tag_count becomes nonzero only after a match, so the scan stops at the first
                    // element that carries the attribute.
                    if (tag_count != 0) {
                        break;
                    }
                    eventType = parser.nextToken();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = -1;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        if (value != null) {
            try {
                result = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the same scan as getTargetSdkVersion but returns the minSdkVersion attribute's raw
     * string. The result is "" when the attribute is absent or loading fails.
     */
    public static String getMinSdkVersion(String apkPath) {
        XmlResourceParser parser = null;
        String minSdkVersion = "";
        try {
            AssetManager assetManager = (AssetManager) AssetManager.class.newInstance();
            Method methodAdd = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            methodAdd.setAccessible(true);
            methodAdd.invoke(assetManager, apkPath);
            parser = assetManager.openXmlResourceParser("AndroidManifest.xml");
            if (parser != null) {
                int eventType = parser.getEventType();
                int tag_count = 0;
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlResourceParser.START_TAG:
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("minSdkVersion")) {
                                    tag_count++;
                                    minSdkVersion = parser.getAttributeValue(i);
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (tag_count != 0) {
                        break;
                    }
                    eventType = parser.nextToken();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return minSdkVersion;
    }

    /**
     * Loads the archive into a new AssetManager and opens its AndroidManifest.xml through the
     * returned cookie. assetEoor stays true unless the cookie is nonzero and no exception occurs,
     * and the result is its negation. The message records why loading failed.
     */
    public static Pair<Boolean, String> checkManifestFile(String filePath) {
        XmlResourceParser parser = null;
        boolean assetEoor = true;
        String msg = "";
        boolean result = false;
        LogUtils.logWithCaller("checkLog", "checkManifestFile start");
        Resources res = Global.getApp().getApplicationContext().getResources();
        AssetManager mAssetManager = null;
        try {
            mAssetManager = (AssetManager) AssetManager.class.newInstance();
            int cookie =
                    ((Integer) (AssetManager.class.getDeclaredMethod("addAssetPath", String.class)
                            .invoke(mAssetManager, filePath))).intValue();
            LogUtils.logWithCaller("checkLog", "cookie = " + cookie);
            if (cookie != 0) {
                // A Resources object is built over the new AssetManager with the app's display
                // metrics and configuration before the manifest is opened.
                Resources mResources = new Resources(mAssetManager, res.getDisplayMetrics(), res.getConfiguration());
                LogUtils.logWithCaller("checkLog", "assetEoor BEFORE= " + assetEoor);
                parser = mAssetManager.openXmlResourceParser(cookie, "AndroidManifest.xml");
                if (parser == null) {
                    msg = "parser = null";
                    LogUtils.logWithCaller("checkLog", "parser = null,INSTALL_PARSE_FAILED_BAD_MANIFEST");
                }
                assetEoor = false;
                LogUtils.logWithCaller("checkLog", "assetEoor AFTER= " + assetEoor);
            } else {
                msg = "Failed adding asset path:" + filePath;
                LogUtils.logWithCaller("checkLog", "Failed adding asset path:" + filePath);
                assetEoor = true;
            }
        } catch (Exception e) {
            msg = "checkManifestFile Exception ";
            LogUtils.logErrorWithThrowable("checkLog", "EXCEPTION = INSTALL_PARSE_FAILED_BAD_MANIFEST", e);
            assetEoor = true;
        } finally {
            if (parser != null) {
                try {
                    parser.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The AssetManager is closed on this failure path; on success it is left open.
        if (assetEoor) {
            if (mAssetManager != null) {
                mAssetManager.close();
            }
            LogUtils.logWithCaller("checkLog", "INSTALL_PARSE_FAILED_BAD_MANIFEST");
            result = false;
        } else {
            LogUtils.logWithCaller("checkLog", "success");
            result = true;
        }
        return Pair.create(result, msg);
    }

    /**
     * True means the install counts as an upgrade or a fresh install and may go ahead. False means
     * the name was empty or the installed versionCode is not lower than the new one. For example,
     * installed 100 against new 101 gives true, and 100 against 100 gives false. A package that is
     * not installed keeps true with an explanatory message.
     */
    public static Pair<Boolean, String> checkAppVersionDowngrade(String pkgName, int versionCode) {
        boolean result = true;
        String msg = "";
        if (TextUtils.isEmpty(pkgName)) {
            result = false;
            msg = "packageName is empty";
            LogUtils.logWithCaller("checkLog", "checkAppVersionDowngrade packageName is empty");
        } else {
            PackageInfo packageInfo = ApkUtil.getInstalledPackageInfo(pkgName, 0);
            if (packageInfo == null) {
                msg = "local app not exist,packageName = " + pkgName;
            } else {
                if (packageInfo.versionCode >= versionCode) {
                    result = false;
                    msg = "local version = " + packageInfo.versionCode + ", install version = " + versionCode;
                } else {
                    msg = "local version = " + packageInfo.versionCode + ", install version = " + versionCode;
                }
            }
            LogUtils.logWithCaller("checkLog", "checkAppVersionDowngrade checkResult = " + result + ",errorMsg = " + msg);
        }
        return Pair.create(result, msg);
    }

    /**
     * Returns a one-element list holding the package of the top activity in the most recent task.
     * It returns null when the task list or its first entry is null. Any exception, including one
     * from an empty task list, is logged and yields a list containing "".
     */
    public static List<String> getRunningPackageNames() {
        String pkgName = "";
        try {
            ActivityManager activityManager = (ActivityManager) Global.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager.getRunningTasks(1) == null) {
                LogUtils.logError(TAG, "running task is null, ams is abnormal!!!");
                return null;
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            if (runningTaskInfo == null) {
                LogUtils.logError(TAG, "failed to get RunningTaskInfo");
                return null;
            }
            pkgName = runningTaskInfo.topActivity.getPackageName();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        ArrayList<String> list = new ArrayList<String>();
        list.add(pkgName);
        return list;
    }

    /**
     * Returns 1 or 2 from the LocalApkInfo. On API levels above ECLAIR_MR1 the value is 1 unless
     * FLAG_EXTERNAL_STORAGE is set in appFlags. On older levels it is 2 when apkPath starts with
     * the external storage directory or FileUtil.externalRoot, otherwise 1.
     */
    public static int getInstallLocationType(LocalApkInfo apkInfo) {
        int result = 2;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            if ((apkInfo.appFlags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                result = 1;
            }
        } else {
            if (apkInfo.apkPath.startsWith(Environment.getExternalStorageDirectory().getPath())
                    || (!TextUtils.isEmpty(FileUtil.externalRoot) && apkInfo.apkPath.startsWith(FileUtil.externalRoot))) {
                result = 2;
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Prefers FileUtil.externalRoot when findWritableVolume succeeds, otherwise uses mounted
     * primary external storage. It returns 0 when neither is available.
     */
    public static long getAvailableStorageSize() {
        long size = 0;
        String storagePath = "";
        if (FileUtil.findWritableVolume()) {
            storagePath = FileUtil.externalRoot;
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storagePath = Environment.getExternalStorageDirectory().getPath();
        } else {
            return size;
        }

        File path = new File(storagePath);
        StatFs stats = new StatFs(path.getPath());
        long blockSize = stats.getBlockSize();
        // Four blocks are held back from the free count, and a negative product is clamped to 0.
        // For example, a block size of 4096 with 3 free blocks gives (3 − 4) × 4096 = −4096, which
        // becomes 0.
        long availableBlocks = stats.getAvailableBlocks() - 4L;
        size = availableBlocks * blockSize;
        if (size < 0) {
            size = 0;
        }

        return size;
    }

    /**
     * Reads the gray-code integer from the installed app's meta-data. The result is 0 when the
     * package, its meta-data or the key is missing, since Bundle.getInt returns 0 for an absent
     * key.
     */
    public static int getGrayCode(PackageManager pm, String pkgName) {
        int code = 0;
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                code = appInfo.metaData.getInt("com.tencent.android.qqdownloader.GRAY_CODE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Reads the same gray-code key as getGrayCode, but from an archive's meta-data, which is why
     * GET_META_DATA is requested. It returns 0 for an empty path, an unparsable archive, missing
     * meta-data or any exception.
     */
    public static int getGrayCodeFromArchive(PackageManager pm, String apkFilePath) {
        int grayCode = 0;
        ApplicationInfo appInfo;
        if (!TextUtils.isEmpty(apkFilePath)) {
            PackageInfo pkgInfo = ApkUtil.getArchivePackageInfo(pm, apkFilePath, PackageManager.GET_META_DATA);
            if (pkgInfo != null) {
                try {
                    appInfo = pkgInfo.applicationInfo;
                    if (appInfo != null && appInfo.metaData != null) {
                        grayCode = appInfo.metaData.getInt("com.tencent.android.qqdownloader.GRAY_CODE");
                    }
                } catch (Exception e) {
                }
            }
        }
        return grayCode;
    }

    /**
     * Any exception from PackageManager is turned into an empty list, so callers never receive
     * null from this path.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo;
        try {
            pinfo = pm.getInstalledPackages(0);
        } catch (Exception e) {
            pinfo = new ArrayList<PackageInfo>();
        }
        return pinfo;
    }

    /**
     * True only for system apps without FLAG_UPDATED_SYSTEM_APP, i.e. ones whose code still comes
     * from the system image.
     */
    public static boolean isPureSystemApp(int flag) {
        return (flag & ApplicationInfo.FLAG_SYSTEM) != 0 && (flag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }
}
