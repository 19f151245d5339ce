/*
 * Record of one ignored update, with package name, version name and code and an importance flag,
 * plus a matcher against a package and version.
 */
package com.tencent.basemodule.db.model;

import android.text.TextUtils;

public class UpdateIgnoreInfo {
    public String packageName = "";

    public String versionName = "";
    public int versionCode = 0;
    public boolean isImportantVersion = false;

    public UpdateIgnoreInfo() {

    };

    public UpdateIgnoreInfo(String packageName, int versionCode, String versionName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public boolean matchesPackageAndVersion(String targetPack, int targetVersion) {
        if (TextUtils.isEmpty(targetPack)) {
            return false;
        }

        // Suffix match: target "x.com.foo" matches packageName "com.foo" when the codes are equal;
        // an empty packageName matches any non-empty target.
        return targetPack.endsWith(packageName) && targetVersion == versionCode;
    }


    @Override
    public String toString() {
        return "packName:" + packageName + "||versionName:" + versionName + "||versionCode:" + versionCode + "||isImportantVersion:" + isImportantVersion;
    }
}
