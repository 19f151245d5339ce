/*
 * Holds the one process-wide self-update state. On each network connect it asks the server for
 * self-update info. When the server's version is newer than the running app, it saves that info in
 * NacCache under one key and opens the self-update screen at most once per process. The screen
 * then calls getUpdateInfo, which rebuilds an UpdateInfo from the cached record on each call. It
 * reuses any download record the proxy already holds for the package URL. Cache saves and the
 * launch flag share the class lock used by getInstance.
 */
package com.tencent.appstore.selfupdate;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetOemSelfUpdateInfoRequest;
import com.tencent.protocol.jce.GetOemSelfUpdateInfoResponse;
import com.tencent.protocol.jce.OemSelfUpdateInfo;

public class SelfUpdateManager implements NetworkMonitor.NetworkListener {
    private static final String KEY_UPDATE_INFO = "key_selfupdate_info";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SelfUpdateManager instance = null;
    /**
     * Set after the first launch of the screen and never reset, so later successful checks only
     * refresh the cache.
     */
    private boolean activityLaunched = false;
    private SelfUpdateRequest request = new SelfUpdateRequest();
    private UpdateInfo updateInfo;

    private SelfUpdateManager() {
        // Once getInstance has run, each connect triggers checkForUpdate.
        MemoryTrimmer.getInstance().addNetworkListener(this);
    }

    public static SelfUpdateManager getInstance() {
        if (instance == null) {
            synchronized (SelfUpdateManager.class) {
                if (instance == null) {
                    instance = new SelfUpdateManager();
                }
            }
        }
        return instance;
    }

    public UpdateInfo getUpdateInfo(){
        // Rereads the cache on each call, so the screen sees the latest saved record. Returns null
        // when no record with a package URL is cached.
        refreshUpdateInfo();
        return updateInfo;
    }

    private void refreshUpdateInfo(){
        OemSelfUpdateInfo selfUpdateInfo = (OemSelfUpdateInfo) NacCache.getInstance().loadStruct(KEY_UPDATE_INFO, OemSelfUpdateInfo.class);
        if(selfUpdateInfo!=null && !TextUtils.isEmpty(selfUpdateInfo.pkgUrl)){
            if(updateInfo==null){
                updateInfo=new UpdateInfo();
            }
            // The ticket is the MD5 hex of the package URL, so the same URL always maps to the
            // same ticket and the proxy's existing record is found again.
            String ticket = FileNameHelper.md5Hex(selfUpdateInfo.pkgUrl);
            DownloadInfo downloadInfo = DownloadProxy.getInstance().getInfoByTicket(ticket);
            if(downloadInfo==null){
                downloadInfo=new DownloadInfo();
            }
            downloadInfo.downloadTicket = ticket;
            // An APK task takes its candidate URLs from partNames; a reused record already holds
            // the URL, so it is added only once.
            if (!downloadInfo.partNames.contains(selfUpdateInfo.pkgUrl)) {
                downloadInfo.partNames.add(selfUpdateInfo.pkgUrl);
            }
            // The download fields hold: sdkId the APK MD5, updateTime the size, packageName2 the
            // package, sourceUrl the name and fileName the icon.
            downloadInfo.sdkId = selfUpdateInfo.md5;
            downloadInfo.updateTime = selfUpdateInfo.fileSize;
            downloadInfo.versionCode = selfUpdateInfo.version;
            downloadInfo.packageName2 = Global.getApp().getPackageName();
            downloadInfo.sourceUrl = Global.getApplicationName();
            downloadInfo.fileName = selfUpdateInfo.iconUrl;
            downloadInfo.fileType= SimpleDownloadInfo.FileType.APK;

            //更新类型为 1 时强制更新，否则非强制更新
            if(TextUtils.equals(selfUpdateInfo.updateType,"1")){
                updateInfo.updateType = UpdateInfo.UpdateType.FORCE;
            }else{
                updateInfo.updateType = UpdateInfo.UpdateType.NORMAL;
            }
            updateInfo.downloadInfo = downloadInfo;
            updateInfo.title=selfUpdateInfo.title;
            updateInfo.description=selfUpdateInfo.updateDesc;

        }else{
            // A missing record or empty URL clears the stored info, which makes the activity
            // finish at once.
            updateInfo=null;
        }
    }

    public void checkForUpdate() {
        request.sendUpdateRequest();
    }

    @Override
    public void onConnected(NetworkType networkType) {
        checkForUpdate();
    }

    @Override
    public void onDisconnected(NetworkType networkType) {

    }

    @Override
    public void onNetworkChanged(NetworkType previousNetworkType, NetworkType currentNetworkType) {

    }

    private class SelfUpdateRequest extends BaseRequestEngine {
        public void sendUpdateRequest() {
            GetOemSelfUpdateInfoRequest request = new GetOemSelfUpdateInfoRequest();
            request.versioncode = Global.getAppVersionCode();
            send(request);
        }

        @Override
        protected void onRequestSuccessed(int protocolFunctionId, JceStruct oRequest, JceStruct oResponse) {
            if (oResponse instanceof GetOemSelfUpdateInfoResponse) {
                GetOemSelfUpdateInfoResponse response = (GetOemSelfUpdateInfoResponse) oResponse;
                if(response.selfUpdateInfo!=null){
                    LogUtils.logInfo("SelfUpdateManager","拉取更新信息成功，新版本信息：\n" +
                            "versionCode:"+response.selfUpdateInfo.version+"\n" +
                            "apkUrl:"+response.selfUpdateInfo.pkgUrl+"\n" +
                            "iconUrl:"+response.selfUpdateInfo.iconUrl+"\n" +
                            "updateType:"+response.selfUpdateInfo.updateType+"\n" +
                            "fileMd5:"+response.selfUpdateInfo.md5);

                    // Example: with a running version of 120, a server version of 120 or lower is
                    // ignored. Version 121 is cached and may open the screen.
                    if(Global.getAppVersionCode()>=response.selfUpdateInfo.version){
                        LogUtils.logError("SelfUpdateManager","当前版本号较高，忽略更新");
                        return;
                    }

                    // Saving and the launch check share one lock, so two replies cannot both open
                    // the screen.
                    synchronized (SelfUpdateManager.class) {
                        NacCache.getInstance().saveStruct(KEY_UPDATE_INFO, response.selfUpdateInfo);
                        if(!activityLaunched){
                            ARouter.getInstance().build("/main/selfupdate").navigation();
                            activityLaunched=true;
                        }
                    }
                }
            }
        }

        @Override
        protected void onRequestFailed(int protocolFunctionId, int error, JceStruct oRequest, JceStruct oResponse) {
            LogUtils.logInfo("SelfUpdateManager","拉取更新信息成功，新版本信息失败，errorCode = "+error);
        }
    }

}
