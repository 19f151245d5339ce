/*
 * Keeps download statistics records in the download database's stat DAO, keyed by download ticket,
 * and migrates them from the old download_statinfo table. saveStatInfo writes the ticket into
 * sceneId, the same field DownloadStatInfoTable fills from stat_download_ticket, so migrated and
 * new rows share one key.
 */
package com.tencent.basemodule.db.download.proxy;

import com.tencent.basemodule.db.DownloadDbInitializer;
import com.tencent.basemodule.db.download.table.DownloadStatInfoTable;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.List;

public class StatInfoDaoProxy {
    private static volatile StatInfoDaoProxy statInfoDaoProxy;

    public static StatInfoDaoProxy getInstance() {
        if (statInfoDaoProxy == null) {
            synchronized (StatInfoDaoProxy.class) {
                if (statInfoDaoProxy == null) {
                    statInfoDaoProxy = new StatInfoDaoProxy();
                }
            }
        }
        return statInfoDaoProxy;
    }

    /**
     * Only a null list is skipped. An empty list is still passed to insertAll, and the old table
     * is then cleared in full.
     */
    public static void loadFromOldDb() {
        DownloadStatInfoTable table = new DownloadStatInfoTable();
        List<STCommonInfoGC> list = table.getAllStatInfos();
        if (list != null) {
            LogUtils.logInfo("STInfoDaoProxy", "<loadFromOldDB> old data size: " + list.size());
            DownloadDbInitializer.downloadDataBase.getStatInfoDao().insertAll(list);
            table.clearAll();
        }
    }

    public STCommonInfoGC getStatInfo(String id) {
        return DownloadDbInitializer.downloadDataBase.getStatInfoDao().getByTicket(id);
    }

    public void saveStatInfo(String id, STCommonInfoGC commonInfo) {
        if (commonInfo == null) {
            LogUtils.logInfo("STInfoDaoProxy", "<save> statInfo == null abort!");
            return;
        }
        // Overwrites any sceneId already on the caller's object, so the record is filed under the
        // given ticket.
        commonInfo.sceneId = id;
        DownloadDbInitializer.downloadDataBase.getStatInfoDao().insert(commonInfo);
    }

    public void deleteStatInfo(String id) {
        DownloadDbInitializer.downloadDataBase.getStatInfoDao().deleteByTicket(id);
    }

}
