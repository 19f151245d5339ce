/*
 * Data access contract for ignored updates: insert one or many, delete by package name, list all.
 */
package com.tencent.basemodule.db.dao;

import com.tencent.basemodule.db.model.UpdateIgnoreInfo;

import java.util.List;

public interface UpdateIgnoreDao {
    long insert(UpdateIgnoreInfo ignoreInfo);

    void insertAll(List<UpdateIgnoreInfo> ignores);

    int deleteByPackageName(String deletePackage);

    List<UpdateIgnoreInfo> getAll();

}
