/*
 * Tracks the app updates that are available, keyed by package name, and the updates the user chose
 * to ignore, which are also kept in a database. requestUpdateInfo builds one request entry per
 * installed apk and sends it through GetUpdateEngine, which reports back to this singleton. On
 * success updateAppMap is replaced; on failure it is reloaded from the cached GameUpdateInfo list.
 * In both cases message 1308 is posted and the result is passed on to registered listeners.
 * Install-state events from ApkResourceManager trigger a new request. The two list readers reload
 * from cache when the map is empty and prune stale entries as they go. Ignoring or reverting
 * changes memory at once, posts 1019 or 1020, and updates the database on TaskExecutor.
 */
package com.tencent.appstore.manager.update;

import android.text.TextUtils;

import com.tencent.appstore.module.GetUpdateEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetUpdateCallback;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.common.callback.ListenerManager;
import com.tencent.basemodule.db.download.proxy.UpdateIgnoreProxy;
import com.tencent.basemodule.db.model.UpdateIgnoreInfo;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.install.InstallManager;
import com.tencent.basemodule.localres.ApkResourceListener;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.protocol.jce.GameInfoForUpdate;
import com.tencent.protocol.jce.GameUpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取更新应用信息， 发送并监听更新请求， 管理更新APP列表及更新前措施
 */
public class UpdateManager extends ListenerManager<GetUpdateCallback> implements GetUpdateCallback {

    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile UpdateManager instance = null;

    /**
     * This is a ConcurrentHashMap, so readers can remove entries through the iterator while
     * callbacks on other threads clear and refill the map. Putting a package name a second time
     * replaces the earlier model.
     */
    private Map<String, SimpleAppModel> updateAppMap = new ConcurrentHashMap<String, SimpleAppModel>();
    /**
     * Filled from the database in the constructor and kept in step with it by ignoreApp,
     * revertIgnoreApp and getIgnoredList.
     */
    private Map<String, UpdateIgnoreInfo> ignoredAppMap = new ConcurrentHashMap<String, UpdateIgnoreInfo>();

    private GetUpdateEngine updateEngine;
    private UpdateIgnoreProxy dbManager;

    /**
     * Status code 1 and a non-empty loaded apk list both start a fresh update request; every other
     * status code is ignored.
     */
    private ApkResourceListener installListener = new ApkResourceListener.ApkResourceListenerAdapter() {
        @Override
        public void onApkStateChanged(LocalApkInfo apk, int statusCode) {
            if (1 == statusCode) {
                LogUtils.logInfo("update_UpdateManager", "onInstalledApkDataChanged. refreshDataFromServer..");
                requestUpdateInfo();
            }
        }

        @Override
        public void onApkListLoaded(List<LocalApkInfo> apkList) {
            if (apkList != null && apkList.size() > 0) {
                requestUpdateInfo();
            }
        }

    };

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The engine is created and registered before installListener is added, because that listener
     * calls requestUpdateInfo, which uses updateEngine.
     */
    private UpdateManager() {
        dbManager = UpdateIgnoreProxy.getInstance();

        // Records are keyed by package name, so if the database returns two records for one
        // package, the later one wins.
        for (UpdateIgnoreInfo info : dbManager.getAllIgnored()) {
            ignoredAppMap.put(info.packageName, info);
        }
        updateEngine = new GetUpdateEngine();
        updateEngine.register(this);
        ApkResourceManager.getInstance().addListener(installListener);
    }

