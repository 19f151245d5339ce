/*
 * Requests one combined ranking response and forwards its popular, new and income lists to
 * GetAppRankListAllCallback, caching each successful response under APP_RANK_LIST_ALL. Unlike the
 * engines that call notifyDataChangedInMainThread, it reports both outcomes through
 * notifyDataChanged.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetAppRankListAllCallback;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GetAppRankListAllRequest;
import com.tencent.protocol.jce.GetAppRankListAllResponse;

public class GetAppRankListAllEngine extends BaseRequestEngine<GetAppRankListAllCallback> {

    public static final String TAG = "GetAppRankListAllEngine";

    /**
     * Only size comes from the caller. isCategoryFlag and categoryId are fixed, and no paging
     * cursor is sent or kept.
     */
    public int sendRequest(int size) {
        GetAppRankListAllRequest request = new GetAppRankListAllRequest();
        request.size = size;
        request.isCategoryFlag = 1;
        request.categoryId = 0;
        return send(request, (byte) 1, "315");
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        // Responses of any other class are dropped without a callback and without caching.
        if (response instanceof GetAppRankListAllResponse) {
            final GetAppRankListAllResponse rsp =
                    (GetAppRankListAllResponse) response;

            NacCache.getInstance().saveStruct(CacheConst.APP_RANK_LIST_ALL, rsp);

            notifyDataChanged(new CallbackHelper.Callback<GetAppRankListAllCallback>() {
                @Override
                public void call(GetAppRankListAllCallback cb) {
                    cb.onGetAppRankListAllSuccess(
                            seq, rsp.popularAppList, rsp.newAppList, rsp.incomeAppList);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
            JceStruct request, JceStruct response) {
        // Every failure is reported with the caller's sequence number and error code, whatever
        // request it was.
        notifyDataChanged(new CallbackHelper.Callback<GetAppRankListAllCallback>() {
            @Override
            public void call(GetAppRankListAllCallback cb) {
                cb.onGetAppRankListAllFailed(seq, errorCode);
            }
        });
    }
}
