/*
 * Process-wide engine for search requests: hot words, search suggestions, paged game search and
 * related materials. Each request method builds its request, passes it to the inherited send and
 * returns the sequence id from send. Later, onRequestSuccessed dispatches on the response type to
 * a handler that posts results to SearchCallback listeners on the main thread. Hot word responses
 * are also saved in NacCache, so getCachedHotWords can return them without a new request. Game
 * search paging depends on contextData, which each search response overwrites and each retry
 * search resets.
 */
package com.tencent.appstore.search.engine;

import com.qq.taf.jce.JceStruct;
import com.tencent.appstore.manager.reddot.AppFilterManager;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.AppHotWord;
import com.tencent.protocol.jce.GetOemRelatedMaterialListRequest;
import com.tencent.protocol.jce.GetOemRelatedMaterialListResponse;
import com.tencent.protocol.jce.GetOemSearchSuggestRequest;
import com.tencent.protocol.jce.GetOemSearchSuggestResponse;
import com.tencent.protocol.jce.GetSearchHotWordsRequest;
import com.tencent.protocol.jce.GetSearchHotWordsResponse;
import com.tencent.protocol.jce.SearchGameRequest;
import com.tencent.protocol.jce.SearchGameResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @概述 搜索引擎请求
 */
public class SearchEngine extends BaseRequestEngine<SearchCallback> {

    /**
     * volatile is required for the double-checked locking in getInstance, so that a thread which
     * sees a non-null instance also sees it fully constructed.
     */
    private volatile static SearchEngine instance;

