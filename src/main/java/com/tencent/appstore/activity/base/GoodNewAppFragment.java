/*
 * Shows one paged list of app cards in a pull-to-refresh recycler view that switches between
 * loading, list and error states. onCreateView reads the page type from the arguments, builds the
 * views and subscribes to this fragment's HomeSubCommVM, then asks the engine for the first page.
 * That request is made only once the fragment is both created and visible; setUserVisibleHint
 * covers visibility that arrives later. List, failure and has-next updates from the view model
 * decide which view is shown. The refreshing flag marks a full load (the first load or a
 * pull-to-refresh): it selects the addItems flag and decides whether a failure shows the full
 * error page or only a footer retry.
 */
package com.tencent.appstore.activity.base;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.AppItemBigAdapter;
import com.tencent.appstore.card.GoodNewAppCard;
import com.tencent.appstore.module.GetAppListEngine;
import com.tencent.appstore.viewmodel.HomeSubCommVM;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.BounceVRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.JceCmd;

import java.util.List;

public class GoodNewAppFragment extends BaseFragment {

    private LoadingView loadingView;

    private NormalErrorPage errorPage;

    private BounceVRecyclerView recyclerView;

    private HomeSubCommVM viewModel;

    private AppItemBigAdapter adapter;

    /**
     * True until the first list result after a full request arrives; the pull-to-refresh listener
     * sets it again.
     */
    private boolean refreshing = true;

    /**
     * Stays 1 unless the arguments give another value; it is passed to every engine request and
     * mapped to a report type by getRequestType.
     */
    private int pageType = 1;

    /**
     * Stops the initial request from being sent again when the visible hint is set more than once.
     */
    private boolean dataRequested = false;

    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must run before initViews, because the exposure info built there calls getRequestType,
        // which reads pageType.
        readPageType();
        View v = inflater.inflate(R.layout.bi, null);

        initViews(v);

        // initViews has already created the view model, so the request can go out here when the
        // page is visible from the start.
        if (getUserVisibleHint() && !dataRequested) {
            requestData();
        }
        // Set after the first-request check so setUserVisibleHint() cannot request before the view model exists.
        viewCreated = true;
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handles a tab that becomes visible after its view exists; before that, onCreateView
        // makes the request itself.
        if (isVisibleToUser && !dataRequested && viewCreated) {
            requestData();
        }
    }

    @Override
    public void onDestroyView() {
        // Observers are registered again in initViews when the next view is created.
        viewModel.getGoodNewAppList().removeObservers(this);
        viewModel.getGoodNewFailCode().removeObservers(this);
        viewModel.getGoodNewHasNext().removeObservers(this);
        super.onDestroyView();
    }

    private void readPageType() {
        try {
            // A Bundle without the key yields 0, which getRequestType maps to 2; a null argument
            // Bundle throws, and the empty catch keeps the default 1.
            pageType = getArguments().getInt("good_new_page_type");
        } catch (Exception e) {

        }
    }

    private void requestData() {
        // The true form is the one refresh and error retry also use, while load more passes false;
        // the flag is set so neither entry point repeats this call.
        viewModel.getEngine().requestGoodNewApp(pageType, true);
        dataRequested = true;
    }

    private void initViews(View layout) {
        recyclerView = layout.findViewById(R.id.j_);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        adapter = new AppItemBigAdapter(getActivity());

        BaseActivity activity = (BaseActivity) getActivity();
        // The exposure info handed to the adapter carries the report type from getRequestType, for
        // example 1 for page type 1 and 2 for page type 0.
        STInfoExposure exposureInfo = StInfoFactory
                .newExposure(activity.getSourceScene(), activity.getSourceModule(),
                        activity.getSourceSlot(), 600101, getRequestType(),
                        0, 0, null, null, null);
        adapter.setStCommonInfo(exposureInfo);
        adapter.sectionTitle = JceCmd.GetOemGoodNewAppList.toString();
        // The recycler view gets the wrapper, while card data is fed to the inner adapter
        // directly.
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setHeaderViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((GetAppListEngine) viewModel.getEngine()).requestGoodNewApp(pageType, false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request so the coming result is passed to addItems with false and
                // reported as an exposure again.
                refreshing = true;
                ((GetAppListEngine) viewModel.getEngine()).requestGoodNewApp(pageType, true);
            }
        });

        errorPage = layout.findViewById(R.id.fh);
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                // The error page is only shown while refreshing is true, so this retry's result is
                // still treated as a full load.
                showLoading();
                ((GetAppListEngine) viewModel.getEngine()).requestGoodNewApp(pageType, true);
            }
        });

        STCommonInfoGC stCommonInfoGC = new STCommonInfoGC();
        stCommonInfoGC.logType = 600101;
        errorPage.setStInfo(stCommonInfoGC);
        loadingView = layout.findViewById(R.id.fi);

        // Scoped to this fragment, so the view model outlives a destroyed view; the observers use
        // the fragment as owner, which is why onDestroyView removes them.
        viewModel = ViewModelProviders.of(this).get(HomeSubCommVM.class);
        viewModel.getGoodNewAppList().observe(this, new Observer<List<GoodNewAppCard>>() {
            @Override
            public void onChanged(List<GoodNewAppCard> goodNewAppCards) {
                // A null list is ignored and the current view state stays as it is, for example
                // the loading view.
                if (goodNewAppCards != null) {
                    // Ends the refresh or load-more indicator with the size of this batch.
                    recyclerView.refreshComplete(goodNewAppCards.size());
                    if (refreshing) {
                        adapter.addItems(goodNewAppCards, false);
                        refreshing = false;
                        // One exposure report per full load, with the same action value as the
                        // adapter's exposure info.
                        reportExposure(getRequestType());
                    } else {
                        adapter.addItems(goodNewAppCards, true);
                    }

                    showList();
                }
            }
        });

        viewModel.getGoodNewFailCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A failed full load replaces the screen with the error page; a failed load-more
                // keeps the list and leaves a footer retry that asks for the next page again.
                if (refreshing) {
                    // -800: no network connection
                    if (integer == -800) {
                        errorPage.setErrorType(3);
                    } else {
                        errorPage.setErrorType(2);
                    }
                    errorPage.reportErrorClick();
                    showError();
                } else {
                    showList();
                    recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                        @Override
                        public void onRetry() {
                            ((GetAppListEngine) viewModel.getEngine())
                                    .requestGoodNewApp(pageType, false);
                        }
                    });
                }
            }
        });

        viewModel.getGoodNewHasNext().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasNext) {
                // Only false changes state; true leaves an earlier no-more setting as it is.
                if (!hasNext) {
                    recyclerView.setNoMore(true);
                }
            }
        });
        // The screen starts in the loading state until the first list result or failure arrives.
        showLoading();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    private void reportExposure(int action) {
        // The source scene, module and slot come from the hosting activity, which must be a
        // BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        StatReporter.reportCommon(StInfoFactory
                .newExposure(activity.getSourceScene(), activity.getSourceModule(),
                        activity.getSourceSlot(), 600101, action, 0, 100, null, null, null));
    }

    private int getRequestType() {
        // Page type 1 gives 1; page type 0, used by the second tab, and any other value give 2.
        return pageType != 1 ? 2 : 1;
    }
}
