/*
 * Fetches several paged app and game lists from the server, one request kind per public request
 * method, and delivers results as GetAppListCallback notifications posted with
 * notifyDataChangedInMainThread. Each list keeps its own paging cursor field: a first-page call
 * resets it, and the matching handler overwrites it with the server's context on success. The
 * manufacturer list instead counts the items it has received. The new-game, stand-alone and tag
 * lists share one GetAppListRequest built by request() from mutable fields, so those fields are
 * set just before sending. onRequestSuccessed routes by request and response class and, for
 * GetAppListRequest, by the listType carried in the request.
 */
package com.tencent.appstore.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.appstore.module.callback.GetAppListCallback;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetAppListRequest;
import com.tencent.protocol.jce.GetAppListResponse;
import com.tencent.protocol.jce.GetOemBrandAppListRequest;
import com.tencent.protocol.jce.GetOemBrandAppListResponse;
import com.tencent.protocol.jce.GetOemGoodNewAppListRequest;
import com.tencent.protocol.jce.GetOemGoodNewAppListResponse;
import com.tencent.protocol.jce.GetTencentGameListRequest;
import com.tencent.protocol.jce.GetTencentGameListResponse;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;
import com.tencent.protocol.jce.TagItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GetAppListEngine extends BaseRequestEngine<GetAppListCallback> {

    public static final String TAG = "GetAppListEngine";

    /**
     * listType values written into GetAppListRequest. onRequestSuccessed and onRequestFailed
     * switch on them to choose the handler and the callback.
     */
    private static final int TYPE_NEW_GAME = 1;
    private static final int TYPE_STAND_ALONE = 2;
    private static final int TYPE_TENCENT = 3;
    private static final int TYPE_GAME_DETAIL_TAGS = 5;
    private static final int TYPE_NECESSARY_APP = 6;

    /**
     * contentType values for requestGoodNewApp. Any type other than TYPE_FIRST_PUB is paged with
     * featuredRecContext.
     */
    public static final int TYPE_FIRST_PUB = 0;
    public static final int TYPE_FEATURED_REC = 1;

    /**
     * Cursor sent for a first page, the bytes of "0". Every list except the tag list starts from
     * and resets to this array.
     */
    private final byte[] initPageContext = ("0").getBytes();

    private byte[] newGamePageContext = initPageContext;
    private byte[] standAlonePageContext = initPageContext;
    private byte[] tencentPageContext = initPageContext;
    /**
     * The tag list starts from, and resets to, a fresh empty array rather than initPageContext.
     */
    private byte[] gameOfTagsContext = ("").getBytes();

    /**
     * These ids are only assigned here at declaration, so request() always sends categoryId as 0.
     */
    private int newGameCategoryId = 0;
    private int standAloneCategoryId = 0;
    private int tencentCategoryId = 0;

    /**
     * Scratch fields read by request(). They persist between calls, so a value the current caller
     * does not set is whatever the previous call left. For example, requestNewGame sends the tagId
     * of the last tag-based call.
     */
    private int requestType = TYPE_NEW_GAME;
    private int pageSize = 10;
    private int categoryId = 0;
    private long tagId = 0;

    /**
     * Cursor for the request being built. At the time of each call it points to one of the
     * per-list cursor arrays.
     */
    private byte[] pageContext;

    private byte[] necessaryPageContext = initPageContext;

    /**
     * Start offset of the next manufacturer page. It is reset by requestManufacturer(true) and
     * advanced by the number of items each successful response returns.
     */
    private int manufacturerStartIndex = 0;

    private byte[] firstPubAppContext = initPageContext;
    private byte[] featuredRecContext = initPageContext;


    public int requestNewGame(boolean request_first) {
        categoryId = newGameCategoryId;
        requestType = TYPE_NEW_GAME;

        // request_first discards the cursor saved by the last response, so the list restarts from
        // initPageContext.
        if (request_first) {
            newGamePageContext = initPageContext;
        }
        pageSize = 10;
        pageContext = newGamePageContext;

        return request();
    }

    /**
     * Builds a GetTencentGameListRequest directly instead of going through request(). It still
     * updates tagId, requestType and pageContext, which later calls of request() may then read.
     */
    public int requestTencent(long tabId, boolean request_first){
        tagId = tabId;
        requestType = TYPE_TENCENT;
        if(request_first){
            tencentPageContext = initPageContext;
        }
        pageContext = tencentPageContext;
        GetTencentGameListRequest request = new GetTencentGameListRequest();
        request.contextData = pageContext;
        request.pageSize = 10;
        request.tabId = tabId;
        return send(request);
    }

    public int requestStandAlone(long tagId, boolean request_first) {
        this.tagId = tagId;
        categoryId = standAloneCategoryId;
        requestType = TYPE_STAND_ALONE;

        if (request_first) {
            standAlonePageContext = initPageContext;
        }

        pageSize = 10;
        pageContext = standAlonePageContext;

        return request();
    }

    /**
     * Sets tagId and requestType but not categoryId, so the request carries whatever categoryId an
     * earlier call stored.
     */
    public int requestGamesOfTag(long tagId, boolean request_first) {
        LogUtils.logWithCaller(TAG, "<requestGamesOfTag> tagId = " + tagId);
        this.tagId = tagId;
        requestType = TYPE_GAME_DETAIL_TAGS;
        if(request_first){
            gameOfTagsContext = ("").getBytes();
        }

        pageSize = 10;
        pageContext = gameOfTagsContext;
        return request();
    }

    /**
     * Copies the shared scratch fields into a new GetAppListRequest, so the caller sets
     * requestType, pageContext, pageSize, categoryId and tagId first. listType travels inside the
     * request, so the response is later routed by the request that produced it.
     */
    private int request() {
        GetAppListRequest request = new GetAppListRequest();
        request.listType = requestType;
        request.categoryId = categoryId;
        request.contextData = pageContext;
        request.pageSize = pageSize;
        request.tagId = tagId;
        return send(request);
    }

    /**
     * Builds its request directly and leaves categoryId and tagId unset on it. It still writes
     * requestType, which the failure log prints.
     */
    public int requestNecessaryApp(boolean isFirst){
        GetAppListRequest request = new GetAppListRequest();
        requestType = TYPE_NECESSARY_APP;
        request.listType = requestType;
        request.pageSize = 10;
        if (isFirst) {
            necessaryPageContext = initPageContext;
        }
        request.contextData = necessaryPageContext;
        return send(request);
    }

    /**
     * Pages by a numeric start index rather than a byte cursor. requestFirst resets the index to
     * 0, and handleOemBrandAppListRsp advances it.
     */
    public int requestManufacturer(boolean requestFirst) {
        GetOemBrandAppListRequest request = new GetOemBrandAppListRequest();
        if (requestFirst) {
            manufacturerStartIndex = 0;
        }
        request.startIndex = manufacturerStartIndex;
        request.pageSize = 10;
        return send(request);
    }

    /**
     * Keeps one cursor per content type: TYPE_FIRST_PUB uses firstPubAppContext and every other
     * value uses featuredRecContext. A first-page call resets that cursor and sends
     * initPageContext. Later calls send the cursor stored by the last successful response of the
     * same type.
     */
    public int requestGoodNewApp(int type, boolean request_first) {
        GetOemGoodNewAppListRequest request = new GetOemGoodNewAppListRequest();
        request.pageSize = 10;
        request.contentType = type;
        if (request.contentType == TYPE_FIRST_PUB) {
            if (request_first) {
                firstPubAppContext = initPageContext;
                request.pageContext = initPageContext;
            } else {
                request.pageContext = firstPubAppContext;
            }

        } else {
            if (request_first) {
                featuredRecContext = initPageContext;
                request.pageContext = initPageContext;
            } else {
                request.pageContext = featuredRecContext;
            }
        }
        LogUtils.logInfo(TAG, "<requestGoodNewApp> type = " + request.contentType + ",requestFirst=" + request_first + ",pageContext=" + Arrays.toString(request.pageContext));
        return send(request);
    }

    @Override
    protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
        LogUtils.logInfo(TAG, "<onRequestSuccessed> response = " + response.getClass());
        // listType is read from the request, not the requestType field, so dispatch stays correct
        // even if another call changed the fields after sending. Values without a case fall to
        // default and produce no callback.
        if (request instanceof GetAppListRequest && response instanceof GetAppListResponse) {
            final GetAppListRequest rsp_1 = (GetAppListRequest) request;
            final GetAppListResponse rsp_2 =
                    (GetAppListResponse) response;
            switch (rsp_1.listType) {
                case TYPE_NEW_GAME:
                    handleNewGameRsp(seq,rsp_2);
                    break;
                case TYPE_STAND_ALONE:
                    handleStandAloneRsp(seq,rsp_2);
                    break;
                case TYPE_GAME_DETAIL_TAGS:
                    handleGamesOfTagRsp(seq,rsp_2);
                    break;
                case TYPE_NECESSARY_APP:
                    handleNecessaryAppRsp(seq,rsp_2);
                    break;
                default:
                    break;
            }

        }

        // These are independent ifs rather than else-ifs. Each one matches a different response
        // class.
        if (response instanceof GetTencentGameListResponse) {
            handleTencentGameRsp(seq,(GetTencentGameListResponse) response);
        }
        if (response instanceof GetOemBrandAppListResponse) {
            handleOemBrandAppListRsp(seq, (GetOemBrandAppListResponse) response);
        }

        if (request instanceof GetOemGoodNewAppListRequest && response instanceof GetOemGoodNewAppListResponse) {
            GetOemGoodNewAppListRequest rsp1 = (GetOemGoodNewAppListRequest) request;
            GetOemGoodNewAppListResponse rsp2 = (GetOemGoodNewAppListResponse) response;
            // contentType comes from the request, so the handler stores the returned cursor under
            // the type that was asked for.
            handleGetGoodNewAppListRsp(seq, (int) rsp1.contentType, rsp2);
        }

    }

    @Override
    protected void onRequestFailed(final int seq, final int errorCode,
                                   final JceStruct request, JceStruct response) {

        // requestType here is the field value from the most recent request call, which can differ
        // from the failed request when calls overlap.
        LogUtils.logInfo(TAG, "<onRequestFailed> response = " + (response == null ? "null" : response.getClass().getName()) + ", requestType = " + requestType + ", errorCode = " + errorCode + ", request = " + (request == null ? "null" : request.getClass().getName()));
        // The failure callback is chosen by request class, and list requests also by listType.
        notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
            @Override
            public void call(GetAppListCallback cb) {
                if(request instanceof GetAppListRequest){
                    switch (((GetAppListRequest) request).listType){
                        case TYPE_NEW_GAME:
                            cb.onGetNewGameAppFailed(errorCode);
                            break;
                        case  TYPE_STAND_ALONE:
                            cb.onGetStandAloneAppFailed(errorCode);
                            break;
                        case TYPE_GAME_DETAIL_TAGS:
                            cb.onGetGamesOfTagFailed(errorCode);
                            break;
                        case TYPE_TENCENT:
                            cb.onGetTencentAppFailed(errorCode);
                            break;
                        case TYPE_NECESSARY_APP:
                            cb.onGetNecessaryAppFailed(errorCode);
                            break;
                        default:
                            break;
                    }
                }
                else if (request instanceof GetTencentGameListRequest) {
                    cb.onGetTencentAppFailed(errorCode);
                }
                else if (request instanceof GetOemBrandAppListRequest) {
                    cb.onGetManufacturerAppFailed(errorCode);
                }
                else if (request instanceof GetOemGoodNewAppListRequest) {
                    cb.onGetGoodNewAppFailed(errorCode);
                }

            }
        });

    }

    /**
     * When the response or its appList is null, it does nothing, not even a callback. Otherwise it
     * caches the raw response, advances the cursor, copies rsp.curDay into DateUtils.todayCode,
     * and filters installed games before posting, so the filtering runs outside the posted
     * callback.
     */
    private void handleNewGameRsp(final int seq, final GetAppListResponse rsp) {
        if (rsp != null && rsp.appList != null) {
            NacCache.getInstance().saveStruct(CacheConst.NEW_GAME_PAGE, rsp);
            newGamePageContext = rsp.contextData;
            final ArrayList<SimpleGameAppInfo> infos = AppFilterManager.filterInstalledGames(rsp.appList);
            DateUtils.todayCode = rsp.curDay;
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    cb.onGetNewGameAppSucceeded(seq, rsp.hasNext == 1, infos);
                }
            });
        }
    }



    /**
     * Requires tabInfo as well as appList, or no callback fires. Tags are built before posting,
     * while installed games are filtered inside the posted callback.
     */
    private void handleTencentGameRsp(final int seq, final GetTencentGameListResponse rsp){
        if(rsp != null && rsp.tabInfo != null && rsp.appList != null){
            LogUtils.logInfo(TAG,"<handleTencentGameRsp> tabInfo = "+rsp.tabInfo
                    +"appList = "+rsp.appList+"hastNext = "+rsp.hasNext);
            tencentPageContext = rsp.contextData;
            final List<TagItem>  tags = buildTagItems(rsp.tabInfo);
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    ArrayList<SimpleGameAppInfo> infos =
                            AppFilterManager.filterInstalledGames(rsp.appList);
                    cb.onGetTencentAppSucceeded(seq, rsp.hasNext == 1, tags,infos);
                }
            });
        }
    }

    /**
     * Needs both tagList and appList to be non-null. hasNext becomes a boolean by comparison with
     * 1, so any other value means no further pages.
     */
    private void handleStandAloneRsp(final int seq, final GetAppListResponse rsp) {
        if (rsp != null && rsp.tagList != null && rsp.appList != null) {
            LogUtils.logInfo(TAG,"<handleStandAloneRsp> tagList = "+rsp.tagList
                    +"appList = "+rsp.appList+"hastNext = "+rsp.hasNext);
            standAlonePageContext = rsp.contextData;
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    ArrayList<SimpleGameAppInfo> infos =
                            AppFilterManager.filterInstalledGames(rsp.appList);
                    cb.onGetStandAloneAppSucceeded(seq, rsp.hasNext == 1, rsp.tagList, infos);
                }
            });
        }
    }

    /**
     * Passes appList on without installed-game filtering. It also hands rsp.contextData to the
     * callback in addition to storing it in gameOfTagsContext.
     */
    private void handleGamesOfTagRsp(final int seq, final GetAppListResponse rsp) {
        if (rsp != null && rsp.appList != null) {
            LogUtils.logInfo(TAG,"<handleGamesOfTagRsp> appList = "+rsp.appList+";hasNext = "+rsp.hasNext);
            gameOfTagsContext = rsp.contextData;
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    cb.onGetGamesOfTagSucceeded(seq, rsp.hasNext == 1, rsp.contextData,
                            rsp.appList);
                }
            });
        }

    }

    /**
     * Along with the filtered list, passes the response's imgUrl and shortDesc through to the
     * callback.
     */
    private void handleNecessaryAppRsp(final int seq, final GetAppListResponse rsp){
        if (rsp != null && rsp.appList != null) {
            LogUtils.logInfo(TAG, "[handleNecessaryAppRsp] appList = "+ rsp.appList + ";hasNext = " + rsp.hasNext);
            necessaryPageContext = rsp.contextData;
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    ArrayList<SimpleGameAppInfo> infos =
                            AppFilterManager.filterInstalledGames(rsp.appList);
                    cb.onGetNecessaryAppSucceed(
                            seq, rsp.hasNext == 1, rsp.imgUrl, rsp.shortDesc, infos);
                }
            });
        }
    }

    private void handleOemBrandAppListRsp(final int seq, final GetOemBrandAppListResponse rsp) {
        if (rsp != null && rsp.appList != null) {
            LogUtils.logInfo(TAG, "[handleOemBrandAppListRsp] appList = "+ rsp.appList + ";hasNext = " + rsp.hasNext);
            // Advances by the unfiltered count, because filtering only happens later in the
            // callback. For example, two pages of 10 items set the offset to 20 even if installed
            // apps are removed from what the callback receives.
            manufacturerStartIndex += rsp.appList.size();
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    ArrayList<OemSimpleAppInfo> infos =
                            AppFilterManager.filterInstalledApps(rsp.appList);
                    cb.onGetManufacturerAppSuccess(
                            seq, rsp.hasNext == 1, rsp.imgUrl, rsp.shortDesc, rsp.title, infos);
                }
            });
        }
    }

    /**
     * Stores contextDataList as the next cursor for the given type. Inside the callback, the cards
     * are filtered for installed apps and then converted with GoodNewAppCard.fromCardData.
     */
    private void handleGetGoodNewAppListRsp(final int seq, final int contentType, final GetOemGoodNewAppListResponse rsp) {
        if (rsp != null && rsp.goodCardItemData != null) {
            LogUtils.logInfo(TAG, "[handleGetGoodNewAppListRsp] contentType = " + contentType + ", goodCardItemData = " + rsp.goodCardItemData
                    + ";hasNext = " + rsp.hasNext + ";context = " + Arrays.toString(rsp.contextDataList));
            if (contentType == TYPE_FIRST_PUB) {
                firstPubAppContext = rsp.contextDataList;
            } else {
                featuredRecContext = rsp.contextDataList;
            }
            notifyDataChangedInMainThread(new CallbackHelper.Callback<GetAppListCallback>() {
                @Override
                public void call(GetAppListCallback cb) {
                    List<GoodNewAppCard> goodNewAppCards = GoodNewAppCard.fromCardData(AppFilterManager.filterInstalledCards(rsp.goodCardItemData));
                    cb.onGetGoodNewAppSucceed(
                            seq, rsp.hasNext == 1, goodNewAppCards);
                }
            });
        }
    }

    /**
     * Turns a key-to-name map into TagItem objects in the map's own key iteration order. A null
     * map yields an empty list.
     */
    public List<TagItem> buildTagItems(Map<Integer,String> map){
        List<TagItem> list = new ArrayList<TagItem>();
        if(map != null){
            for(int k : map.keySet()){
                list.add(new TagItem(k, map.get(k)));
            }
        }
        return list;
    }
}
