/*
 * Implements every SearchCallback method as a no-op, so a listener can extend it and override only
 * the callbacks it needs.
 */
package com.tencent.appstore.search.engine;

import com.tencent.protocol.jce.AppHotWord;
import com.tencent.protocol.jce.OemMaterialADItem;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

/**
 * @概述 搜索回调适配器
 */
public class SearchCallbackAdapter implements SearchCallback {

    @Override
    public void onHotWordsSuccess(List<AppHotWord> hotWords) {
    }

    @Override
    public void onSuggestWordsSuccess(List<String> keywords, List<OemSimpleAppInfo> appList, int style, String name) {
    }

    @Override
    public void onSearchGameSuccess(boolean hasMore, List<SimpleGameAppInfo> appList, int totalCount,
                                    boolean hasRelatedApp) {
    }

    /**
     * The contract has no failure callback for related materials, so this is the only
     * related-material method a subclass can override.
     */
    @Override
    public void onRelatedMaterialSuccess(List<OemMaterialADItem> adItems) {
    }

    @Override
    public void onHotWordsFailed(int errorCode) {

    }

    @Override
    public void onSuggestWordsFailed(int errorCode) {

    }

    @Override
    public void onSearchGameFailed(int errorCode) {

    }
}
