/*
 * Shows the detail page for one game package. loadData resolves the package and channel, sends
 * four AppDetailRequest calls (detail batch, comments, recommended games, tags) and shows a
 * loading view. Each AppDetailListener callback then fills its card by posting UI work to the main
 * handler. A failed detail, comment or recommend request replaces the page with the error page,
 * and that page's button runs loadData again. Messages with what 1009 rebind the download button,
 * but only when their ticket matches appModel's download id. appModel starts with only the package
 * and channel, and is replaced by the converted detail once it arrives.
 */
package com.tencent.appstore.appdetail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.appdetail.request.AppDetailListener;
import com.tencent.appstore.appdetail.request.AppDetailRequest;
import com.tencent.appstore.appdetail.view.GameDetailBatchCard;
import com.tencent.appstore.appdetail.view.GameDetailCommentCard;
import com.tencent.appstore.appdetail.view.GameDetailCommentHeader;
import com.tencent.appstore.appdetail.view.GameDetailRecommendCard;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.protocol.jce.CommentDetail;
import com.tencent.protocol.jce.OemADAppDetail;
import com.tencent.protocol.jce.OemChannelAppKey;
import com.tencent.protocol.jce.SimpleADAppInfo;
import com.tencent.protocol.jce.TagMap;

import java.util.ArrayList;
import java.util.Map;

/**
 * The activity is the listener for all four requests. Each request object has its own requestType,
 * so the shared callbacks know which response arrived.
 */
public class GameDetailActivity extends BaseActivity implements AppDetailListener, MessageHandler, DownloadStateNotifier.DownloadStateListener {
    /**
     * packageName and channelId are filled by ARouter injection. loadData prefers them and falls
     * back to the Intent extras when they are null.
     */
    public String packageName;
    public String channelId;
    private ArrayList<OemChannelAppKey> appKeys = new ArrayList<>();
    private ArrayList<String> packageNames = new ArrayList<>();
    private ArrayList<CommentDetail> comments = new ArrayList<>();
    private ArrayList<SimpleADAppInfo> adInfos = new ArrayList<>();
    private long commentTotal;
    private OemADAppDetail appDetail;
    private ArrayList<SimpleAppModel> recommendModels = new ArrayList<>();
    private ArrayList<SimpleAppModel> installedModels = new ArrayList<>();
    private ArrayList<SimpleAppModel> uninstalledModels = new ArrayList<>();
    /**
     * Until the detail loads, this model holds only packageName and sllExtra (the channel).
     * onAppDetailLoaded replaces the whole object.
     */
    private SimpleAppModel appModel = new SimpleAppModel();
    private boolean autoDownload = false;
    private AppDetailRequest batchDetailRequest;
    private AppDetailRequest commentRequest;
    private AppDetailRequest recommendRequest;
    private AppDetailRequest tagRequest;
    private SecondNavigationTitleView titleView;
    private GameDetailBatchCard batchCard;
    private GameDetailCommentHeader commentHeader;
    private GameDetailCommentCard firstCommentCard;
    private GameDetailCommentCard secondCommentCard;
    private GameDetailRecommendCard recommendCard;
    private RelativeLayout contentLayout;
    private LoadingView loadingView;
    private NormalErrorPage errorPage;
    private DownloadButton downloadButton;
    private ScrollView scrollView;
    private View commentDivider;
    /**
     * This holds the activity itself, so code inside the posted Runnable can register it as a
     * listener, where `this` would mean the Runnable.
     */
    private GameDetailActivity activity;
    /**
     * Counts re-sends of the detail request after error -841. The check in onAppDetailFailed keeps
     * it between 0 and 2.
     */
    private int retryCount = 0;
    /**
     * getStringExtra returns null when the extra is absent, and that null replaces this empty
     * default.
     */
    private String fromScene = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any exception thrown while reading the extra is swallowed, and fromScene keeps its empty
        // default.
        try {
            fromScene = intent.getStringExtra("from_scene");
        } catch (Exception e) {
        }

