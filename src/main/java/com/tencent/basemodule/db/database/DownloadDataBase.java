package com.tencent.basemodule.db.database;

import android.arch.persistence.room.RoomDatabase;

import com.tencent.basemodule.db.dao.DownloadInfoDao;
import com.tencent.basemodule.db.dao.StatisticInfoDao;
import com.tencent.basemodule.db.dao.UpdateIgnoreDao;

/**
 * Room generates the implementation; each accessor returns the DAO of its declared type, whatever
 * its name.
 */
public abstract class DownloadDataBase extends RoomDatabase{
    public abstract DownloadInfoDao getPageDao();
    public abstract UpdateIgnoreDao getApkInfoDao();
    public abstract StatisticInfoDao getFileDao();

}
