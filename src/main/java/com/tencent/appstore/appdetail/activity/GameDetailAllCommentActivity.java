/*
 * Shows a paged list of comments for one app, identified by the package name of the SimpleAppModel
 * passed in the launching intent. onCreate builds the views first, then initData registers
 * CommentCallback on an AppDetailRequest and asks for the first page of 10 with an empty cookie.
 * Pull-to-refresh, load-more, the error page's retry button and the network-error retry all call
 * requestCommentList again, and the cookie field carries the paging position between calls.
 * CommentCallback filters each result into the comments list that CommentAdapter also reads, then
 * posts to the main thread, where CommentHandler finishes the refresh and marks the end of the
 * data.
 */
package com.tencent.appstore.appdetail.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.base.AbstractAppListFragment;
import com.tencent.appstore.appdetail.adapter.CommentAdapter;
import com.tencent.appstore.appdetail.request.AppDetailRequest;
import com.tencent.appstore.appdetail.request.NoOpAppDetailListener;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.module.handler.AbstractInnerHandler;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.listener.SlotClickListener;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnRefreshListener;
import com.tencent.protocol.jce.CommentDetail;

import java.util.ArrayList;

public class GameDetailAllCommentActivity
        extends BaseActivity {
    private String appId;

    private NormalErrorPage errorPage;
    private LoadingView loadingView;
    private LRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private CommentAdapter commentAdapter;
    private AppDetailRequest commentRequester;
    /**
     * Paging token sent with each request and replaced by the one each successful response
     * returns; while it holds the shared EMPTY_BYTES instance, the next result is treated as the
     * first page.
     */
    private byte[] cookie;
    /**
     * Same list instance handed to CommentAdapter, so filling or clearing it here changes what the
     * list shows once the wrapper adapter is notified.
     */
    private ArrayList<CommentDetail> comments = new ArrayList<CommentDetail>();
    /**
     * Size of the last raw response, counted before filtering, and passed to refreshComplete.
     */
    private int commentCount;
    private CommentCallback commentCallback;
    private WrapperAdapter wrapperAdapter;
    private Context context;
    /**
     * Receives message 0 (refresh finished) and message 1 (no more data) from the runnable the
     * callback posts.
     */
    private Handler handler2 = new CommentHandler(this);

    private SecondNavigationTitleView titleView;
    private SimpleAppModel appModel;

    public void setCookie(byte[] cookie) {
        this.cookie = cookie;
    }

    public byte[] getCookie() {
        return this.cookie;
    }

    /**
     * Returns false; the first comment request is started from initData instead.
     */
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // readSourceFromIntent must run before initData: it creates loadingView, recyclerView and
        // errorPage, which initData's showLoading and the request callbacks use.
        this.readSourceFromIntent();
        this.initData();
        // Reported after initData so the exposure event carries the app model read from the
        // intent.
        StatReporter.reportCommon(
                StInfoFactory.newExposure(6005, 2, 0, 600501, 0, 0, 100, this.appModel, null, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Download progress in the title view is resumed here and paused in onPause, in step with
        // the activity being in the foreground.
        this.titleView.resumeDownload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.titleView.pauseDownload();
    }

    /**
     * Despite its name, it reads nothing from the intent: it sets the layout, configures the
     * title, recycler view and footer hints, and installs the refresh, load-more and error-page
     * retry listeners.
     */
    public void readSourceFromIntent() {
        this.setContentView(R.layout.bq);
        this.titleView = (SecondNavigationTitleView) this.findViewById(R.id.fg);
        this.titleView.setTitle("全部评论");
        this.titleView.setSceneId(600501);
        this.recyclerView = (LRecyclerView) this.findViewById(R.id.k7);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.emptyView = LayoutInflater.from(this.context).inflate(R.layout.dv, null);
        ((TextView) this.emptyView.findViewById(R.id.pi)).setText("已经为您全部呈现了");
        this.commentAdapter = new CommentAdapter(this.context, this.comments);
        this.wrapperAdapter = new WrapperAdapter(this.commentAdapter);
        this.recyclerView.setAdapter(this.wrapperAdapter);
        this.recyclerView.setRefreshProgressStyle(22);
        this.recyclerView.setArrowImageView(R.drawable.fh);
        this.recyclerView.setLoadMoreEnabled(true);
        this.recyclerView.setLoadingMoreProgressStyle(22);
        this.recyclerView.setHeaderViewColor(R.color.db, R.color.bw, android.R.color.white);
        this.recyclerView.setFooterViewColor(R.color.db, R.color.bw, android.R.color.white);
        this.recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
        // Refresh restarts from the first page: resetting the cookie to EMPTY_BYTES makes the
        // callback clear the old comments before adding the new ones.
        this.recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                GameDetailAllCommentActivity.this.setCookie(AbstractAppListFragment.EMPTY_BYTES);
                GameDetailAllCommentActivity.this.commentRequester.requestCommentList(
                        GameDetailAllCommentActivity.this.appId, 10, GameDetailAllCommentActivity.this.getCookie());
            }
        });
        // Load-more keeps the cookie from the last response, so the next 10 comments follow on
        // from the ones already shown.
        this.recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                GameDetailAllCommentActivity.this.commentRequester.requestCommentList(
                        GameDetailAllCommentActivity.this.appId, 10, GameDetailAllCommentActivity.this.getCookie());
            }
        });
        this.errorPage = (NormalErrorPage) this.findViewById(R.id.fh);
        // Retry after a first-page failure: swaps the error page back for the list, restarts from
        // the first page and shows the loading view until the callback posts showList.
        this.errorPage.setButtonClickListener(new SlotClickListener() {
            @Override
            public void onViewClick(View view) {
                GameDetailAllCommentActivity.this.errorPage.setVisibility(View.GONE);
                GameDetailAllCommentActivity.this.recyclerView.setVisibility(View.VISIBLE);
                GameDetailAllCommentActivity.this.setCookie(AbstractAppListFragment.EMPTY_BYTES);
                GameDetailAllCommentActivity.this.commentRequester.requestCommentList(
                        GameDetailAllCommentActivity.this.appId, 10, GameDetailAllCommentActivity.this.getCookie());
                GameDetailAllCommentActivity.this.showLoading();

            }
        });
        this.loadingView = (LoadingView) this.findViewById(R.id.fi);
        STCommonInfoGC stCommonInfoGC = new STCommonInfoGC();
        stCommonInfoGC.logType = 6005;
        stCommonInfoGC.pageType = 3;
        stCommonInfoGC.appModel = this.appModel;
        this.errorPage.setStInfo(stCommonInfoGC);
    }

    /**
     * showLoading and showList switch between the loading view and the list; the callback's
     * main-thread runnable calls showList after every successful page.
     */
    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        this.loadingView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the app model, registers the callback and, when a package name is present, requests
     * the first page and shows the loading view.
     */
    public void initData() {
        // A failed or missing extra leaves appModel null; then no request is sent and the loading
        // view is not shown.
        try {
            this.appModel = (SimpleAppModel) this.getIntent().getSerializableExtra("appModel");
        } catch (Exception e) {
        }
        this.commentRequester = new AppDetailRequest();
        this.commentRequester.requestType = 1;
        this.commentCallback = new CommentCallback();
        this.commentRequester.register(this.commentCallback);
        // 空 cookie 表示从第一页开始加载
        this.setCookie(AbstractAppListFragment.EMPTY_BYTES);
        if (this.appModel != null) {
            this.appId = this.appModel.packageName;
            // An empty package name likewise skips the first request.
            if (!TextUtils.isEmpty(this.appId)) {
                this.commentRequester.requestCommentList(this.appId, 10, this.getCookie());
                this.showLoading();
            }
        }
    }


    /**
     * Receives AppDetailRequest results, applies the filtering and state updates on the thread
     * that delivers them, and posts all view work to the main thread.
     */
    class CommentCallback
            extends NoOpAppDetailListener {
        @Override
        public void onCommentListLoaded(int requestType, long id, int returnCode, byte[] cookie,
                                        ArrayList<CommentDetail> commentList) {
            // Reference comparison: only the shared EMPTY_BYTES instance set before a first-page
            // request counts as the first page, so refresh and retry replace the list while
            // load-more appends to it.
            if (GameDetailAllCommentActivity.this.getCookie() == AbstractAppListFragment.EMPTY_BYTES) {
                GameDetailAllCommentActivity.this.comments.clear();
            }

            // 评论按照过滤规则来显示.
            // 过滤规则 1.评论内容、提交的用户名、头像地址非空
            //         2.头像为http(s)的形式。 而且长度大于20
            for (CommentDetail item : commentList) {
                if (TextUtils.isEmpty(item.content) || TextUtils.isEmpty(item.nickName)
                        || TextUtils.isEmpty(item.userIconUrl) || item.userIconUrl.length() <= 20
                        || !(item.userIconUrl.startsWith("http://") || item.userIconUrl.startsWith("https://"))) {
                    continue;
                }
                GameDetailAllCommentActivity.this.comments.add(item);
            }
            // Counts the raw response, not the kept comments: if 10 come back and 3 fail the
            // filter, 7 rows are added but commentCount is 10.
            GameDetailAllCommentActivity.this.commentCount = commentList.size();
            // Once the server's cookie replaces EMPTY_BYTES, later results are appended and later
            // failures take the footer retry path instead of the full error page.
            GameDetailAllCommentActivity.this.setCookie(cookie);
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    GameDetailAllCommentActivity.this.showList();
                    // Message 0 is queued before message 1, so refreshComplete and the data-change
                    // notice run before setNoMore.
                    GameDetailAllCommentActivity.this.handler2.sendEmptyMessage(0);
                    // A return code of 0 is treated as the end of the comment list.
                    if (returnCode == 0) {
                        // 没有更多数据时显示 全部呈现
                        GameDetailAllCommentActivity.this.handler2.sendEmptyMessage(1);
                    }
                }
            });
        }

        /**
         * On a first-page failure the full error page replaces the list, with error code -800
         * selecting error type 3 and any other code type 2. On a later page only a retry listener
         * is installed; because the cookie is not updated on failure, the retry asks for the same
         * page again.
         */
        @Override
        public void onCommentListFailed(int requestType, int errorCode) {
            if (GameDetailAllCommentActivity.this.getCookie() == AbstractAppListFragment.EMPTY_BYTES) {
                if (errorCode == -800) {
                    GameDetailAllCommentActivity.this.errorPage.setErrorType(3);
                } else {
                    GameDetailAllCommentActivity.this.errorPage.setErrorType(2);
                }
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        GameDetailAllCommentActivity.this.errorPage.setVisibility(View.VISIBLE);
                        GameDetailAllCommentActivity.this.errorPage.reportErrorClick();
                        GameDetailAllCommentActivity.this.recyclerView.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        GameDetailAllCommentActivity.this.recyclerView.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
                            @Override
                            public void onRetry() {
                                GameDetailAllCommentActivity.this.commentRequester.requestCommentList(
                                        GameDetailAllCommentActivity.this.appId, 10,
                                        GameDetailAllCommentActivity.this.getCookie());
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Handler tied to the activity through AbstractInnerHandler; handleMessage casts the object it
     * is given back to this activity.
     */
    private class CommentHandler
            extends AbstractInnerHandler {
        protected CommentHandler(GameDetailAllCommentActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Object o, Message message) {
            handleActivityMessage((GameDetailAllCommentActivity) o, message);
        }

        // 0: 刷新完成并更新列表; 1: 没有更多数据
        public void handleActivityMessage(GameDetailAllCommentActivity activity, Message message) {
            // Codes other than 0 and 1 go to the base handler.
            switch (message.what) {
                case 0: {
                    // refreshComplete gets the raw count of the last response, then the wrapper
                    // adapter is told that the shared list changed.
                    activity.recyclerView.refreshComplete(commentCount);
                    GameDetailAllCommentActivity.this.wrapperAdapter.notifyDataSetChanged();
                }
                break;
                case 1: {
                    activity.recyclerView.setNoMore(true);
                }
                break;
                default:
                    super.handleMessage(message);
                    break;
            }
        }
    }
}
