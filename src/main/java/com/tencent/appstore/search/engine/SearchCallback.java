/*
 * Listener contract for SearchEngine results. It has a success and a failure callback for hot
 * words, suggestions and game search, and only a success callback for related materials.
 */
package com.tencent.appstore.search.engine;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.AppHotWord;
import com.tencent.protocol.jce.OemMaterialADItem;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

/**
 * @概述 搜索引擎请求回调
 */

public interface SearchCallback extends Listener {

    void onHotWordsSuccess(List<AppHotWord> hotWords);

    void onHotWordsFailed(int errorCode);

    void onSuggestWordsSuccess(List<String> keywords, List<OemSimpleAppInfo> appList, int style, String name);

    void onSuggestWordsFailed(int errorCode);

    /**
     * SearchEngine derives hasMore and hasRelatedApp from integer response flags, and only the
     * value 1 maps to true.
     */
    void onSearchGameSuccess(boolean hasMore, List<SimpleGameAppInfo> appList, int totalCount, boolean hasRelatedApp);

    void onSearchGameFailed(int errorCode);

    void onRelatedMaterialSuccess(List<OemMaterialADItem> relatedAppList);
}
