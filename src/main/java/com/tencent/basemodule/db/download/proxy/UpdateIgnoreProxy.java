/*
 * Keeps the list of packages whose updates are ignored, reading and writing it through the
 * download database's update-ignore DAO. loadFromOldDb moves entries from the old
 * UpdateIgnoreTable by copying them all and then deleting each one by package name. The other
 * methods act on the new store only.
 */
package com.tencent.basemodule.db.download.proxy;

import com.tencent.basemodule.db.DownloadDbInitializer;
import com.tencent.basemodule.db.download.table.UpdateIgnoreTable;
import com.tencent.basemodule.db.model.UpdateIgnoreInfo;
import com.tencent.basemodule.util.LogUtils;

import java.util.List;

public class UpdateIgnoreProxy {
    private static volatile UpdateIgnoreProxy instance;

    public static UpdateIgnoreProxy getInstance() {
        if (instance == null) {
            synchronized (UpdateIgnoreProxy.class) {
                if (instance == null) {
                    instance = new UpdateIgnoreProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is removed from the old table unless insertAll returns normally, so a failed copy
     * leaves the old entries in place.
     */
    public static void loadFromOldDb() {
        LogUtils.logInfo("UpdateIgnoreProxy", "this version is first run, reading data from old db!!");
        UpdateIgnoreTable oldTable = new UpdateIgnoreTable();
        List<UpdateIgnoreInfo> oldList = oldTable.listIgnored();
        if (oldList == null || oldList.size() <= 0) {
            LogUtils.logInfo("UpdateIgnoreProxy", "none data in old db!");
        } else {
            DownloadDbInitializer.downloadDataBase.getUpdateIgnoreDao().insertAll(oldList);
            for (UpdateIgnoreInfo info : oldList) {
                LogUtils.logInfo("UpdateIgnoreProxy", "removing " + info + " in old db!");
                oldTable.deleteByPackage(info.packageName);
            }
        }
    }

    public List<UpdateIgnoreInfo> getAllIgnored() {
        return DownloadDbInitializer.downloadDataBase.getUpdateIgnoreDao().getAll();
    }

    /**
     * A row id of zero or more counts as success, and a negative id gives false.
     */
    public boolean saveIgnoreInfo(UpdateIgnoreInfo ignoreInfo) {
        long rowId = DownloadDbInitializer.downloadDataBase.getUpdateIgnoreDao().insert(ignoreInfo);
        return (rowId >= 0);
    }

    /**
     * Returns the DAO's int result unchanged after logging it with the package name.
     */
    public int deleteIgnoreInfo(String packageName) {
        int rowId = DownloadDbInitializer.downloadDataBase.getUpdateIgnoreDao().deleteByPackageName(packageName);
        LogUtils.logInfo("UpdateIgnoreProxy", "deleting UpdateIgnoreInfo packageName:" + packageName + ", ret = " + rowId);
        return rowId;
    }
}
