/*
 * Shows a paged list of apps for one category, fetched ten at a time through
 * GetCategoryAppListEngine with this fragment registered as the engine's callback. Every request
 * carries the stored nextPageCookie. The EMPTY_BYTES instance means "start from the first page",
 * and the success callback checks for that same reference to decide whether to replace or append
 * rows. Load, reload, refresh, load-more and retry all use the same sendRequest call, so loadData
 * must run first because it is the only place the engine is created.
 */
package com.tencent.appstore.activity.base.category;

import android.os.Bundle;
import android.view.View;

import com.tencent.appstore.activity.base.AbstractAppListFragment;
import com.tencent.appstore.module.GetCategoryAppListEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetCategoryAppListCallback;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;

// 文件 : CategoryAppListActivity.java
// 描述 : 分类下的应用列表
public class CategoryAppListActivity extends AbstractAppListFragment implements GetCategoryAppListCallback {


    private int categoryMoreId = 0;
    private int parentCategoryMoreId = 0;
    private int categoryMoreType = 0;
    private GetCategoryAppListEngine categoryAppListEngine;
    /**
     * Read from the arguments and returned as this screen's page id.
     */
    private int sourceScene;

    /**
     * Paging cookie from the last successful response. It is compared by reference against
     * EMPTY_BYTES, so only that exact shared array counts as "first page".
     */
    private byte[] nextPageCookie;

    @Override
    protected void parseArguments(Bundle bundle) {
        // Missing keys give 0 from Bundle.getInt, and that 0 is passed unchanged into every
        // request.
        categoryMoreId = bundle.getInt("key_category_more_id");
        parentCategoryMoreId = bundle.getInt("key_parent_category_more_id");
        categoryMoreType = bundle.getInt("key_category_more_type");
        sourceScene = bundle.getInt("key_source_scene");
    }

    @Override
    protected void loadData() {
        adapter.pageTag = JceCmd.GetCategoryAppList.toString() ;
        categoryAppListEngine = new GetCategoryAppListEngine();
        categoryAppListEngine.register(this);
        // Setting the cookie to the shared empty array makes the first success replace the adapter
        // contents instead of appending to them.
        nextPageCookie = AbstractAppListFragment.EMPTY_BYTES;
        showLoading();
        categoryAppListEngine.sendRequest(categoryMoreId, nextPageCookie, 10, categoryMoreType, parentCategoryMoreId);
    }

    @Override
    protected void reloadData() {
        errorPage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Reuses the current cookie, so a retry from the error page asks again for the page that
        // failed.
        categoryAppListEngine.sendRequest(categoryMoreId, nextPageCookie, 10, categoryMoreType, parentCategoryMoreId);
    }

    @Override
    protected int getPageId() {
        return sourceScene;
    }

    @Override
    protected int getPageType() {
        return 600303;
    }

    @Override
    protected void onRefresh() {
        // Pull-to-refresh restarts paging, and the reset cookie makes the next success call
        // replaceApps.
        nextPageCookie = AbstractAppListFragment.EMPTY_BYTES;
        categoryAppListEngine.sendRequest(categoryMoreId, nextPageCookie, 10, categoryMoreType, parentCategoryMoreId);
    }

    @Override
    protected void onLoadMore() {
        categoryAppListEngine.sendRequest(categoryMoreId, nextPageCookie, 10, categoryMoreType, parentCategoryMoreId);
    }

    @Override
    public void onGetCategoryAppListSuccess(int i, ArrayList<SimpleGameAppInfo> games, byte[] cookie, boolean hasNext) {
        // 对于第一页数据,我们要清除原有数据,对于不是第一页数据(理论上是,加载更多出来的),则要追加到后面
        if (nextPageCookie == AbstractAppListFragment.EMPTY_BYTES) {
            adapter.replaceApps(ModelConverter.gameAppInfoListToAppModel(games));
        } else {
            adapter.addApps(ModelConverter.gameAppInfoListToAppModel(games));
        }

        // 本次的 cookie 要保留,用于请求下一页
        nextPageCookie = cookie;

        // Passes the number of rows received so the list can end its refresh or load-more state.
        recyclerView.refreshComplete(games.size());
        adapter.notifyDataSetChanged();
        // 如果后面没有更多数据了,则UI提示没有数据
        if (!hasNext) {
            recyclerView.setNoMore(true);
        } else {
            recyclerView.setNoMore(false);
        }
        showContent();
        // 如果有下一页，且列表总数不到9个，则预加载下一页
        if (hasNext && adapter.getItemCount() < 9) {
            categoryAppListEngine.sendRequest(categoryMoreId, nextPageCookie, 10, categoryMoreType, parentCategoryMoreId);
        }
    }

    @Override
    public void onGetCategoryAppListFailed(int i, int errorCode) {
        // A failure before any page has loaded replaces the list with the error page: -800 selects
        // error type 3, and any other code selects type 2. A failure on a later page keeps the
        // rows and only sets up the list's retry, which resends the stored cookie.
        if (nextPageCookie == EMPTY_BYTES) {
            if (errorCode == -800) {
                errorPage.setErrorType(3);
            } else {
                errorPage.setErrorType(2);
            }
            errorPage.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorPage.reportErrorClick();
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                @Override
                public void onRetry() {
                    categoryAppListEngine.sendRequest(categoryMoreId, nextPageCookie, 10, categoryMoreType, parentCategoryMoreId);
                }
            });

        }
    }
}
