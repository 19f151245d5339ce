/*
 * Declares the schema of the st_install_data table and the statements run when the database moves
 * to certain versions; the upgrade and downgrade hooks are empty, so schema changes come only from
 * the SQL strings returned here.
 */
package com.tencent.basemodule.db.download.table;

import android.database.sqlite.SQLiteDatabase;

public class InstallDataTable implements TableSchema {

    @Override
    public String getTableName() {
        return "st_install_data";
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE if not exists st_install_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,package_name TEXT,version_code INTEGER,install_time INTEGER,install_type INTEGER,data BLOB,user_cancel INTEGER );";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // The choice depends on newVersion alone and oldVersion is not read: version 5 creates the
        // table, 6 adds install_type, 12 adds user_cancel, and any other version gets null.
        if (newVersion == 5)
            return new String[]{"CREATE TABLE if not exists st_install_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,package_name TEXT,version_code INTEGER,install_time INTEGER,install_type INTEGER,data BLOB,user_cancel INTEGER );"};
        if (newVersion == 6)
            return new String[]{"alter table st_install_data add column install_type INTEGER;"};
        if (newVersion == 12)
            return new String[]{"alter table st_install_data add column user_cancel INTEGER;"};
        return null;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

}
