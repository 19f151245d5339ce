package com.tencent.table;

import android.database.sqlite.SQLiteDatabase;

/** 所有数据表必须继承此类. */

public interface DbTable {

    /** 获取表名称. */
    public String getTableName();

    /** 当该表建立时调用，可以在此增加一些触发器. */
    public void onCreate(SQLiteDatabase db);

    /**
     * 返回该表的建立语句.
     */
    public String getCreateSql();

    /** 升级前调用. */
    public void onPreUpgrade(int fromVersion, int toVersion, SQLiteDatabase db);

    /** 
     * 返回升级SQL语句. */
    public String[] getUpgradeSql(int fromVersion, int toVersion);

    /** 
     * 数据库升级完成后执行. */
    public void onPostUpgrade(int fromVersion, int toVersion, SQLiteDatabase db);

}
