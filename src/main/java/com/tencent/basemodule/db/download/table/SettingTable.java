/*
 * Defines the setting table in the game-center database. Each row is keyed by uin and key and
 * carries a text value and a data blob. queryAll reads every row as a SettingEntry, and
 * deleteByKey removes the rows matching one uin and key pair. Neither constructor stores anything,
 * and the Context argument is ignored.
 */
package com.tencent.basemodule.db.download.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.GameCenterDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.db.model.SettingEntry;
import com.tencent.basemodule.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingTable implements TableSchema {

    public SettingTable() {
    }

    public SettingTable(Context context) {
    }

    /**
     * 获取表名
     */
    public String getTableName() {
        return "setting";
    }

    /**
     * 获取创建表的sql语句
     */
    public String getCreateSql() {
        // The data column is already in this create statement, so a newly created table needs no
        // upgrade step to get it.
        return "CREATE TABLE if not exists setting" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uin TEXT," + "key TEXT," + "value TEXT," + "data BLOB);";
    }

    /**
     * 获取升级的sql语句
     */
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        String[] sql = null;
        // Only the exact step from 6 to 7 adds the data column. Any other pair returns null, for
        // example 6 to 8.
        if (oldVersion == 6 && newVersion == 7) {
            sql = new String[] { "alter table setting add column data BLOB;" };
        }
        return sql;
    }

    /**
     * 设置表 查询所有数据
     */
    public List<SettingEntry> queryAll() {
        List<SettingEntry> list = new ArrayList<SettingEntry>();
        SqliteDatabaseWrapper wrapper = getDatabase().getReadableWrapper();
        Cursor c = null;
        try {
            // The single projection string names four columns, so positions 0 to 3 below are uin,
            // key, value and data in that order.
            c = wrapper.query("setting", new String[] { "uin, key, value, data" }, null, null, null,
                    null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String uin = c.getString(0);
                    String key = c.getString(1);
                    String value = c.getString(2);
                    byte[] data = c.getBlob(3);
                    SettingEntry entry = new SettingEntry(uin, key, value, data);
                    list.add(entry);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // A failure during the walk still leaves the entries read so far in the returned list.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public BaseDbHelper getDatabase() {
        return GameCenterDbHelper.getInstance(Global.getApp());
    }

    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    public void deleteByKey(String uin, String key) {
        SqliteDatabaseWrapper wrapper = getDatabase().getReadableWrapper();
        Cursor c = null;
        try {
            // A row is deleted only if both uin and key match. Exceptions are logged and not
            // rethrown, so the caller cannot tell whether anything was deleted.
            wrapper.delete(getTableName(), "uin=? and key=?", new String[] { uin, key });
        } catch (Exception e) {
            LogUtils.logError("setting", "delete old data exception!");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
