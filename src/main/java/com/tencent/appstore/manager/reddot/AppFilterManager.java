/*
 * Removes from server-supplied recommendation lists every entry whose package is already installed
 * on the device. The first four methods take one snapshot of installed package names from
 * ApkUtil.getInstalledPackages per call, keep the entries whose package name is not in it, log
 * each skipped entry, and log the elapsed time. The ad-item and card methods ask
 * ApkUtil.isInstalledVersionAtLeast once per item instead, and they drop items that have no
 * appInfo. Every method builds and returns a new list in input order, an empty one for null or
 * empty input, and no state is kept between calls.
 */
package com.tencent.appstore.manager.reddot;

import android.content.pm.PackageInfo;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.CGoodNewAppCardItemData;
import com.tencent.protocol.jce.HostBannerInfo;
import com.tencent.protocol.jce.OemMaterialADItem;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppFilterManager {
    /**
     * 过滤已安装应用
     */
    public static ArrayList<OemSimpleAppInfo> filterInstalledApps(List<OemSimpleAppInfo> data) {
        // Null or empty input returns a fresh empty list rather than null, so callers can iterate
        // or add to the result without a null check.
        if (data == null || data.size() == 0) {
            return new ArrayList<OemSimpleAppInfo>();
        }
        long start = System.currentTimeMillis();
        // The package manager is queried once per call, so the cost of this lookup does not grow
        // with the size of the input list.
        List<PackageInfo> installedPackageInfoList = ApkUtil.getInstalledPackages(Global.getApp());
        // Names are held in an ArrayList, so each contains check is a linear scan; for example, 20
        // entries against 200 installed packages cost up to 4000 string comparisons.
        List<String> installedList = new ArrayList<String>();
        for (PackageInfo info : installedPackageInfoList) {
            installedList.add(info.packageName);
        }
        ArrayList<OemSimpleAppInfo> filterList = new ArrayList<OemSimpleAppInfo>();
        for (OemSimpleAppInfo appInfo : data) {
            // Only the package name is matched, and versionCode is just logged, so any installed
            // version of the package drops the entry.
            if (installedList.contains(appInfo.pkgName)) {
                LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledApp> " + appInfo.pkgName + ", server version = "
                        + appInfo.versionCode + " installed! pass");
            } else {
                filterList.add(appInfo);
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledApp> time cose : " + (end - start) + "ms");
        return filterList;
    }

    /**
     * Same steps as filterInstalledApps, applied to game entries.
     */
    public static ArrayList<SimpleGameAppInfo> filterInstalledGames(List<SimpleGameAppInfo> data) {
        if (data == null || data.size() == 0) {
            return new ArrayList<SimpleGameAppInfo>();
        }
        long start = System.currentTimeMillis();
        List<PackageInfo> installedPackageInfoList = ApkUtil.getInstalledPackages(Global.getApp());
        List<String> installedList = new ArrayList<String>();
        for (PackageInfo info : installedPackageInfoList) {
            installedList.add(info.packageName);
        }
        ArrayList<SimpleGameAppInfo> filterList = new ArrayList<SimpleGameAppInfo>();
        for (SimpleGameAppInfo appInfo : data) {
            if (installedList.contains(appInfo.pkgName)) {
                LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledApp> " + appInfo.pkgName + ", server version = "
                        + appInfo.versionCode + " installed! pass");
            } else {
                filterList.add(appInfo);
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledApp> time cose : " + (end - start) + "ms");
        return filterList;
    }

    /**
     * Same filtering as filterInstalledApps for the same type; only the log tag text differs.
     */
    public static ArrayList<OemSimpleAppInfo> filterInstalledSubjectApps(List<OemSimpleAppInfo> data) {
        if (data == null || data.size() == 0) {
            return new ArrayList<OemSimpleAppInfo>();
        }
        long start = System.currentTimeMillis();
        List<PackageInfo> installedPackageInfoList = ApkUtil.getInstalledPackages(Global.getApp());
        List<String> installedList = new ArrayList<String>();
        for (PackageInfo info : installedPackageInfoList) {
            installedList.add(info.packageName);
        }
        ArrayList<OemSimpleAppInfo> filterList = new ArrayList<OemSimpleAppInfo>();
        for (OemSimpleAppInfo appInfo : data) {
            if (installedList.contains(appInfo.pkgName)) {
                LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledSubjectAppInfo> " + appInfo.pkgName
                        + ", server version =  installed! pass");
            } else {
                filterList.add(appInfo);
            }
        }
        long end = System.currentTimeMillis();
        LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledSubjectAppInfo> time cose : " + (end - start) + "ms");
        return filterList;
    }

    /**
     * 过滤已经安装的banner icon 及回调点击用的dataList
     *
     * @return 过滤后剩余的banner icon 及回调点击用的dataList
     */
    public static List<HostBannerInfo> filterInstalledBanners(List<HostBannerInfo> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return new ArrayList<HostBannerInfo>();
        }
        long start = System.currentTimeMillis();
        List<PackageInfo> installedPackageInfoList = ApkUtil.getInstalledPackages(Global.getApp());
        List<String> installedList = new ArrayList<String>();
        for (PackageInfo info : installedPackageInfoList) {
            installedList.add(info.packageName);
        }
        List<HostBannerInfo> filterList = new ArrayList<HostBannerInfo>();
        for (HostBannerInfo commonAppInfo : dataList) {
            // A banner without appInfo has no package to check, so it is always kept.
            if (commonAppInfo.appInfo == null || !installedList.contains(commonAppInfo.appInfo.pkgName)) {
                filterList.add(commonAppInfo);
            } else {
                LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledBanner> " + commonAppInfo.appInfo.pkgName
                        + ", server version = " + commonAppInfo.appInfo.versionCode + " installed! pass");
            }
        }
        // If every banner was filtered out, the first original banner is put back, so a non-empty
        // input never yields an empty result; for example, two banners that are both installed
        // return just the first one.
        if (filterList.size() == 0) {
            // 这里不做判空
            filterList.add(dataList.get(0));
        }
        long end = System.currentTimeMillis();
        LogUtils.logInfo("AppFilterManager", "<filterAlreadyInstalledBanner> time cose : " + (end - start) + "ms\n");
        return filterList;
    }

    /**
     * Unlike the banner filter, items here are checked one by one and no installed-package
     * snapshot is taken.
     */
    public static ArrayList<OemMaterialADItem> filterInstalledAdItems(List<OemMaterialADItem> data) {
        ArrayList<OemMaterialADItem> filterList = new ArrayList<OemMaterialADItem>();
        if (data == null || data.size() == 0) {
            return filterList;
        }
        for (OemMaterialADItem item : data) {
            // Items with a null appInfo are dropped, while the banner filter keeps them.
            if (item.appInfo != null) {
                // The version threshold passed is 0, and an item is kept only when this check
                // returns false.
                boolean isInstalled = ApkUtil.isInstalledVersionAtLeast(item.appInfo.pkgName, 0);
                if (!isInstalled) {
                    filterList.add(item);
                }
            }
        }
        return filterList;
    }

    /**
     * Same rules as filterInstalledAdItems, applied to app card items.
     */
    public static ArrayList<CGoodNewAppCardItemData> filterInstalledCards(List<CGoodNewAppCardItemData> data) {
        ArrayList<CGoodNewAppCardItemData> filterList = new ArrayList<CGoodNewAppCardItemData>();
        if (data == null || data.size() == 0) {
            return filterList;
        }
        for (CGoodNewAppCardItemData item : data) {
            if (item.appInfo != null) {
                boolean isInstalled = ApkUtil.isInstalledVersionAtLeast(item.appInfo.pkgName, 0);
                if (!isInstalled) {
                    filterList.add(item);
                }
            }
        }
        return filterList;
    }
}
