/*
 * Shows one category list with banners for the type passed in key_category_type, loaded once when
 * the fragment first becomes visible. onCreate builds the views and shows the loading view.
 * loadOnVisible is reached either from onCreate or later from setUserVisibleHint; it creates the
 * engine, registers this fragment as the callback, sends the request and reports an exposure. The
 * success callback fills the same list, map and banner collections the adapter was built with,
 * then notifies it. The failure callback picks an error type and posts the error page to the main
 * thread; the error page's retry button reuses the engine made by that first request.
 */
package com.tencent.appstore.activity.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.category.CategoryListAdapter;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.module.GetNewCategoryListEngine;
import com.tencent.appstore.module.callback.GetNewCategoryListCallback;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.CateBannerItem;
import com.tencent.protocol.jce.NewCategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryContentFragment extends BaseFragment implements GetNewCategoryListCallback {
    private LRecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private CategoryListAdapter adapter;
    private GetNewCategoryListEngine engine;
    private NormalErrorPage errorPage;

    private ArrayList<NewCategoryInfo> categoryList = new ArrayList<>();
    private Map<Integer, ArrayList<NewCategoryInfo>> categoryMap = new HashMap<>();
    private ArrayList<CateBannerItem> bannerList = new ArrayList<>();
    /**
     * This value is kept only when there is no arguments bundle; a bundle without the key gives 0
     * instead, because getInt defaults to 0.
     */
    private int categoryType = -2;
    private boolean isLoaded = false;
    private boolean isCreateFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.bd);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryType = bundle.getInt("key_category_type");
        }
        initViews();
        showLoading();
        LogUtils.logInfo("CategoryContentFragment", "[onCreate]getUserVisibleHint() = " + getUserVisibleHint() + ",loaded = " + isLoaded);
        // The first of two load paths; the flag checks keep loadOnVisible to a single call per
        // instance.
        if (getUserVisibleHint() && !isLoaded) {
            loadOnVisible();
        }
        // Set last so a visibility change during onCreate cannot request data before the views
        // exist.
        isCreateFinished = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logInfo("CategoryContentFragment", "[setUserVisibleHint]isVisibleToUser = " + isVisibleToUser
                + ",loaded = " + isLoaded + ",onCreateFinished = " + isCreateFinished);
        if (isVisibleToUser && !isLoaded && isCreateFinished) {
            loadOnVisible();
        }
    }

    // 在第一次被可见时开始加载数据
    private void loadOnVisible() {
        requestCategoryData();
        // The value after 6003 depends on the tab: 1 when categoryType is -1, 2 for any other
        // type. The other arguments are fixed.
        StatReporter.reportCommon(StInfoFactory.newExposure(6000, 0, 0, 6003, categoryType == -1 ? 1 : 2, 0, 100, null, null, null));
        // Marked loaded as soon as the request is sent, not on success, so a failed load is not
        // repeated when visibility changes; only the error page button retries it.
        isLoaded = true;
    }

    public void initViews() {
        recyclerView = (LRecyclerView) findView(R.id.j6);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // category_type = -1 软件, = -2 游戏
        adapter = new CategoryListAdapter(getActivity(), categoryList, categoryMap, bannerList, categoryType);
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setHeaderViewColor(R.color.db, R.color.bw, R.color.i_);
        recyclerView.setFooterViewColor(R.color.db, R.color.bw, android.R.color.white);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //分类信息不刷新。
            }
        });
        errorPage = (NormalErrorPage) findView(R.id.fh);
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                errorPage.setVisibility(View.GONE);
                showLoading();
                // Uses the engine and registration created in requestCategoryData instead of
                // building new ones.
                engine.requestCategoryInfo(categoryType);
            }
        });
        loadingView = (LoadingView) findView(R.id.fi);

        STCommonInfoGC stCommonInfoGC = new STCommonInfoGC();
        stCommonInfoGC.logType = 6003;
        errorPage.setStInfo(stCommonInfoGC);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void requestCategoryData() {
        engine = new GetNewCategoryListEngine();
        engine.register(this);
        engine.requestCategoryInfo(categoryType);
    }

    @Override
    public void onGetNewCategoryListSuccess(int type, ArrayList<NewCategoryInfo> categoryList,
                                            Map<Integer, ArrayList<NewCategoryInfo>> categoryMap, ArrayList<CateBannerItem> bannerList) {
        // The three collections are cleared and refilled in place so the adapter sees the new
        // data; the incoming lists and map must not be null, since addAll and putAll would throw.
        this.categoryList.clear();
        this.categoryMap.clear();
        this.bannerList.clear();

        this.categoryList.addAll(categoryList);
        this.categoryMap.putAll(categoryMap);
        this.bannerList.addAll(bannerList);

        showContent();
        recyclerView.refreshComplete(this.categoryList.size() + 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetNewCategoryListFailed(int type, int errorCode) {
        // -800 selects error type 3, and every other code selects type 2; the type is set on the
        // callback's thread before the post.
        if (errorCode == -800) {
            errorPage.setErrorType(3);
        } else {
            errorPage.setErrorType(2);
        }
        // Posted to the main handler so the view visibility changes run on the UI thread, whatever
        // thread delivers the failure.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                errorPage.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorPage.reportErrorClick();
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
