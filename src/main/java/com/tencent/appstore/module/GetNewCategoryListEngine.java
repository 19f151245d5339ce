/*
 * Fetches the category list of a given type and reports it to GetNewCategoryListCallback listeners
 * on the main thread. A successful response is cached before its category list, category map and
 * banner items are delivered. A failure delivers only the sequence number and error code.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetNewCategoryListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.protocol.jce.GetNewCategoryListRequest;
import com.tencent.protocol.jce.GetNewCategoryListResponse;

/**
 * 获取新分类的协议接口类
 */

public class GetNewCategoryListEngine extends BaseRequestEngine<GetNewCategoryListCallback> {
    public static final String TAG = "GetNewCategoryListEngine";
    public static final int GAME = -2;
    public static final int SOFTWARE = -1;

    /**
     * Returns the value from send, which the callbacks can be matched against through their seq
     * argument.
     */
    public int requestCategoryInfo(int cateType) {
        // cateType is passed to the request unchanged; no check limits it to the constants above.
        GetNewCategoryListRequest request = new GetNewCategoryListRequest(cateType);
        return send(request, (byte) 1, "313");
    }

    @Override
    protected void onRequestSuccessed(final int seq, final JceStruct request, JceStruct response) {
        // Responses of other types are dropped without notifying listeners.
        if (response instanceof GetNewCategoryListResponse) {
            final GetNewCategoryListResponse rsp = (GetNewCategoryListResponse) response;
            // The whole response is cached under a fixed key, so each success overwrites the
            // previous cached list whatever cateType was requested.
            NacCache.getInstance().saveStruct("new_category_list", rsp);
            notifyDataChangedInMainThread(new Callback<GetNewCategoryListCallback>() {
                @Override
                public void call(GetNewCategoryListCallback back) {
                    // The three collections are handed over as the response holds them, with no
                    // null or empty checks.
                    back.onGetNewCategoryListSuccess(seq, rsp.categoryList, rsp.categoryMap, rsp.bannerItemList);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, final JceStruct request, JceStruct response) {
        notifyDataChangedInMainThread(new Callback<GetNewCategoryListCallback>() {
            @Override
            public void call(GetNewCategoryListCallback back) {
                back.onGetNewCategoryListFailed(seq, errorCode);
            }
        });
    }
}
