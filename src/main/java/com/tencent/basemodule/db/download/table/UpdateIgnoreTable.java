/*
 * Describes the update_ignore table, whose rows pair a package name with a version, and lists or
 * deletes those rows in the GameCenterDbHelper database. listIgnored reads every row through
 * readIgnoreRecord, and deleteByPackage removes rows by package name. The hooks are empty and
 * getUpgradeSql returns null, so the create statement is the only schema.
 */
package com.tencent.basemodule.db.download.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.GameCenterDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.db.model.UpdateIgnoreInfo;

import java.util.ArrayList;

public class UpdateIgnoreTable implements TableSchema{
    @Override
    public String getTableName(){
        return "update_ignore";
    }

    @Override
    public String getCreateSql(){
        return "CREATE TABLE if not exists update_ignore(_id INTEGER PRIMARY KEY AUTOINCREMENT,packagename TEXT,versionCode INTEGER,versionName TEXT);";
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
     * Fetched on each call; it is the same helper LocalAppInfoTable uses.
     */
    public BaseDbHelper getDbAccessor() {
        return GameCenterDbHelper.getInstance(Global.getApp());
    }

    /**
     * Reads the row at the cursor's current position. The _id column is not copied, so the
     * returned objects carry no row identity.
     */
    protected UpdateIgnoreInfo readIgnoreRecord(Cursor cursor) {
        UpdateIgnoreInfo result = new UpdateIgnoreInfo();
        result.packageName = cursor.getString(cursor.getColumnIndex("packagename"));
        result.versionCode = cursor.getInt(cursor.getColumnIndex("versionCode"));
        result.versionName = cursor.getString(cursor.getColumnIndex("versionName"));
        return result;
    }

    /**
     * Returns all rows in query order, with no filter. Any exception is swallowed, and the method
     * returns the rows read so far or an empty list, never null.
     */
    public synchronized ArrayList<UpdateIgnoreInfo> listIgnored() {
        ArrayList<UpdateIgnoreInfo> result = new ArrayList<UpdateIgnoreInfo>();
        SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getReadableWrapper();
        Cursor cursor = null;

        try {
            cursor = databaseWrapper.query("update_ignore",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UpdateIgnoreInfo ignoreInfo = readIgnoreRecord(cursor);
                    result.add(ignoreInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public synchronized int deleteByPackage(String packageName) {
        SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getWritableWrapper();
        // Removes every row for the package, whatever its version, and returns the wrapper's
        // delete result.
        return databaseWrapper.delete("update_ignore", "packagename = ?", new String[] {packageName});
    }
}
