/*
 * Storage contract for download records: read all of them, add one or a batch, and remove rows by
 * map key.
 */
package com.tencent.basemodule.db.dao;

import com.tencent.basemodule.download.DownloadInfo;

import java.util.List;

public interface DownloadInfoDao {

    List<DownloadInfo> getAll();

    long insert(DownloadInfo downloadInfo);

    void insertAll(List<DownloadInfo> downloadInfoList);

    int deleteByKey(String mapKey);
}
