/*
 * Hand-written Room data access that stores LocalApkInfo objects as 24-column rows of
 * table_local_apk_info. The constructor builds three entity adapters and one shared delete
 * statement over the given RoomDatabase. Every write method then runs its statement inside a
 * transaction, so a batch insert is all-or-nothing. The delete and update paths match rows on the
 * localFilePath column, which is filled from the entity's apkPath. Reads go through a pooled
 * RoomSQLiteQuery and map columns back by name.
 */
package com.tencent.basemodule.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.basemodule.localres.LocalApkInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalApkInfoDaoImpl implements LocalApkInfoDao {
    /**
     * Used by all adapters and statements, and the owner of the transactions that every write
     * method opens.
     */
    private final RoomDatabase database;
    /**
     * Builds INSERT OR REPLACE statements, so a row that collides on a primary or unique key
     * replaces the old row instead of failing.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Matches only on localFilePath; every other field of the passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose localFilePath equals the entity's apkPath.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * One DELETE statement reused across calls; each use must acquire it and release it afterwards
     * so Room can hand it out again.
     */
    private final SharedSQLiteStatement deleteStatement;

    /**
     * The adapters here only hold SQL text and binding code; Room compiles each statement when it
     * is first acquired.
     */
    public LocalApkInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<LocalApkInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // The column order sets the placeholder indexes used by bind below, so adding or
                // moving a column means renumbering every bind call, and the update adapter's
                // list, to match.
                return "INSERT OR REPLACE INTO `table_local_apk_info`(`packageName`,`appName`,`versionName`,`versionCode`,`occupySize`,`installDate`,`localFilePath`,`sortKey`,`appIconRes`,`launchCount`,`flags`,`signature`,`manifestMd5`,`cutEocdMd5`,`dataUsage`,`batteryUsage`,`lastLaunchTime`,`installeLocation`,`uid`,`grayVersionCode`,`appid`,`fileListMd5`,`lastModified`,`isInstall`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocalApkInfo localApkInfo) {
                if (localApkInfo.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, localApkInfo.packageName);
                }
                if (localApkInfo.appName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, localApkInfo.appName);
                }
                if (localApkInfo.versionName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, localApkInfo.versionName);
                }
                statement.bindLong(4, (long) localApkInfo.versionCode);
                // Field and column names do not line up: totalSize goes to occupySize (index 5)
                // and apkSize to installDate (index 6). getInstalled reads them back in the same
                // pairing, so the round trip holds.
                statement.bindLong(5, localApkInfo.totalSize);
                statement.bindLong(6, localApkInfo.apkSize);
                // apkPath fills localFilePath, the column that the delete and update paths match
                // on.
                if (localApkInfo.apkPath == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, localApkInfo.apkPath);
                }
                if (localApkInfo.sourceHash == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, localApkInfo.sourceHash);
                }
                statement.bindLong(9, (long) localApkInfo.iconRes);
                statement.bindLong(10, (long) localApkInfo.status);
                statement.bindLong(11, (long) localApkInfo.appFlags);
                if (localApkInfo.apkName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, localApkInfo.apkName);
                }
                if (localApkInfo.apkSignature == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, localApkInfo.apkSignature);
                }
                if (localApkInfo.apkChannel == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, localApkInfo.apkChannel);
                }
                // cacheSize, dataSize and lastUpdateTime go to dataUsage, batteryUsage and
                // lastLaunchTime; keep these indexes in step with the reads in getInstalled.
                statement.bindLong(15, localApkInfo.cacheSize);
                statement.bindLong(16, localApkInfo.dataSize);
                statement.bindLong(17, localApkInfo.lastUpdateTime);
                // apkType is a byte widened to long here; it is read back through getShort and
                // narrowed to a byte again.
                statement.bindLong(18, (long) localApkInfo.apkType);
                statement.bindLong(19, (long) localApkInfo.uid);
                statement.bindLong(20, (long) localApkInfo.buildNo);
                statement.bindLong(21, localApkInfo.localId);
                if (localApkInfo.extraInfo == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, localApkInfo.extraInfo);
                }
                statement.bindLong(23, localApkInfo.updateTime);
                // Booleans are stored as 1 or 0, the same encoding getInstalled uses for its
                // isInstall filter.
                statement.bindLong(24, (long) (localApkInfo.installed ? 1 : 0));
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LocalApkInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // Only apkPath matters. An entity with a null apkPath binds NULL, and `= NULL` is
                // never true in SQL, so no row is removed.
                return "DELETE FROM `table_local_apk_info` WHERE `localFilePath` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocalApkInfo localApkInfo) {
                if (localApkInfo.apkPath == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, localApkInfo.apkPath);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalApkInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // Has 25 placeholders: the first 24 follow the insert column order and the 25th is
                // the WHERE key. OR REPLACE means that if the new values collide with another
                // row's primary or unique key, that other row is deleted so the update can go
                // ahead.
                return "UPDATE OR REPLACE `table_local_apk_info` SET `packageName` = ?,`appName` = ?,`versionName` = ?,`versionCode` = ?,`occupySize` = ?,`installDate` = ?,`localFilePath` = ?,`sortKey` = ?,`appIconRes` = ?,`launchCount` = ?,`flags` = ?,`signature` = ?,`manifestMd5` = ?,`cutEocdMd5` = ?,`dataUsage` = ?,`batteryUsage` = ?,`lastLaunchTime` = ?,`installeLocation` = ?,`uid` = ?,`grayVersionCode` = ?,`appid` = ?,`fileListMd5` = ?,`lastModified` = ?,`isInstall` = ? WHERE `localFilePath` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocalApkInfo localApkInfo) {
                if (localApkInfo.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, localApkInfo.packageName);
                }
                if (localApkInfo.appName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, localApkInfo.appName);
                }
                if (localApkInfo.versionName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, localApkInfo.versionName);
                }
                statement.bindLong(4, (long) localApkInfo.versionCode);
                statement.bindLong(5, localApkInfo.totalSize);
                statement.bindLong(6, localApkInfo.apkSize);
                if (localApkInfo.apkPath == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, localApkInfo.apkPath);
                }
                if (localApkInfo.sourceHash == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, localApkInfo.sourceHash);
                }
                statement.bindLong(9, (long) localApkInfo.iconRes);
                statement.bindLong(10, (long) localApkInfo.status);
                statement.bindLong(11, (long) localApkInfo.appFlags);
                if (localApkInfo.apkName == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, localApkInfo.apkName);
                }
                if (localApkInfo.apkSignature == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, localApkInfo.apkSignature);
                }
                if (localApkInfo.apkChannel == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, localApkInfo.apkChannel);
                }
                statement.bindLong(15, localApkInfo.cacheSize);
                statement.bindLong(16, localApkInfo.dataSize);
                statement.bindLong(17, localApkInfo.lastUpdateTime);
                statement.bindLong(18, (long) localApkInfo.apkType);
                statement.bindLong(19, (long) localApkInfo.uid);
                statement.bindLong(20, (long) localApkInfo.buildNo);
                statement.bindLong(21, localApkInfo.localId);
                if (localApkInfo.extraInfo == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, localApkInfo.extraInfo);
                }
                statement.bindLong(23, localApkInfo.updateTime);
                statement.bindLong(24, (long) (localApkInfo.installed ? 1 : 0));
                // With a null apkPath the key is NULL, nothing matches, and update returns 0.
                if (localApkInfo.apkPath == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, localApkInfo.apkPath);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Same predicate as the deletion adapter, but it takes the path as a plain string,
                // so callers do not need to build an entity.
                return "DELETE FROM table_local_apk_info WHERE localFilePath =?";
            }
        };
    }

    @Override
    public long insert(LocalApkInfo localApkInfo) {
        this.database.beginTransaction();
        try {
            long rowId = this.insertionAdapter.insertAndReturnId(localApkInfo);
            this.database.setTransactionSuccessful();
            return rowId;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<LocalApkInfo> list) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert((Iterable) list);
            this.database.setTransactionSuccessful();
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(LocalApkInfo localApkInfo) {
        this.database.beginTransaction();
        try {
            int count = 0 + this.deletionAdapter.handle(localApkInfo);
            this.database.setTransactionSuccessful();
            return count;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(LocalApkInfo localApkInfo) {
        this.database.beginTransaction();
        try {
            int count = 0 + this.updateAdapter.handle(localApkInfo);
            this.database.setTransactionSuccessful();
            return count;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteByFilePath(String str) {
        SupportSQLiteStatement statement = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            int count = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return count;
        }
        finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public List<LocalApkInfo> getInstalled(boolean installed) {
        LocalApkInfo localApkInfo;
        // The pooled query is sized for one argument and must be released, which the finally block
        // does after closing the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_local_apk_info WHERE isInstall =?", 1);
        query.bindLong(1, (long) (installed ? 1 : 0));
        Cursor cursor = this.database.query(query);
        try {
            // Columns are looked up by name once, before iterating; if a name is missing from the
            // result, getColumnIndexOrThrow throws and the read is aborted.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("packageName");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("appName");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("versionName");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("versionCode");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("occupySize");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("installDate");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("localFilePath");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("sortKey");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("appIconRes");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("launchCount");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("flags");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("signature");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("manifestMd5");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("cutEocdMd5");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("dataUsage");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("batteryUsage");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("lastLaunchTime");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("installeLocation");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("grayVersionCode");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("appid");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("fileListMd5");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("lastModified");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("isInstall");
            // Pre-sized to the row count, so adding rows does not grow the list.
            List<LocalApkInfo> arrayList = new ArrayList<LocalApkInfo>(cursor.getCount());
            while (cursor.moveToNext()) {
                localApkInfo = new LocalApkInfo();
                localApkInfo.packageName = cursor.getString(columnIndexOrThrow);
                localApkInfo.appName = cursor.getString(columnIndexOrThrow2);
                localApkInfo.versionName = cursor.getString(columnIndexOrThrow3);
                localApkInfo.versionCode = cursor.getInt(columnIndexOrThrow4);
                localApkInfo.totalSize = cursor.getLong(columnIndexOrThrow5);
                localApkInfo.apkSize = cursor.getLong(columnIndexOrThrow6);
                localApkInfo.apkPath = cursor.getString(columnIndexOrThrow7);
                localApkInfo.sourceHash = cursor.getString(columnIndexOrThrow8);
                localApkInfo.iconRes = cursor.getInt(columnIndexOrThrow9);
                localApkInfo.status = cursor.getInt(columnIndexOrThrow10);
                localApkInfo.appFlags = cursor.getInt(columnIndexOrThrow11);
                localApkInfo.apkName = cursor.getString(columnIndexOrThrow12);
                localApkInfo.apkSignature = cursor.getString(columnIndexOrThrow13);
                localApkInfo.apkChannel = cursor.getString(columnIndexOrThrow14);
                localApkInfo.cacheSize = cursor.getLong(columnIndexOrThrow15);
                localApkInfo.dataSize = cursor.getLong(columnIndexOrThrow16);
                localApkInfo.lastUpdateTime = cursor.getLong(columnIndexOrThrow17);
                // Narrowing to a byte keeps only the low eight bits, so a stored 300 reads back as
                // 44 and 200 as -56.
                localApkInfo.apkType = (byte) cursor.getShort(columnIndexOrThrow18);
                localApkInfo.uid = cursor.getInt(columnIndexOrThrow19);
                localApkInfo.buildNo = cursor.getInt(columnIndexOrThrow20);
                localApkInfo.localId = cursor.getLong(columnIndexOrThrow21);
                localApkInfo.extraInfo = cursor.getString(columnIndexOrThrow22);
                localApkInfo.updateTime = cursor.getLong(columnIndexOrThrow23);
                // Any non-zero value counts as installed, which matches the 1 written by bind.
                localApkInfo.installed = cursor.getInt(columnIndexOrThrow24) != 0;
                arrayList.add(localApkInfo);
            }

            return arrayList;
        }
        finally {
            // Runs on success and on exceptions, so the cursor is always closed and the query
            // returned to Room's pool.
            cursor.close();
            query.release();
        }
    }
}