        // A missing scene is only logged; loading goes on with the null or empty value.
        if (TextUtils.isEmpty(fromScene)) {
            LogUtils.logError("GameDetailActivity", "fromScene is empty!!");
        }
        LogUtils.logInfo("GameDetailActivity", "fromScene = " + fromScene);
        // The order matters: views must be inflated and bound first, because loadData uses
        // errorPage and downloadButton.
        readSourceFromIntent();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // titleView is bound in onCreate, so it is set before onResume or onPause can run.
        titleView.resumeDownload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        titleView.pauseDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the 1009 registration made when the views were bound, so MessageCenter
        // stops calling handleMessage after destroy.
        unregisterDownloadListener();
    }

    /**
     * Inflates the layout, binds every view field, sizes the download button, wires the error
     * page's retry and registers for download messages. Nothing is read from the Intent here.
     */
    public void readSourceFromIntent() {
        setContentView(R.layout.a1);
        activity = this;
        contentLayout = (RelativeLayout) this.findViewById(R.id.fq);
        titleView = (SecondNavigationTitleView) this.findViewById(R.id.fg);
        titleView.setTitle("");
        titleView.setSceneId(6005);
        scrollView = (ScrollView) this.findViewById(R.id.fj);
        errorPage = (NormalErrorPage) this.findViewById(R.id.fh);
        batchCard = (GameDetailBatchCard) this.findViewById(R.id.fk);
        batchCard.container = this.findViewById(R.id.ff);
        commentHeader = (GameDetailCommentHeader) this.findViewById(R.id.fl);
        firstCommentCard = (GameDetailCommentCard) this.findViewById(R.id.fm);
        secondCommentCard = (GameDetailCommentCard) this.findViewById(R.id.fn);
        commentDivider = this.findViewById(R.id.fo);
        recommendCard = (GameDetailRecommendCard) this.findViewById(R.id.fp);
        downloadButton = (DownloadButton) this.findViewById(R.id.fr);
        downloadButton.setButtonHeight(44);
        downloadButton.setButtonWidth(336);
        downloadButton.setButtonTextSize(16);
        downloadButton.setBound(true);
        // The retry shows the content containers, but loadData calls showLoading at its end. The
        // content stays hidden until the detail response arrives.
        errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View v) {
                errorPage.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                loadData();
            }

        });
        loadingView = (LoadingView) this.findViewById(R.id.fi);
        // This runs once per onCreate, not on each loadData retry, so the handler is registered
        // only once.
        registerDownloadListener();
    }

    /**
     * Neither method touches the error page; the failure handlers manage its visibility
     * themselves.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves each value in order: the injected field, then the Intent extra, then "". The
     * request key therefore never holds null. Example: no injection, package_name "a.b" and no
     * channel_id give packageName "a.b" and sllExtra "". The three source values default to 0 when
     * their extras are absent. After that it builds the statistic info, creates and sends the four
     * requests, and shows loading.
     */
    public void loadData() {
        // If an Intent read throws partway through, values set before it stay and the rest keep
        // their earlier values.
        try {
            if (packageName != null) {
                appModel.packageName = packageName;
            } else {
                appModel.packageName = getIntent().getStringExtra("package_name");
            }
            if (appModel.packageName == null) {
                appModel.packageName = "";
            }
            if (channelId != null) {
                appModel.sllExtra = channelId;
            } else {
                appModel.sllExtra = getIntent().getStringExtra("channel_id");
            }
            if (appModel.sllExtra == null) {
                appModel.sllExtra = "";
            }
            sourceScene = getIntent().getIntExtra("key_source_scene", 0);
            sourceModule = getIntent().getIntExtra("key_source_module", 0);
            sourceSlot = getIntent().getIntExtra("key_source_slot", 0);
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing extra
            // gives false.
            autoDownload = Boolean.parseBoolean(getIntent().getStringExtra("auto_download"));
        } catch (Exception e) {
        }
        // These lists are fields; a retry calls loadData again, so they are emptied first.
        appKeys.clear();
        packageNames.clear();
        // The detail request takes the package and channel pair, while the tag request takes only
        // the package name.
        appKeys.add(new OemChannelAppKey(appModel.packageName, appModel.sllExtra));
        packageNames.add(appModel.packageName);
        STCommonInfoGC gc = new STCommonInfoGC();
        gc.logType = sourceScene;
        gc.pageType = sourceModule;
        gc.pageId = sourceSlot;
        gc.appModel = appModel;
        // 6005 is the same module id that reportStatistic sends and that the title view gets as
        // its scene id.
        gc.moduleId = 6005;

        errorPage.setStInfo(gc);

        // The download button gets its own copy of the info with subType 4 and type 100. That copy
        // is reported once on each loadData call.
        STCommonInfoGC downloadBtnGC = new STCommonInfoGC(gc);
        downloadBtnGC.subType = 4;
        downloadBtnGC.type = 100;
        StatReporter.reportCommon(downloadBtnGC);
        downloadButton.setSTCommonInfo(downloadBtnGC);

        // Each call creates fresh request objects and registers this activity with each one. Their
        // requestType (0 to 3) decides which response class AppDetailRequest accepts and which
        // callback it fires.
        batchDetailRequest = new AppDetailRequest();
        batchDetailRequest.requestType = 0;
        batchDetailRequest.register(this);
        commentRequest = new AppDetailRequest();
        commentRequest.requestType = 1;
        commentRequest.register(this);
        recommendRequest = new AppDetailRequest();
        recommendRequest.requestType = 2;
        recommendRequest.register(this);
        tagRequest = new AppDetailRequest();
        tagRequest.requestType = 3;
        tagRequest.register(this);

        // This 0 is the requestType of the protocol request, not the request object's field.
        // fromScene goes in as the third argument.
        batchDetailRequest.requestAppDetailBatch(appKeys, 0, fromScene);
        // Asks for the first page of 10 comments, using empty context bytes.
        commentRequest.requestCommentList(appModel.packageName, 10, "".getBytes());
        recommendRequest.requestRecommendGame(appModel.packageName);
        tagRequest.requestTagBatch(packageNames);
        // Loading is shown only after all four sends; the results come back later through the
        // callbacks.
        showLoading();
    }

    @Override
    public void onAppDetailLoaded(int requestID, Map<String, OemADAppDetail> mpRes) {
        // The detail map is keyed by package name, so the entry is looked up with the package name
        // sent in appKeys.
        appDetail = mpRes.get(appModel.packageName);
        appModel = ModelConverter.appDetailToAppModel(appDetail);
        // Updates the button's statistic info so later click reports carry the full model, not the
        // thin one built in loadData.
        STCommonInfoGC downloadBtnGC = downloadButton.getSTCommonInfo();
        if(downloadBtnGC != null) {
            downloadBtnGC.appModel = appModel;
        }
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showContent();
                batchCard.setContent(appDetail);
                downloadButton.bindModel(appModel, DownloadButton.ButtonMode.DETAIL_PAGE);
                downloadButton.setDefaultClickListener(defaultClickListener);
                downloadButton.setClickable(true);
                // Registers this activity for state changes of this app's download id, which is
                // only known once the converted model exists.
                DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), activity);
                // These are exposure reports for sub slots 0 and 1 at position 0.
                reportStatistic(0, 0);
                reportStatistic(1, 0);
                // Auto download clicks the button for the user, but only while the state is
                // DOWNLOAD or PAUSED. Any other state leaves the button alone.
                if (autoDownload && (appModel.getState() == DownloadStatuses.DownloadStatus.DOWNLOAD || appModel.getState() == DownloadStatuses.DownloadStatus.PAUSED)) {
                    downloadButton.performClick();
                }
            }
        });
    }

    @Override
    public void onAppDetailFailed(int requestID, int errorCode) {
        // Error -800 selects error type 3, and -841 is retried before falling back to type 2.
        // Trace: with retryCount 0 and then 1 the request is re-sent. On the third failure
        // retryCount is 2, and the page shows type 2.
        if (errorCode == -800) {
            errorPage.setErrorType(3);
        } else if (errorCode == -841) {
            if (retryCount < 2) { // 最多重试2次，第3次就展示
                // The re-send reuses the same request object and appKeys. The early return skips
                // the error UI, so the loading view stays up.
                batchDetailRequest.requestAppDetailBatch(appKeys, 0, fromScene);
                retryCount += 1;
                return;
            } else {
                errorPage.setErrorType(2);
            }
        } else {
            errorPage.setErrorType(2);
        }

        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                errorPage.setVisibility(View.VISIBLE);
                errorPage.reportErrorClick();
                scrollView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCommentListLoaded(int requestID, long total, int hasNext, byte[] contextData, ArrayList<CommentDetail> commentList) {
        commentTotal = total;
        comments.clear();
        for (CommentDetail comment : commentList) {
            // 过滤掉缺少内容、昵称或有效头像地址的评论
            if (!TextUtils.isEmpty(comment.content) && !TextUtils.isEmpty(comment.nickName) && !TextUtils.isEmpty(comment.userIconUrl)
                    && comment.userIconUrl.length() > 20 && (comment.userIconUrl.startsWith("http://") || comment.userIconUrl.startsWith("https://"))) {
                comments.add(comment);
            }
            // The size check comes after the add, so the loop stops as soon as the second comment
            // is kept. Example: if only entries 1 and 3 of 10 pass, the loop stops at entry 3.
            if (comments.size() >= 2)
                break;
        }
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The header, first card and divider are shown together. They need a total of at
                // least 1 and at least one kept comment. Sub slot 2 is reported at position 0 for
                // the header and position 1 for the first card.
                if (commentTotal >= 1 && comments.size() >= 1 && comments.get(0) != null) {
                    reportStatistic(2, 0);
                    commentHeader.setVisibility(View.VISIBLE);
                    firstCommentCard.setVisibility(View.VISIBLE);
                    commentDivider.setVisibility(View.VISIBLE);
                    commentHeader.bindData(commentTotal, appModel);
                    firstCommentCard.setComment(comments.get(0), 0);
                    reportStatistic(2, 1);
                }

                // The second card needs both a total of at least 2 and a second kept comment. It
                // is reported at position 2.
                if (commentTotal >= 2 && comments.size() >= 2 && comments.get(1) != null) {
                    secondCommentCard.setVisibility(View.VISIBLE);
                    secondCommentCard.setComment(comments.get(1), 0);
                    reportStatistic(2, 2);
                }
            }
        });
    }

    @Override
    public void onCommentListFailed(int requestID, int errorCode) {
        if (errorCode == -800) {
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
                scrollView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRecommendLoaded(int requestID, ArrayList<SimpleADAppInfo> appInfo) {
        adInfos = appInfo;
        for (SimpleADAppInfo adInfo : adInfos) {
            SimpleAppModel model = ModelConverter.aDAppInfoToAppModel(adInfo);
            if (ApkUtil.isInstalledVersionAtLeast(model.packageName, model.minSdk)) {
                installedModels.add(model);
            } else {
                uninstalledModels.add(model);
            }
        }
        // With no uninstalled models the card is hidden, even if installed models exist.
        if (uninstalledModels.size() > 0) {
            for (SimpleAppModel model : uninstalledModels) {
                recommendModels.add(model);
                if (recommendModels.size() >= 4)
                    break;
            }
            if (recommendModels.size() < 4) {
                for (SimpleAppModel model : installedModels) {
                    recommendModels.add(model);
                    if (recommendModels.size() >= 4)
                        break;
                }
            }
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The source values are copied into the card before setContent.
                    recommendCard.sceneId = sourceScene;
                    recommendCard.moduleId = sourceModule;
                    recommendCard.slotId = sourceSlot;
                    recommendCard.setContent(recommendModels);
                    reportStatistic(3, 0);
                }
            });
        } else {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    recommendCard.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public void onRecommendFailed(int requestID, int errorCode) {
        if (errorCode == -800) {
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
                scrollView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onTagsLoaded(int requestID, String retMsg, Map<String, ArrayList<TagMap>> mpAppTagList) {
        // tags is null when the map has no entry for this package, and the position reports are
        // then skipped.
        final ArrayList<TagMap> tags = mpAppTagList.get(appModel.packageName);
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                batchCard.setTagInfos(tags);
                reportStatistic(5, 0);
                for (int i = 1; tags != null && i < tags.size() + 1; ++i) {
                    reportStatistic(5, i);
                }
            }
        });
    }

    @Override
    public void onTagFailed(int requestID, int errorCode) {
        if (errorCode == -800) {
            errorPage.setErrorType(3);
        } else {
            LogUtils.logError("GameDetailActivity", "get tag failed!");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        DownloadInfo info = null;
        String downloadTicket = "";
        if (msg.obj instanceof String) {
            downloadTicket = (String) msg.obj;
            info = DownloadProxy.getInstance().getInfoByTicket(downloadTicket);
        }
        if (msg.obj instanceof DownloadInfo) {
            info = (DownloadInfo) msg.obj;
        }
        if (info != null) {
            downloadTicket = info.downloadTicket;
        }
        // Messages with no ticket, or for another app's download, are ignored. The null check must
        // come before getDownloadId is called.
        if (TextUtils.isEmpty(downloadTicket) || appModel == null || !appModel.getDownloadId().equals(downloadTicket)) {
            return;
        }
        switch (msg.what) {
            case 1009:
                refreshDownloadButton();
                break;
        }
    }

    @Override
    public void onStateChanged(String downloadTicket, DownloadStatuses.DownloadStatus status) {
    }

    /**
     * Unlike the bind done after the detail loads, this clears the default click callback, so
     * after a download message the button runs without defaultClickListener.
     */
    private void refreshDownloadButton() {
        downloadButton.bindModel(appModel, DownloadButton.ButtonMode.DETAIL_PAGE);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    /**
     * registerShort and unregisterShort must use the same message id (1009) so that the
     * registration is removed on destroy.
     */
    private void registerDownloadListener() {
        MessageCenter.getInstance().registerShort(1009, this);
    }

    private void unregisterDownloadListener() {
        MessageCenter.getInstance().unregisterShort(1009, this);
    }

    private DownloadButton.ButtonCallback externalClickListener;
    /**
     * Forwards both kinds of click to externalClickListener when it is set; when it is null, the
     * clicks do nothing here.
     */
    private DownloadButton.ButtonCallback defaultClickListener = new DownloadButton.ButtonCallback.DefaultButtonCallback() {
        @Override
        public void onViewClicked(View view) {
            if (externalClickListener != null) {
                externalClickListener.onViewClicked(view);
            }
        }

        @Override
        public void onViewStateClicked(View view, DownloadStatuses.DownloadStatus currentStatus) {
            if (externalClickListener != null) {
                externalClickListener.onViewStateClicked(view, currentStatus);
            }
        }
    };

    /**
     * Every exposure uses module 6005 and type 100, together with the current appModel. Sub slots
     * used: 0 and 1 for the detail, 2 for comments, 3 for recommendations and 5 for tags.
     */
    private void reportStatistic(int subSlot, int slotPos) {
        StatReporter.reportCommon(StInfoFactory.newExposure(sourceScene, sourceModule, sourceSlot, 6005, subSlot, slotPos, 100, appModel, null, null));
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (batchCard.canZoom) {
                consumed = super.onKeyDown(keyCode, event);
            }
            else {
                batchCard.closeSnapView();
                consumed = true;
            }

        }else{
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

}
