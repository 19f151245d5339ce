/*
 * Storage contract for local APK records, with lookup by installed flag and removal either by
 * entity or by file path.
 */
package com.tencent.basemodule.db.dao;

import com.tencent.basemodule.localres.LocalApkInfo;

import java.util.List;

public interface LocalApkInfoDao {

    List<LocalApkInfo> getInstalled(boolean isInstalled);

    long insert(LocalApkInfo apkInfo);

    void insertAll(List<LocalApkInfo> apkInfoList);

    int delete(LocalApkInfo apkInfo);

    int update(LocalApkInfo apkInfo);

    int deleteByFilePath(String localFilePath);
}
