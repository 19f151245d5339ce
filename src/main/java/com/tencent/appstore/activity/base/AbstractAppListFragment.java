/*
 * Base for app-list screens that inflate a layout holding a pull-to-refresh list, a loading view
 * and an error page, and that hold back the first data load until the fragment is both created and
 * visible. onCreate reads the source ids from the arguments, passes the bundle to the subclass,
 * builds the views and may load at once; setUserVisibleHint covers visibility that arrives later.
 * Subclasses supply the load, reload, refresh and load-more actions plus the page ids. initViews
 * copies those ids into the adapter and into the error page's stats info, so parseArguments runs
 * first and can set what getPageId and getPageType return.
 */
package com.tencent.appstore.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.SimpleAppListAdapter;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;

/**
 * 带Loading的App列表Fragment 基类
 */
public abstract class AbstractAppListFragment extends BaseFragment {
    public static final byte[] PLACEHOLDER_BYTES = null;
    public static final byte[] ZERO_BYTES = "0".getBytes();
    public static final byte[] EMPTY_BYTES = "".getBytes();

    protected Context context;
    protected SimpleAppListAdapter adapter;
    protected LRecyclerView recyclerView;
    protected LoadingView loadingView;
    protected NormalErrorPage errorPage;
    public int sourceModule;
    public int sourceSlot;
    public int module;
    private LinearLayoutManager layoutManager;

    private View contentView2;
    /**
     * Together these make loadData run at most once per instance: hasLoaded blocks a second call,
     * and isCreated blocks a call from setUserVisibleHint before onCreate has built the views.
     */
    private boolean hasLoaded = false;
    private boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without these keys leaves all
            // three ids at 0.
            sourceModule = bundle.getInt("key_source_module");
            sourceSlot = bundle.getInt("key_source_slot");
            module = bundle.getInt("key_module");
            // Called only when an arguments bundle exists; with no bundle the subclass gets no
            // parseArguments call at all.
            parseArguments(bundle);
        }
        // Any exception from inflating or from initViews is printed and swallowed, so onCreate
        // still goes on to the load check and to setting isCreated.
        try {
            contentView2 = LayoutInflater.from(getActivity()).inflate(R.layout.am, null);
            setContentView(contentView2);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果可见，加载数据
        if (getUserVisibleHint() && !hasLoaded) {
            loadData();
            hasLoaded = true;
        }
        // Set only after the views exist and the load check is done, so setUserVisibleHint cannot
        // start loadData against views that are not built.
        isCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-applies the current hint so that the override below runs its load check again; if
        // hasLoaded is already true this has no effect.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a pager sets the hint to true before onCreate, isCreated is false, nothing
        // loads, and onCreate's own check does the load; a later true hint then finds hasLoaded
        // set and does nothing.
        if (isVisibleToUser && !hasLoaded && isCreated) {
            loadData();
            hasLoaded = true;
        }
    }

    protected abstract void loadData();

    protected abstract void reloadData();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    private void initViews() {
        recyclerView = (LRecyclerView) contentView2.findViewById(R.id.gs);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        errorPage = (NormalErrorPage) contentView2.findViewById(R.id.fh);
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                // Retry hides the error page and shows the list before asking the subclass to
                // reload; the loading view is left for reloadData to show if it wants to.
                errorPage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                reloadData();
            }
        });
        // The stats fields receive values under different names: pageType gets sourceModule,
        // logType gets the page id, and pageId gets sourceSlot.
        STCommonInfoGC info = new STCommonInfoGC();
        info.pageType = sourceModule;
        info.logType = getPageId();
        info.pageId = sourceSlot;
        errorPage.setStInfo(info);

        adapter = new SimpleAppListAdapter(context);
        adapter.stSceneId = getPageId();
        adapter.stSlotId = sourceModule;
        adapter.stModelId = sourceSlot;
        adapter.stPageId = getPageType();
        adapter.stFromId = module;

        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.fh);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified this is needed because a bare onRefresh() here would call the
                // listener's own method and recurse forever; the same applies to onLoadMore below.
                AbstractAppListFragment.this.onRefresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                AbstractAppListFragment.this.onLoadMore();
            }
        });
        recyclerView.setHeaderViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.db, R.color.bw, android.R.color.white);
        // The second and third hints are the texts for "everything has been shown" and "load
        // failed".
        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");

        loadingView = (LoadingView) contentView2.findViewById(R.id.fi);
    }

    /**
     * showLoading and showContent only switch between the loading view and the list; neither one
     * touches the error page.
     */
    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    protected abstract void parseArguments(Bundle args);

    protected abstract int getPageId();

    protected abstract int getPageType();

    protected void reportExposure() {
        // The exposure carries the page id, source module, source slot, page type and module; the
        // remaining arguments are fixed.
        StatReporter.reportCommon(StInfoFactory.newExposure(getPageId(), sourceModule, sourceSlot, getPageType(), module, 0, 100, null, null, null));
    }
}
