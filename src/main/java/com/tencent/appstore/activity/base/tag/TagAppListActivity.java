/*
 * Shows the games for one tag through GetAppListEngine, with the inner TagGamesCallback as the
 * listener. The engine pages with a boolean: true for the first page, false for the next.
 * pageCookie is never sent; it only records whether a reply replaces or appends rows and whether a
 * failure shows the full error page. Failure handling posts its view changes to the main handler,
 * while success updates the views directly.
 */
package com.tencent.appstore.activity.base.tag;

import android.os.Bundle;
import android.view.View;

import com.tencent.appstore.activity.base.AbstractAppListFragment;
import com.tencent.appstore.module.GetAppListEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.DefaultGetAppListCallback;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.List;

/**
 * 说明：Tag标签游戏列表页面
 */

public class TagAppListActivity extends AbstractAppListFragment {
    private GetAppListEngine appListEngine;
    private long tagId;
    /**
     * Holds PLACEHOLDER_BYTES until a first load succeeds, EMPTY_BYTES after a refresh, and
     * otherwise the last server cookie. The two sentinels are compared by reference.
     */
    private byte[] pageCookie;

    private TagGamesCallback callback;

    @Override
    protected void parseArguments(Bundle bundle) {
        tagId = bundle.getLong("KEY_TAG_ID");
    }

    @Override
    protected void loadData() {
        adapter.pageTag = JceCmd.GetAppList.toString()+"_5";
        callback = new TagGamesCallback();
        appListEngine = new GetAppListEngine();
        appListEngine.register(callback);
        // Unlike EMPTY_BYTES, this sentinel also lets a failure show the full error page.
        pageCookie = AbstractAppListFragment.PLACEHOLDER_BYTES;
        showLoading();
        appListEngine.requestGamesOfTag(tagId, true);
        reportExposure();
    }

    @Override
    protected void reloadData() {
        errorPage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // pageCookie is not reset here, so if no load has succeeded yet, a later failure still
        // takes the error page path.
        appListEngine.requestGamesOfTag(tagId, true);
    }

    @Override
    protected int getPageId() {
        return 6005;
    }

    @Override
    protected int getPageType() {
        return 600502;
    }

    @Override
    protected void onRefresh() {
        // Using EMPTY_BYTES instead of the placeholder means a failed refresh leaves the list
        // visible rather than showing the error page.
        pageCookie = AbstractAppListFragment.EMPTY_BYTES;
        appListEngine.requestGamesOfTag(tagId, true);
    }

    @Override
    protected void onLoadMore() {
        appListEngine.requestGamesOfTag(tagId, false);
    }

    class TagGamesCallback extends DefaultGetAppListCallback {
        @Override
        public void onGetGamesOfTagSucceeded(int seq, boolean hasNext, byte[] cookie, List<SimpleGameAppInfo> gameList) {
            // Either sentinel marks a first-page reply, so the rows are replaced.
            if (pageCookie == AbstractAppListFragment.EMPTY_BYTES || pageCookie == AbstractAppListFragment.PLACEHOLDER_BYTES) {
                adapter.replaceApps(ModelConverter.gameAppInfoListToAppModel(gameList));
            } else {
                adapter.addApps(ModelConverter.gameAppInfoListToAppModel(gameList));
            }
            pageCookie = cookie;
            recyclerView.refreshComplete(gameList.size());
            adapter.notifyDataSetChanged();
            if (!hasNext) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
            showContent();
        }

        @Override
        public void onGetGamesOfTagFailed(int reqCode) {
            if (pageCookie == AbstractAppListFragment.PLACEHOLDER_BYTES) {
                // -800 maps to error type 3, and any other code maps to type 2.
                if (reqCode == -800) {
                    errorPage.setErrorType(3);
                } else {
                    errorPage.setErrorType(2);
                }
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        errorPage.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        errorPage.reportErrorClick();
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                });

            } else {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // After a refresh or load-more failure the rows stay, and retry then asks
                        // for the next page with false.
                        recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void onRetry() {
                                appListEngine.requestGamesOfTag(tagId, false);
                            }
                        });
                    }
                });

            }
        }
    }
}
