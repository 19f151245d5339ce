/*
 * Requests one page of a category's game list using a caller-supplied category, cursor, page size,
 * filter state and type. The result goes to GetCategoryAppListCallback through
 * notifyDataChangedInMainThread. Like GetAppRankListEngine, it keeps no cursor, so the caller
 * feeds rsp.contextData back in for the next page.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.appstore.module.callback.GetCategoryAppListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GetCategoryAppListRequest;
import com.tencent.protocol.jce.GetCategoryAppListResponse;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;

public class GetCategoryAppListEngine extends BaseRequestEngine<GetCategoryAppListCallback> {

    private static final String TAG = "GetCategoryAppListEngine";

    public int sendRequest(int categoryId, byte[] contextData,
                           int pageSize, int filterState, int type) {
        return send(
                new GetCategoryAppListRequest(
                        categoryId, contextData, pageSize, filterState, type),
                (byte) 1, "314");
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        if (response instanceof GetCategoryAppListResponse) {
            final GetCategoryAppListResponse rsp = (GetCategoryAppListResponse) response;

            // The unfiltered response is cached under CATEGORY_APP_LIST, while the callback
            // receives the list with installed games removed.
            NacCache.getInstance().saveStruct(CacheConst.CATEGORY_APP_LIST, rsp);

            // Filtering runs before posting, outside the callback, so the callback only hands over
            // the prepared list.
            final ArrayList<SimpleGameAppInfo> infos =
                    AppFilterManager.filterInstalledGames(rsp.appList);

            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetCategoryAppListCallback>() {
                @Override
                public void call(GetCategoryAppListCallback cb) {
                    // contextData and hasNext are passed through unchanged, leaving paging
                    // decisions to the caller.
                    cb.onGetCategoryAppListSuccess(seq, infos, rsp.contextData, rsp.hasNext);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
                                   JceStruct request, JceStruct response) {
        // Failures are reported for any request this engine sent, with no check of the request
        // class.
        notifyDataChangedInMainThread(new CallbackHelper.Callback<GetCategoryAppListCallback>() {
            @Override
            public void call(GetCategoryAppListCallback cb) {
                cb.onGetCategoryAppListFailed(seq, errorCode);
            }
        });
    }
}
