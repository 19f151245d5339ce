/*
 * Requests a page of recommendations for one app and forwards the result to
 * GetRecommendListCallBack listeners. Each handler first calls the base class handler and then
 * notifies listeners through notifyDataChanged. Success delivers hasNext, the paging context and
 * the app list, and failure delivers the sequence number and error code.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetRecommendListCallBack;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.protocol.jce.GetRecommendListRequest;
import com.tencent.protocol.jce.GetRecommendListResponse;

public class GetRecommendListEngine extends BaseRequestEngine<GetRecommendListCallBack> {

    public static final String TAG = "GetRecommendListEngine";

    /**
     * The caller owns paging: pass the pageContext from the previous success to get the next page.
     * The return value is whatever send produces.
     */
    public int sendRequest(long appId, int packageMinProtocolVersion, byte[] context) {
        GetRecommendListRequest request = new GetRecommendListRequest(appId, packageMinProtocolVersion, context);
        return send(request);
    }

    // 接口请求成功
    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        // The base class handler runs before listeners are notified, so any work it does is
        // finished when they run.
        super.onRequestSuccessed(seq, request, response);
        // A response of another type still reaches the base handler, but listeners hear nothing
        // about it.
        if (response instanceof GetRecommendListResponse) {
            final GetRecommendListResponse rsp = (GetRecommendListResponse) response;
            notifyDataChanged(new Callback<GetRecommendListCallBack>() {
                @Override
                public void call(GetRecommendListCallBack back) {
                    back.onGetRecommendListSucc(seq, rsp.hasNext, rsp.pageContext, rsp.appList);
                };
            });
        }
    }

    // 接口请求失败
    @Override
    protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
        // As on success, base class handling runs first and listeners are notified afterwards.
        super.onRequestFailed(seq, errorCode, request, response);
        notifyDataChanged(new Callback<GetRecommendListCallBack>() {
            @Override
            public void call(GetRecommendListCallBack back) {
                back.onGetRecommendListFailed(seq, errorCode);
            }
        });
    }

}
