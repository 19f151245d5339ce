/*
 * Room data access object for table_global_setting, mapping SettingEntry rows of id, uin, key,
 * value and a data blob. Insert, delete and update go through Room adapters that bind entry fields
 * into fixed statements; updateValueByKeys reuses one pooled statement, and the two readers map
 * cursor rows back into entries. Each write runs in its own transaction: if the adapter throws,
 * success is never marked, endTransaction rolls back and the exception reaches the caller.
 */
package com.tencent.basemodule.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.basemodule.db.model.SettingEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GlobalSettingDaoImpl implements RecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Pooled statement: acquire before binding and release in a finally block so the next call can
     * reuse it.
     */
    private final SharedSQLiteStatement updateValueStatement;

    public GlobalSettingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SettingEntry>(database) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid, while any
                // other id is kept and OR REPLACE overwrites the conflicting row. Example: id 0
                // inserts a new row, id 5 replaces row 5.
                return "INSERT OR REPLACE INTO `table_global_setting`(`_id`,`_uin`,`_key`,`_value`,`data`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, SettingEntry value) {
                // Index order follows the column list: id, uin, key, value, data; null fields bind
                // SQL NULL.
                statement.bindLong(1, (long) value.id);
                if (value.uin == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.uin);
                }

                if (value.key == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.key);
                }

                if (value.value == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.value);
                }

                if (value.data == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindBlob(5, value.data);
                }

            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SettingEntry>(database) {
            public String createQuery() {
                return "DELETE FROM `table_global_setting` WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, SettingEntry entry) {
                statement.bindLong(1, (long) entry.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SettingEntry>(database) {
            public String createQuery() {
                // The id fills both the SET list and the WHERE clause, so an entry updates the row
                // that already has its own id.
                return "UPDATE OR REPLACE `table_global_setting` SET `_id` = ?,`_uin` = ?,`_key` = ?,`_value` = ?,`data` = ? WHERE `_id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, SettingEntry entry) {
                statement.bindLong(1, (long) entry.id);
                if (entry.uin == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entry.uin);
                }

                if (entry.key == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.key);
                }

                if (entry.value == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.value);
                }

                if (entry.data == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindBlob(5, entry.data);
                }

                // Same id again, for the WHERE placeholder.
                statement.bindLong(6, (long) entry.id);
            }
        };
        this.updateValueStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE table_global_setting SET _value = ? WHERE _uin =? AND _key =?";
            }
        };
    }

    public long insert(SettingEntry setting) {
        this.database.beginTransaction();

        long result;
        try {
            // Returns the rowid of the inserted row.
            long insertRes = this.insertAdapter.insertAndReturnId(setting);
            this.database.setTransactionSuccessful();
            result = insertRes;
        } finally {
            this.database.endTransaction();
        }

        return result;
    }

    public List<Long> insertAll(List<SettingEntry> settings) {
        this.database.beginTransaction();

        List result;
        try {
            // All entries share one transaction, so one failure rolls back the whole batch; ids
            // come back in input order.
            List<Long> insertRes = this.insertAdapter.insertAndReturnIdsList(settings);
            this.database.setTransactionSuccessful();
            result = insertRes;
        } finally {
            this.database.endTransaction();
        }

        return result;
    }

    public int delete(SettingEntry setting) {
        this.database.beginTransaction();

        int rows;
        try {
            // Matches by _id only.
            rows = this.deleteAdapter.handle(setting);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return rows;
    }

    public int update(SettingEntry setting) {
        this.database.beginTransaction();

        int rows;
        try {
            // handle returns the changed row count, 0 when no row has the entry's id.
            int insertRes = 0 + this.updateAdapter.handle(setting);
            this.database.setTransactionSuccessful();
            rows = insertRes;
        } finally {
            this.database.endTransaction();
        }

        return rows;
    }

    /**
     * Updates _value for the matching uin and key. Parameter order in the SQL is value, uin, key.
     */
    public int updateValueByKeys(String uin, String key, String value) {
        // Acquired once and released in the finally block after the transaction ends.
        SupportSQLiteStatement statement = this.updateValueStatement.acquire();
        this.database.beginTransaction();

        int rows;
        try {
            if (value == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, value);
            }

            // A null uin or key binds NULL, and since = never matches NULL in SQL, such a call
            // updates 0 rows.
            if (uin == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, uin);
            }

            if (key == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, key);
            }

            // Count of rows whose _value was set; several rows change if uin and key are not
            // unique.
            rows = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateValueStatement.release(statement);
        }

        return rows;
    }

    public List<SettingEntry> getAll() {
        // No bind arguments; the query object is pooled and is released after the cursor is
        // closed.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM table_global_setting", 0);
        Cursor query = this.database.query(sql);

        List list;
        try {
            // Column positions are looked up once by name; a missing column throws before any row
            // is read.
            int cursor = query.getColumnIndexOrThrow("_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("_uin");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("_key");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("_value");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("data");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            list = new ArrayList(query.getCount());

            while (query.moveToNext()) {
                SettingEntry item = new SettingEntry();
                item.id = query.getInt(cursor);
                item.uin = query.getString(columnIndexOrThrow2);
                item.key = query.getString(columnIndexOrThrow3);
                item.value = query.getString(columnIndexOrThrow4);
                item.data = query.getBlob(columnIndexOrThrow5);
                list.add(item);
            }
        } finally {
            // Closing the cursor and releasing the pooled query happen on every path, including a
            // failed read.
            query.close();
            sql.release();
        }

        return list;
    }

    public SettingEntry getByKeys(String uin, String key) {
        // Two placeholders, uin then key; LIMIT 1 keeps only the first row returned.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM table_global_setting WHERE _uin =? AND _key =? LIMIT 1", 2);
        if (uin == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, uin);
        }

        if (key == null) {
            sql.bindNull(2);
        } else {
            sql.bindString(2, key);
        }

        Cursor query = this.database.query(sql);

        SettingEntry entry;
        try {
            int cursor = query.getColumnIndexOrThrow("_id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("_uin");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("_key");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("_value");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("data");
            // With no match, or a null uin or key, moveToFirst fails and the method returns null.
            if (query.moveToFirst()) {
                entry = new SettingEntry();
                entry.id = query.getInt(cursor);
                entry.uin = query.getString(columnIndexOrThrow2);
                entry.key = query.getString(columnIndexOrThrow3);
                entry.value = query.getString(columnIndexOrThrow4);
                entry.data = query.getBlob(columnIndexOrThrow5);
                // Returning here still runs the finally block, so the cursor is closed first.
                return entry;
            }

            entry = null;
        } finally {
            query.close();
            sql.release();
        }

        return entry;
    }
}
