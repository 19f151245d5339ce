/*
 * Sends a request for one subject id and page index and turns the server's answer into listener
 * callbacks. sendRequest returns whatever send returns. On success, listeners get the seq and the
 * response's appList. On failure, they get the seq and the error code.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetUnionSubjectDetailCallBack;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.protocol.jce.GetUnionSubjectDetailRequest;
import com.tencent.protocol.jce.GetUnionSubjectDetailResponse;

public class GetUnionSubjectDetailEngine extends BaseRequestEngine<GetUnionSubjectDetailCallBack> {
    public static final String TAG = "GetUnionSubjectDetailEngine";

    public int sendRequest(long subjectId, int pageIndex) {
        return send(new GetUnionSubjectDetailRequest(subjectId, pageIndex));
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct rsp) {
        super.onRequestSuccessed(seq, request, rsp);
        // Only a GetUnionSubjectDetailResponse produces a success callback. A response of any
        // other type, or null, reaches no listener at all.
        if (rsp instanceof GetUnionSubjectDetailResponse) {
            final GetUnionSubjectDetailResponse rsp2 = (GetUnionSubjectDetailResponse) rsp;
            notifyDataChanged(new CallbackHelper.Callback<GetUnionSubjectDetailCallBack>() {
                @Override
                public void call(GetUnionSubjectDetailCallBack callback) {
                    callback.onGetUnionSubjectDetailSucc(seq,rsp2.appList);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, JceStruct request, JceStruct response) {
        super.onRequestFailed(seq, errorCode, request, response);
        // Every failure is forwarded to listeners, with the seq and error code unchanged.
        notifyDataChanged(new CallbackHelper.Callback<GetUnionSubjectDetailCallBack>() {
            @Override
            public void call(GetUnionSubjectDetailCallBack callback) {
                callback.onGetUnionSubjectDetailFailed(seq,errorCode);
            }
        });
    }
}
