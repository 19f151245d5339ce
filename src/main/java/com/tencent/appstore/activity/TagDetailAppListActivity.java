/*
 * Hosts a TagAppListActivity fragment for one tag. It passes the intent's tag id and source slot,
 * together with fixed source module and module values, as fragment arguments, and shows the
 * intent's title in the title bar. The title bar's download state is resumed and paused with the
 * activity.
 */
package com.tencent.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.base.tag.TagAppListActivity;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.basemodule.util.LogUtils;

public class TagDetailAppListActivity extends BaseActivity {
    private SecondNavigationTitleView titleView;
    private String title;
    private long tagId = 0;
    private int sourceSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);

        parseIntent(getIntent());
        initViews();
    }

    private void parseIntent(Intent intent) {
        // 解析一些常用参数
        if (intent != null) {
            try {
                title = intent.getStringExtra("title");
                // A missing tag_id or sourceslot gives 0, and a missing title gives null.
                tagId = intent.getLongExtra("tag_id", 0L);
                sourceSlot = intent.getIntExtra("sourceslot", 0);
            } catch (Exception e) {
                LogUtils.logError("TagDetailAppListActivity", "getStringExtra exception.");
            }
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    public void initViews() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.fg);
        titleView.showBackButton();
        titleView.setTitle(title);
        Fragment appList = new TagAppListActivity();
        Bundle bundle = new Bundle();

        // The source module is fixed at 5 and the module at 1; only the slot and the tag id come
        // from the intent.
        bundle.putInt("key_source_module", 5);
        bundle.putInt("key_source_slot", sourceSlot);
        bundle.putInt("key_module", 1);
        bundle.putLong("KEY_TAG_ID", tagId);
        appList.setArguments(bundle);

        // After recreation the fragment manager has already restored a fragment into this
        // container, so the new one built above is dropped and only one list is shown.
        if (getSupportFragmentManager().findFragmentById(R.id.i5) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.i5, appList);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleView.resumeDownload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        titleView.pauseDownload();
    }
}
