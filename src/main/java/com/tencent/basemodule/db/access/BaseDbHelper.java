/*
 * Base SQLiteOpenHelper that builds and migrates a database from the table schema classes each
 * subclass lists, creating every schema by reflection and running its create or upgrade SQL.
 * Callers reach the database through the wrapper methods, which open it, poll until no lock is
 * reported, retry once after a failure, and pass the result, possibly null, to
 * SqliteDatabaseWrapper. onOpen adds a second version check against getVersion(), so subclasses
 * keep the constructor version and getVersion() equal.
 */
package com.tencent.basemodule.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.tencent.basemodule.db.download.table.TableSchema;

public abstract class BaseDbHelper extends SQLiteOpenHelper {

    public static final String TAG = BaseDbHelper.class.getSimpleName();

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);
    }

    /**
     * Each class must be a TableSchema with a no-argument constructor, since createTables,
     * dropTables and onUpgrade instantiate them with newInstance.
     */
    public abstract Class<?>[] getTableClasses();

    /**
     * Target schema version that onOpen compares with the version stored in the file.
     */
    public abstract int getVersion();

    /**
     * Opens through the platform helper, then sleeps in 10 ms steps while either lock flag is set,
     * returning only once the database reads as unlocked.
     */
    @Override
    @Deprecated
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
        return db;
    }

    /**
     * Same lock polling as getWritableDatabase, applied to the readable database.
     */
    @Override
    @Deprecated
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
        return db;
    }

    /**
     * On a first failure the error is printed, the thread waits 10 ms and tries once more; if that
     * also throws, the wrapper holds null and its calls return their fallback values.
     */
    public synchronized SqliteDatabaseWrapper getWritableWrapper() {
        SQLiteDatabase database = null;

        try {
            database = openWritableDatabase();
        } catch (Throwable t) {
            t.printStackTrace();
            SystemClock.sleep(10);
            try {
                database = openWritableDatabase();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return new SqliteDatabaseWrapper(database);
    }

    public SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }

        return db;
    }

    /**
     * Same single-retry pattern as getWritableWrapper, for a readable database.
     */
    public synchronized SqliteDatabaseWrapper getReadableWrapper() {
        SQLiteDatabase database = null;
        try {
            database = openReadableDatabase();
        } catch (Throwable t) {
            t.printStackTrace();
            SystemClock.sleep(10);
            try {
                database = openReadableDatabase();
            } catch (Throwable tt) {
                tt.printStackTrace();
            }
        }
        return new SqliteDatabaseWrapper(database);
    }

    public SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        while (db.isDbLockedByCurrentThread() || db.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }

        return db;
    }

    /**
     * A stored version of 0 marks a file just built by onCreate, so nothing runs. Otherwise, for
     * example stored 9 against getVersion() 10, onUpgrade(db, 9, 10) runs; a stored version above
     * the target goes to onDowngrade.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        int currentVersion = db.getVersion();
        if (currentVersion != 0) {
            if (currentVersion < getVersion()) {
                onUpgrade(db, currentVersion, getVersion());
            } else if (currentVersion > getVersion()) {
                onDowngrade(db, currentVersion, getVersion());
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps one version at a time: from 8 to 10 it runs 8→9 then 9→10, visiting every table
        // class in each step; an exception for one table is printed and the loop goes on to the
        // next.
        for (int i = oldVersion; i < newVersion; ++i) {
            for (Class<?> table : getTableClasses()) {
                try {
                    // 执行升级策略
                    TableSchema schema = (TableSchema) table.newInstance();
                    schema.onUpgrade(i, i + 1, db);
                    // 执行升级语句
                    String[] updateSqls = schema.getUpgradeSql(i, i + 1);
                    if (updateSqls != null) {
                        for (int j = 0; j < updateSqls.length; j++) {
                            db.execSQL(updateSqls[j]);
                        }
                    }
                    schema.onDowngrade(i, i + 1, db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Empties every table through dropTables, then runs each create statement again.
        dropTables(db);
        createTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        for (Class<?> table : getTableClasses()) {
            String createSql = null;
            try {
                TableSchema schema = (TableSchema) table.newInstance();
                createSql = schema.getCreateSql();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Skips a table whose schema could not be instantiated or that returned null or empty
            // SQL.
            if (createSql != null && createSql.length() > 0)
                db.execSQL(createSql);
        }
    }

    public void dropTables(SQLiteDatabase db) {
        for (Class<?> table : getTableClasses()) {
            try {
                TableSchema schema = (TableSchema) table.newInstance();
                // A null where clause deletes every row; the table itself stays.
                db.delete(schema.getTableName(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
