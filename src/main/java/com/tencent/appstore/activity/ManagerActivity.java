/*
 * Shows a two-tab manager page whose tabs carry count badges: one with the filtered update list
 * size, the other with the number of pausable download tasks. The intent selects the starting tab
 * through "jump_page" and can list packages in "pkgNameList". Those packages that are not
 * installed are requested in one detail batch, and the returned details are turned into downloads.
 * Each batch's request sequence number is the key for its package list in restoreMap, so the
 * listener can match replies to requests and move a list to a new key when it retries. Seven
 * MessageCenter ids are registered in initViewPager and unregistered in onDestroy, and any of them
 * refreshes the badges. In onCreate, readSourceFromIntent must run before readSourceExtras, since
 * it creates the loader and the map that readSourceExtras uses.
 */
package com.tencent.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.TabFragmentAdapter;
import com.tencent.appstore.appdetail.request.AppDetailListener;
import com.tencent.appstore.appdetail.request.AppDetailRequest;
import com.tencent.appstore.appdetail.request.NoOpAppDetailListener;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.component.TXViewPager;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.util.ToastUtils;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.gclib.TabPageIndicator.TabPageIndicator;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.OemChannelAppKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManagerActivity extends BaseActivity implements MessageHandler {
    private TabPageIndicator tabIndicator;
    private TXViewPager viewPager;

    private SecondNavigationTitleView titleView;
    /**
     * Request sequence number to the package list sent with it; entries are moved when a batch is
     * retried.
     */
    private SparseArray<ArrayList<OemChannelAppKey>> restoreMap;
    private AppDetailRequest detailBatchLoader;
    private AppDetailListener detailBatchListener;
    public int jumpPage = -1;
    /**
     * Retries left, shared by every batch and reset to 3 after any success.
     */
    private int retryTimes = 3;
    public TXImageView headerImage;
    List<SimpleAppModel> installedApps;
    List<DownloadInfo> downloadTasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);

        readSourceFromIntent();
        readSourceExtras();

        initTabBar();
        initViewPager();

        UpdateManager.getInstance().requestUpdateInfo();
        reportPageExposure();
    }

    private void readSourceFromIntent() {
        restoreMap = new SparseArray<>();
        detailBatchLoader = new AppDetailRequest();
        detailBatchListener = new NoOpAppDetailListener() {

            @Override
            public void onAppDetailLoaded(int seq, Map<String, OemADAppDetail> stringOemADAppDetailMap) {
                LogUtils.logInfo("ManagerActivity", "[onGetGameDetailBatchSucc]");
                int num = 0;
                // An unknown sequence number gives null here, so nothing is restored and the toast
                // reports 0.
                final List<OemChannelAppKey> data = restoreMap.get(seq);
                if (data != null && data.size() > 0) {
                    for (OemChannelAppKey chn : data) {
                        String pkgName = chn.pkgName;
                        // Details are matched by package name; missing ones are logged and not
                        // counted, so 3 requested packages with 2 details give 2 downloads and a
                        // toast showing 2.
                        OemADAppDetail detail = stringOemADAppDetailMap.get(pkgName);
                        if (detail == null) {
                            LogUtils.logError("ManagerActivity", "[onGetGameDetailBatchSucc] get " + pkgName + " detail failed!");
                            continue;
                        }
                        restoreApp(detail);
                        ++num;
                    }
                }
                ToastUtils.showToast("正在恢复" + num + "个应用...");
                // Resetting lets a later failing batch retry again.
                retryTimes = 3;
            }

            @Override
            public void onAppDetailFailed(final int seq, int errorCode) {
                LogUtils.logInfo("ManagerActivity", "[onGetGameDetailBatchFailed] errorCode = " + errorCode);
                // Starting from 3, three failures in a row are retried and the fourth shows the
                // failure toast; with no network it fails at once.
                if (NetworkUtil.isNetworkAvailable() && retryTimes > 0) {
                    LogUtils.logInfo("ManagerActivity", "[onGetGameDetailBatchFailed] 重试，mRetryTime = " + retryTimes);
                    --retryTimes;
                    // The retry runs on the default handler after 1000 ms.
                    HandlerUtil.getDefaultHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<OemChannelAppKey> data = restoreMap.get(seq);
                            // The list moves from the old sequence number to the one of the new
                            // request, so the success callback for the retry can still find it.
                            restoreMap.remove(seq);
                            int newSeq = detailBatchLoader.requestAppDetailBatch(data, 0, "");
                            restoreMap.put(newSeq, data);
                        }
                    }, 1000L);
                } else {
                    ToastUtils.showToast("网络不通，恢复应用失败了");
                }
            }
        };
        // Registered once per activity instance, before readSourceExtras can send a request.
        detailBatchLoader.register(detailBatchListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the seven registerShort calls in initViewPager.
        MessageCenter.getInstance().unregisterShort(1008, this);
        MessageCenter.getInstance().unregisterShort(1015, this);
        MessageCenter.getInstance().unregisterShort(1002, this);
        MessageCenter.getInstance().unregisterShort(1009, this);
        MessageCenter.getInstance().unregisterShort(1013, this);
        MessageCenter.getInstance().unregisterShort(1014, this);
        MessageCenter.getInstance().unregisterShort(1308, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Cleared first, so the new intent's jump_page is read afresh.
        jumpPage = -1;
        // setIntent must come before readSourceExtras so that getIntent returns the new intent
        // there.
        super.onNewIntent(intent);
        setIntent(intent);
        readSourceExtras();
    }

    private void initViewPager() {
        viewPager = (TXViewPager) findViewById(R.id.g8);
        viewPager.setAdapter(new TabFragmentAdapter(this, getSupportFragmentManager()));
        tabIndicator.setViewPager(viewPager);
        // jumpPage was set by readSourceExtras during onCreate, to 0 when nothing usable was
        // found.
        viewPager.setCurrentItem(jumpPage);
        refreshTabCounts();

        MessageCenter.getInstance().registerShort(1008, this);
        MessageCenter.getInstance().registerShort(1015, this);
        MessageCenter.getInstance().registerShort(1002, this);
        MessageCenter.getInstance().registerShort(1009, this);
        MessageCenter.getInstance().registerShort(1013, this);
        MessageCenter.getInstance().registerShort(1014, this);
        MessageCenter.getInstance().registerShort(1308, this);
    }

    @Override
    protected void readSourceExtras() {
        super.readSourceExtras();

        Intent intent = getIntent();
        // Each intent that supplies a page sets jumpPage. The autowired injector may already have
        // set it from an int extra, and then the string extra is not read.
        if (jumpPage == -1) {
            // Falls back to tab 0 when the string extra is missing or not a number: parseInt
            // throws on null or on text such as "a", and the exception is ignored, while "1"
            // selects tab 1.
            jumpPage = 0;
            try {
                jumpPage = Integer.parseInt(intent.getStringExtra("jump_page"));
            } catch (Exception ignored) {
            }
        }
        // Null during onCreate, because readSourceExtras runs before initViewPager, which applies
        // the page itself; on a new intent the pager already exists and switches at once.
        if (viewPager != null) {
            viewPager.setCurrentItem(jumpPage);
        }

        try {
            String pkgNameList = intent.getStringExtra("pkgNameList");
            if (!TextUtils.isEmpty(pkgNameList)) {
                // Empty items from ",," or a trailing comma are skipped, and installed packages
                // are dropped, so "a,,b" with "a" installed requests only "b".
                String[] pkgArray = pkgNameList.split(",");
                ArrayList<OemChannelAppKey> pkgList = new ArrayList<>();
                for (int i = 0; i < pkgArray.length; ++i) {
                    String pkg = pkgArray[i];
                    if (!TextUtils.isEmpty(pkg)) {
                        boolean isInstalled = ApkUtil.isInstalledVersionAtLeast(pkg, 0);
                        if (isInstalled) {
                            LogUtils.logError("ManagerActivity", "[handleIntent] 应用" + pkg + "已安装，过滤掉。");
                        } else {
                            LogUtils.logInfo("ManagerActivity", "[handleIntent] 准备下载" + pkg);
                            pkgList.add(new OemChannelAppKey(pkg, ""));
                        }
                    }
                }

                // A request is sent only when at least one package is left, and its sequence
                // number is stored so the reply can be matched.
                if (pkgList.size() > 0) {
                    int seq = detailBatchLoader.requestAppDetailBatch(pkgList, 0, "");
                    restoreMap.put(seq, pkgList);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (titleView != null) {
            titleView.resumeDownload();
        }
    }

    private void initTabBar() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.g7);
        tabIndicator.setTextColor(getResources().getColor(R.color.ik));
        tabIndicator.setTextColorSelected(getResources().getColor(R.color.il));
        // 16 dp converted to pixels for this display.
        tabIndicator.setTextSize(DisplayUtils.dpToPx(this, 16.0F));

        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        tabIndicator.setDividerColor(R.color.pz);
        tabIndicator.setDividerPadding(10.0F);
        tabIndicator.setIndicatorHeight(DisplayUtils.dpToPxSafe(this, 3.0F));
        tabIndicator.setIndicatorColor(getResources().getColor(R.color.il));

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change recomputes the badges for the newly selected tab.
                refreshTabCounts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        titleView = (SecondNavigationTitleView) findViewById(R.id.fu);
        titleView.setTitle(R.string.x2);
        titleView.hideDownloadLayout();
        titleView.hideSearchLayout();

        headerImage = (TXImageView)findViewById(R.id.g6);
    }

    private void refreshTabCounts() {
        // On tab 0 its badge is hidden and the update count goes on badge 1; on tab 1 the download
        // count goes on badge 0. The lists are fetched on the task executor, stored in fields, and
        // read back in a post to the main handler. An empty or null list leaves the badge as it
        // was.
        if (viewPager.getCurrentItem() == 0) {
            tabIndicator.hideTabBadge(0);

            TaskExecutor.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            installedApps = UpdateManager.getInstance().getFilteredUpdateList(true);
                            HandlerUtil.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (installedApps != null && installedApps.size() > 0) {
                                        tabIndicator.showTabBadge(1, String.valueOf(installedApps.size()));
                                    }
                                }
                            });
                        }
                    });
        } else if (viewPager.getCurrentItem() == 1) {
            tabIndicator.hideTabBadge(1);

            TaskExecutor.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            downloadTasks = DownloadProxy.getInstance().getPausableTasks(true);
                            HandlerUtil.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadTasks != null && downloadTasks.size() > 0) {
                                        tabIndicator.showTabBadge(0, String.valueOf(downloadTasks.size()));
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The same refresh runs whatever msg.what is.
        refreshTabCounts();
    }

    private void restoreApp(OemADAppDetail detail) {
        // The detail becomes an app model, and the download is started with an exposure record for
        // page 6006 that carries this activity's source scene, module and slot.
        SimpleAppModel appModel = ModelConverter.appDetailToAppModel(detail);
        STInfoExposure info = StInfoFactory.newExposure(
                sourceScene,
                sourceModule,
                sourceSlot,
                6006,
                0,
                0,
                100,
                appModel,
                null, null
        );
        DownloadProxy.getInstance().downloadApp(appModel, info);
    }

    private void reportPageExposure() {
        // Reports one exposure for page 6006 with no app model attached.
        StatReporter.reportCommon(
                StInfoFactory.newExposure(sourceScene,
                        sourceModule,
                        sourceSlot,
                        6006,
                        0,
                        0,
                        100,
                        null,
                        null,
                        null));
    }
}
