/*
 * Requests one page of apps for a category and reports the outcome to registered
 * GetCategoryTopicAppListCallback listeners. sendRequest builds the request from the caller's
 * category, paging context and entry info. On success the raw response is cached, its app list is
 * filtered, and listeners get the filtered list together with the server's paging data. On failure
 * they get the sequence number and error code.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.appstore.module.callback.GetCategoryTopicAppListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GetAppListRequest;
import com.tencent.protocol.jce.GetAppListResponse;

import java.util.ArrayList;

public class GetCategoryTopicAppListEngine extends BaseRequestEngine<GetCategoryTopicAppListCallback> {

    private static final String TAG = "GetCategoryTopicAppListEngine";
    /**
     * Fixed page size sent with every request; callers cannot change it.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 发送请求
     */
    public int sendRequest(int categoryId, byte[] pageContext,String enterInfo) {
        // The caller supplies pageContext, so paging state lives with the caller; pass back the
        // contextData from the previous success to fetch the next page.
        GetAppListRequest request=new GetAppListRequest(
                3,
                PAGE_SIZE,
                pageContext,
                categoryId,
                0L,
                enterInfo);
        // Returns the value produced by send, which callers can keep for comparison with the seq
        // delivered to the callbacks.
        return send(request, (byte) 1, "333");
    
    }

    @Override
    protected void onRequestSuccessed(final int seq, final JceStruct request,final JceStruct response) {
        // A response of any other type produces no callback at all, so listeners neither succeed
        // nor fail for that request.
        if (response instanceof GetAppListResponse) {
            final GetAppListResponse rsp = (GetAppListResponse) response;
            // The cache stores the unfiltered response, so its list can contain entries that the
            // filtering step drops before listeners see them.
            NacCache.getInstance().saveStruct("category_app_list", rsp);
            final ArrayList appInfos = AppFilterManager.filterInstalledGames(rsp.appList);

            // Uses notifyDataChanged, not the main-thread variant, so listeners must not assume
            // they run on the UI thread.
            notifyDataChanged(new Callback<GetCategoryTopicAppListCallback>() {
                @Override
                public void call(GetCategoryTopicAppListCallback back) {
                    back.onGetCategoryTopicAppListSuccess(seq, rsp.hasNext,
                            rsp.contextData,appInfos);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
            JceStruct request, JceStruct response) {
        notifyDataChanged(new Callback<GetCategoryTopicAppListCallback>() {
            @Override
            public void call(GetCategoryTopicAppListCallback back) {
                back.onGetCategoryTopicAppListFailed(seq, errorCode);
            }
        });
    }

}
