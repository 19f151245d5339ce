/*
 * Lazily creates one process-wide holder and, inside it, one Room database for global data that is
 * allowed to run queries on the main thread. The holder uses double-checked locking on a volatile
 * field, and the database is built under the holder's own monitor.
 */
package com.tencent.basemodule.db;

import android.arch.persistence.room.Room;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.database.GlobalDataBase;

public class GlobalDbHolder {

    private volatile static GlobalDbHolder instance;

    private volatile GlobalDataBase globalDataBase;

    public static GlobalDbHolder getInstance() {
        if (instance == null) {
            synchronized (GlobalDbHolder.class) {
                if (instance == null) {
                    instance = new GlobalDbHolder();
                }
            }
        }
        return instance;
    }

    public synchronized void initDatabase(){
        if(globalDataBase==null){
            globalDataBase = (GlobalDataBase) Room.databaseBuilder(Global.getApp(), GlobalDataBase.class, "db_global.db").allowMainThreadQueries().build();
        }
    }

    public void release(){

    }

    public GlobalDataBase getGlobalDataBase(){
        // This check takes no lock, so two threads may both reach initDatabase; the synchronized
        // re-check there means only one build happens.
        if(globalDataBase==null){
            initDatabase();
        }
        return globalDataBase;
    }
}
