/*
 * Declares an abstract Room database exposing two DAO getters, for local APK info and records.
 */
package com.tencent.basemodule.db.database;

import android.arch.persistence.room.RoomDatabase;

import com.tencent.basemodule.db.dao.LocalApkInfoDao;
import com.tencent.basemodule.db.dao.RecordDao;

public abstract class GlobalDataBase extends RoomDatabase {

    public abstract LocalApkInfoDao getLocalApkInfoDao();

    public abstract RecordDao getRecordDao();
}
