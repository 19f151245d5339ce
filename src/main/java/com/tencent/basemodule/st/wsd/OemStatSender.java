/*
 * Sends a batch of OemStatItem records as one OemStatReportRequest through BaseRequestEngine.send.
 * It turns the outcome into onProgress calls on the registered ProgressListener objects.
 * sendReport returns the request id from send, and StatCenter keys its pending record ids by that
 * id. On success, listeners get result code 0, but only if the response is an
 * OemStatReportResponse. On failure, they get the error code.
 */
package com.tencent.basemodule.st.wsd;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.st.wsd.listener.ProgressListener;
import com.tencent.protocol.jce.OemStatItem;
import com.tencent.protocol.jce.OemStatReportRequest;
import com.tencent.protocol.jce.OemStatReportResponse;

import java.util.ArrayList;

public class OemStatSender extends BaseRequestEngine<ProgressListener> {

    public int sendReport(ArrayList<OemStatItem> items) {
        JceStruct request = new OemStatReportRequest(items);
        // The returned id is the requestId that the success and failure callbacks later carry.
        return send(request, (byte) 1, "337");
    }

    @Override
    protected void onRequestSuccessed(final int requestId, JceStruct request, JceStruct response) {
        super.onRequestSuccessed(requestId, request, response);
        // A response of any other type produces no onProgress call.
        if (response instanceof OemStatReportResponse) {
            OemStatReportResponse statReportResp = (OemStatReportResponse) response;
            notifyDataChanged(new CallbackHelper.Callback<ProgressListener>() {
                @Override
                public void call(ProgressListener progressListener) {
                    progressListener.onProgress(requestId, 0);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int requestId, final int errorCode, JceStruct request, JceStruct response) {
        super.onRequestFailed(requestId, errorCode, request, response);
        // Listeners receive errorCode as resultCode. StatCenter then keeps the stored records for
        // a later load instead of deleting them.
        notifyDataChanged(new CallbackHelper.Callback<ProgressListener>() {
            @Override
            public void call(ProgressListener progressListener) {
                progressListener.onProgress(requestId, errorCode);
            }
        });
    }
}
