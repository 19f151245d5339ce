/*
 * Wraps a SQLiteDatabase so that each operation catches any Throwable, prints it and returns a
 * fallback value instead of throwing.
 */
package com.tencent.basemodule.db.access;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SqliteDatabaseWrapper {

    /**
     * Null when both open attempts in BaseDbHelper failed; every call then fails inside its try
     * block and returns its fallback.
     */
    public SQLiteDatabase database;

    public SqliteDatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public long insert(String table, String nullHack, ContentValues values) {
        // Returned only on failure, the same -1 that SQLiteDatabase.insert reports for a failed
        // insert.
        long i = -1L;
        try {
            return database.insert(table, nullHack, values);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return i;
    }

    public Cursor rawQuery(String query, String[] args) {
        // Callers must check for null: a failed query yields no cursor.
        Cursor cursor = null;
        try {
            return database.rawQuery(query, args);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public int delete(String table, String where, String[] whereArgs) {
        // A failure reads the same as a delete that matched no rows.
        int i = 0;
        try {
            return database.delete(table, where, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return i;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;

        try {
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Errors are swallowed, so the caller cannot tell whether a transaction was actually started.
     */
    public void beginTransaction() {
        try {
            database.beginTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        // Null on a compile error such as invalid SQL.
        SQLiteStatement statement = null;
        try {
            return database.compileStatement(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return statement;
    }

    public void setTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
