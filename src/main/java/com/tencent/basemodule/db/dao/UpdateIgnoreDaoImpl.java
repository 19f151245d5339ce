/*
 * Room data access object for table_update_ignore_info, storing package name, version name,
 * version code and an importance flag per row. Each write binds fields into a fixed statement
 * inside its own transaction, committing only if no exception occurs; getAll maps every row back
 * into a new UpdateIgnoreInfo.
 */
package com.tencent.basemodule.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.basemodule.db.model.UpdateIgnoreInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UpdateIgnoreDaoImpl implements UpdateIgnoreDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement deleteByPackageNameQuery;

    public UpdateIgnoreDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<UpdateIgnoreInfo>(database) {
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw, so the surrounding transaction rolls
                // back instead of replacing a row.
                return "INSERT OR ABORT INTO `table_update_ignore_info`(`packageName`,`versionName`,`versionCode`,`isImportantVersion`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, UpdateIgnoreInfo info) {
                if (info.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, info.packageName);
                }

                if (info.versionName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, info.versionName);
                }

                statement.bindLong(3, (long) info.versionCode);
                // The boolean is stored as 1 or 0; getAll reads any nonzero value back as true.
                statement.bindLong(4, info.isImportantVersion ? 1 : 0);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UpdateIgnoreInfo>(database) {
            public String createQuery() {
                return "DELETE FROM `table_update_ignore_info` WHERE `packageName` = ?";
            }

            public void bind(SupportSQLiteStatement statement, UpdateIgnoreInfo info) {
                if (info.packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, info.packageName);
                }
            }
        };

        this.deleteByPackageNameQuery = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // LIKE matches a pattern, not an exact name: % and _ are wildcards and ASCII
                // letters compare case-insensitively, so "com.a.%" removes every package starting
                // with com.a. and a name containing _ can match other names too.
                return "DELETE FROM table_update_ignore_info WHERE packageName LIKE ?";
            }
        };
    }

    public long insert(UpdateIgnoreInfo ignoreInfo) {
        this.database.beginTransaction();

        long result;
        try {
            // Returns the new row's rowid; a conflict throws instead of returning.
            long insertRes = this.insertAdapter.insertAndReturnId(ignoreInfo);
            this.database.setTransactionSuccessful();
            result = insertRes;
        } finally {
            this.database.endTransaction();
        }

        return result;
    }

    public void insertAll(List<UpdateIgnoreInfo> ignores) {
        this.database.beginTransaction();

        try {
            // All rows share one transaction, so one conflicting entry rolls back the entries
            // already inserted.
            this.insertAdapter.insert((Iterable) ignores);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    public int deleteByPackageName(String deletePackage) {
        // Pooled statement, released in finally after the transaction ends so the next call can
        // reuse it.
        SupportSQLiteStatement statement = this.deleteByPackageNameQuery.acquire();
        this.database.beginTransaction();

        int rows;
        try {
            // A null argument binds NULL, and LIKE NULL matches no row, so nothing is deleted.
            if (deletePackage == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, deletePackage);
            }

            // Count of deleted rows, 0 when nothing matched.
            rows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPackageNameQuery.release(statement);
        }

        return rows;
    }

    public List<UpdateIgnoreInfo> getAll() {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM table_update_ignore_info", 0);
        Cursor query = this.database.query(sql);

        List list;
        try {
            // Column positions resolved by name once; a missing column throws before any row is
            // read.
            int cursor = query.getColumnIndexOrThrow("packageName");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("versionName");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("versionCode");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("isImportantVersion");
            // An empty table gives an empty list, not null.
            list = new ArrayList(query.getCount());

            while (query.moveToNext()) {
                UpdateIgnoreInfo item = new UpdateIgnoreInfo();
                item.packageName = query.getString(cursor);
                item.versionName = query.getString(columnIndexOrThrow2);
                item.versionCode = query.getInt(columnIndexOrThrow3);
                item.isImportantVersion = query.getInt(columnIndexOrThrow4) != 0;
                list.add(item);
            }
        } finally {
            // Cursor closed and pooled query released on every path.
            query.close();
            sql.release();
        }

        return list;
    }
}
