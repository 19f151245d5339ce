/*
 * Stores per-segment download records in segfiletable, several rows per task id, in the shared
 * SdkDatabase. getSegments reads all rows of a task and turns each into a SegFile through
 * fromCursor, and deleteByTaskId removes them. Both take a class-wide lock and swallow exceptions
 * after printing them. The DbTable side supplies only the create SQL, with no hooks or upgrade
 * statements.
 */
package com.tencent.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.download.DownloadManager;
import com.tencent.download.SegFile;
import com.tencent.database.BaseDatabase;
import com.tencent.database.SdkDatabase;

import java.util.ArrayList;

/**
 * 切片下载信息存储表
 */
public class SegFileTable implements DbTable {

    /**
     * Static lock, so calls through any SegFileTable instance are serialized against each other.
     */
    private final static byte[] lock = new byte[0];
    public String tableName = "";

    // 从cursor转化为内部类
    private SegFile fromCursor(Cursor cursor) {
        if (cursor == null)
            return null;

        SegFile segInfo = new SegFile();
        segInfo.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
        segInfo.segId = cursor.getLong(cursor.getColumnIndex("seg_id"));
        segInfo.totalLength = cursor.getLong(cursor.getColumnIndex("total_length"));
        segInfo.startPos = cursor.getLong(cursor.getColumnIndex("start_pos"));
        segInfo.url = cursor.getString(cursor.getColumnIndex("url"));
        // Only saved_length is stored, so it fills both receivedLength and savedLength of the
        // restored segment.
        segInfo.receivedLength = segInfo.savedLength = cursor.getLong(cursor.getColumnIndex("saved_length"));

        return segInfo;
    }

    // 返回数据库
    public BaseDatabase getDatabase() {
        BaseDatabase db = SdkDatabase.getInstance(DownloadManager.getInstance().getAppContext());
        return db;
    }

    // 返回表名
    @Override
    public String getTableName() {
        return "segfiletable";
    }

    // 返回该表创建的SQL语句
    @Override
    public String getCreateSql() {
        return "CREATE TABLE if not exists segfiletable("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " task_id TEXT ,"
                + " seg_id INTEGER ,"
                + " url TEXT ,"
                + "total_length INTEGER ,"
                + "start_pos INTEGER ,"
                + "saved_length INTEGER);";
    }

    // 当该表建立时调用
    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {

    }

    // 升级前调用
    @Override
    public void onPreUpgrade(int fromVersion, int toVersion, SQLiteDatabase db) {

    }

    // 返回升级SQL语句
    @Override
    public String[] getUpgradeSql(int fromVersion, int toVersion) {
        // No upgrade SQL for any step, so version changes never alter this table.
        return null;
    }

    // 数据库升级完成后执行
    @Override
    public void onPostUpgrade(int fromVersion, int toVersion, SQLiteDatabase db) {

    }

    /**
     * 根据taskId查找
     *
     */
    public ArrayList<SegFile> getSegments(String taskId) {
        ArrayList<SegFile> list = null;
        // A null or empty taskId returns null, not an empty list.
        if (TextUtils.isEmpty(taskId))
            return list;

        synchronized (lock) {
            // From here on the result is a list: empty when no rows match or the query fails
            // before reading, and holding any rows read before a later failure.
            list = new ArrayList<SegFile>();
            Cursor cursor = null;
            try {
                BaseDatabase db = getDatabase();
                cursor = db.getReadableDatabase().rawQuery("select * from segfiletable where task_id = ?",
                        new String[]{taskId});

                if (cursor != null && cursor.moveToFirst()) {

                    // moveToFirst already placed the cursor on the first row, so the do-while
                    // reads that row before advancing.
                    do {
                        SegFile task = fromCursor(cursor);
                        list.add(task);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return list;
        }
    }

    /**
     * 删除task(一个task包含多个文件segment)
     */
    public boolean deleteByTaskId(String taskId) {
        boolean bool = false;
        if (TextUtils.isEmpty(taskId))
            return false;

        synchronized (lock) {
            try {
                BaseDatabase db = SdkDatabase.getInstance(DownloadManager.getInstance().getAppContext());
                if (db == null)
                    return false;
                SQLiteDatabase sqdb = db.getWritableDatabase();
                if (sqdb == null)
                    return false;

                int mark = sqdb.delete("segfiletable", "task_id=?", new String[]{taskId});
                // True only when at least one segment row was deleted; an empty taskId, no
                // matching rows or an exception give false.
                bool = mark > 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bool;
        }
    }
}
