/*
 * Holds one Room database for download data, built from the app context when this class is first
 * loaded and allowed to run queries on the main thread. On the first run of the current version,
 * it posts one task that calls the three proxies' loadFromOldDb methods in a fixed order.
 */
package com.tencent.basemodule.db;

import android.arch.persistence.room.Room;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.database.DownloadDataBase;
import com.tencent.basemodule.db.download.proxy.DownloadInfoProxy;
import com.tencent.basemodule.db.download.proxy.StatInfoDaoProxy;
import com.tencent.basemodule.db.download.proxy.UpdateIgnoreProxy;
import com.tencent.basemodule.util.HandlerUtil;

public class DownloadDbInitializer {

    /**
     * The static initializer assigns this field, and it finishes before any outside read of the
     * field can complete.
     */
    public static DownloadDataBase downloadDataBase;

    static {
        downloadDataBase = (DownloadDataBase) Room.databaseBuilder(Global.getApp(), DownloadDataBase.class, "db_dc_base.db").allowMainThreadQueries().build();
    }

    public static void initDatabasesOnFirstRun() {
        if (Global.isFirstRunThisVersion()) {
            // The copy runs later on that handler, not inside this call, so it may still be
            // pending when this method returns.
            HandlerUtil.getDefaultHandler().post(new Runnable() {
                @Override
                public void run() {
                    DownloadInfoProxy.loadFromOldDb();
                    UpdateIgnoreProxy.loadFromOldDb();
                    StatInfoDaoProxy.loadFromOldDb();
                }
            });
        }
    }
}
