/*
 * Shows the apps of one subject whose id comes from the "subject_id" extra. onCreate registers
 * detailCallback with the engine. When the network is up and the id is non-zero, it requests the
 * detail and shows the loading view; an id of 0 closes the screen. On the UI thread, the callback
 * switches to the list with a new SubjectAppAdapter or to the error page, whose button repeats the
 * request. The list, loading view and error page are toggled together so that one of them is
 * visible at a time.
 */
package com.tencent.appstore.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.module.GetSubjectDetailEngine;
import com.tencent.appstore.module.callback.GetSubjectDetailCallback;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.basemodule.viewcomponent.loading.LoadingView;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OemSubjectInfo;

public class GameSubjectDetailActivity extends BaseActivity {

    /**
     * Public so the ARouter injector can write it; onCreate also reads the same extra, with 0 as
     * default.
     */
    public long subjectId;
    private GetSubjectDetailEngine detailEngine = new GetSubjectDetailEngine();
    private SecondNavigationTitleView titleView;
    private RecyclerView recyclerView;
    private SubjectAppAdapter adapter;
    private NormalErrorPage errorPage;
    private LoadingView loadingView;

    private GetSubjectDetailCallback detailCallback = new GetSubjectDetailCallback() {

        @Override
        public void onGetSubjectDetailSuccess(final OemSubjectInfo info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        // Each success builds a fresh adapter from info and replaces any earlier
                        // one.
                        adapter = new SubjectAppAdapter(GameSubjectDetailActivity.this, info);
                        // Set before setAdapter so the cards get it when they are bound.
                        adapter.sourceCmd = JceCmd.GetOemSubjectAppList.toString();
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        errorPage.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        titleView.setTitle(info.baseInfo.subjectName);
                    } else {
                        // A null detail uses error type 5, while a failed request uses 3, the same
                        // type as having no network.
                        showError(5);
                    }
                }
            });
        }

        @Override
        public void onGetSubjectDetailFailed(int i, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(3);
                }
            });

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a2);
        // Registered before any request, so no result can arrive without a listener.
        detailEngine.register(detailCallback);

        subjectId = getIntent().getLongExtra("subject_id", 0l);
        titleView = (SecondNavigationTitleView) findViewById(R.id.fu);

        recyclerView = (RecyclerView) findViewById(R.id.fv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadingView = (LoadingView) findViewById(R.id.fi);
        errorPage = (NormalErrorPage) findViewById(R.id.fw);
        errorPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailEngine.requestSubjectDetail(subjectId);
                readSourceFromIntent();
            }
        });

        // Without network only the error page is shown, and the request waits for its retry
        // button.
        if (NetworkUtil.isNetworkAvailable()) {
            if (subjectId != 0) {
                detailEngine.requestSubjectDetail(subjectId);
                readSourceFromIntent();
            } else {
                finish();
            }
        } else {
            showError(3);
        }

    }

    @Override
    public int getPageId() {
        return 600106;
    }

    private void showError(int errorType) {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        errorPage.setErrorType(errorType);
    }

    /**
     * Only switches the views to loading; callers send the request themselves.
     */
    private void readSourceFromIntent() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }
}