    /**
     * 获取更新列表
     *
     * @param isFilterIgnored 是否过滤被忽略的更新。true：不返回被忽略的更新， false：全部返回
     */
    public List<SimpleAppModel> getFilteredUpdateList(boolean isFilterIgnored) {
        List<SimpleAppModel> filteredList = null;
        //如果被清空，重新从缓存读取一次
        if (updateAppMap.isEmpty()) {
            List<GameUpdateInfo> infoList = (List<GameUpdateInfo>)
                    NacCache.getInstance().loadList("game_update_info_list", GameUpdateInfo.class);
            cacheUpdateInfo(infoList);
        }
        if (updateAppMap != null) {
            filteredList = new ArrayList<SimpleAppModel>();

            Iterator<SimpleAppModel> appIterator = updateAppMap.values().iterator();
            while (appIterator.hasNext()) {
                SimpleAppModel model = appIterator.next();
                // Ignore records are consulted only when isFilterIgnored is true; with false,
                // every update goes through the checks below.
                boolean isIgnored = isFilterIgnored && ignoredAppMap.containsKey(model.packageName);

                if (isIgnored) {
                    UpdateIgnoreInfo ignoreInfo = ignoredAppMap.get(model.packageName);
                    boolean versionEqualsIgnored =
                            ignoreInfo.matchesPackageAndVersion(model.packageName, model.minSdk);
                    // An ignored update stays hidden if its minSdk matches the ignored record or
                    // if bit 1 of sortOrder is clear. For example, sortOrder 1 is not major and
                    // stays hidden, while sortOrder 2 is major and is shown and un-ignored when
                    // its version differs.
                    boolean isMajorUpdate = isMajorUpdate(model.sortOrder);
                    //被忽略，且版本号跟忽略一致或不是重大更新，过滤掉
                    if(versionEqualsIgnored || !isMajorUpdate) {
                        LogUtils.logError("update_UpdateManager", "当前App已被忽略，且不是重大版本更新，不展示此应用更新. " + model.apkSignature);
                        continue;
                    } else {
                        //重大版本更新，撤销忽略
                        if(isMajorUpdate(model.sortOrder)) {
                            // This removes the ignore record from memory and from the database, so
                            // later calls no longer treat the package as ignored.
                            revertIgnoreApp(model);
                        }
                    }
                }
                //过期更新
                if (ApkUtil.isLocalApkMatch(model.packageName, model.minSdk, model.downloadScene)) {
                    appIterator.remove();
                    LogUtils.logError("update_UpdateManager", "当前App已被更新，不展示此应用更新. " + model.apkSignature);
                } else {
                    //过滤所有用户卸载的app
                    LocalApkInfo localApk = ApkResourceManager.getInstance().loadApkInfoFromPackage(model.packageName);
                    if (localApk == null ) {
                        LogUtils.logError("update_UpdateManager", "当前App已被卸载，不展示此应用更新. " + model.apkSignature);
                        appIterator.remove();
                    } else {
                        filteredList.add(model);
                    }
                }
            }

        }
        return filteredList;
    }

    /**
     * 获取单个可更新app
     */
    public SimpleAppModel getUpdateApp(String packageName) {
        // This lookup does not reload from cache and returns null when the package has no update
        // in the map.
        return updateAppMap.get(packageName);
    }

