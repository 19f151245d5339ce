/*
 * Requests the push app list for a set of app IDs and relays the outcome to GetPushListCallback
 * listeners. sendRequest builds a GetOemPushAppListRequest and hands it to the inherited send. The
 * base engine then calls onRequestSuccessed or onRequestFailed, and each of these notifies
 * listeners through notifyDataChanged. On success the response's appList is converted with
 * ModelConverter before it is delivered.
 */
package com.tencent.appstore.module.push;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetPushListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetOemPushAppListRequest;
import com.tencent.protocol.jce.GetOemPushAppListResponse;

import java.util.ArrayList;

/**
 * @概述 获取Push应用列表
 */
public class GetPushListEngine extends BaseRequestEngine<GetPushListCallback> {

    private static final String TAG = "PushManager_GetPushListEngine";

    /**
     * Fixed request type value written into every request that sendRequest builds.
     */
    private static final int PUSH_TYPE_APP = -1;

    /**
     * 发送请求
     *
     * @param installedAppList 应用ID列表
     */
    public void sendRequest(ArrayList<Long> installedAppList) {
        GetOemPushAppListRequest request = new GetOemPushAppListRequest();
        request.type = PUSH_TYPE_APP;
        request.appidList = installedAppList;
        send(request, (byte) 1, "635");
    }

    @Override
    protected void onRequestSuccessed(int seqNo, final JceStruct request, final JceStruct response) {
        // A null or unexpected response type is only logged, and no listener callback is made in
        // this case.
        if (response == null || !(response instanceof GetOemPushAppListResponse)) {
            LogUtils.logError(TAG, "onRequestSuccessed but response empty.");
            return;
        }
        notifyDataChanged(new CallbackHelper.Callback<GetPushListCallback>() {
            @Override
            public void call(GetPushListCallback callback) {
                callback.onGetPushInfoSuccess(ModelConverter
                        .materialADItemList2PushInfoList(((GetOemPushAppListResponse) response).appList));
            }
        });
    }

    /**
     * Passes the error code from the base engine to listeners unchanged through
     * onGetPushInfoFailed.
     */
    @Override
    protected void onRequestFailed(int seqNo, final int errorCode, final JceStruct request, JceStruct response) {
        notifyDataChanged(new CallbackHelper.Callback<GetPushListCallback>() {
            @Override
            public void call(GetPushListCallback callback) {
                callback.onGetPushInfoFailed(errorCode);
            }
        });
    }
}
