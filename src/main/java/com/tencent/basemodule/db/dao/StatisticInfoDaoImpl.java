/*
 * Hand-written Room data access that maps STCommonInfoGC objects to 11-column rows of
 * table_statistic_info, keyed by downloadTicket, which holds the object's sceneId. Writes run
 * inside transactions on the given RoomDatabase. The app model is stored as a Java-serialized blob
 * and the tags as one comma-joined string, both through DbConverters. The ticket lookup and the
 * shared delete match the ticket with LIKE rather than `=`.
 */
package com.tencent.basemodule.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.basemodule.db.converter.DbConverters;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.List;

public class StatisticInfoDaoImpl implements StatisticInfoDao {
    private final RoomDatabase database;
    /**
     * INSERT OR REPLACE, so inserting a record whose key collides with an existing row overwrites
     * that row.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Reused DELETE ... LIKE statement; each use must be bracketed by acquire and release.
     */
    private final SharedSQLiteStatement deleteStatement;

    public StatisticInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<STCommonInfoGC>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_statistic_info`(`downloadTicket`,`reportType`,`scene`,`sourceScene`,`module`,`position`,`sourceModule`,`sourceSlot`,`subType`,`appModel`,`extraDatas`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, STCommonInfoGC info) {
                if (info.sceneId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, info.sceneId);
                }
                statement.bindLong(2, (long) info.type);
                statement.bindLong(3, (long) info.moduleId);
                statement.bindLong(4, (long) info.logType);
                statement.bindLong(5, (long) info.pageType);
                statement.bindLong(6, (long) info.pageId);
                statement.bindLong(7, (long) info.subType);
                statement.bindLong(8, (long) info.subId);
                statement.bindLong(9, (long) info.seq);
                // A null appModel becomes a zero-length blob, not NULL. On read that turns into a
                // fresh default SimpleAppModel, so null does not survive the round trip.
                byte[] serializeAppModel = DbConverters.serializeAppModel(info.appModel);
                if (serializeAppModel == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindBlob(10, serializeAppModel);
                }
                // Null or empty tags are stored as "" and come back as an empty list.
                String joinStrings = DbConverters.joinStrings(info.tags);
                if (joinStrings == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, joinStrings);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<STCommonInfoGC>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_statistic_info` WHERE `downloadTicket` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, STCommonInfoGC info) {
                if (info.sceneId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, info.sceneId);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // LIKE treats % and _ in the ticket as wildcards and, in SQLite, ignores ASCII
                // case, so one call can remove several rows; the returned count says how many.
                return "DELETE FROM table_statistic_info WHERE downloadTicket LIKE ?";
            }
        };
    }

    @Override
    public long insert(STCommonInfoGC info) {
        this.database.beginTransaction();
        try {
            long rowId = this.insertionAdapter.insertAndReturnId(info);
            this.database.setTransactionSuccessful();
            return rowId;
        }
        finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<STCommonInfoGC> list) {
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
    public int deleteByTicket(String str) {
        // The statement is acquired before the transaction and released in finally after it ends.
        // A null ticket binds NULL, which LIKE never matches, so 0 is returned.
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
    public STCommonInfoGC getByTicket(String str) {
        STCommonInfoGC info;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM table_statistic_info WHERE downloadTicket LIKE ? LIMIT 1", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("downloadTicket");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("reportType");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("scene");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("sourceScene");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("module");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("position");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("sourceModule");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("sourceSlot");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("subType");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("appModel");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("extraDatas");
            // moveToFirst is false on an empty result, and that is what selects the null return.
            if (cursor.moveToFirst()) {
                info = new STCommonInfoGC();
                info.sceneId = cursor.getString(columnIndexOrThrow);
                info.type = cursor.getInt(columnIndexOrThrow2);
                info.moduleId = cursor.getInt(columnIndexOrThrow3);
                info.logType = cursor.getInt(columnIndexOrThrow4);
                info.pageType = cursor.getInt(columnIndexOrThrow5);
                info.pageId = cursor.getInt(columnIndexOrThrow6);
                info.subType = cursor.getInt(columnIndexOrThrow7);
                info.subId = cursor.getInt(columnIndexOrThrow8);
                info.seq = cursor.getInt(columnIndexOrThrow9);
                // An empty or unreadable blob yields a default SimpleAppModel rather than null.
                info.appModel = DbConverters.deserializeAppModel(cursor.getBlob(columnIndexOrThrow10));
                info.tags = DbConverters.splitStrings(cursor.getString(columnIndexOrThrow11));
            } else {
                info = null;
            }
            return info;
        }
        finally {
            // Runs on success and on exceptions, so the cursor is closed and the pooled query
            // released either way.
            cursor.close();
            query.release();
        }
    }
}
