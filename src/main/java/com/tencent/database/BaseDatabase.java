/*
 * Builds and migrates an SQLite schema from the table classes a subclass lists in getTables().
 * Each create, drop, hook or upgrade pass creates a fresh DbTable object for every class through
 * reflection, then runs its SQL or calls its hook. A failure for one table is swallowed, and the
 * loop moves on to the next table. onOpen also compares the stored version with getVersion(), so a
 * version raised after construction still starts an upgrade or a downgrade.
 */
package com.tencent.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.tencent.table.DbTable;

public abstract class BaseDatabase extends SQLiteOpenHelper {

    private static final String TAG = BaseDatabase.class.getSimpleName();


    public BaseDatabase(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // 子类中必须实现，用户读取当前的版本号
    public abstract int getVersion();


    // 子类中必须实现，用户获取当前要创建的表信息
    public abstract Class<?>[] getTables();


    // 创建表格
    private void createTables(SQLiteDatabase db) {

        // 读取表格类
        Class<?>[] tables = getTables();
        // Each class needs a public no-arg constructor and must implement DbTable. If it doesn't,
        // sql stays null and that table gets no CREATE.
        for (Class<?> table : tables) {
            String sql = null;
            try {
                DbTable dbTable = (DbTable) table.newInstance();
                sql = dbTable.getCreateSql();
            } catch (Exception e) {
            }
            if (sql != null && sql.length() > 0) {
                db.execSQL(sql);
            }
        }
    }


    // 删除表格
    private void dropTables(SQLiteDatabase db) {
        Class<?>[] tables = getTables();
        for (Class<?> table : tables) {
            try {
                DbTable dbTable = (DbTable) table.newInstance();
                // Drops the table by getTableName(), so that name must match the one in the create
                // SQL, or the old table survives.
                db.execSQL(String.format("DROP TABLE IF EXISTS %s",
                        dbTable.getTableName()));
            } catch (Exception e) {
            }
        }
    }


    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase inst = super.getReadableDatabase();
        // Polls every 10 ms until the handle reports no lock held by this thread or any other. The
        // method is synchronized, so other callers of this helper wait meanwhile.
        while (inst.isDbLockedByCurrentThread() || inst.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
        return inst;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase inst = super.getWritableDatabase();
        while (inst.isDbLockedByCurrentThread() || inst.isDbLockedByOtherThreads()) {
            SystemClock.sleep(10);
        }
        return inst;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 1. 创建表格
        createTables(db);

        // 2. 获取表格列表
        Class<?>[] tables = getTables();
        // Hooks run only after every CREATE, so a hook can use any listed table.
        for (Class<?> table : tables) {
            try {
                DbTable dbTable = (DbTable) table.newInstance();
                dbTable.onCreate(db);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A downgrade loses all rows, because each table is dropped and then rebuilt from its current
     * create SQL.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 1. 删除表格
        dropTables(db);

        // 2. 创建表格
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        int oldVersion = db.getVersion();
        int currentVersion = getVersion();

        // A stored version of 0 skips both branches. Otherwise a mismatch is handled, for example
        // stored 2 and current 3 calls onUpgrade(db, 2, 3).
        if (oldVersion != 0) {
            if (oldVersion < currentVersion)
                onUpgrade(db, oldVersion, currentVersion);
            else if (oldVersion > currentVersion) {
                onDowngrade(db, oldVersion, currentVersion);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migrates one version at a time, so going from 1 to 3 runs every table's hooks and SQL
        // for (1,2), then for (2,3).
        while (oldVersion < newVersion) {
            // 获取表格列表
            Class<?>[] tables = getTables();

            // 遍历表格, 进行升级
            for (Class<?> table : tables) {
                DbTable dbTable = null;
                // An exception stops the rest of that table's step, including onPostUpgrade, but
                // other tables and later steps still run.
                try {
                    dbTable = (DbTable) table.newInstance();
                    dbTable.onPreUpgrade(oldVersion, oldVersion + 1, db);
                    String[] sqlArray = dbTable.getUpgradeSql(oldVersion, oldVersion + 1);
                    if (sqlArray != null) {
                        for (int i = 0; i < sqlArray.length; i++) {
                            db.execSQL(sqlArray[i]);
                        }
                    }
                    dbTable.onPostUpgrade(oldVersion, oldVersion + 1, db);
                } catch (Exception e) {
                }
            }
            oldVersion++;
        }
    }
}
