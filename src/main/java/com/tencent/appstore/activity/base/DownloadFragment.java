/*
 * Shows the download list and switches between that list and an empty-state icon and text,
 * depending on whether the adapter reports that it has items. onCreate builds the views and
 * registers this fragment with MessageCenter for six message ids, and each of those ids makes
 * handleMessage reload the adapter; onDestroyView removes the same six registrations. A page
 * exposure is reported once, on the first onResume that follows a visible hint, and the report
 * itself is sent from a TaskExecutor task.
 */
package com.tencent.appstore.activity.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.adapter.download.DownloadListAdapter;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.viewcomponent.recycler.DividerItemDecoration;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;

public class DownloadFragment extends BaseFragment implements MessageHandler {
    private ImageView emptyIcon;
    private TextView emptyText;
    private LRecyclerView recyclerView;
    private DownloadListAdapter adapter;
    private boolean isLoaded = false;
    /**
     * Only stored here; onResume reads it to decide whether to report the exposure.
     */
    private boolean isVisibleToUser = false; // 当前页面是否可见

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerListeners();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: if the hint turns true before resume, the exposure is reported at that resume.
        // If it turns true only after resume, nothing is reported until the next onResume.
        if (!isLoaded && isVisibleToUser) {
            //上报
            reportDownloadExposure();
            isLoaded = true;
        }
    }

    private void reportDownloadExposure() {
        BaseActivity activity = (BaseActivity) getActivity();
        // The info is built on the calling thread, where the activity is read, and only the report
        // runs on the executor; the activity must be a BaseActivity.
        final STCommonInfoGC info = StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(), 600601, 0, 0, 100, null, null, null);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StatReporter.reportCommon(info);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes all six registrations made in registerListeners, so MessageCenter stops calling
        // handleMessage once the view is gone.
        unregisterListeners();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ba,
                null);
        setContentView(root);

        emptyIcon = (ImageView) root.findViewById(R.id.j2);
        emptyText = (TextView) root.findViewById(R.id.j3);

        recyclerView = (LRecyclerView) root.findViewById(R.id.j1);
        adapter = new DownloadListAdapter((BaseActivity) getActivity());
        // The listener is set before the first loadData, so any empty-state change reported by
        // that load already reaches this fragment.
        adapter.setListener(new DownloadListAdapter.EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                if (isEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
        adapter.loadData();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), 1);
        itemDecor.setDrawLastDivider(false);
        itemDecor.setDrawFirstDivider(false);
        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setPullRefreshEnabled(false);
    }

    private void registerListeners() {
        // The same six ids must appear in unregisterListeners, or a registration would outlive the
        // view.
        MessageCenter.getInstance().registerShort(1008, this);
        MessageCenter.getInstance().registerShort(1002, this);
        MessageCenter.getInstance().registerShort(1009, this);
        MessageCenter.getInstance().registerShort(1006, this);
        MessageCenter.getInstance().registerShort(1011, this);
        MessageCenter.getInstance().registerShort(1010, this);
    }


    private void unregisterListeners() {
        MessageCenter.getInstance().unregisterShort(1008, this);
        MessageCenter.getInstance().unregisterShort(1002, this);
        MessageCenter.getInstance().unregisterShort(1009, this);
        MessageCenter.getInstance().unregisterShort(1006, this);
        MessageCenter.getInstance().unregisterShort(1011, this);
        MessageCenter.getInstance().unregisterShort(1010, this);
    }

    @Override
    public void handleMessage(Message message) {
        LogUtils.logWithCaller("DownloadProxy<getDownloadSuccAppInfoList>", "handleUIEvent");
        // Every registered message leads to the same full reload; the message's own contents are
        // not read.
        adapter.loadData();
        adapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        emptyIcon.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.cj);
        recyclerView.setVisibility(View.GONE);
    }

    private void showList() {
        emptyIcon.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
