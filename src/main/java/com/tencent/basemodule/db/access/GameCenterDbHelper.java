/*
 * Singleton helper for the main game-center database, listing five table schemas and fixing both
 * versions at 1.
 */
package com.tencent.basemodule.db.access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.basemodule.db.download.table.DownloadStatInfoTable;
import com.tencent.basemodule.db.download.table.LocalAppInfoTable;
import com.tencent.basemodule.db.download.table.SettingTable;
import com.tencent.basemodule.db.download.table.UpdateIgnoreTable;

public class GameCenterDbHelper extends BaseDbHelper {

    /**
     * Created lazily under the class lock in getInstance; only the first caller's context is used.
     */
    public static volatile BaseDbHelper instance;
    // 表对象列表
    public static final Class<?>[] tables = new Class<?>[]{
            SettingTable.class, LocalAppInfoTable.class, DownloadStatInfoTable.class, UpdateIgnoreTable.class, com.tencent.basemodule.db.download.table.GameCenterMainTable.class
    };

    /**
     * The name and factory arguments are ignored: the file is always game_center_main.db with no
     * cursor factory.
     */
    public GameCenterDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, "game_center_main.db", null, version);
    }

    public static synchronized BaseDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GameCenterDbHelper(context, "game_center_main.db", null, 1);
        }
        return instance;
    }

    @Override
    public Class<?>[] getTableClasses() {
        return tables;
    }

    @Override
    public int getVersion() {
        // Keep equal to the version passed in getInstance so onOpen finds nothing more to migrate.
        return 1;
    }

}
