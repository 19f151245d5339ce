/*
 * Stores download tasks through the download database's DAO and adds progress fields from the
 * download SDK's own table when reading them back. loadFromOldDb copies rows out of the old
 * game-center table, then removes them there. Saving a task also saves its statistics record
 * through StatInfoDaoProxy under the same ticket, and removing a task deletes that record too, so
 * both stores are keyed by downloadTicket. Saves and removals are announced through MessageHandler
 * with messages 1244 and 1245.
 */
package com.tencent.basemodule.db.download.proxy;

import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.basemodule.db.DownloadDbInitializer;
import com.tencent.basemodule.db.download.table.GameCenterMainTable;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.database.BaseDatabase;
import com.tencent.database.SdkDatabase;
import com.tencent.download.DownloadManager;
import com.tencent.download.core.TaskPriority;

import java.util.List;

/**
 * DownloadInfo的存储代理类
 */
public class DownloadInfoProxy {
    /**
     * Lazily created singleton. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile DownloadInfoProxy instance = null;

    /**
     * Copies every row first and only then deletes each one from the old table by its ticket, so
     * if the bulk insert throws, the old rows stay in place. A null or empty old list only logs
     * and changes nothing.
     */
    public static void loadFromOldDb() {
        LogUtils.logInfo("DownloadsInfoTable", "this version is first run, reading data from old db!!");
        GameCenterMainTable oldTable = new GameCenterMainTable();
        List<DownloadInfo> oldList = oldTable.getAllDownloadInfos();
        if (oldList == null || oldList.size() <= 0) {
            LogUtils.logInfo("DownloadsInfoTable", "none data in old db!");
        } else {
            DownloadDbInitializer.downloadDataBase.getDownloadInfoDao().insertAll(oldList);
            for (DownloadInfo info : oldList) {
                LogUtils.logInfo("DownloadsInfoTable", "removing " + info + " in old db!");
                oldTable.deleteByTicket(info.downloadTicket);
            }
        }
    }

    public static DownloadInfoProxy getInstance() {
        if (instance == null) {
            synchronized (DownloadInfoProxy.class) {
                if (instance == null)
                    instance = new DownloadInfoProxy();
            }
        }

        return instance;
    }

    /**
     * Returns the DAO rows after loadResponseValues fills each element's response fields in place.
     * A row with no matching SDK record keeps whatever response values the DAO gave it.
     */
    public List<DownloadInfo> getDownloadInfos() {
        List<DownloadInfo> result = DownloadDbInitializer.downloadDataBase.getDownloadInfoDao().getAll();
        loadResponseValues(result);
        return result;
    }

    /**
     * 保存一条DownloadInfo到DB中
     */
    public synchronized boolean saveDownloadInfo(DownloadInfo info) {
        // The APK message below is sent whatever the insert returned. Statistics are saved only
        // when the DAO reports a row id of zero or more.
        long ret = DownloadDbInitializer.downloadDataBase.getDownloadInfoDao().insert(info);
        // APK下载任务入库后发消息通知
        if (info.fileType == SimpleDownloadInfo.FileType.APK) {
            MessageHandler.getInstance().sendMessage(
                    MessageHandler.getInstance().obtainMessage(1244, info));
        }

        boolean result = ret >= 0;
        if (result) {
            saveStatInfo(info);
        }

        return result;
    }

    private void loadResponseValues(List<DownloadInfo> infos) {
        if (infos == null || infos.size() == 0)
            return;
        // The per-instance lock makes concurrent callers fill their batches one at a time. Each
        // ticket is looked up with its own query.
        synchronized (lock) {
            for (DownloadInfo info : infos) {
                Cursor cursor = null;
                try {
                    // Finds the SDK table row whose id equals the ticket. Its first match supplies
                    // the total and received lengths, the priority and the start time.
                    cursor = getDatabase().getReadableDatabase().query("tbl_download", null, "id=?",
                            new String[] { info.downloadTicket }, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        info.response.totalLength = cursor.getLong(cursor.getColumnIndex("total_length"));
                        info.response.length = cursor.getLong(cursor.getColumnIndex("received_length"));
                        int index = cursor.getInt(cursor.getColumnIndex("priority"));
                        // The stored integer is an ordinal into TaskPriority. A value outside its
                        // range throws here, and the catch below leaves this element with only its
                        // two lengths updated before moving on.
                        info.response.priority = TaskPriority.values()[index];
                        info.response.downloadStartTime = cursor.getLong(cursor.getColumnIndex("last_modify"));
                        LogUtils.logInfo("DownloadsInfoTable", "reading response value from tmdownloadsdk DB success");
                    } else {
                        LogUtils.logError("DownloadsInfoTable",
                                "reading response value from tmdownloadsdk DB failed!!! " + "cursor == null || !cursor.moveToFirst()");
                        // 找不到记录时跳过这条，继续读取后面的记录
                        continue;
                    }
                } catch (Exception e) {
                    LogUtils.logError("DownloadsInfoTable",
                            "reading response value from tmdownloadsdk DB failed!!! " + "e = " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // This also runs on the continue path above, so every cursor opened in the
                    // loop is closed.
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    private final byte[] lock = new byte[0];

    /**
     * The DAO row is deleted later on the default handler's thread, and 1245 is sent only if that
     * delete reports more than zero rows. The statistics record is deleted at once on the calling
     * thread without waiting for the posted delete, and this happens even when the key is empty.
     */
    public void removeDownloadInfo(final String key) {
        if (!TextUtils.isEmpty(key)) {
            HandlerUtil.getDefaultHandler().post(new Runnable() {
                public void run() {
                    int i = DownloadDbInitializer.downloadDataBase.getDownloadInfoDao().deleteByKey(key);
                    if (i > 0) {
                        MessageHandler.getInstance().sendMessage(
                                MessageHandler.getInstance().obtainMessage(1245, key));
                    }
                }
            });
        }
        deleteStatInfo(key);
    }

    /**
     * Resolves the SDK database from the download manager's application context on each call.
     * loadResponseValues reads the progress rows from it.
     */
    public BaseDatabase getDatabase() {
        return SdkDatabase.getInstance(DownloadManager.getInstance().getAppContext());
    }

    /**
     * A null info is ignored. Otherwise the task's ticket becomes the key of its statistics
     * record.
     */
    public void saveStatInfo(DownloadInfo appInfo) {
        if (appInfo != null) {
            StatInfoDaoProxy.getInstance().saveStatInfo(appInfo.downloadTicket, appInfo.commonInfo);
        }
    }

    public void deleteStatInfo(String id) {
        StatInfoDaoProxy.getInstance().deleteStatInfo(id);
    }
}
