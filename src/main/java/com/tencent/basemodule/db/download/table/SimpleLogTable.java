/*
 * Stores log payloads as blob rows in st_data in the MobileAstStatDbHelper database.
 * loadLogRecords reads the oldest rows by _id, deletes corrupt or oversized ones, and groups the
 * rest into SimpleLogRecord objects by type and level. saveRecords writes records back, either
 * through insertRecord for a single entry or in one transaction. deleteByIds removes rows by _id.
 * Every data method except insertRecord is synchronized on the instance.
 */
package com.tencent.basemodule.db.download.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.access.BaseDbHelper;
import com.tencent.basemodule.db.access.MobileAstStatDbHelper;
import com.tencent.basemodule.db.access.SqliteDatabaseWrapper;
import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleLogTable implements TableSchema{
    /**
     * Shared instance created lazily by getInstance. The constructors are public, so other
     * instances can exist, and each one locks only itself.
     */
    private static volatile SimpleLogTable S_INSTANCE;

    public SimpleLogTable(){

    }
    public SimpleLogTable(Context context) {
        super();
    }

    public static synchronized SimpleLogTable getInstance() {
        if (S_INSTANCE == null) {
            S_INSTANCE = new SimpleLogTable(Global.getApp());
        }
        return S_INSTANCE;
    }

    /**
     * Reads at most count rows and skips rows whose logid column is in excludes. The returned
     * order follows HashMap iteration, not _id order. Flagged rows are deleted before returning.
     */
    public synchronized List<SimpleLogRecord> loadLogRecords(int count,List<Long> excludes) {

        Map<String, SimpleLogRecord> result = new HashMap<String, SimpleLogRecord>();
        SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getReadableWrapper();
        Cursor cursor = null;
        long length = 0;
        List<Long> exceptionLogIdis = null;
        // Holds the _id of the row being read, so the IllegalStateException handler can flag the
        // row that failed. It is still 0 if the failure comes before the first _id is read.
        Long logId = 0l;
        final long MAX_SIZE = 1 * 1024 * 1024;
        try {
            cursor = databaseWrapper.rawQuery("select * from st_data order by _id asc limit 0,?", new String[]{String.valueOf(count)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    logId = cursor.getLong(cursor.getColumnIndex("_id"));
                    byte[] logContent = cursor.getBlob(cursor.getColumnIndex("data"));
                    long datalength = cursor.getLong(cursor.getColumnIndex("datalength"));
                    int logType = cursor.getInt(cursor.getColumnIndex("type"));
                    // 1.判断实际保存的日志数据长度与存储时的长度是否有差异
                    // 2.判断日志内容大小是否超过1M
                    if ((datalength > 0 && Math.abs(logContent.length - datalength) > 100) ||
                            logContent.length > MAX_SIZE) {
                        // Example: a datalength of 500 with a 700-byte blob differs by 200, which
                        // is over 100, so the row is flagged. A datalength of 0, the default from
                        // the version 7 upgrade, skips the comparison and leaves only the 1M
                        // check.
                        if (exceptionLogIdis == null) {
                            exceptionLogIdis = new ArrayList<Long>();
                        }
                        exceptionLogIdis.add(logId);
                    } else { // 大小正常
                        int loglevel = cursor.getInt(cursor.getColumnIndex("logtype"));
                        long timeLogId = cursor.getLong(cursor.getColumnIndex("logid"));
                        // 如果logid在忽略列表中不处理
                        if (excludes == null || !excludes.contains(timeLogId)) {
                            // Rows with the same type and level share one record. Its payloads and
                            // timestamps lists grow in step, so entry i in one matches entry i in
                            // the other.
                            String key = SimpleLogRecord.buildKey(logType, loglevel);
                            SimpleLogRecord record = result
                                    .get(key);
                            if (record == null) {
                                record = new SimpleLogRecord();
                                record.payloads = new ArrayList<byte[]>();
                                record.timestamps = new ArrayList<Long>();
                                result.put(key, record);
                            }
                            // The row _id goes into timestamps rather than the logid column, so
                            // these values are the keys deleteByIds takes.
                            record.timestamps.add(logId);
                            record.payloads.add(logContent);
                            record.logType = (byte) logType;
                            record.level = (byte) loglevel;
                            length += datalength;
                            // The row that pushes the sum over 1M is added before the break. Rows
                            // of 600K and then 500K are therefore both returned.
                            if (length > MAX_SIZE) {  //如果已经读取的大小超过1M，停止读取
                                break;
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalStateException e) {
            //保存当前的日志ID，然后删除
            //如果是异常，保存到异常数组
            if (exceptionLogIdis == null) {
                // An IllegalStateException ends the loop. The row being read is flagged for
                // deletion, and the records already gathered are still returned.
                exceptionLogIdis = new ArrayList<Long>();
            }
            exceptionLogIdis.add(logId);
        } catch (Throwable e) {
            // 其他异常忽略，返回已读取的日志
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        //删除存在异常的日志
        if (exceptionLogIdis != null && exceptionLogIdis.size() > 0) {
            deleteByIds(exceptionLogIdis);
        }
        return new ArrayList<SimpleLogRecord>(result.values());
    }

    /**
     * Returns false for a null or empty list; otherwise the result depends on the path taken
     * below.
     */
    public synchronized boolean saveRecords(List<SimpleLogRecord> logRecord) {
        boolean result = false;
        if (logRecord != null && logRecord.size() > 0) {
            // A single non-null record goes alone to insertRecord. Its timestamp and payload are
            // used only when each list has exactly one entry; otherwise the payload stays null and
            // insertRecord writes nothing.
            if (logRecord.size() == 1) {
                SimpleLogRecord record = logRecord.get(0);
                if (record != null) {
                    Long timestamp = 0l;
                    byte[] payload = null;
                    if (record.timestamps != null && record.timestamps.size() == 1) {
                        timestamp = record.timestamps.get(0);
                    }
                    if (record.payloads != null && record.payloads.size() == 1) {
                        payload = record.payloads.get(0);
                    }
                    return insertRecord(record.logType, record.level, timestamp, payload);
                }
            }
            // More than one record, or a single null record, is written in one transaction that
            // reuses one compiled statement for every row. Null payloads and payloads over 1048576
            // bytes are skipped.
            SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getWritableWrapper();
            databaseWrapper.beginTransaction();
            try {
                final String INSERT_SQL = "INSERT INTO st_data (type, data, datalength, logid,logtype) values (?, ?, ?, ?, ?)";
                SQLiteStatement statement = databaseWrapper.compileStatement(INSERT_SQL);
                int size = logRecord.size();
                for (int i = 0; i < size; i++) {
                    SimpleLogRecord record = logRecord.get(i);
                    if (record != null) {
                        for (byte[] payload : record.payloads) {
                            if (payload != null && payload.length <= 1024 * 1024) {
                                long timestamp = 0l;
                                // indexOf compares arrays by reference, so the same array object
                                // listed twice gets the timestamp of its first position. A missing
                                // timestamp leaves 0.
                                int index = record.payloads.indexOf(payload);
                                if (index >= 0 && record.timestamps.size() > index) {
                                    timestamp = record.timestamps.get(index);
                                }
                                statement.bindLong(1, record.logType);
                                statement.bindBlob(2, payload);
                                statement.bindLong(3, payload.length);
                                statement.bindLong(4, timestamp);
                                statement.bindLong(5, record.level);

                                statement.executeInsert();
                            }
                        }
                    }
                }
                databaseWrapper.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                databaseWrapper.endTransaction();
            }
            // Once this path runs it returns true, even when an insert threw and
            // setTransactionSuccessful was skipped.
            result = true;
        }
        return result;
    }

    /**
     * Writes one row outside any lock or transaction. Returns true only when the insert yields a
     * positive row id, and false for null content or content over 1M.
     */
    public boolean insertRecord(byte type, byte level, long timestamp, byte[] content) {
        if (content != null && content.length <= 1024 * 1024) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("data", content);
            values.put("datalength", content.length);
            values.put("logid", timestamp);
            values.put("logtype", level);

            SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getWritableWrapper();
            long result = databaseWrapper.insert("st_data", null, values);
            if (result > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null or empty list and true otherwise, whether or not any row matched.
     */
    public synchronized boolean deleteByIds(List<Long> idList) {
        if (idList == null || idList.size() == 0) {
            return false;
        }
        StringBuffer buffers = new StringBuffer("(");
        Iterator<Long> iterator = idList.iterator();
        while (iterator.hasNext()) {
            buffers.append(iterator.next());
            buffers.append(",");
        }
        if (buffers.length() > 1) {
            buffers.deleteCharAt(buffers.length() - 1);
        }
        // Example: ids 4 and 9 give "(4,9)", so the clause reads _id in (4,9). The ids are written
        // into the SQL as numbers, with no bound arguments.
        buffers.append(")");
        SqliteDatabaseWrapper databaseWrapper = getDbAccessor().getWritableWrapper();
        databaseWrapper.delete("st_data", "_id in " + buffers.toString(),
                (String[]) null);
        return true;
    }

    @Override
    public String getTableName(){
        return "st_data";
    }

    @Override
    public String getCreateSql(){
        return "CREATE TABLE if not exists st_data (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,data BLOB,datalength INTEGER,logid INTEGER,logtype INTEGER);";
    }

    @Override
    public String[] getUpgradeSql(int oldVersion, int newVersion) {
        // Chosen by newVersion alone: version 3 purges rows of types 5, 14 and 15, version 7 adds
        // datalength with default 0, and other versions get null.
        if (newVersion == 3)
            return new String[]{ "delete from st_data where type in (5, 14, 15)" };
        if (newVersion == 7)
            return new String[]{"alter table st_data add column datalength INTEGER default 0;"};
        return null;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    @Override
    public void onDowngrade(int oldVersion, int newVersion, SQLiteDatabase db) {

    }

    public BaseDbHelper getDbAccessor() {
        return MobileAstStatDbHelper.getInstance(Global.getApp());
    }
}
