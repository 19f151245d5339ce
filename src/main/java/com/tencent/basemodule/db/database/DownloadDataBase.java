package com.tencent.basemodule.db.database;

import android.arch.persistence.room.RoomDatabase;

import com.tencent.basemodule.db.dao.DownloadInfoDao;
import com.tencent.basemodule.db.dao.StatisticInfoDao;
import com.tencent.basemodule.db.dao.UpdateIgnoreDao;

/**
 * Room generates the implementation; each accessor returns the DAO of its declared type.
 */
public abstract class DownloadDataBase extends RoomDatabase{
    public abstract DownloadInfoDao getDownloadInfoDao();
    public abstract UpdateIgnoreDao getUpdateIgnoreDao();
    public abstract StatisticInfoDao getStatInfoDao();

}
