/*
 * Provides one shared helper for the SDK database, whose table list starts with DownloadTable and
 * can grow at runtime. addTables can raise a static version that BaseDatabase.onOpen compares with
 * the stored one.
 */
package com.tencent.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.table.DownloadTable;

import java.util.ArrayList;
import java.util.Arrays;

public class SdkDatabase extends BaseDatabase {


    private static int version = 2;
    private static Class<?>[] extraTables = null;
    private static Class<?>[] defaultTables = new Class<?>[]{
            DownloadTable.class
    };
    // DB
    protected static BaseDatabase instance = null;

    protected SdkDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** 获取实例 */
    public static synchronized BaseDatabase getInstance(Context context) {
        // The context and version from the first call are kept; later calls return the same
        // object.
        if (instance == null) {
            instance = new SdkDatabase(context, "tmassistant_sdk.db", null, version);
        }
        return instance;
    }

    /** 获取版本号 */
    @Override
    public int getVersion() {
        return version;
    }

    /** 增加表，并在版本号更高时提升版本号 */
    public void addTables(int version, Class<?>[] tables) {
        // Only a higher version is kept, and the extra tables replace any set earlier instead of
        // adding to them.
        if (version > SdkDatabase.version) {
            SdkDatabase.version = version;
        }
        SdkDatabase.extraTables = tables;
    }

    @Override
    public Class<?>[] getTables() {
        Class<?>[] ret = defaultTables;
        // With no extras, the static default array itself is returned; otherwise a new array holds
        // the defaults first, then the extras.
        if ((extraTables != null) && (extraTables.length > 0)) {
            ArrayList<Class<?>> arrayList = new ArrayList<Class<?>>(Arrays.asList(defaultTables));
            arrayList.addAll(Arrays.asList(extraTables));
            ret = arrayList.toArray((Class<?>[]) new Class[0]);
        }
        return ret;
    }
}
