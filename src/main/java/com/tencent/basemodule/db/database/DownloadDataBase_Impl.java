/*
 * Implements the abstract download database on top of Room's open-helper machinery.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and, after a migration,
 * checks the shape of three tables: download info, ignored updates and statistics. The delegate
 * also forwards create and open events to any registered callbacks. Opening the database stores
 * the handle and starts the invalidation tracker, which watches the same three tables. Each DAO
 * getter lazily builds one implementation bound to this instance, and clearAllTables empties all
 * three tables in a single transaction.
 */
package com.tencent.basemodule.db.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.tencent.basemodule.db.dao.DownloadInfoDaoImpl;
import com.tencent.basemodule.db.dao.StatisticInfoDao;
import com.tencent.basemodule.db.dao.StatisticInfoDaoImpl;
import com.tencent.basemodule.db.dao.UpdateIgnoreDao;
import com.tencent.basemodule.db.dao.UpdateIgnoreDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class DownloadDataBase_Impl extends DownloadDataBase {
    /**
     * Read without the lock in the getters below; volatile lets a thread that sees a non-null
     * reference also see the DAO's constructed state.
     */
    private volatile com.tencent.basemodule.db.dao.DownloadInfoDao downloadDao;
    private volatile UpdateIgnoreDao updateIgnoreDao;
    private volatile StatisticInfoDao statisticDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1. The identity hash passed as the last constructor argument must
        // equal the one written into room_master_table, or Room refuses to open an existing file
        // created from a different schema.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Keyed by a single non-null text column. Every NOT NULL column here must be
                // declared notNull true in validateMigration, and every nullable one notNull
                // false; any drift makes validation fail after a migration. The
                // st_common_info_gc-prefixed columns carry the same fields as the statistics
                // table, but here they are all nullable.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_download_info` (`fileType` INTEGER, `downloadTicket` TEXT NOT NULL, `dependentDownloadTicket` TEXT, `name` TEXT, `iconUrl` TEXT, `filePath` TEXT, `downloadingPath` TEXT, `createTime` INTEGER NOT NULL, `downloadEndTime` INTEGER NOT NULL, `apkUrlList` TEXT, `errorCode` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `fileMd5` TEXT, `downloadState` INTEGER, `scene` INTEGER NOT NULL, `appId` INTEGER NOT NULL, `apkId` INTEGER NOT NULL, `packageName` TEXT, `versionCode` INTEGER NOT NULL, `versionName` TEXT, `sllApkUrlList` TEXT, `sllFileSize` INTEGER NOT NULL, `sllFileMd5` TEXT, `sllUpdate` INTEGER NOT NULL, `sllLocalManifestMd5` TEXT, `sllLocalVersionCode` INTEGER NOT NULL, `sllLocalVersionName` TEXT, `sllLocalFileListMd5` TEXT, `sllLocalCutEocdMd5` TEXT, `sllLocalGrayVersionCode` INTEGER NOT NULL, `patchFormat` INTEGER NOT NULL, `localFlag` INTEGER NOT NULL, `isUpdate` INTEGER NOT NULL, `signatrue` TEXT, `iconLocalPath` TEXT, `mainUrl` TEXT, `ocIpUrls` TEXT, `backSrcUrl` TEXT, `isReplaced` INTEGER NOT NULL, `isSwapped` INTEGER NOT NULL, `autoInstall` INTEGER NOT NULL, `needInstall` INTEGER NOT NULL, `hostAppId` TEXT, `hostPackageName` TEXT, `hostVersionCode` TEXT, `via` TEXT, `taskId` TEXT, `uin` TEXT, `uinType` TEXT, `channelId` TEXT, `actionFlag` INTEGER NOT NULL, `uiType` INTEGER, `sdkId` TEXT, `overWriteChannelId` INTEGER NOT NULL, `localVersionCode` INTEGER NOT NULL, `minQLauncherVersionCode` INTEGER NOT NULL, `maxQLauncherVersionCode` INTEGER NOT NULL, `themeVersionCode` INTEGER NOT NULL, `grayVersionCode` INTEGER NOT NULL, `isGrayUpgrade` INTEGER NOT NULL, `fromOutCall` INTEGER NOT NULL, `isAutoOpen` INTEGER NOT NULL, `installType` INTEGER NOT NULL, `isDownloadWithPatch` INTEGER NOT NULL, `retryDownloadCnt` INTEGER NOT NULL, `attackedCount` INTEGER NOT NULL, `isQLApkLengthChanged` INTEGER NOT NULL, `isNoWifiDialogShow` INTEGER NOT NULL, `length` INTEGER, `totalLength` INTEGER, `dSpeed` REAL, `speed` TEXT, `lastModifyTime` INTEGER, `uiPercent` REAL, `st_common_info_gcdownloadTicket` TEXT, `st_common_info_gcreportType` INTEGER, `st_common_info_gcscene` INTEGER, `st_common_info_gcsourceScene` INTEGER, `st_common_info_gcmodule` INTEGER, `st_common_info_gcposition` INTEGER, `st_common_info_gcsourceModule` INTEGER, `st_common_info_gcsourceSlot` INTEGER, `st_common_info_gcsubType` INTEGER, `st_common_info_gcappModel` BLOB, `st_common_info_gcextraDatas` TEXT, PRIMARY KEY(`downloadTicket`))");
                // One row per package name, since packageName is the sole primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_update_ignore_info` (`packageName` TEXT NOT NULL, `versionName` TEXT, `versionCode` INTEGER NOT NULL, `isImportantVersion` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_statistic_info` (`downloadTicket` TEXT NOT NULL, `reportType` INTEGER NOT NULL, `scene` INTEGER NOT NULL, `sourceScene` INTEGER NOT NULL, `module` INTEGER NOT NULL, `position` INTEGER NOT NULL, `sourceModule` INTEGER NOT NULL, `sourceSlot` INTEGER NOT NULL, `subType` INTEGER NOT NULL, `appModel` BLOB, `extraDatas` TEXT, PRIMARY KEY(`downloadTicket`))");
                // room_master_table is created alongside the entity tables but is not dropped by
                // dropAllTables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on fixed id 42 keeps exactly one hash row even if creation
                // runs again. The literal must match the hash given to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"819a1f2541eec1335bf57b66a9b6b4ef\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the three entity tables; Room calls this on a destructive migration
                // and then recreates them through createAllTables.
                db.execSQL("DROP TABLE IF EXISTS `table_download_info`");
                db.execSQL("DROP TABLE IF EXISTS `table_update_ignore_info`");
                db.execSQL("DROP TABLE IF EXISTS `table_statistic_info`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks is null when no callbacks were registered, so the null check is
                // required before calling size().
                if (DownloadDataBase_Impl.this.mCallbacks != null) {
                    int size = DownloadDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DownloadDataBase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before the tracker is initialised and callbacks run, so any
                // code they trigger that goes through this database already sees an open
                // connection.
                DownloadDataBase_Impl.this.mDatabase = db;
                // Sets up invalidation tracking on this connection so that observers of the three
                // tables from createInvalidationTracker get change notifications.
                DownloadDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (DownloadDataBase_Impl.this.mCallbacks != null) {
                    int size = DownloadDataBase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        DownloadDataBase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Capacity 86 matches the 86 columns put below. Each Column takes the name, the
                // type affinity, whether it is NOT NULL, and its position in the primary key (1
                // for the key column, 0 otherwise).
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(86);
                hashMap.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0));
                hashMap.put("downloadTicket", new TableInfo.Column("downloadTicket", "TEXT", true, 1));
                hashMap.put("dependentDownloadTicket", new TableInfo.Column("dependentDownloadTicket", "TEXT", false, 0));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                hashMap.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
                hashMap.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                hashMap.put("downloadingPath", new TableInfo.Column("downloadingPath", "TEXT", false, 0));
                hashMap.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                hashMap.put("downloadEndTime", new TableInfo.Column("downloadEndTime", "INTEGER", true, 0));
                hashMap.put("apkUrlList", new TableInfo.Column("apkUrlList", "TEXT", false, 0));
                hashMap.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0));
                hashMap.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
                hashMap.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
                hashMap.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0));
                hashMap.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", false, 0));
                hashMap.put("scene", new TableInfo.Column("scene", "INTEGER", true, 0));
                hashMap.put("appId", new TableInfo.Column("appId", "INTEGER", true, 0));
                hashMap.put("apkId", new TableInfo.Column("apkId", "INTEGER", true, 0));
                hashMap.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
                hashMap.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0));
                hashMap.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0));
                hashMap.put("sllApkUrlList", new TableInfo.Column("sllApkUrlList", "TEXT", false, 0));
                hashMap.put("sllFileSize", new TableInfo.Column("sllFileSize", "INTEGER", true, 0));
                hashMap.put("sllFileMd5", new TableInfo.Column("sllFileMd5", "TEXT", false, 0));
                hashMap.put("sllUpdate", new TableInfo.Column("sllUpdate", "INTEGER", true, 0));
                hashMap.put("sllLocalManifestMd5", new TableInfo.Column("sllLocalManifestMd5", "TEXT", false, 0));
                hashMap.put("sllLocalVersionCode", new TableInfo.Column("sllLocalVersionCode", "INTEGER", true, 0));
                hashMap.put("sllLocalVersionName", new TableInfo.Column("sllLocalVersionName", "TEXT", false, 0));
                hashMap.put("sllLocalFileListMd5", new TableInfo.Column("sllLocalFileListMd5", "TEXT", false, 0));
                hashMap.put("sllLocalCutEocdMd5", new TableInfo.Column("sllLocalCutEocdMd5", "TEXT", false, 0));
                hashMap.put("sllLocalGrayVersionCode", new TableInfo.Column("sllLocalGrayVersionCode", "INTEGER", true, 0));
                hashMap.put("patchFormat", new TableInfo.Column("patchFormat", "INTEGER", true, 0));
                hashMap.put("localFlag", new TableInfo.Column("localFlag", "INTEGER", true, 0));
                hashMap.put("isUpdate", new TableInfo.Column("isUpdate", "INTEGER", true, 0));
                hashMap.put("signatrue", new TableInfo.Column("signatrue", "TEXT", false, 0));
                hashMap.put("iconLocalPath", new TableInfo.Column("iconLocalPath", "TEXT", false, 0));
                hashMap.put("mainUrl", new TableInfo.Column("mainUrl", "TEXT", false, 0));
                hashMap.put("ocIpUrls", new TableInfo.Column("ocIpUrls", "TEXT", false, 0));
                hashMap.put("backSrcUrl", new TableInfo.Column("backSrcUrl", "TEXT", false, 0));
                hashMap.put("isReplaced", new TableInfo.Column("isReplaced", "INTEGER", true, 0));
                hashMap.put("isSwapped", new TableInfo.Column("isSwapped", "INTEGER", true, 0));
                hashMap.put("autoInstall", new TableInfo.Column("autoInstall", "INTEGER", true, 0));
                hashMap.put("needInstall", new TableInfo.Column("needInstall", "INTEGER", true, 0));
                hashMap.put("hostAppId", new TableInfo.Column("hostAppId", "TEXT", false, 0));
                hashMap.put("hostPackageName", new TableInfo.Column("hostPackageName", "TEXT", false, 0));
                hashMap.put("hostVersionCode", new TableInfo.Column("hostVersionCode", "TEXT", false, 0));
                hashMap.put("via", new TableInfo.Column("via", "TEXT", false, 0));
                hashMap.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0));
                hashMap.put("uin", new TableInfo.Column("uin", "TEXT", false, 0));
                hashMap.put("uinType", new TableInfo.Column("uinType", "TEXT", false, 0));
                hashMap.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0));
                hashMap.put("actionFlag", new TableInfo.Column("actionFlag", "INTEGER", true, 0));
                hashMap.put("uiType", new TableInfo.Column("uiType", "INTEGER", false, 0));
                hashMap.put("sdkId", new TableInfo.Column("sdkId", "TEXT", false, 0));
                hashMap.put("overWriteChannelId", new TableInfo.Column("overWriteChannelId", "INTEGER", true, 0));
                hashMap.put("localVersionCode", new TableInfo.Column("localVersionCode", "INTEGER", true, 0));
                hashMap.put("minQLauncherVersionCode", new TableInfo.Column("minQLauncherVersionCode", "INTEGER", true, 0));
                hashMap.put("maxQLauncherVersionCode", new TableInfo.Column("maxQLauncherVersionCode", "INTEGER", true, 0));
                hashMap.put("themeVersionCode", new TableInfo.Column("themeVersionCode", "INTEGER", true, 0));
                hashMap.put("grayVersionCode", new TableInfo.Column("grayVersionCode", "INTEGER", true, 0));
                hashMap.put("isGrayUpgrade", new TableInfo.Column("isGrayUpgrade", "INTEGER", true, 0));
                hashMap.put("fromOutCall", new TableInfo.Column("fromOutCall", "INTEGER", true, 0));
                hashMap.put("isAutoOpen", new TableInfo.Column("isAutoOpen", "INTEGER", true, 0));
                hashMap.put("installType", new TableInfo.Column("installType", "INTEGER", true, 0));
                hashMap.put("isDownloadWithPatch", new TableInfo.Column("isDownloadWithPatch", "INTEGER", true, 0));
                hashMap.put("retryDownloadCnt", new TableInfo.Column("retryDownloadCnt", "INTEGER", true, 0));
                hashMap.put("attackedCount", new TableInfo.Column("attackedCount", "INTEGER", true, 0));
                hashMap.put("isQLApkLengthChanged", new TableInfo.Column("isQLApkLengthChanged", "INTEGER", true, 0));
                hashMap.put("isNoWifiDialogShow", new TableInfo.Column("isNoWifiDialogShow", "INTEGER", true, 0));
                hashMap.put("length", new TableInfo.Column("length", "INTEGER", false, 0));
                hashMap.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", false, 0));
                hashMap.put("dSpeed", new TableInfo.Column("dSpeed", "REAL", false, 0));
                hashMap.put("speed", new TableInfo.Column("speed", "TEXT", false, 0));
                hashMap.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", false, 0));
                hashMap.put("uiPercent", new TableInfo.Column("uiPercent", "REAL", false, 0));
                hashMap.put("st_common_info_gcdownloadTicket", new TableInfo.Column("st_common_info_gcdownloadTicket", "TEXT", false, 0));
                hashMap.put("st_common_info_gcreportType", new TableInfo.Column("st_common_info_gcreportType", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcscene", new TableInfo.Column("st_common_info_gcscene", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcsourceScene", new TableInfo.Column("st_common_info_gcsourceScene", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcmodule", new TableInfo.Column("st_common_info_gcmodule", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcposition", new TableInfo.Column("st_common_info_gcposition", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcsourceModule", new TableInfo.Column("st_common_info_gcsourceModule", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcsourceSlot", new TableInfo.Column("st_common_info_gcsourceSlot", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcsubType", new TableInfo.Column("st_common_info_gcsubType", "INTEGER", false, 0));
                hashMap.put("st_common_info_gcappModel", new TableInfo.Column("st_common_info_gcappModel", "BLOB", false, 0));
                hashMap.put("st_common_info_gcextraDatas", new TableInfo.Column("st_common_info_gcextraDatas", "TEXT", false, 0));
                // The expected table has no foreign keys and no indices, so a migration that adds
                // either also fails the comparison below.
                TableInfo downloadInfoExpected = new TableInfo("table_download_info", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the actual schema of the migrated table from the open database.
                TableInfo downloadInfoFound = TableInfo.read(db, "table_download_info");
                // Any mismatch in the column set, types, nullability or key position makes equals
                // false. For example, if a migration left createTime nullable, the found column
                // has notNull false against expected true. The open then aborts with the
                // exception, which includes both descriptions.
                if (!downloadInfoExpected.equals(downloadInfoFound)) {
                    throw new IllegalStateException("Migration didn't properly handle table_download_info(com.tencent.basemodule.download.DownloadInfo).\n Expected:\n" + downloadInfoExpected + "\n Found:\n" + downloadInfoFound);
                }
                // Four columns, matching the four in the CREATE statement for the ignore table.
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(4);
                hashMap2.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1));
                hashMap2.put("versionName", new TableInfo.Column("versionName", "TEXT", false, 0));
                hashMap2.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0));
                hashMap2.put("isImportantVersion", new TableInfo.Column("isImportantVersion", "INTEGER", true, 0));
                TableInfo updateIgnoreExpected = new TableInfo("table_update_ignore_info", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo updateIgnoreFound = TableInfo.read(db, "table_update_ignore_info");
                if (!updateIgnoreExpected.equals(updateIgnoreFound)) {
                    throw new IllegalStateException("Migration didn't properly handle table_update_ignore_info(com.tencent.basemodule.db.model.UpdateIgnoreInfo).\n Expected:\n" + updateIgnoreExpected + "\n Found:\n" + updateIgnoreFound);
                }
                // Eleven columns. Unlike their prefixed copies in the download table, the integer
                // columns here are all NOT NULL; only appModel and extraDatas may be null.
                HashMap<String, TableInfo.Column> hashMap3 = new HashMap<>(11);
                hashMap3.put("downloadTicket", new TableInfo.Column("downloadTicket", "TEXT", true, 1));
                hashMap3.put("reportType", new TableInfo.Column("reportType", "INTEGER", true, 0));
                hashMap3.put("scene", new TableInfo.Column("scene", "INTEGER", true, 0));
                hashMap3.put("sourceScene", new TableInfo.Column("sourceScene", "INTEGER", true, 0));
                hashMap3.put("module", new TableInfo.Column("module", "INTEGER", true, 0));
                hashMap3.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                hashMap3.put("sourceModule", new TableInfo.Column("sourceModule", "INTEGER", true, 0));
                hashMap3.put("sourceSlot", new TableInfo.Column("sourceSlot", "INTEGER", true, 0));
                hashMap3.put("subType", new TableInfo.Column("subType", "INTEGER", true, 0));
                hashMap3.put("appModel", new TableInfo.Column("appModel", "BLOB", false, 0));
                hashMap3.put("extraDatas", new TableInfo.Column("extraDatas", "TEXT", false, 0));
                TableInfo statisticExpected = new TableInfo("table_statistic_info", hashMap3, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo statisticFound = TableInfo.read(db, "table_statistic_info");
                if (!statisticExpected.equals(statisticFound)) {
                    throw new IllegalStateException("Migration didn't properly handle table_statistic_info(com.tencent.basemodule.st.wsd.model.STCommonInfoGC).\n Expected:\n" + statisticExpected + "\n Found:\n" + statisticFound);
                }
            }
        }, "819a1f2541eec1335bf57b66a9b6b4ef");
        // Passes the RoomOpenHelper in as the callback, so the platform helper routes create,
        // upgrade and open events through the delegate above. The database file name comes from
        // the configuration.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build());
    }

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back, so either all three tables are emptied or none is.
            super.beginTransaction();
            // No foreign keys link the tables, so the order of these deletes does not matter.
            db.execSQL("DELETE FROM `table_download_info`");
            db.execSQL("DELETE FROM `table_update_ignore_info`");
            db.execSQL("DELETE FROM `table_statistic_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table names listed here must match those created in createAllTables; observers of a
        // table missing from this list would never be notified.
        return new InvalidationTracker(this, "table_download_info", "table_update_ignore_info", "table_statistic_info");
    }

    /**
     * Double-checked lazy creation: at most one DownloadInfoDaoImpl is ever created per database
     * instance.
     */
    @Override
    public com.tencent.basemodule.db.dao.DownloadInfoDao getDownloadInfoDao() {
        // Holds the value read under the lock, so the volatile field is not read again after
        // leaving the synchronized block.
        com.tencent.basemodule.db.dao.DownloadInfoDao downloadInfoDao;
        // Fast path once the DAO exists: no locking on later calls.
        if (this.downloadDao != null) {
            return this.downloadDao;
        }
        // Locks on this, the same monitor used by the other two getters, so creating one DAO
        // briefly blocks the others' slow paths.
        synchronized (this) {
            // Checked again inside the lock because another thread may have created the DAO
            // between the unlocked check and acquiring the monitor.
            if (this.downloadDao == null) {
                this.downloadDao = new DownloadInfoDaoImpl(this);
            }
            downloadInfoDao = this.downloadDao;
        }
        return downloadInfoDao;
    }

    @Override
    public UpdateIgnoreDao getUpdateIgnoreDao() {
        UpdateIgnoreDao updateIgnoreDao2;
        if (this.updateIgnoreDao != null) {
            return this.updateIgnoreDao;
        }
        synchronized (this) {
            if (this.updateIgnoreDao == null) {
                this.updateIgnoreDao = new UpdateIgnoreDaoImpl(this);
            }
            updateIgnoreDao2 = this.updateIgnoreDao;
        }
        return updateIgnoreDao2;
    }

    @Override
    public StatisticInfoDao getStatInfoDao() {
        StatisticInfoDao statisticInfoDao;
        if (this.statisticDao != null) {
            return this.statisticDao;
        }
        synchronized (this) {
            if (this.statisticDao == null) {
                this.statisticDao = new StatisticInfoDaoImpl(this);
            }
            statisticInfoDao = this.statisticDao;
        }
        return statisticInfoDao;
    }
}
