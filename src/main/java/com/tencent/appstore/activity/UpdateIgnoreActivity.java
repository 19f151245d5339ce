/*
 * Lists the apps whose updates are ignored, taken from UpdateManager, in a list with
 * pull-to-refresh and load-more off. The title shows their count. The list is reloaded in
 * onCreate, in every onResume and for any message other than 1020, while 1020 refreshes only the
 * title. loadIgnoredApps registers id 1020 each time it runs, and onDestroy unregisters it.
 */
package com.tencent.appstore.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.update.UpdateListAdapter;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.viewcomponent.recycler.DividerItemDecoration;
import com.tencent.gclib.recyclerview.LRecyclerView;
import com.tencent.gclib.recyclerview.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

public class UpdateIgnoreActivity extends BaseActivity implements MessageHandler {

    private LRecyclerView recyclerView;
    private SecondNavigationTitleView titleView;
    private UpdateListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eg);

        // Fills the source fields before the exposure report uses them.
        readSourceExtras();

        // Must run before loadIgnoredApps, which uses the adapter created here.
        initViews();
        loadIgnoredApps();

        reportPageExposure();
    }

    private void reportPageExposure() {
        StatReporter.reportCommon(StInfoFactory.newExposure(
                sourceScene,
                sourceModule,
                sourceSlot,
                600603,
                0,
                0,
                100,
                null,
                null,
                null
        ));
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadIgnoredApps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregisterShort(1020, this);
    }

    private void initViews() {
        titleView = (SecondNavigationTitleView)findViewById(R.id.fu);
        List<SimpleAppModel> ignoredList = UpdateManager.getInstance().getIgnoredList();
        if (ignoredList != null && ignoredList.size() > 0) {
            // With 3 ignored apps the title is string d6 formatted with "3"; a null or empty list
            // gives d5.
            titleView.setTitle(getString(R.string.d6, String.valueOf(ignoredList.size())));
        } else {
            titleView.setTitle(getString(R.string.d5));
        }
        titleView.hideSearchLayout();

        recyclerView = (LRecyclerView)findViewById(R.id.j1);

        adapter = new UpdateListAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is wrapped so LRecyclerView can manage it.
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        recyclerView.setLoadMoreEnabled(false);
        // Vertical divider of 8 dp in color x.
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.x, DisplayUtils.dpToPxSafe(this, 8.0F)));
        recyclerView.setPullRefreshEnabled(false);
    }

    private void loadIgnoredApps() {
        List<SimpleAppModel> list = UpdateManager.getInstance().getIgnoredList();
        // A null list is treated as empty, so the adapter never keeps apps that are no longer ignored.
        if (list == null) {
            // A null list is passed on as empty, so the adapter is always given a list.
            list = new ArrayList<SimpleAppModel>();
        }
        adapter.setAppList(list);
        // Runs on every reload, so it is called again on each onResume.
        MessageCenter.getInstance().registerShort(1020, this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Id 1020 updates only the title count; any other id reloads the list.
        switch (msg.what) {
            case 1020:
                List<SimpleAppModel> ignoredList = UpdateManager.getInstance().getIgnoredList();
                if (ignoredList != null && ignoredList.size() > 0) {
                    titleView.setTitle(getString(R.string.d6, String.valueOf(ignoredList.size())));
                } else {
                    titleView.setTitle(getString(R.string.d5));
                }
                break;
            default:
                loadIgnoredApps();
                break;
        }
    }
}
