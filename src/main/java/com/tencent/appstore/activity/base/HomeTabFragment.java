/*
 * Home tab that shows a HomePageAdapter list with pull-to-refresh and load-more, plus an error
 * page, a loading view and a floating NPC view. onCreate inflates and sets its content view,
 * builds the views, and either starts the first page request or, when offline, shows the
 * no-network error at once; it also requests NPC data. The adapter reports back through the
 * HomePageListener callbacks, which switch the visible view and update the no-more state. The list
 * is refreshed again when the tab becomes visible, on resume, when the network reconnects through
 * the MemoryTrimmer listener, and on message 1088 from MessageCenter.
 */
package com.tencent.appstore.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.HomePageAdapter;
import com.tencent.appstore.application.AstApp;
import com.tencent.appstore.npc.GetNPCActivityEngine;
import com.tencent.appstore.npc.NPCCallback;
import com.tencent.appstore.npc.NPCView;
import com.tencent.appstore.search.engine.SearchEngine;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.NPCActivityInfo;

public class HomeTabFragment extends BaseFragment implements HomePageAdapter.HomePageListener,
        MessageHandler, NetworkMonitor.NetworkListener {

    private LRecyclerView recyclerView;

    private NormalErrorPage errorPage;

    private LoadingView loadingView;

    /**
     * Root view inflated in onCreate; every view lookup in initViews goes through it or findView.
     */
    private View contentView3;

    private HomePageAdapter adapter;

    private WrapperAdapter wrapperAdapter;

    private NPCView npcView;

    private GetNPCActivityEngine npcManager;

    /**
     * Time in milliseconds of the last scroll done by safeScroll, used to allow at most one scroll
     * per second.
     */
    private long lastScrollTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("HomeTabFragment", "onCreate");
        try {
            // The content view is built in onCreate with the inherited layoutInflater and
            // setContentView, not returned from onCreateView.
            contentView3 = layoutInflater.inflate(R.layout.bg, null);
            setContentView(contentView3);
        } catch (Throwable e) {
            LogUtils.logError("HomeTabFragment", "inflate view error,msg = " + e.getMessage());
        }
        initViews();
        // Paired with the removal in onDestroy(), so registration and removal follow the fragment
        // lifecycle.
        MemoryTrimmer.getInstance().addNetworkListener(this);
    }

    private void initViews() {
        errorPage = contentView3.findViewById(R.id.fh);
        errorPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error button scrolls up, reloads hot words, NPC data and the list, and shows
                // the loading view until a callback switches the view again.
                safeScroll();
                SearchEngine.getInstance().requestHotWords();
                npcManager.requestNPCData();
                adapter.refresh();
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
            }
        });
        STCommonInfoGC stCommonInfoGC = new STCommonInfoGC();
        stCommonInfoGC.logType = 6001;
        errorPage.setStInfo(stCommonInfoGC);
        loadingView = (LoadingView) findView(R.id.ja);
        recyclerView = contentView3.findViewById(R.id.j_);
        adapter = new HomePageAdapter(getActivity(), this);
        // Offline at creation: no page request is sent and the error page is shown right away.
        // errorPage, loadingView and recyclerView are already assigned above, and onPageFailed
        // touches all three.
        if (NetworkUtil.isNetworkAvailable()) {
            adapter.dataEngine.requestFirst();
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            // -800: no network connection
            onPageFailed(-800);
        }
        wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.fh);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the list and the NPC data; the indicator is ended
                // by onBannerLoaded or onBannerFailed.
                adapter.refresh();
                npcManager.requestNPCData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore();
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setHeaderViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.db, R.color.bw, android.R.color.white);
        recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
        npcView = (NPCView) findView(R.id.jb);
        // The NPC view follows the scroll: scrolling down (dy > 0) hides it once it reports
        // STATE_ALL_HIDE, and any upward scroll (dy < 0) shows it again if it is gone.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                npcView.scroll(dy);
                if (dy > 0 && npcView.getNPCState() == NPCView.State.STATE_ALL_HIDE &&
                        npcView.getVisibility() == View.VISIBLE) {
                    npcView.setVisibility(View.GONE);
                } else if (dy < 0 && npcView.getVisibility() == View.GONE) {
                    npcView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The listeners above use npcManager only when they fire, which is after this assignment.
        npcManager = new GetNPCActivityEngine();
        npcManager.register(npcListener);
        npcManager.requestNPCData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logInfo("<checkDataIsValid>", "isVisibleToUser = " + isVisibleToUser);
        // This can be called before onCreate has created the adapter, hence the null check.
        if (isVisibleToUser && adapter != null) {
            adapter.refreshIfNeeded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.refreshIfNeeded();
        }
        // After a home-button press the NPC view is hidden and reloaded, and the flag is cleared
        // so this runs once per press.
        if (AstApp.isHomeButtonPressed()) {
            npcView.setVisibility(View.GONE);
            npcManager.requestNPCData();
            AstApp.setHomeButtonPressed(false);
        }
    }

    @Override
    public void onBannerLoaded(int requestType) {
        showContent();
        if (recyclerView != null) {
            // Banner callbacks end the refresh indicator with a count of 0.
            recyclerView.refreshComplete(0);
        }
    }

    @Override
    public void onBannerFailed(int errorCode) {
        // A banner failure still shows the list rather than the error page.
        showContentAfterLoad();
        if (recyclerView != null) {
            recyclerView.refreshComplete(0);
        }
    }

    private void safeScroll() {
        // Example: two calls 600 ms apart; the second only logs an error and does not scroll. A
        // call made 1200 ms later scrolls up by 59 dp, because the offset is negated.
        if (System.currentTimeMillis() - lastScrollTime > 1000) {
            lastScrollTime = System.currentTimeMillis();
            LogUtils.logInfo("HomeTabFragment", "<safetyScroll> doing safe scroll!");
            recyclerView
                    .smoothScrollBy(0, DisplayUtils.dpToPxSafe(Global.getApp(), 59.0F) * -1);
        } else {
            LogUtils
                    .logError("HomeTabFragment", "<safetyScroll> two request too close ,aborting!");
        }
    }

    @Override
    public void onPageFailed(int errCode) {
        if (errCode == -800) {
            errorPage.setErrorType(3);
        } else {
            errorPage.setErrorType(2);
        }
        errorPage.reportErrorClick();
        // The error type and report are set at once, while the view changes are posted to the main
        // thread's handler and so run on the main thread whatever thread calls this.
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                errorPage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPageLoaded(boolean hasNext, boolean pageChanged) {
        // Every page changes the list, the first or one added by load more, and updates the
        // no-more state.
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
        // hasNext false puts the footer into its no-more state; true clears it again.
        recyclerView.setNoMore(!hasNext);
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showContentAfterLoad() {
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed in onDestroy, after the fragment's last use of the adapter and NPC manager.
        MemoryTrimmer.getInstance().removeNetworkListener(this);
    }

    /**
     * A field initializer runs when the fragment is constructed, so this listener exists before
     * initViews registers it.
     */
    private NPCCallback npcListener = new NPCCallback() {

        @Override
        public void onGetNPCSuccess(final NPCActivityInfo info) {
            runSafely(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        // The NPC view is shown only for non-null info whose package has no local
                        // APK file; each show also sends an exposure report.
                        if (!ApkResourceManager.getInstance().isApkFileExists(info.packageName)) {
                            LogUtils.logInfo("HomeTabFragment", "showNPC");
                            npcView.setVisibility(View.VISIBLE);
                            npcView.setNPCActivity(info);
                            StatReporter.reportCommon(StInfoFactory.newExposure(0, 0, 0, 6013,
                                    1, 1, 100, null, null, null));
                        }
                    }
                }
            });
        }

        @Override
        public void onGetNPCFailed(int errCode) {
            runSafely(new Runnable() {
                @Override
                public void run() {
                    // Any NPC failure hides the view.
                    LogUtils.logInfo("HomeTabFragment", "hide showNPC");
                    npcView.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    public void onConnected(NetworkType networkType) {
        // On reconnection the list refreshes only if the adapter decides it is needed, while NPC
        // data is always requested again.
        if (adapter != null) {
            adapter.refreshIfNeeded();
        }
        if (npcManager != null) {
            npcManager.requestNPCData();
        }
    }

    @Override
    public void onDisconnected(NetworkType networkType) {

    }

    @Override
    public void onNetworkChanged(NetworkType oldType, NetworkType newType) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1088:
                // Message 1088 reloads the whole list through the adapter.
                adapter.refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered in onDetach(). Message 1088 reloads the adapter, which
        // must already exist.
        MessageCenter.getInstance().registerShort(1088, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MessageCenter.getInstance().unregisterShort(1088, this);
    }
}
