/*
 * Compares a download's version data with the installed APK record from ApkResourceManager. For an
 * ordinary download it returns true when the download is newer. For an sll update it returns true
 * when the patch identifiers match the local record.
 */
package com.tencent.basemodule.download.helper;

import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.util.StringUtils;

public class ApkUpToDateChecker {
	public static boolean isUpToDate(DownloadInfo info) {
		boolean result = false;
		// Returns false for a null info, an empty package name, or a download older than
		// localVersionCode.
		if (!(info == null || TextUtils.isEmpty(info.packageName2) || info.versionCode < info.localVersionCode)) {
			// An equal version goes on only when the package is this app's own; otherwise the
			// result stays false.
			if (info.versionCode != info.localVersionCode || TextUtils.equals(info.packageName2, Global.getApp().getPackageName())) {
				LocalApkInfo localInfo = ApkResourceManager.getInstance().getOrLoadApkInfo(info.packageName2);
				if (info.isSllUpdate()) {
					// The sll path needs a local record at localVersionCode and a patchFormat with
					// bit 32 or 64 set (mask 96); if this fails, the result stays false.
					if (localInfo != null && info.localVersionCode == localInfo.versionCode && (info.patchFormat & 96) != 0) {
						if (info.patchFormat == 2 || info.patchFormat == 4 || info.patchFormat == 8) {
							return !TextUtils.isEmpty(info.sllFileName) && StringUtils.equalsIgnoreCase(info.sllFileName, localInfo.apkSignature) && !TextUtils.isEmpty(info.sllFileListMd5) && StringUtils.equalsIgnoreCase(info.sllFileListMd5, localInfo.extraInfo);
						} else {
							// For a patchFormat other than 2, 4, 8 or 16, the match is
							// sllLocalCutEocdMd5 against the local apkChannel, ignoring case.
							return info.patchFormat == 16 ? (TextUtils.isEmpty(info.sllFileName) || !StringUtils.equalsIgnoreCase(info.sllFileName, localInfo.apkSignature) || TextUtils.isEmpty(info.sllFileListMd5) || !StringUtils.equalsIgnoreCase(info.sllFileListMd5, localInfo.extraInfo)) ? false : true : TextUtils.isEmpty(info.sllLocalCutEocdMd5) || !StringUtils.equalsIgnoreCase(info.sllLocalCutEocdMd5, localInfo.apkChannel) ? false : true;
						}
					}
				} else {
					result = isVersionAtLeast(info.versionCode, info.grayVersionCode, localInfo);
				}
			}
		}
		return result;
	}

	/**
	 * Compares the version first, then the build number. Against local version 5 build 3: remote 5
	 * build 4 gives true, remote 5 build 3 gives false, and no local record gives true.
	 */
	private static boolean isVersionAtLeast(int remoteVersion, int remoteBuildNo, LocalApkInfo localInfo) {
		boolean z = true;
		if (localInfo == null || remoteVersion > localInfo.versionCode) {
			return true;
		}
		if (remoteVersion < localInfo.versionCode) {
			return false;
		}
		if (remoteBuildNo <= localInfo.buildNo) {
			z = false;
		}
		return z;
	}
}
