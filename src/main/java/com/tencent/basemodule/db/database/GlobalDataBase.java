package com.tencent.basemodule.db.database;

import android.arch.persistence.room.RoomDatabase;

import com.tencent.basemodule.db.dao.LocalApkInfoDao;
import com.tencent.basemodule.db.dao.RecordDao;

/**
 * A second Room database that exposes two DAO accessors. Room generates the concrete
 * implementation.
 */
public abstract class GlobalDataBase extends RoomDatabase {

    /**
     * The method names do not match the DAO types they return. Use the return types to tell them
     * apart.
     */
    public abstract LocalApkInfoDao updateIgnoreDao();

    public abstract RecordDao downloadDao();
}
