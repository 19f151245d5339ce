/*
 * Checks for app updates by splitting the caller's list of installed apps into batches of at most
 * 100, sending one request per batch, and merging the answers into one list. mRequestingList holds
 * the batches still in flight and blocks a new round until it is empty. mAppInfoList gathers each
 * batch's results, and mRoundFailed marks a round in which a batch failed. Listeners get one
 * success callback when the last batch returns and none failed, while each failed batch reports at
 * once. The merged list is saved to NacCache before the success callback.
 */
package com.tencent.appstore.module;

import android.os.Build;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetUpdateCallback;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.network.cssecurity.ResponseItem;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GameInfoForUpdate;
import com.tencent.protocol.jce.GameUpdateInfo;
import com.tencent.protocol.jce.GetGameUpdateRequest;
import com.tencent.protocol.jce.GetGameUpdateResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetUpdateEngine extends BaseRequestEngine<GetUpdateCallback> {
    private static final String TAG = "update_GetGameUpdateEngine";
    private static final int TYPE_ALL = 0;
    private static final int TYPE_GAME = 2;
    private static final int TYPE_SOFTWARE = 1;
    /**
     * Batches of the current round still awaiting an answer. A response counts only if its request
     * is found here.
     */
    private List<JceStruct> mRequestingList = Collections.synchronizedList(new ArrayList<JceStruct>());
    /**
     * Update entries gathered from the successful batches of the current round; cleared only when
     * sendRequest starts a new round.
     */
    private List<GameUpdateInfo> mAppInfoList = Collections.synchronizedList(new ArrayList<GameUpdateInfo>());
    /**
     * Set by a failed batch and cleared only in sendRequest, so once one batch fails, the later
     * successes of that round give no success callback.
     */
    private volatile boolean mRoundFailed = false;
    private static final int SINGLE_MAX_SIZE = 100;

    public synchronized void sendRequest(ArrayList<GameInfoForUpdate> infoForUpdateList) {
        LogUtils.logInfo(TAG, "sendRequest. infoForUpdateList.size()=" + infoForUpdateList.size());
        // A call made while any batch is still outstanding is dropped, not queued, so its list is
        // neither sent nor consumed.
        if (mRequestingList.size() > 0) {
            LogUtils.logInfo(TAG, "请求中。。。");
            return;
        }
        mAppInfoList.clear();
        mRoundFailed = false;

        // 按每批最多 SINGLE_MAX_SIZE 个应用分批请求
        int page = 1;
        // The loop consumes the caller's list: each pass takes the first 100 entries and then
        // removes them, so the list is empty on return. For 250 apps this sends batches of 100,
        // 100 and 50 as pages 1 to 3. An empty list still runs the loop once and sends one request
        // with an empty batch.
        do {
            ArrayList<GameInfoForUpdate> infoForUpdateList2 = new ArrayList<GameInfoForUpdate>();
            if (infoForUpdateList.size() > SINGLE_MAX_SIZE) {
                infoForUpdateList2.addAll(infoForUpdateList.subList(0, SINGLE_MAX_SIZE));
            } else {
                infoForUpdateList2.addAll(infoForUpdateList);
            }
            LogUtils.logInfo(TAG,"第"+ page +"波请求，附加的应用数目：" + infoForUpdateList2.size());
            GetGameUpdateRequest request = new GetGameUpdateRequest();
            request.appInfoForUpdateList = infoForUpdateList2;
            request.sdkVersionCode = Build.VERSION.SDK_INT;
            request.appType = 0;
            request.clientPatchCaps = 32 | 64;
            request.terminalExtra = Global.getTerminalExtra();
            request.patch64ControlInfo = Global.getPatch64ControlInfo();
            request.versionCode = DeviceUtils.getAppVersionCode();
            // The request is recorded before send, so a fast callback finds it; a send that fails
            // (-1, no callback will come) takes it out again and is reported as a failure.
            mRequestingList.add(request);
            if (send(request, (byte) 1, "610") == -1) {
                onRequestFailed(-1, -1, request, null);
            }
            // removeAll drops every entry equal to one in the batch, so a later duplicate of an
            // app just sent leaves with it and is not sent again.
            infoForUpdateList.removeAll(infoForUpdateList2);
            page++;
        } while (infoForUpdateList.size() != 0);

    }

    @Override
    protected void onRequestSuccessed(int seq, JceStruct request, JceStruct rsp) {
        // A response whose request is not in the current round, for example one arriving after a
        // new round began, is not merged.
        if (mRequestingList.contains(request)) {
            if (rsp instanceof GetGameUpdateResponse) {
                GetGameUpdateResponse rsp2 = (GetGameUpdateResponse) rsp;
                mAppInfoList.addAll(rsp2.appUpdateInfoList);
            }
        }
        mRequestingList.remove(request);

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        for (GameUpdateInfo info : mAppInfoList) {
            sb.append("appName:" + info.appName);
            sb.append("||diffFileSize:" + info.diffFileSize);
            sb.append("||diffApkMd5:" + info.diffApkMd5);
            sb.append("||diffApkUrl:" + info.diffApkUrl);
            sb.append("\n");
        }
        // The callback fires only when the last outstanding batch comes back and no batch of the
        // round failed, so the caller gets a single merged list.
        if (mRequestingList.size() == 0 && !mRoundFailed) {
            LogUtils.logInfo("update_GetGameUpdateEngine", "本组请求完了，给回调，当前更新列表大小 = " + mAppInfoList.size() + sb.toString());
            // Listeners get a copy of the merged list, so a later round clearing mAppInfoList does
            // not change what they received or what was saved.
            final GetGameUpdateResponse rsp2 = new GetGameUpdateResponse();
            rsp2.appUpdateInfoList = new ArrayList<GameUpdateInfo>();
            rsp2.appUpdateInfoList.addAll(mAppInfoList);
            NacCache.getInstance().saveList("game_update_info_list", rsp2.appUpdateInfoList);
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetUpdateCallback>() {
                @Override
                public void call(GetUpdateCallback callback) {
                    callback.onGetUpdateInfoSuccess(listToModel(rsp2.appUpdateInfoList));
                }
            });
        } else {
            LogUtils.logInfo("update_GetGameUpdateEngine", "本组请求还没完，先不回调，当前更新列表大小 = " + mAppInfoList.size() + sb.toString());
        }
    }

    /**
     * Returns null, not an empty list, when there are no update entries, so a round with no
     * updates hands null to onGetUpdateInfoSuccess. A null entry in the list becomes a null model,
     * since assemblyGameUpdateInfo returns null for it.
     */
    private ArrayList<SimpleAppModel> listToModel(List<GameUpdateInfo> updateInfoList) {
        ArrayList<SimpleAppModel> appModelList = null;
        if (updateInfoList != null && !updateInfoList.isEmpty()) {
            appModelList = new ArrayList<>();
            for (GameUpdateInfo gameInfo : updateInfoList) {
                appModelList.add(ModelConverter.assemblyGameUpdateInfo(gameInfo));
            }
        }
        return appModelList;
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
        super.onRequestFailed(seq, errorCode, request, response);
        // Each failed batch reports at once, so a round with two failed batches gives two failure
        // callbacks. The flag keeps the remaining successes from also reporting.
        mRoundFailed = true;
        mRequestingList.remove(request);

        notifyDataChangedInMainThread(new CallbackHelper.Callback<GetUpdateCallback>() {
            @Override
            public void call(GetUpdateCallback callback) {
                callback.onGetUpdateInfoFailed(errorCode);
            }
        });
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, List<ResponseItem> packageList) {
        // This overload only reports the error code; it leaves mRequestingList and mRoundFailed as
        // they are.
        super.onRequestFailed(seq, errorCode, packageList);
        notifyDataChangedInMainThread(new CallbackHelper.Callback<GetUpdateCallback>() {
            @Override
            public void call(GetUpdateCallback callback) {
                callback.onGetUpdateInfoFailed(errorCode);
            }
        });
    }

}
