/*
 * Copies native libraries out of the installed APK into the lib folder under the app's data
 * directory, using FileUtil.extractNativeLibs.
 */
package com.tencent.basemodule.network.support;

import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.FileUtil;

import java.io.File;

public class ApkLibExtractor {
    /**
     * Computed when the class loads, so Global.getApp() must already return the application before
     * first use.
     */
    public static final String libDir = Global.getApp().getApplicationInfo().dataDir + "/lib";
    public static final String packageName = Global.getApp().getPackageName();

    public static void extractLibs(boolean force) {
        String apkSrcDir = null;
        File d = new File(libDir);
        // A missing directory is created and then filled; an existing one is refilled only when
        // force is true.
        if (!d.exists()) {
            d.mkdirs();
        } else if (!force) {
            return;
        }
        try {
            // If the source path lookup fails, the error is printed and no extraction takes place.
            apkSrcDir = Global.getApp().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (!TextUtils.isEmpty(apkSrcDir)) {
            File f = new File(apkSrcDir);
            if (f.exists() && f.canRead()) {
                FileUtil.extractNativeLibs(f.getAbsolutePath(), libDir);
            }
        }
    }
}
