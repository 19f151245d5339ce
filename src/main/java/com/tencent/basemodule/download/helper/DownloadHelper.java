/*
 * Static helpers for display and lookup. They format transfer speeds and counts with localized
 * units taken from string resources, find the ticket of an APK download that matches a local
 * package, and test whether a model's patch state is pending. The labels are loaded once in a
 * static initializer.
 */
package com.tencent.basemodule.download.helper;

import android.text.TextUtils;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadHelper {
    /**
     * Entries 0 to 2 are the suffix chosen by type % 3 in formatCount. Entries 3 to 5 are the
     * magnitude labels for counts below 10,000, from 10,000, and from 100,000,000.
     */
    public static String[] labels;

    static {
        labels = new String[6];
        // Any failure is swallowed, leaving the later entries null; StringBuilder.append then
        // writes them as "null".
        try {
            labels[0] = Global.getApp().getString(R.string.download);
            labels[1] = Global.getApp().getString(R.string.update);
            labels[2] = Global.getApp().getString(R.string.empty_string);
            labels[3] = Global.getApp().getString(R.string.bout);
            labels[4] = Global.getApp().getString(R.string.ten_thousnd);
            labels[5] = Global.getApp().getString(R.string.one_hundred_million);
        } catch (Throwable th) {
        }
    }

    /**
     * Below 921 KB it prints the rounded KB value with the KB speed unit, so 500.4 becomes "500".
     * From 921 it switches to MB with one decimal, so 921 gives 921/1024 = 0.899, shown as "0.9".
     */
    public static String formatSpeed(double kb) {
        if (kb < 921.0d) {
            return new StringBuilder(String.valueOf(Math.round(kb))).append(Global.getApp().getString(R.string.down_page_speed_unit)).toString();
        }
        return new StringBuilder(new DecimalFormat("0.0").format(kb / 1024.0d)).append(Global.getApp().getString(R.string.down_page_speed_unit_mb)).toString();
    }

    /**
     * Returns the ticket of the first APK download matching the package name, version code and
     * build, or "" when info is null, has no package name, or nothing matches.
     */
    public static String findApkDownloadId(LocalApkInfo info) {
        if (!(info == null || TextUtils.isEmpty(info.packageName))) {
            ArrayList<DownloadInfo> downloadingInfos = DownloadProxy.getInstance().getInfosByType(SimpleDownloadInfo.FileType.APK);
            if (downloadingInfos != null) {
                for (DownloadInfo downloadinfo : downloadingInfos) {
                    if (matchesApk(downloadinfo, info)) {
                        return downloadinfo.downloadTicket;
                    }
                }
            }
        }
        return "";
    }

    public static boolean matchesApk(DownloadInfo downloadinfo, LocalApkInfo info) {
        // The local buildNo is compared with grayVersionCode; a download with a null packageName2
        // never matches.
        return downloadinfo != null && info != null && downloadinfo.packageName2 != null && downloadinfo.packageName2.equals(info.packageName) && downloadinfo.versionCode == info.versionCode && downloadinfo.grayVersionCode == info.buildNo;
    }

    /**
     * A negative count returns null. Counts from 10,000 to 99,999 keep one decimal, so 12345 gives
     * "1.2" and 99999 gives "10.0". Up to 10^8, integer division truncates, so 123456 gives "12".
     * Beyond that the same pattern repeats with labels[5].
     */
    public static String formatCount(long count, int type) {
        if (count < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        DecimalFormat decimalFormat;
        double formatCount;
        if (count < 10000) {
            decimalFormat = new DecimalFormat("#0");
            formatCount = (double) count;
            sb2.append(labels[3]);
        }else if (count < 100000) {
            formatCount = ((double) count) / 10000.0d;
            decimalFormat = new DecimalFormat("#0.0");
            sb2.append(labels[4]);
        }else if (count < 100000000) {
            formatCount = (double) (count / 10000);
            decimalFormat = new DecimalFormat("#0");
            sb2.append(labels[4]);
        }else if (count < 1000000000) {
            formatCount = ((double) count) / 1.0E8d;
            decimalFormat = new DecimalFormat("#0.0");
            sb2.append(labels[5]);
        }else {
            formatCount = (double) (count / 100000000);
            decimalFormat = new DecimalFormat("#0");
            sb2.append(labels[5]);
        }
        // type % 3 picks the suffix, so type 4 appends labels[1].
        sb2.append(labels[type % 3]);
        return sb.append(decimalFormat.format(formatCount)).append(sb2).toString();
    }

    /**
     * A null status is resolved from the model first. Returns true only when the status is
     * INSTALLED, DOWNLOAD or UPDATE, a low patchFlag bit is set, isFlag11Set holds, and ApkUtil
     * does not report a matching local APK.
     */
    public static boolean isPatchPending(SimpleAppModel model, DownloadStatuses.DownloadStatus status) {
        if (model != null) {
            if (status == null) {
                status = DownloadStatusResolver.getAppStatus(model);
            }
            if ((status == DownloadStatuses.DownloadStatus.INSTALLED || status == DownloadStatuses.DownloadStatus.DOWNLOAD || status == DownloadStatuses.DownloadStatus.UPDATE) && (model.patchFlag & 3) > 0 && model.isFlag11Set() && !ApkUtil.isLocalApkMatch(model.packageName, model.minSdk, model.downloadScene)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rules as isPatchPending, except that it tests isFlag12Set instead of
     * isFlag11Set.
     */
    public static boolean isDeltaPending(SimpleAppModel model, DownloadStatuses.DownloadStatus status) {
        if (model != null) {
            if (status == null) {
                status = DownloadStatusResolver.getAppStatus(model);
            }
            if ((status == DownloadStatuses.DownloadStatus.INSTALLED || status == DownloadStatuses.DownloadStatus.DOWNLOAD || status == DownloadStatuses.DownloadStatus.UPDATE) && (model.patchFlag & 3) > 0 && model.isFlag12Set() && !ApkUtil.isLocalApkMatch(model.packageName, model.minSdk, model.downloadScene)) {
                return true;
            }
        }
        return false;
    }
}
