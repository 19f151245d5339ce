/*
 * Shows subjects page by page, six per request, continuing from an opaque pageContext returned by
 * the server. readSourceFromIntent asks for the first page behind the loading view; later pages
 * come from the list's load-more listener. A success stores the new pageContext and hasNext, hands
 * the subjects to the adapter, and marks the list as finished when hasNext is not 1. A failure or
 * null response before any page shows the full error page; after a page has loaded, the list's
 * network-error listener retries the same page.
 */
package com.tencent.appstore.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.module.GetSubjectListEngine;
import com.tencent.appstore.module.callback.GetSubjectListCallback;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;
import com.tencent.gclib.recyclerview.listener.OnNetWorkErrorListener;
import com.tencent.gclib.recyclerview.listener.OnLoadMoreListener;
import com.tencent.protocol.jce.GetOemSubjectListResponse;
import com.tencent.protocol.jce.JceCmd;

public class GameSubjectListActivity extends BaseActivity {

    private GetSubjectListEngine listEngine;
    /**
     * Starts empty, so the first request carries no context; its length decides between the full
     * error page and a retry inside the list.
     */
    private byte[] pageContext = new byte[0];
    private SecondNavigationTitleView titleView;
    private LRecyclerView recyclerView;
    private NormalErrorPage errorPage;
    private LoadingView loadingView;
    private SubjectAdapter adapter;
    private boolean hasNext;

    private GetSubjectListCallback listCallback = new GetSubjectListCallback() {
        @Override
        public void onGetSubjectListSuccess(final GetOemSubjectListResponse response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        loadingView.setVisibility(View.GONE);
                        errorPage.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.refreshComplete(6);
						// Replaced only on success, so load-more and retry both continue from the
						// last page received.
						pageContext = response.pageContext;
                        // Only the byte 1 means more pages; any other value ends paging.
                        hasNext = response.hasNext == (byte)1;
                        adapter.setSubjects(response.subjectList);
                        adapter.notifyDataSetChanged();
                        if (!hasNext) {
							recyclerView.setNoMore(true);
						}
                    } else {
						// A null response after a loaded page keeps the list and arms the
						// network-error retry; on the first page it shows error type 5 instead.
						if (pageContext.length > 0) {
							recyclerView.setOnNetWorkErrorListener(networkErrorListener);
						} else {
							loadingView.setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
							errorPage.setVisibility(View.VISIBLE);
							errorPage.setErrorType(5);
						}
                    }
                }
            });
        }

        @Override
        public void onGetSubjectListFailed(int i, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
					if (pageContext.length == 0) {
						loadingView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.GONE);
						errorPage.setVisibility(View.VISIBLE);
						// Request failures on the first page use error type 2; failures on later
						// pages leave the list visible.
						errorPage.setErrorType(2);
					} else {
						recyclerView.setOnNetWorkErrorListener(networkErrorListener);
					}
                }
            });
        }
    };

	private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			listEngine.requestSubjectList(6, pageContext);
		}
	};

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The error page only appears while pageContext is still empty, so a retry from it
			// always asks for the first page again.
			if (errorPage.getVisibility() == View.VISIBLE) {
				readSourceFromIntent();
			}
		}
	};

	private OnNetWorkErrorListener networkErrorListener = new OnNetWorkErrorListener() {
		@Override
		public void onRetry() {
			// Resends the context of the last successful page, which asks again for the page that
			// failed.
			listEngine.requestSubjectList(6, pageContext);
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a3);
        titleView = (SecondNavigationTitleView) findViewById(R.id.fu);
        titleView.setTitle(R.string.p5);
        titleView.setSceneId(600103);

        recyclerView = (LRecyclerView) findViewById(R.id.fx);
        adapter = new SubjectAdapter(this);
        adapter.fromScene = JceCmd.GetOemSubjectList.toString();
		recyclerView.setAdapter(new WrapperAdapter(adapter));
		// Pull-to-refresh is off; new data arrives only through load-more.
		recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
		recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setFooterViewHint(" ", "已经全部为你呈现", "加载失败");
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

        errorPage = (NormalErrorPage) findViewById(R.id.fw);
		errorPage.setButtonClickListener(retryClickListener);
        loadingView = (LoadingView) findViewById(R.id.fi);

        listEngine = new GetSubjectListEngine();
        // Registered after the views are bound, since the callback touches them.
        listEngine.register(listCallback);

        if (NetworkUtil.isNetworkAvailable()) {
            readSourceFromIntent();
        } else {
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setErrorType(3);
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPageId() {
        return 600103;
    }

    /**
     * Sends the request before switching views; the callback later swaps the loading view for the
     * list or the error page.
     */
    private void readSourceFromIntent() {
        listEngine.requestSubjectList(6, pageContext);
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

}
