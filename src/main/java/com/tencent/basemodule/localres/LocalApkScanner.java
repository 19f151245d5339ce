/*
 * Builds a packageName-to-LocalApkInfo map of installed packages from PackageManager, reusing
 * entries from the previous map when a package looks unchanged, and sets changed when any entry
 * was rebuilt or the package count differs. The reuse check compares apkSize, which here stores
 * the APK file's last-modified time, the versionCode and a non-empty apkChannel. apkChannel,
 * apkSignature and apkName are filled only when quick is false and the package is not a pure
 * system app, so entries built in quick mode, and pure system apps, fail the check and are rebuilt
 * on every call.
 */
package com.tencent.basemodule.localres;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.apk.ApkEocdHasher;
import com.tencent.basemodule.util.FileNameHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalApkScanner {
    /**
     * Reset at the start of each scan and meant to be read after it returns.
     */
    public boolean changed = false;
    public Context context = Global.getApp();

    protected LocalApkScanner() {
    }

    public Map<String, LocalApkInfo> scanInstalledApps(Map<String, LocalApkInfo> oldVerInfos, boolean quick) {
        System.currentTimeMillis();
        this.changed = false;
        if (oldVerInfos == null) {
            oldVerInfos = new HashMap<>();
        }
        PackageManager pkgMgr = this.context.getPackageManager();
        Map<String, LocalApkInfo> newVerInfos = new HashMap<>();
        List<PackageInfo> appList = pkgMgr.getInstalledPackages(0);
        // Null rather than an empty map when PackageManager returns no list.
        if (appList == null) {
            return null;
        }
        for (PackageInfo appInfo : appList) {
            ApplicationInfo appDetail = appInfo.applicationInfo;
            LocalApkInfo oldInfo = oldVerInfos.get(appInfo.packageName);
            File file = new File(appDetail.sourceDir);
            // Reuse the previous entry when the package has not changed.
            if (oldInfo != null && oldInfo.apkSize == file.lastModified() && oldInfo.versionCode == appInfo.versionCode && !TextUtils.isEmpty(oldInfo.apkChannel)) {
                newVerInfos.put(oldInfo.packageName, oldInfo);
                // Reused entries still pick up current flags and enabled state.
                oldInfo.appFlags = appDetail.flags;
                oldInfo.enabled = appDetail.enabled;
                continue;
            }
            this.changed = true;
            LocalApkInfo info = new LocalApkInfo();
            info.packageName = appInfo.packageName;
            info.versionName = appInfo.versionName == null ? "" : appInfo.versionName;
            info.versionCode = appInfo.versionCode;
            info.apkPath = appDetail.sourceDir;
            info.appFlags = appDetail.flags;
            info.uid = appDetail.uid;
            info.installed = true;
            if (appInfo.packageName.equals(Global.getApp().getPackageName())) {
                info.buildNo = Integer.valueOf(Global.getBuildNo());
            } else {
                info.buildNo = ApkUtil.getGrayCode(pkgMgr, appInfo.packageName);
            }
            info.apkType = (byte) ApkUtil.getInstallLocationType(info);
            info.appName = appDetail.loadLabel(pkgMgr).toString().trim();
            info.enabled = appDetail.enabled;
            info.iconRes = appDetail.icon;
            boolean isPureSystemApp = ApkUtil.isPureSystemApp(appDetail.flags);
            // A positive lastUpdateTime survives a rebuild.
            if (oldInfo != null && oldInfo.lastUpdateTime > 0) {
                info.lastUpdateTime = oldInfo.lastUpdateTime;
            }
            info.sourceHash = "";
            if (!quick) {
                try {
                    info.apkSize = file.lastModified();
                    if (!isPureSystemApp) {
                        info.apkChannel = ApkEocdHasher.getCutEocdMd5(info.apkPath);
                        // stored as the manifest's MD5 (column manifestMd5); empty without a manifest
                        String manifest = ManifestReader.readManifest(info.apkPath);
                        info.apkSignature = TextUtils.isEmpty(manifest) ? "" : FileNameHelper.md5Hex(manifest);
                        PackageInfo packageInfo = pkgMgr.getPackageInfo(info.packageName, 64);
                        if (packageInfo.signatures != null && packageInfo.signatures.length >= 1) {
                            info.apkName = FileNameHelper.md5Hex(packageInfo.signatures[packageInfo.signatures.length - 1].toCharsString());
                        } else {
                            info.apkName = "";
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Only a missing package is caught; fields set before it, such as apkChannel,
                    // stay and the entry is still stored.
                    e.printStackTrace();
                }
            }
            newVerInfos.put(info.packageName, info);
        }
        // Catches removals: 80 old entries all reused but 79 packages listed still marks changed.
        if (newVerInfos.size() != oldVerInfos.size()) {
            this.changed = true;
        }
        System.currentTimeMillis();
        return newVerInfos;
    }
}
