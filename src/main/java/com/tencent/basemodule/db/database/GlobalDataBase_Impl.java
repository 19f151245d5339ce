/*
 * Builds and runs the Room database that backs two tables: global settings rows and local APK
 * records. createOpenHelper wraps a RoomOpenHelper delegate in the platform SQLite helper. The
 * delegate creates, drops and validates the schema for version 1, and it runs the registered
 * callbacks. Once a database is opened, it is stored in mDatabase and the invalidation tracker is
 * bound to it. The two DAOs are built lazily with double-checked locking, and each one receives
 * this database object.
 */
package com.tencent.basemodule.db.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.tencent.basemodule.db.dao.GlobalSettingDaoImpl;
import com.tencent.basemodule.db.dao.LocalApkInfoDao;
import com.tencent.basemodule.db.dao.LocalApkInfoDaoImpl;
import com.tencent.basemodule.db.dao.RecordDao;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete GlobalDataBase whose table names, column lists, schema version and identity hash all
 * have to stay in step with one another.
 */
public class GlobalDataBase_Impl extends GlobalDataBase {
    /**
     * Volatile, so the unlocked null check in getRecordDao sees a fully built DAO that another
     * thread published.
     */
    private volatile RecordDao settingDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names the tables whose changes are tracked, so that observers are notified. A table
        // added to the schema needs to be listed here too.
        return new InvalidationTracker(this, "table_global_setting", "table_local_apk_info");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The argument 1 is the schema version. If it or any table definition changes, the
        // identity hash passed below and the one written into room_master_table have to change
        // together.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Room calls this when it rebuilds the schema instead of migrating it, so every
                // table created in createAllTables needs a matching drop.
                database.execSQL("DROP TABLE IF EXISTS `table_global_setting`");
                database.execSQL("DROP TABLE IF EXISTS `table_local_apk_info`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                // _id is AUTOINCREMENT, so SQLite assigns ids itself and does not reuse ids of
                // deleted rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `table_global_setting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_uin` TEXT, `_key` TEXT, `_value` TEXT, `data` BLOB)");
                // The primary key is localFilePath, not packageName. One row exists per file path,
                // so a package with several files can have several rows, while packageName itself
                // can be null.
                database.execSQL("CREATE TABLE IF NOT EXISTS `table_local_apk_info` (`packageName` TEXT, `appName` TEXT, `versionName` TEXT, `versionCode` INTEGER NOT NULL, `occupySize` INTEGER NOT NULL, `installDate` INTEGER NOT NULL, `localFilePath` TEXT NOT NULL, `sortKey` TEXT, `appIconRes` INTEGER NOT NULL, `launchCount` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `signature` TEXT, `manifestMd5` TEXT, `cutEocdMd5` TEXT, `dataUsage` INTEGER NOT NULL, `batteryUsage` INTEGER NOT NULL, `lastLaunchTime` INTEGER NOT NULL, `installeLocation` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `grayVersionCode` INTEGER NOT NULL, `appid` INTEGER NOT NULL, `fileListMd5` TEXT, `lastModified` INTEGER NOT NULL, `isInstall` INTEGER NOT NULL, PRIMARY KEY(`localFilePath`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 combined with INSERT OR REPLACE keeps exactly one hash row.
                // RoomOpenHelper compares it with the hash passed to its constructor each time the
                // database opens.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"95dc8446fdd94e97ee8aa4b9fae21892\")");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase database) {
                // mCallbacks is null when no callbacks were registered, so the loop is skipped.
                if (GlobalDataBase_Impl.this.mCallbacks != null) {
                    int size = GlobalDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        GlobalDataBase_Impl.this.mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // mDatabase is set and the tracker initialised before the user callbacks run, so
                // those callbacks already see a usable, tracked database.
                GlobalDataBase_Impl.this.mDatabase = database;
                GlobalDataBase_Impl.this.internalInitInvalidationTracker(database);
                if (GlobalDataBase_Impl.this.mCallbacks != null) {
                    int size = GlobalDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        GlobalDataBase_Impl.this.mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            // Compares the expected schema of each table with the one found in the database.
            @Override
            protected void validateMigration(SupportSQLiteDatabase database) {
                // The capacity 5 equals the number of columns. Each Column holds the name, the
                // type, notNull and the primary-key position; for example, _id is INTEGER, notNull
                // true, position 1, which matches "PRIMARY KEY AUTOINCREMENT NOT NULL".
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(5);
                hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                hashMap.put("_uin", new TableInfo.Column("_uin", "TEXT", false, 0));
                hashMap.put("_key", new TableInfo.Column("_key", "TEXT", false, 0));
                hashMap.put("_value", new TableInfo.Column("_value", "TEXT", false, 0));
                hashMap.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                TableInfo expectedSetting = new TableInfo("table_global_setting", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingSetting = TableInfo.read(database, "table_global_setting");
                // equals compares columns, foreign keys and indices. Any difference, such as a
                // column a migration left nullable, aborts the open with both schemas in the
                // message.
                if (!expectedSetting.equals(existingSetting)) {
                    throw new IllegalStateException("Migration didn't properly handle table_global_setting(com.tencent.basemodule.db.model.SettingInfo).\n Expected:\n" + expectedSetting + "\n" + " Found:\n" + existingSetting);
                }
                // 24 columns. localFilePath is the only column with primary-key position 1, and
                // INTEGER columns are notNull because the CREATE statement declares them NOT NULL.
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(24);
                hashMap2.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
                hashMap2.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
                hashMap2.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0));
                hashMap2.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0));
                hashMap2.put("occupySize", new TableInfo.Column("occupySize", "INTEGER", true, 0));
                hashMap2.put("installDate", new TableInfo.Column("installDate", "INTEGER", true, 0));
                hashMap2.put("localFilePath", new TableInfo.Column("localFilePath", "TEXT", true, 1));
                hashMap2.put("sortKey", new TableInfo.Column("sortKey", "TEXT", false, 0));
                hashMap2.put("appIconRes", new TableInfo.Column("appIconRes", "INTEGER", true, 0));
                hashMap2.put("launchCount", new TableInfo.Column("launchCount", "INTEGER", true, 0));
                hashMap2.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0));
                hashMap2.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
                hashMap2.put("manifestMd5", new TableInfo.Column("manifestMd5", "TEXT", false, 0));
                hashMap2.put("cutEocdMd5", new TableInfo.Column("cutEocdMd5", "TEXT", false, 0));
                hashMap2.put("dataUsage", new TableInfo.Column("dataUsage", "INTEGER", true, 0));
                hashMap2.put("batteryUsage", new TableInfo.Column("batteryUsage", "INTEGER", true, 0));
                hashMap2.put("lastLaunchTime", new TableInfo.Column("lastLaunchTime", "INTEGER", true, 0));
                hashMap2.put("installeLocation", new TableInfo.Column("installeLocation", "INTEGER", true, 0));
                hashMap2.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                hashMap2.put("grayVersionCode", new TableInfo.Column("grayVersionCode", "INTEGER", true, 0));
                hashMap2.put("appid", new TableInfo.Column("appid", "INTEGER", true, 0));
                hashMap2.put("fileListMd5", new TableInfo.Column("fileListMd5", "TEXT", false, 0));
                hashMap2.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
                hashMap2.put("isInstall", new TableInfo.Column("isInstall", "INTEGER", true, 0));
                TableInfo expectedApkInfo = new TableInfo("table_local_apk_info", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingApkInfo = TableInfo.read(database, "table_local_apk_info");
                if (!expectedApkInfo.equals(existingApkInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle table_local_apk_info(com.tencent.basemodule.localres.LocalApkInfo).\n Expected:\n" + expectedApkInfo + "\n" + " Found:\n" + existingApkInfo);
                }
            }
        }, "95dc8446fdd94e97ee8aa4b9fae21892");
        // openHelper is installed as the SQLite callback, so database creation, upgrade and
        // opening all go through the delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public void clearAllTables() {
        // Deleting every row blocks, so calling this from the main thread throws instead of
        // running.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction. If either fails, setTransactionSuccessful is
            // skipped and endTransaction in the finally block rolls back, leaving both tables
            // unchanged. DELETE leaves the tables in place and does not reset the AUTOINCREMENT
            // counter for _id.
            super.beginTransaction();
            db.execSQL("DELETE FROM `table_global_setting`");
            db.execSQL("DELETE FROM `table_local_apk_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public RecordDao getRecordDao() {
        RecordDao recordDao;
        // Fast path without locking once the DAO exists.
        if (this.settingDao != null) {
            return this.settingDao;
        }
        // The second check inside the lock stops two threads that both saw null from building two
        // DAOs.
        synchronized (this) {
            if (this.settingDao == null) {
                // The RecordDao returned for settings is a GlobalSettingDaoImpl bound to this
                // database.
                this.settingDao = new GlobalSettingDaoImpl(this);
            }
            recordDao = this.settingDao;
        }
        return recordDao;
    }

    /**
     * Volatile for the same reason as settingDao: safe publication for the unlocked read in
     * getLocalApkInfoDao.
     */
    private volatile LocalApkInfoDao localApkDao;

    @Override
    public LocalApkInfoDao getLocalApkInfoDao() {
        // Same double-checked pattern as getRecordDao; both methods lock on this database object,
        // so creating the two DAOs is serialized.
        if (localApkDao != null) {
            return localApkDao;
        }
        synchronized (this) {
            if (localApkDao == null) {
                localApkDao = new LocalApkInfoDaoImpl(this);
            }

            // The value is read and returned while the lock is still held, so the caller gets the
            // instance this thread or another one created.
            return localApkDao;
        }
    }
}