    /**
     * Returns the update models for ignored packages that still have an update. An ignore record
     * whose package has no update is removed from memory, and its database row is deleted on a
     * background thread.
     */
    public List<SimpleAppModel> getIgnoredList() {
        //如果被清空，重新从缓存读取一次
        if (updateAppMap.isEmpty()) {
            List<GameUpdateInfo> infoList = (List<GameUpdateInfo>)
                    NacCache.getInstance().loadList("game_update_info_list", GameUpdateInfo.class);
            cacheUpdateInfo(infoList);
        }

        List<SimpleAppModel> ignoreList = null;

        if (ignoredAppMap != null && updateAppMap != null) {
            ignoreList = new ArrayList<SimpleAppModel>();
            // The iterator of the ConcurrentHashMap supports remove during the loop.
            Iterator<UpdateIgnoreInfo> iter = ignoredAppMap.values().iterator();
            while (iter.hasNext()) {
                final UpdateIgnoreInfo ignoreInfo = iter.next();
                if (updateAppMap.containsKey(ignoreInfo.packageName)) {
                    ignoreList.add(updateAppMap.get(ignoreInfo.packageName));
                } else {
                    iter.remove();
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            dbManager.deleteIgnoreInfo(ignoreInfo.packageName);
                        }
                    });
                }
            }
        } else {
            ignoreList = new ArrayList<SimpleAppModel>();
        }

        return ignoreList;
    }

    /**
     * 请求获取更新信息
     */
    public void requestUpdateInfo() {
        // Each installed apk without flag bit 1 becomes one request entry. For example, appFlags 3
        // gives 3 & 1 = 1 and is skipped, while appFlags 2 gives 0 and is included.
        ArrayList<GameInfoForUpdate> infoList = new ArrayList<GameInfoForUpdate>();
        List<LocalApkInfo> list = ApkResourceManager.getInstance().getAllApkInfos();
        if (list != null) {
            for (LocalApkInfo info : list) {
                //带有标记位1的应用不请求更新信息
                boolean isExcluded = (info.appFlags & 1) != 0;
                if (!isExcluded) {
                    GameInfoForUpdate updateInfo = new GameInfoForUpdate();
                    updateInfo.packageName = info.packageName;
                    updateInfo.versionCode = info.versionCode;
                    updateInfo.manifestMd5 = info.apkSignature;
                    updateInfo.versionName = info.versionName;
                    updateInfo.signatureMd5 = info.apkName;
                    updateInfo.appType = info.getAppType();
                    updateInfo.appName = info.appName;
                    updateInfo.fileListMd5 = info.extraInfo;
                    updateInfo.cutEocdMd5 = info.apkChannel;

                    updateInfo.appFlag = info.getStorageType();
                    updateInfo.grayVersionCode = info.buildNo;
                    // Every entry is sent with forceFlag set to 1.
                    updateInfo.forceFlag = 1;

                    infoList.add(updateInfo);
                }
            }
            // The request is sent whenever the apk list is non-null, even if every apk was
            // excluded and infoList is empty.
            updateEngine.sendRequest(infoList);
        }
    }

    /**
     * 缓存更新信息
     */
    private void cacheUpdateInfo(List<GameUpdateInfo> updateInfoList) {
        // A null or empty cache leaves the current map untouched and posts no message.
        if (updateInfoList == null || updateInfoList.isEmpty()) {
            return;
        }
        if (updateAppMap == null) {
            updateAppMap = new HashMap<>();
        }
        // The map is cleared and refilled, so it is fully replaced by the cached list; if the same
        // package appears twice, the last entry wins.
        updateAppMap.clear();
        for (GameUpdateInfo info : updateInfoList) {
            updateAppMap.put(info.packageName, ModelConverter.assemblyGameUpdateInfo(info));
        }
        MessageHandler.getInstance().sendMessage(
                MessageHandler.getInstance().obtainMessage(1308));
    }

    @Override
    public void onGetUpdateInfoSuccess(final List<SimpleAppModel> updateInfoList) {
        LogUtils.logInfo("update_UpdateManager", "onGetUpdateInfoSuccess." + (updateInfoList != null ? updateInfoList.size() : "null"));
        // A null result is dropped and the map is kept, while an empty list clears the map.
        if (updateInfoList == null) {
            LogUtils.logError("update_UpdateManager", "onGetUpdateInfoSuccess error. list empty!");
            return;
        }
        // Between clear and refill, another thread may see an empty map, which makes the readers
        // reload from cache.
        updateAppMap.clear();
        for (final SimpleAppModel model : updateInfoList) {
            LogUtils.logInfo("update_UpdateManager", "appName:" + model.apkSignature + " | versionName:" + model.downloadUrl
                    + " | versionCode:" + model.minSdk + " | apkUrl:" + model.apkMd5);
            updateAppMap.put(model.packageName, model);
        }
        MessageHandler.getInstance().sendMessage(
                MessageHandler.getInstance().obtainMessage(1308));

        broadcast(new CallbackHelper.Callback<GetUpdateCallback>() {
            @Override
            public void call(GetUpdateCallback obj) {
                // Each listener gets its own new list, copied from the map's values at the moment
                // it is called.
                obj.onGetUpdateInfoSuccess(new ArrayList<SimpleAppModel>(updateAppMap.values()));
            }
        });
    }

    @Override
    public void onGetUpdateInfoFailed(final int errorCode) {
        LogUtils.logError("update_UpdateManager", "onGetUpdateInfoFailed. errorCode=" + errorCode);

        // 更新失败时，从缓存获取
        final List<GameUpdateInfo> cachedList = (List<GameUpdateInfo>) NacCache.getInstance().loadList("game_update_info_list",
                GameUpdateInfo.class);
        // The map is refreshed from the cache before listeners are told.
        cacheUpdateInfo(cachedList);

        broadcast(new CallbackHelper.Callback<GetUpdateCallback>() {
            @Override
            public void call(GetUpdateCallback obj) {
                // A non-null cache is reported as success even when it is empty. In that case
                // cacheUpdateInfo returned early, so listeners get whatever the map already held.
                if (cachedList != null) {
                    obj.onGetUpdateInfoSuccess(new ArrayList<SimpleAppModel>(updateAppMap.values()));
                } else {
                    obj.onGetUpdateInfoFailed(errorCode);
                }
            }
        });
    }

    /**
     * 下载列表中的应用，已下载且本地文件存在的应用直接开始安装
     */
    @SuppressWarnings("unchecked")
    public void downloadApps(final List<SimpleAppModel> apps) {
        if (apps == null || apps.isEmpty()) {
            LogUtils.logError("update_UpdateManager", "app list is empty! return.");
            return;
        }
        ArrayList<DownloadInfo> needInstallApps = new ArrayList<>();
        for (SimpleAppModel model : apps) {
            // Models without a download id are skipped.
            if (model == null || TextUtils.isEmpty(model.getDownloadId())) {
                continue;
            }
            DownloadInfo info = DownloadProxy.getInstance().getAppDownloadInfo(model);
            // An existing download that needsUpdateFrom reports as outdated for this model is
            // deleted, and a fresh task marked isUpdate = 1 is created in its place.
            if (info != null && info.needsUpdateFrom(model)) {
                DownloadProxy.getInstance().deleteDownload(info.downloadTicket);
                info = null;
            }
            if (info == null) {
                info = DownloadInfo.createFromModel(model, null);
                info.isUpdate = 1;
            }
            DownloadStatuses.DownloadStatus status = DownloadStatusResolver.getAppStatus(model);
            // An app already downloaded with its file on disk is queued for install. An app that
            // is installing is left alone. Every other status passes info to
            // DownloadMiddleResolver.cancelDownload.
            if (status == DownloadStatuses.DownloadStatus.DOWNLOADED && info.isLocalFileExists()) {
                needInstallApps.add(info);
            } else if (status != DownloadStatuses.DownloadStatus.INSTALLING) {
                DownloadMiddleResolver.getInstance().cancelDownload(info);
            }
        }
        if (needInstallApps.size() > 0) {
            // All installs found in the loop are started together in one call after it ends.
            InstallManager.getInstance().installTasks(needInstallApps, false);
        }
    }

    /**
     * 忽略App
     */
    public void ignoreApp(SimpleAppModel model) {
        // The ignore record keeps the package name, minSdk and downloadUrl. It goes into memory
        // first, so the next list read sees it at once.
        final UpdateIgnoreInfo ignoreInfo = new UpdateIgnoreInfo(model.packageName, model.minSdk, model.downloadUrl);
        ignoredAppMap.put(model.packageName, ignoreInfo);
        MessageHandler.getInstance().sendMessage(
                MessageHandler.getInstance()
                        .obtainMessage(1019, ignoreInfo));
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The old row is deleted before the new one is saved, so the database keeps at
                // most one record per package from this path.
                dbManager.deleteIgnoreInfo(ignoreInfo.packageName);
                boolean result = dbManager.saveIgnoreInfo(ignoreInfo);
                LogUtils.logInfo("update_UpdateManager", "插入忽略信息到数据库结果：" + result);
            }
        });
    }

    /**
     * 撤销忽略更新
     */
    public void revertIgnoreApp(final SimpleAppModel model) {
        if (model == null) {
            LogUtils.logError("update_UpdateManager", "revertIgnoreAppUpdate. simpleAppModel is null!");
            return;
        }
        // Message 1020 is posted only if the package was actually ignored, but the database delete
        // runs in every case.
        final UpdateIgnoreInfo ignoreInfo = ignoredAppMap.remove(model.packageName);
        if (ignoreInfo != null) {
            MessageHandler.getInstance().sendMessage(
                    MessageHandler.getInstance()
                            .obtainMessage(1020, ignoreInfo));
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dbManager.deleteIgnoreInfo(model.packageName);
            }
        });
    }

    /**
     * 更新类型第二位为1表示重大更新
     */
    public static boolean isMajorUpdate(int updateMode) {
        // Reads bit 1 of updateMode. For example, 6 (binary 110) shifted right once is 3, and 3 &
        // 1 = 1, so it is major; 5 (binary 101) gives 2, and 2 & 1 = 0, so it is not.
        boolean isMajor = ((1 & (updateMode >> 1)) == 1);
        return isMajor;
    }

    /**
     * 升级红点，距首次运行超过设置的间隔后才展示
     */
    public boolean shouldShowHint() {
        long now = System.currentTimeMillis();
        long firstTime = Global.getFirstRunTime();
        // The gap is a number of days; for example, 3 days gives 259,200,000 ms. A setting of 0,
        // or a missing one, falls back to one minute.
        int gap = Settings.get().getInt("key_update_hint_gap", 0);
        long result = gap * 24 * 60 * 60 * 1000L;
        if (result == 0) {
            result = 1000 * 60;
        }
        // The hint shows only once strictly more than the gap has passed since the first run.
        boolean exceedGap = now - firstTime > result;
        LogUtils.logInfo("update_UpdateManager", "当前时间：" + DateUtils.formatDateTime(now) + "\n第一次运行时间：" + DateUtils.formatDateTime(firstTime)
                + "\n设置的间隔时长：" + gap + "天"
                + "\n是否需要屏蔽更新红点：" + (!exceedGap));
        return exceedGap;
    }


}
