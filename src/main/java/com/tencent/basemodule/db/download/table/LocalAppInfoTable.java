/*
 * Describes the local_appinfo table and reads and deletes its rows through the GameCenterDbHelper
 * database. queryInstalled opens a readable wrapper, selects the rows whose installed column
 * equals the given value, and turns each row into a LocalApkInfo through readLocalApkInfo.
 * deleteByPackage removes rows by package name through a writable wrapper. Both fetch their
 * database from getDbAccessor on every call. getUpgradeSql returns null, so the table keeps the
 * columns of its create statement.
 */
package com.tencent.basemodule.db.download.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.GameCenterDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.localres.LocalApkInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalAppInfoTable implements TableSchema {

    public LocalAppInfoTable() {
    }

    /**
     * Fills one LocalApkInfo from the cursor's current row, matching fields to columns by name.
     * Several columns feed fields with other names, so a change on either side needs this mapping
     * updated too. The installed, issysapp and issysupdated columns are not read.
     */
    protected LocalApkInfo readLocalApkInfo(Cursor cursor) {
        LocalApkInfo localApkInfo = new LocalApkInfo();
        localApkInfo.localId = cursor.getLong(cursor.getColumnIndex("appid"));
        localApkInfo.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
        localApkInfo.appName = cursor.getString(cursor.getColumnIndex("appname"));
        localApkInfo.versionCode = cursor.getInt(cursor.getColumnIndex("versioncode"));
        localApkInfo.versionName = cursor.getString(cursor.getColumnIndex("versionname"));
        localApkInfo.totalSize = cursor.getLong(cursor.getColumnIndex("appsize"));
        localApkInfo.apkSize = cursor.getLong(cursor.getColumnIndex("installtime"));
        localApkInfo.apkPath = cursor.getString(cursor.getColumnIndex("filepath"));
        localApkInfo.sourceHash = cursor.getString(cursor.getColumnIndex("sortkey"));
        localApkInfo.iconRes = cursor.getInt(cursor.getColumnIndex("iconRes"));
        localApkInfo.status = cursor.getInt(cursor.getColumnIndex("launchCount"));
        localApkInfo.appFlags = cursor.getInt(cursor.getColumnIndex("flags"));
        localApkInfo.apkName = cursor.getString(cursor.getColumnIndex("signature"));
        localApkInfo.apkSignature = cursor.getString(cursor.getColumnIndex("manifest_md5"));
        localApkInfo.lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastLaunchTime"));
        localApkInfo.cacheSize = cursor.getLong(cursor.getColumnIndex("dataUsage"));
        localApkInfo.dataSize = cursor.getLong(cursor.getColumnIndex("batteryUsage"));
        // Narrowed to byte, so a stored value outside -128..127 wraps; for example 200 becomes
        // -56. grayVersionCode below is narrowed the same way.
        localApkInfo.apkType = (byte) cursor.getInt(cursor.getColumnIndex("installeLocation"));
        localApkInfo.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        localApkInfo.buildNo = (byte) cursor.getInt(cursor.getColumnIndex("grayVersionCode"));
        localApkInfo.apkChannel = cursor.getString(cursor.getColumnIndex("cutEocdMd5"));
        return localApkInfo;
    }

    public List<LocalApkInfo> queryInstalled(long type) {
        Cursor cursor = null;
        List<LocalApkInfo> localApkInfoList = new ArrayList<>();
        SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getReadableWrapper();
        try {
            // The filter value is passed as a string argument. A failing query or row read is
            // caught and logged, and the rows read before the failure are still returned.
            cursor = databaseWrapper.query("local_appinfo", null, "installed = ?",
                    new String[]{Long.toString(type)}, null, null, null);
            // A null cursor or an empty result leaves the list empty rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalApkInfo localApkInfo = readLocalApkInfo(cursor);
                    localApkInfoList.add(localApkInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localApkInfoList;
    }

    public int deleteByPackage(LocalApkInfo localAppInfo) {
        SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getWritableWrapper();
        // Deletes every row whose packagename matches, so duplicate rows for one package all go,
        // and returns the wrapper's delete result.
        return databaseWrapper.delete("local_appinfo", "packagename=?",
                new String[]{localAppInfo.packageName});
    }

    @Override
    public String getTableName() {
        return "local_appinfo";
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE if not exists local_appinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,appid INTEGER,packagename TEXT,appname TEXT,versioncode INTEGER,versionname TEXT,appsize TEXT,installtime INTEGER,filepath TEXT,issysapp INTEGER,issysupdated INTEGER,sortkey TEXT,iconRes INTEGER,launchCount INTEGER,flags INTEGER,signature TEXT,manifest_md5 TEXT,installed INTEGER, lastLaunchTime INTEGER, dataUsage INTEGER, batteryUsage INTEGER, installeLocation INTEGER, uid INTEGER,grayVersionCode INTEGER,cutEocdMd5 TEXT);";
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

    /**
     * Looked up on each call rather than cached, so the table object holds no database state of
     * its own.
     */
    public BaseDbHelper getDbAccessor() {
        return GameCenterDbHelper.getInstance(Global.getApp());
    }
}