    public static SearchEngine getInstance() {
        if (instance == null) {
            synchronized (SearchEngine.class) {
                if (instance == null) {
                    instance = new SearchEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Paging cursor shared across searchGames calls. When empty, the search starts at the first
     * page, and each search response replaces it with the server's value. The cursor is not tied
     * to a keyword; passing retry as true is the only way to reset it.
     */
    private byte[] contextData = new byte[0];

    /**
     * 请求热词。请求会回调 onHotWordsSuccess(List)
     */
    public int requestHotWords() {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<requestHotWords> requesting hot words");
        GetSearchHotWordsRequest getSearchHotWordsRequest = new GetSearchHotWordsRequest();
        getSearchHotWordsRequest.reserved = "1";
        getSearchHotWordsRequest.hotWordCategory = 1;
        // The seqid is only logged and returned; results reach listeners later through
        // onHotWordsSuccess or onHotWordsFailed.
        int seqid = send(getSearchHotWordsRequest);

        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<requestHotWords> requesting hot words seqid = " + seqid);
        return seqid;
    }

    /**
     * 立即获取存储的热词
     *
     * @return 返回热词否则返回空
     */
    public List<AppHotWord> getCachedHotWords() {
        GetSearchHotWordsResponse response = (GetSearchHotWordsResponse) NacCache.getInstance().loadStruct(
                "key_hot_words", GetSearchHotWordsResponse.class);
        // Returns a new empty list when nothing is cached under the key that handleHotWordsRsp
        // writes; otherwise it returns the cached response's hotWords field.
        return response == null ? new ArrayList<AppHotWord>() : response.hotWords;
    }

    /**
     * 请求搜索建议
     */
    public int requestSuggestWords(String keyword) {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<requestSuggestWords> requesting suggest words");
        GetOemSearchSuggestRequest getOemSearchSuggestRequest = new GetOemSearchSuggestRequest();
        getOemSearchSuggestRequest.keyword = keyword;
        getOemSearchSuggestRequest.type = 0;
        return send(getOemSearchSuggestRequest);
    }

    /**
     * 执行搜素
     *
     * @param keyword 搜素词
     * @param retry   是否重新开始搜索（重置分页）
     */
    public int searchGames(String keyword, boolean retry) {
        SearchGameRequest searchAppRequest = new SearchGameRequest();
        searchAppRequest.keyword = keyword;
        int pagesize;
        // Example: searchGames(k, true) clears the cursor and asks for 30 results, and a following
        // searchGames(k, false) sends the cursor from the last response and asks for 20.
        if (retry) {
            contextData = new byte[0];
            pagesize = 30;
        } else {
            pagesize = 20;
        }
        searchAppRequest.pageSize = pagesize;
        searchAppRequest.contextData = contextData;
        return send(searchAppRequest);
    }

    /**
     * 请求相关物料列表
     *
     * @param packageName 包名
     */
    public int requestRelatedMaterials(String packageName) {
        GetOemRelatedMaterialListRequest request = new GetOemRelatedMaterialListRequest();
        request.pkgname = packageName;
        return send(request);
    }

    @Override
    protected void onRequestSuccessed(int seqNo, final JceStruct request, final JceStruct response) {
        // Null responses are dropped without any callback, and response types not matched below
        // are ignored.
        if (response == null) {
            return;
        }
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<onRequestSuccessed> response = " + response.getClass());
        if (response instanceof GetSearchHotWordsResponse) { // 热词响应
            GetSearchHotWordsResponse hotWordResp = (GetSearchHotWordsResponse) response;
            handleHotWordsRsp(hotWordResp);
        } else if (response instanceof GetOemSearchSuggestResponse) { // 搜索建议
            GetOemSearchSuggestResponse suggestWordResp = (GetOemSearchSuggestResponse) response;
            handleSuggestWordsRsp(suggestWordResp);
        } else if (response instanceof SearchGameResponse) { // 搜索结果
            SearchGameResponse searchResp = (SearchGameResponse) response;
            handleSearchResultRsp(searchResp);
        } else if (response instanceof GetOemRelatedMaterialListResponse) { // 相关物料列表
            GetOemRelatedMaterialListResponse relatedMaterialRsp = (GetOemRelatedMaterialListResponse) response;
            handleRelatedMaterialRsp(relatedMaterialRsp);
        }
    }

    /**
     * 处理。搜索建议词响应。转交上层
     */
    private void handleSuggestWordsRsp(final GetOemSearchSuggestResponse response) {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<handleSuggestWordsRsp> response " + response);
        // 取出建议词
        notifyDataChangedInMainThread(new CallbackHelper.Callback<SearchCallback>() {
            @Override
            public void call(SearchCallback callback) {
                callback.onSuggestWordsSuccess(response.keywords, response.appList, response.style, response.name);
            }
        });
    }

    /**
     * 处理。搜索结果响应。转交上层
     */
    private void handleSearchResultRsp(final SearchGameResponse response) {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<handleSearchResultRsp> response " + response);
        // The cursor is stored before listeners are notified, so a next-page request made from the
        // callback already uses it.
        contextData = response.contextData;
        notifyDataChangedInMainThread(new CallbackHelper.Callback<SearchCallback>() {
            @Override
            public void call(SearchCallback callback) {
                callback.onSearchGameSuccess(
                        response.hasNext == 1, response.appList, response.totalCount, response.hasRelatedApp == 1);
            }
        });
    }

    /**
     * 处理。热词响应。缓存后转交上层
     */
    private void handleHotWordsRsp(final GetSearchHotWordsResponse response) {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<handleHotWordsRsp> response " + response);
        // Saved under the same key that getCachedHotWords reads, and before listeners are
        // notified.
        NacCache.getInstance().saveStruct("key_hot_words", response);
        notifyDataChangedInMainThread(new CallbackHelper.Callback<SearchCallback>() {
            @Override
            public void call(SearchCallback callback) {
                callback.onHotWordsSuccess(response.hotWords);
            }
        });
    }

    /**
     * 处理。相关物料列表响应。
     */
    private void handleRelatedMaterialRsp(final GetOemRelatedMaterialListResponse response) {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<handleRelatedMaterialRsp> response " + response);
        notifyDataChangedInMainThread(new CallbackHelper.Callback<SearchCallback>() {
            @Override
            public void call(SearchCallback callback) {
                // The appList is passed through AppFilterManager.filterInstalledAdItems before
                // delivery.
                callback.onRelatedMaterialSuccess(AppFilterManager.filterInstalledAdItems(response.appList));
            }
        });
    }

    @Override
    protected void onRequestFailed(int seqNo, final int errorCode, final JceStruct request,
                                   JceStruct response) {
        LogUtils.logInfo("GAME_CENTER_GetSearchEngine", "<onRequestFailed> response = " + response
                + "," + "request = " + request + ",errorCode = " + errorCode);
        // Failures are routed by request type inside call, and a failed related-material request
        // matches no branch, so it is only logged above.
        notifyDataChangedInMainThread(new CallbackHelper.Callback<SearchCallback>() {
            @Override
            public void call(SearchCallback callback) {
                if (request instanceof SearchGameRequest) {
                    callback.onSearchGameFailed(errorCode);
                }
                if (request instanceof GetOemSearchSuggestRequest) {
                    callback.onSuggestWordsFailed(errorCode);
                }
                if (request instanceof GetSearchHotWordsRequest) {
                    callback.onHotWordsFailed(errorCode);
                }
            }
        });

    }
}
