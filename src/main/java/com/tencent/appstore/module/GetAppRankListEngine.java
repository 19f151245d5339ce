/*
 * Sends one ranking page request built from caller-supplied category, type, size and cursor, and
 * reports results to GetAppRankListCallback through notifyDataChanged. The engine keeps no paging
 * state. The response's pageContext is handed back so the caller can pass it into the next
 * sendRequest call.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetAppRankListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GetAppRankListRequest;
import com.tencent.protocol.jce.GetAppRankListResponse;

public class GetAppRankListEngine extends BaseRequestEngine<GetAppRankListCallback> {
    public static final String TAG = "GetAppRankListEngine";

    public int sendRequest(long category, long type, int size, byte[] context) {
        return send(new GetAppRankListRequest(category, type, size, context),
                (byte) 1, "312");
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        if (response instanceof GetAppRankListResponse) {
            final GetAppRankListResponse rsp = (GetAppRankListResponse) response;

            // Every successful page is saved under the same APP_RANK_LIST key, whatever category
            // or page it came from.
            NacCache.getInstance().saveStruct(CacheConst.APP_RANK_LIST, rsp);

            notifyDataChanged(new CallbackHelper.Callback<GetAppRankListCallback>() {
                @Override
                public void call(GetAppRankListCallback cb) {
                    // hasNext is passed through as received, unlike GetAppListEngine, which turns
                    // it into a boolean by comparing with 1.
                    cb.onGetAppRankListSuccess(seq, rsp.hasNext, rsp.appList,
                            rsp.pageContext, rsp.categoryList);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
                                   JceStruct request, JceStruct response) {
        notifyDataChanged(new CallbackHelper.Callback<GetAppRankListCallback>() {
            @Override
            public void call(GetAppRankListCallback cb) {
                cb.onGetAppRankListFailed(seq, errorCode);
            }
        });
    }
}
