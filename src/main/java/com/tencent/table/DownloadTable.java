/*
 * Keeps one row per download in tbl_download, keyed by type (the task id) together with id (the
 * URL), in the shared SdkDatabase. saveTask creates or rewrites a row. updateTotalLength,
 * updateProgress and updateSaveName patch a few columns, loadTask copies a row into a
 * DownloadTask, and deleteTask removes it. Every data method holds this instance's lock and
 * reports failures only by printing the stack trace. Through DbTable the class also supplies its
 * create and upgrade SQL.
 */
package com.tencent.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.download.core.TaskPriority;
import com.tencent.download.DownloadManager;
import com.tencent.download.DownloadTask;
import com.tencent.database.BaseDatabase;
import com.tencent.database.SdkDatabase;

/**
 * 文件下载数据库表操作
 */
public class DownloadTable implements DbTable {

    public static String tableName = "DownloadTaskTable";
    /**
     * Per-instance lock: it orders calls made through one DownloadTable object, but not calls
     * spread across separate instances.
     */
    private final byte[] lock = new byte[0];

    /** 存储文件的全路径. */
    public String getSavePath(int taskId, String url) {
        String retPath = null;
        synchronized (lock) {
            Cursor cursor = null;
            try {
                BaseDatabase db = getDatabase();
                // Both selection arguments are bound as strings, with taskId turned into its
                // decimal text to match the type column.
                cursor = db.getReadableDatabase().query("tbl_download", null, "type=? and id=?", new String[]{String.valueOf(taskId), url}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String dir = cursor.getString(cursor.getColumnIndex("save_dir"));
                    String fileName = cursor.getString(cursor.getColumnIndex("save_name"));
                    // For example, save_dir /sdcard/dl and save_name a.apk give /sdcard/dl/a.apk.
                    // If either is empty or no row matches, null is returned.
                    if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(fileName)) {
                        // Returning here still runs the finally block, which closes the cursor.
                        return dir + "/" + fileName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return retPath;
        }
    }

    /**
     *  保存下载任务. 根据taskId和url来索引下载记录.
     */
    public void saveTask(int taskId, String url, String urls, int status, int priority, String saveDir, String SaveName) {
        synchronized (lock) {
            try {
                BaseDatabase db = getDatabase();
                SQLiteDatabase database = db.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("urls", urls);
                values.put("status", status);
                values.put("priority", priority);
                values.put("save_dir", saveDir);
                values.put("save_name", SaveName);
                // 先更新，不存在则插入
                int rowAffect = database.update("tbl_download", values, "type=? and id=?", new String[]{String.valueOf(taskId), url});
                if (rowAffect == 0) {
                    values.put("id", url);
                    values.put("type", taskId);
                    // A new row leaves total_length, received_length and last_modify unset, and
                    // rangeable takes its column default of 1.
                    database.insert("tbl_download", null, values);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  更新下载进度. 根据taskId和url来索引下载记录.
     */
    public boolean updateProgress(int taskId, String filesUrl, long receivedLength, long lastModify) {
        boolean retflag = false;
        synchronized (lock) {
            try {
                BaseDatabase db = getDatabase();
                ContentValues values = new ContentValues();
                values.put("received_length", receivedLength);
                values.put("last_modify", lastModify);

                // True only when at least one row with this key was updated; a missing row or an
                // exception gives false.
                retflag = db.getReadableDatabase().update("tbl_download", values, "type=? and id=?", new String[]{String.valueOf(taskId), filesUrl}) > 0 ? true : false;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return retflag;
        }
    }

    /**
     *  更新文件全长. 根据taskId和url来索引下载记录.
     */
    public boolean updateTotalLength(int taskId, String url, long length, boolean rangeable) {
        boolean retflag = false;
        synchronized (lock) {
            try {
                BaseDatabase db = getDatabase();
                ContentValues values = new ContentValues();

                values.put("total_length", length);
                // Stored as 1 or 0, and loadTask turns 1 back into useCache.
                values.put("rangeable", rangeable ? 1 : 0);
                int count = db.getReadableDatabase().update("tbl_download", values, "type=? and id=?", new String[]{String.valueOf(taskId), url});
                retflag = count > 0 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retflag;
    }

    /**
     *  更新文件名. 根据taskId和url来索引下载记录.
     */
    public boolean updateSaveName(int taskId, String url, String name) {
        boolean retflag = false;
        synchronized (lock) {
            try {
                BaseDatabase db = getDatabase();
                ContentValues values = new ContentValues();

                values.put("save_name", name);
                int count = db.getReadableDatabase().update("tbl_download", values, "type=? and id=?", new String[]{String.valueOf(taskId), url});
                retflag = count > 0 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retflag;
    }

    /**
     * 加载下载记录.
     */
    public boolean loadTask(DownloadTask taskInfo) {
        synchronized (lock) {
            Cursor cursor = null;
            try {
                BaseDatabase db = getDatabase();
                cursor = db.getReadableDatabase().query("tbl_download", null, "type=? and id=?",
                        new String[]{String.valueOf(taskInfo.taskId), taskInfo.url}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    taskInfo.determinedLength = cursor.getLong(cursor.getColumnIndex("total_length"));
                    taskInfo.receivedLength = cursor.getLong(cursor.getColumnIndex("received_length"));
                    taskInfo.saveDir = cursor.getString(cursor.getColumnIndex("save_dir"));
                    taskInfo.fileName = cursor.getString(cursor.getColumnIndex("save_name"));
                    // priority is read back as an index into TaskPriority.values(). An index out
                    // of range throws, the method returns false, and the fields already assigned
                    // above keep their new values.
                    taskInfo.priority = TaskPriority.values()[cursor.getInt(cursor.getColumnIndex("priority"))];
                    taskInfo.lastModifiedTime = cursor.getLong(cursor.getColumnIndex("last_modify"));
                    taskInfo.useCache = cursor.getInt(cursor.getColumnIndex("rangeable")) == 1 ? true : false;
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /* 删除下载记录 **/
    public void deleteTask(int taskId, String url) {
        synchronized (lock) {
            try {
                BaseDatabase db = getDatabase();
                // Removes every row with this key; nothing happens when none matches.
                db.getReadableDatabase().delete("tbl_download", "type=? and id=?", new String[]{String.valueOf(taskId), url});

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取数据库
    public BaseDatabase getDatabase() {
        // Every table object uses the SdkDatabase singleton, built from DownloadManager's
        // application context.
        BaseDatabase db = SdkDatabase.getInstance(DownloadManager.getInstance().getAppContext());
        return db;
    }

    // 获取表名
    @Override
    public String getTableName() {
        return "tbl_download";
    }

    // 数据表创建规则
    @Override
    public String getCreateSql() {
        // IF NOT EXISTS makes this statement do nothing when the table already exists, so
        // getUpgradeSql can reuse it.
        String downloadTableSql = "CREATE TABLE IF NOT EXISTS tbl_download ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "type INTEGER," + "id TEXT," + "urls TEXT,"
                + "urls_mapping BLOB," + "status INTEGER," + "last_modify INTEGER," + "priority INTEGER,"
                + "save_dir TEXT," + "save_name TEXT," + "total_length INTEGER,"
                + "rangeable INTEGER default 1,"
                + "received_length INTEGER," + "rangeable2 INTEGER default 1);";
        return downloadTableSql;
    }

    // 当该表建立时调用
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // 升级前调用
    @Override
    public void onPreUpgrade(int fromVersion, int toVersion, SQLiteDatabase db) {

    }

    // 返回升级SQL语句
    @Override
    public String[] getUpgradeSql(int fromVersion, int toVersion) {
        // For the 1-to-2 step the create statement is returned, which adds the table if it is
        // missing and leaves an existing one unchanged. Every other step returns null, so
        // BaseDatabase runs no SQL for it.
        if (fromVersion == 1 && toVersion == 2) {
            String rebuildTable = this.getCreateSql();
            return new String[]{rebuildTable};
        }
        return null;
    }

    // 数据库升级完成后执行
    @Override
    public void onPostUpgrade(int fromVersion, int toVersion, SQLiteDatabase db) {

    }

}
