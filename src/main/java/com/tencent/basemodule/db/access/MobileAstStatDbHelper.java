/*
 * Singleton helper for the statistics database, with three log and install table schemas at
 * version 10.
 */
package com.tencent.basemodule.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.db.download.table.InstallDataTable;
import com.tencent.basemodule.db.download.table.SimpleLogTable;
import com.tencent.basemodule.db.download.table.UserActionLogTable;

public class MobileAstStatDbHelper extends BaseDbHelper {

    /**
     * Separate from the inherited TAG, which holds BaseDbHelper's simple name.
     */
    public static final String TAG2 = MobileAstStatDbHelper.class.getSimpleName();

    public static volatile BaseDbHelper instance;
    // 表对象列表
    public static final Class<?>[] tables = new Class<?>[]{
            SimpleLogTable.class, UserActionLogTable.class, InstallDataTable.class
    };


    public MobileAstStatDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "mobile_ast_stat.db", null, version);
    }

    public static synchronized BaseDbHelper getInstance(Context context) {
        if (instance == null) {
            // Must match getVersion(); an older stored file is first brought up by the platform
            // helper through onUpgrade, one version step at a time.
            instance = new MobileAstStatDbHelper(context, "mobile_ast_stat.db", null, 10);
        }
        return instance;
    }

    @Override
    public Class<?>[] getTableClasses() {
        return tables;
    }

    @Override
    public int getVersion() {
        return 10;
    }

}
