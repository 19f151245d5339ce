/*
 * Defines one table that keys a parcelled DownloadInfo blob by download ticket. It reads every row
 * back by unmarshalling its blob and deletes rows by ticket. There are no upgrade steps:
 * getUpgradeSql returns null and both version hooks do nothing.
 */
package com.tencent.basemodule.db.download.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.GameCenterDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main table of game_center_main.db: the legacy download tasks, one parcelled DownloadInfo per
 * ticket. DownloadInfoProxy moves its rows to the Room table on the first run of a new version.
 */
public class GameCenterMainTable implements TableSchema {

    @Override
    public String getTableName() {
        return "download_info";
    }

    @Override
    public String getCreateSql() {
        // The ticket column is not unique, so several rows may share a ticket; deleteByTicket
        // removes them all.
        return "CREATE TABLE if not exists download_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "download_ticket TEXT," + "info_data BLOB);";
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
        return GameCenterDbHelper.getInstance(Global.getApp());
    }

    /**
     * Every row that unparcels; rows that do not are skipped.
     */
    public List<DownloadInfo> getAllDownloadInfos() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        SqliteDatabaseWrapper wrapper = getDatabase().getReadableWrapper();
        Cursor cursor = null;
        try {
            // No selection, so every row is read, taking only the blob column.
            cursor = wrapper.query(getTableName(), new String[]{"info_data"}, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // A null blob fails at data.length with a RuntimeException, so that row is skipped
                // like any other unreadable one.
                byte[] data = cursor.getBlob(0);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.unmarshall(data, 0, data.length);
                    // Unmarshalling leaves the position at the end, so it must be rewound before
                    // reading.
                    parcel.setDataPosition(0);
                    list.add(DownloadInfo.CREATOR.createFromParcel(parcel));
                } catch (RuntimeException e) {
                    LogUtils.logError("GameCenterMainTable", "skipping an unreadable row: " + e);
                } finally {
                    // Each parcel is recycled whether or not its row could be read.
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            LogUtils.logError("GameCenterMainTable", "reading old download infos failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public int deleteByTicket(String ticket) {
        // Returns the number of rows deleted, 0 when no row has the ticket.
        return getDatabase().getWritableWrapper().delete(getTableName(), "download_ticket=?", new String[]{ticket});
    }
}
