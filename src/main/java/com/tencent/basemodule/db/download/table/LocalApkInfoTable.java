/*
 * Defines the local_apkinfo table in the local APK database and reads its rows as LocalApkInfo
 * objects. getAll opens a readable cursor, turns each row into an object through readFromCursor
 * and closes the cursor. deleteByPath removes rows by file path. The table returns no upgrade
 * statements and does nothing on upgrade or downgrade.
 */
package com.tencent.basemodule.db.download.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.LocalApkInfoDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.localres.LocalApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地APK信息数据库表
 * 
 */
public class LocalApkInfoTable implements TableSchema {
    public LocalApkInfoTable() {
    }

    @Override
    public String getTableName() {
        return "local_apkinfo";
    }

    @Override
    public String getCreateSql() {
        // readFromCursor looks these columns up by name, so renaming a column here without
        // renaming it there breaks reading.
        return "CREATE TABLE if not exists local_apkinfo ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "iconres" + " INTEGER," + "pkgname" + " TEXT," + "vercode" + " TEXT," + "vername" + " TEXT," + "filepath"
                + " TEXT," + "signature" + " TEXT," + "grayvercode"
                + " INTEGER," + "appname"
                + " TEXT," + "occupysize"
                + " INTEGER," + "lastmodified"
                + " INTEGER," + "isinternal"
                + " INTEGER);";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        return null;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {
    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    public BaseDbHelper getDatabase() {
        return LocalApkInfoDbHelper.getInstance(Global.getApp());
    }

    /**
     * Each field is taken from the column named beside it. For example, vercode is read as an int,
     * the signature column fills apkName and isinternal fills visible.
     */
    protected LocalApkInfo readFromCursor(Cursor cursor) {
        LocalApkInfo info = new LocalApkInfo();
        info.iconRes = cursor.getInt(cursor.getColumnIndex("iconres"));
        info.packageName = cursor.getString(cursor.getColumnIndex("pkgname"));
        info.versionCode = cursor.getInt(cursor.getColumnIndex("vercode"));
        info.versionName = cursor.getString(cursor.getColumnIndex("vername"));
        info.apkPath = cursor.getString(cursor.getColumnIndex("filepath"));
        info.apkName = cursor.getString(cursor.getColumnIndex("signature"));
        info.buildNo = cursor.getInt(cursor.getColumnIndex("grayvercode"));
        info.appName = cursor.getString(cursor.getColumnIndex("appname"));
        info.totalSize = cursor.getLong(cursor.getColumnIndex("occupysize"));
        info.updateTime = cursor.getLong(cursor.getColumnIndex("lastmodified"));
        // Only a stored 1 gives true. A stored 0 or 2 gives false.
        info.visible = cursor.getInt(cursor.getColumnIndex("isinternal")) == 1;
        return info;
    }

    /**
     * synchronized locks only this table object, so deletes made through separate
     * LocalApkInfoTable instances do not wait for each other.
     */
    public synchronized void deleteByPath(String path) {
        getDatabase().getWritableWrapper().delete(getTableName(), "filepath= ?", new String[] { path });
    }

    /**
     * An exception during the walk is printed, and the rows read before it are still returned. An
     * empty table gives an empty list.
     */
    public List<LocalApkInfo> getAll() {
        List<LocalApkInfo> result = new ArrayList<LocalApkInfo>();
        SqliteDatabaseWrapper wrapper = getDatabase().getReadableWrapper();
        Cursor c = null;
        try {
            c = wrapper.query(getTableName(), null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(readFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

}
