package com.tencent.basemodule.db.download.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema contract that each table supplies for creation, upgrade and downgrade.
 */
public interface TableSchema {
    /**
     * 数据库升级方法
     * 
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     * @param db 当前数据库
     */
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db);

    /**
     * 获取表名
     */
     String getTableName();

    /**
     * 获取创建表的DDL
     */
     String getCreateSql();

    /**
     * 获取升级的语句
     */
     String[] getUpgradeSql(int oldVersion, int newVersion);

    /**
     * 版本降级时调用
     */
     void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db);
}
