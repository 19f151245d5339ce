/*
 * Pages through one rank list using an opaque context that the server returns with each page. A
 * null pageContext asks for the first page, whose reply replaces the adapter's data; every later
 * reply is appended. Loading starts in onCreate if auto-load is on or the page is already visible;
 * otherwise it starts the first time setUserVisibleHint reports it visible. Pull-to-refresh clears
 * the context and reloads in place, and load-more sends the current context. A failure on a first
 * page shows the full error page; a failure on a later page only arms the list's retry.
 */
package com.tencent.appstore.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.rank.RankHeaderAdapter;
import com.tencent.appstore.module.GetAppRankListEngine;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.appstore.module.callback.GetAppRankListCallback;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.NewCategoryInfo;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of RankMoreActivity: the rank list of one scene (0 popular, 1 new, 2 best-seller) in
 * one category (0 all, -1 software, -2 games), paged in the server's order under a header image.
 */
public class RankListFragment extends BaseFragment implements GetAppRankListCallback {
    /**
     * Page size sent with every request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Statistics values set by setStatInfo. onCreate copies them onto the adapter, so they only
     * take effect if set before onCreate.
     */
    private int sourceScene;
    private int pageId;
    private int sourceModule;
    private int slot;
    /**
     * Set by setRankInfo and read at each request.
     */
    private int categoryOffset;
    private int sceneId;
    /**
     * Handed to the adapter in onCreate and again with every first page.
     */
    private int headerImageRes;
    private boolean autoLoad = false;
    /**
     * Set by load and never cleared, so visibility changes trigger at most one automatic load.
     */
    private boolean loaded = false;

    private LRecyclerView recyclerView;
    private LoadingView loadingView;
    private NormalErrorPage errorPage;
    private RankHeaderAdapter adapter;
    private GetAppRankListEngine engine = new GetAppRankListEngine();
    /** null asks for the first page; afterwards the context the server returned. */
    private byte[] pageContext = null;

    public void setStatInfo(int sourceScene, int pageId, int sourceModule, int slot) {
        this.sourceScene = sourceScene;
        this.pageId = pageId;
        this.sourceModule = sourceModule;
        this.slot = slot;
    }

    /**
     * Must be called before onCreate, because headerImageRes goes to the adapter there.
     */
    public void setRankInfo(Context context, int categoryOffset, int sceneId, int headerImageRes) {
        this.categoryOffset = categoryOffset;
        this.sceneId = sceneId;
        this.headerImageRes = headerImageRes;
    }

    /** The page loads as soon as it is created, not only once it is shown. */
    public void enableAutoLoad() {
        autoLoad = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.am, null);
        setContentView(view);
        recyclerView = (LRecyclerView) view.findViewById(R.id.gs);
        loadingView = (LoadingView) view.findViewById(R.id.fi);
        errorPage = (NormalErrorPage) view.findViewById(R.id.fh);

        adapter = new RankHeaderAdapter(getActivity());
        adapter.sceneId = sourceScene;
        adapter.subSceneId = sourceModule;
        adapter.sourceId = pageId;
        adapter.pageIndex = slot;
        // Starts with an empty list; the first successful page replaces this data.
        adapter.setData(new ArrayList<SimpleAppModel>(), headerImageRes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the context makes the reply replace the list instead of appending to
                // it.
                pageContext = null;
                request();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends the context of the last page received, so the server continues after it.
                request();
            }
        });
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View v) {
                load();
            }
        });
        // Registered before any load so the first reply is delivered here.
        engine.register(this);
        // Otherwise the load waits until setUserVisibleHint reports the page visible.
        if (autoLoad || getUserVisibleHint()) {
            load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before onCreate, the getUserVisibleHint check in onCreate does the
        // load instead.
        if (isVisibleToUser && isCreated() && !loaded) {
            load();
        }
    }

    /**
     * Resets the context so the whole list is replaced. Both the first load and the error page's
     * retry come through here.
     */
    private void load() {
        loaded = true;
        pageContext = null;
        errorPage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        request();
    }

    private void request() {
        // The request's first field is the rank scene, the second the category.
        engine.sendRequest(sceneId, categoryOffset, PAGE_SIZE, pageContext);
    }

    @Override
    public void onGetAppRankListSuccess(int seq, final int hasNext, final List<SimpleGameAppInfo> appList,
                                        final byte[] context, List<NewCategoryInfo> categoryList) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // A null list is treated as empty, so refreshComplete gets 0.
                List<SimpleGameAppInfo> apps = appList != null ? appList : new ArrayList<SimpleGameAppInfo>();
                // This is read before pageContext is overwritten below. Null means the reply is a
                // first page, from the initial load or a refresh.
                if (pageContext == null) {
                    adapter.setData(ModelConverter.gameAppInfoListToAppModel(apps), headerImageRes);
                } else {
                    adapter.appendData(ModelConverter.gameAppInfoListToAppModel(apps));
                }
                // A missing context becomes an empty array rather than null. The next reply then
                // still counts as a later page and is appended.
                pageContext = context != null ? context : new byte[0];
                recyclerView.refreshComplete(apps.size());
                // Only hasNext == 1 keeps load-more on; any other value ends it.
                recyclerView.setNoMore(hasNext != 1);
                // getAdapter returns the WrapperAdapter set in onCreate, which wraps the
                // RankHeaderAdapter.
                recyclerView.getAdapter().notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onGetAppRankListFailed(int seq, final int errorCode) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // Null context means a first page failed, so the whole page shows the error. A
                // later page keeps the shown list, and its retry resends the same context.
                if (pageContext == null) {
                    // Same mapping as the success path's siblings: -800 selects type 3, every
                    // other code type 2.
                    errorPage.setErrorType(errorCode == -800 ? 3 : 2);
                    errorPage.reportErrorClick();
                    loadingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorPage.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void onRetry() {
                            request();
                        }
                    });
                }
            }
        });
    }
}
