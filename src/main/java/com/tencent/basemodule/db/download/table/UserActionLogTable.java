/*
 * Declares the useraction_log_table schema with scene, action and extraData columns. It has no
 * query code, and its upgrade and downgrade hooks are empty.
 */
package com.tencent.basemodule.db.download.table;

import android.database.sqlite.SQLiteDatabase;

public class UserActionLogTable implements TableSchema {
    public static final String TAG = UserActionLogTable.class.getSimpleName();

    @Override
    public String getTableName() {
        return "useraction_log_table";
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE if not exists useraction_log_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, scene INTEGER ,action INTEGER, extraData TEXT);";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // The upgrade to version 10 reuses the create statement, and "if not exists" makes it a
        // no-op when the table is already there. Other versions get null.
        if (10 == newVersion) {
            return new String[]{"CREATE TABLE if not exists useraction_log_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, scene INTEGER ,action INTEGER, extraData TEXT);"};
        } else {
            return null;
        }
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }
}
