/*
 * Loads the home page's banners and paged column content, keeping the paging cursor and the time
 * of the last content load between calls. requestFirst resets the cursor and sends a banner
 * request and a content request in one batch. requestColumnInfos fetches further content pages
 * from the stored cursor. Batched results are split item by item into the single-response success
 * and failure handlers. Those handlers cache each response type, advance the cursor, and notify
 * listeners on the main thread. isNeedReLoad uses the stored load time to tell callers when
 * content has gone stale.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.module.callback.GetHomePageCallback;
import com.tencent.basemodule.common.callback.CallbackHelper.Callback;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.network.cssecurity.ResponseItem;
import com.tencent.protocol.jce.GetHostBannerInfoBySceneRequest;
import com.tencent.protocol.jce.GetHostBannerInfoBySceneResponse;
import com.tencent.protocol.jce.GetOemHomePageRequest;
import com.tencent.protocol.jce.GetOemHomePageResponse;

import java.util.ArrayList;
import java.util.List;

public class GetHomePageDataEngine extends BaseRequestEngine<GetHomePageCallback> {
    public static final String TAG = "GetHomePageDataEngine";
    private static int retryCount = 0;
    private static final int pageSize = 25;
    /**
     * Paging cursor for content requests; empty means the first page, and each content response
     * replaces it with the server's cursor.
     */
    private byte[] pageContext = new byte[] {};
    /**
     * Time of the last successful content response; 0 means none has arrived yet, and isNeedReLoad
     * then always answers false.
     */
    private long mLastRequestSuccTimeStamp = 0;
    private static final long TIME_GAP = 10L * 60 * 1000; // 10min
    /**
     * Time of the last staleness check that passed the 3-second throttle in isNeedReLoad.
     */
    private long mLastGetTime = 0;

    /**
     * Starting over clears the cursor so the batched content request asks for the first page.
     */
    public int requestFirst() {
        resetPageContext();

        GetHostBannerInfoBySceneRequest bannerRequest = new GetHostBannerInfoBySceneRequest();
        GetOemHomePageRequest oemRequest = new GetOemHomePageRequest();
        oemRequest.pageContext = pageContext;
        oemRequest.pageSize = 10;

        List<JceStruct> requestList = new ArrayList<JceStruct>();
        requestList.add(bannerRequest);
        requestList.add(oemRequest);
        return send(requestList, (byte) 1, "320");
    }

    public int requestBanners() {
        GetHostBannerInfoBySceneRequest bannerRequest = new GetHostBannerInfoBySceneRequest();
        return send(bannerRequest, (byte) 1, "340");
    }

    /**
     * isBack true restarts paging from the first page; false continues from the cursor saved by
     * the previous content response.
     */
    public int requestColumnInfos(boolean isBack) {
        if (isBack) {
            resetPageContext();
        }

        GetOemHomePageRequest oemRequest = new GetOemHomePageRequest();
        oemRequest.pageContext = pageContext;
        oemRequest.pageSize = 10;
        return send(oemRequest);
    }

    /**
     * Answers true only when content has loaded before, at least 3 seconds have passed since the
     * last counted check, and the last load is older than TIME_GAP. Example: with a load at t=0, a
     * call at 11 min returns true and records 11 min as the check time, while a second call one
     * second later returns false because the throttle skips the staleness test entirely.
     */
    public boolean isNeedReLoad() {
        boolean isNeed = false;

        long currentTime = System.currentTimeMillis();
        if (mLastRequestSuccTimeStamp != 0) {
            if (currentTime - mLastGetTime >= 3 * 1000) {
                mLastGetTime = currentTime;
                if ((currentTime - mLastRequestSuccTimeStamp) > TIME_GAP) {
                    isNeed = true;
                }
            }
        }
        return isNeed;
    }

    private void resetPageContext() {
        pageContext = new byte[] {};
    }

    @Override
    protected void onRequestSuccessed(final int seq, List<ResponseItem> items) {
        // Items are handled in order, each by its own errorCode, so one batch can report banner
        // success and content failure together.
        for (ResponseItem item : items) {
            if (item.errorCode == 0) {
                onRequestSuccessed(seq, item.requestStruct, item.responseStruct);
            } else {
                onRequestFailed(seq, item.errorCode, item.requestStruct, item.responseStruct);
            }
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, List<ResponseItem> items) {
        // A null item list produces no callbacks at all.
        if (items != null) {
            for (ResponseItem item : items) {
                onRequestFailed(seq, item.errorCode, item.requestStruct, item.responseStruct);
            }
        }
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, final JceStruct response) {
        if (response instanceof GetHostBannerInfoBySceneResponse) {
            final GetHostBannerInfoBySceneResponse bannerRsp = (GetHostBannerInfoBySceneResponse) response;
            NacCache.getInstance().saveStruct("home_page_banner", bannerRsp);
            notifyDataChangedInMainThread(new Callback<GetHomePageCallback>() {
                @Override
                public void call(GetHomePageCallback back) {
                    back.onGetHostBannerSuccess(seq, bannerRsp.bannerInfoList);
                }
            });
        }
        // The type checks are independent, so each batch item reaches exactly the branch that
        // matches its response type.
        if (response instanceof GetOemHomePageResponse) {
            final GetOemHomePageResponse rsp = (GetOemHomePageResponse) response;
            NacCache.getInstance().saveStruct("home_page_content_v2", rsp);
            // The cursor is stored before listeners are notified, so a follow-up
            // requestColumnInfos(false) made from the callback continues from this page.
            pageContext = rsp.pageContext;
            mLastRequestSuccTimeStamp = System.currentTimeMillis();
            // The server reports hasNext as a number; only 1 counts as true.
            final boolean hasNext = rsp.hasNext == 1;

            notifyDataChangedInMainThread(new Callback<GetHomePageCallback>() {
                @Override
                public void call(GetHomePageCallback back) {
                    // pageContext here is the engine field, read when the callback runs on the
                    // main thread, not a copy taken when the response arrived.
                    back.onGetHomePageV2Success(hasNext, pageContext, rsp.columnList);
                }
            });
        }
    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode, final JceStruct request, JceStruct response) {
        // The failed request's type picks the callback; only the banner failure carries seq, and a
        // request of neither type notifies nobody.
        notifyDataChangedInMainThread(new Callback<GetHomePageCallback>() {
            @Override
            public void call(GetHomePageCallback back) {
                if (request instanceof GetHostBannerInfoBySceneRequest) {
                    back.onGetHostBannerFailed(seq, errorCode);
                }
                if (request instanceof GetOemHomePageRequest) {
                    back.onGetHomePageV2Failed(errorCode);
                }
            }
        });

    }
}
