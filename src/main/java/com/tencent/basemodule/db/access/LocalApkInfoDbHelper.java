/*
 * Singleton helper for the local APK info database, holding one table schema at version 1.
 */
package com.tencent.basemodule.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.db.download.table.LocalApkInfoTable;

public class LocalApkInfoDbHelper extends BaseDbHelper {

    public static volatile LocalApkInfoDbHelper instance;
    // 表对象列表
    public static final Class<?>[] tables = new Class<?>[]{
            LocalApkInfoTable.class
    };

    public LocalApkInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Always opens localApkInfo.db with no cursor factory, whatever name and factory are
        // passed.
        super(context, "localApkInfo.db", null, version);
    }

    /**
     * Creates the instance once; later calls return it and ignore their context.
     */
    public static synchronized LocalApkInfoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalApkInfoDbHelper(context, "localApkInfo.db", null, 1);
        }
        return instance;
    }

    @Override
    public Class<?>[] getTableClasses() {
        return tables;
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
