/*
 * Builds a settings screen with one toggle row for the "wlan_silent_update" setting. The row's
 * starting state is read from Settings when the list is built, and each change the row reports is
 * written back asynchronously through the row's listener.
 */
package com.tencent.appstore.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.setting.SettingListAdapter;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.st.wsd.listener.ViewStateListener;
import com.tencent.basemodule.viewcomponent.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private SecondNavigationTitleView titleView;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The layout has to be set before the lookups below can find their views.
        setContentView(R.layout.ac);

        recyclerView = (RecyclerView) findViewById(R.id.gs);
        titleView = (SecondNavigationTitleView) findViewById(R.id.fu);

        titleView.hideDownloadLayout();
        titleView.hideSearchLayout();
        titleView.showBackButton();
        titleView.setTitle(R.string.a_c);

        SettingListAdapter adapter = new SettingListAdapter(this, createSettingItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(decoration);
    }

    private List<SettingListAdapter.SettingItemData> createSettingItems() {
        List<SettingListAdapter.SettingItemData> settings = new ArrayList<>();
        SettingListAdapter.SettingItemData itemData = new SettingListAdapter.SettingItemData();
        itemData.title = getString(R.string.aa7);
        // false when the setting has never been stored.
        itemData.checked = Settings.get().getBoolean("wlan_silent_update", false);
        itemData.listener = new ViewStateListener() {
            @Override
            public void onVisibilityChanged(View view, boolean visible) {
                // The boolean passed to this callback is saved as the new setting value.
                Settings.get().setAsync("wlan_silent_update", Boolean.valueOf(visible));
            }
        };
        settings.add(itemData);

        return settings;
    }
}
