/*
 * Shows one ranking page whose variant comes from the string extra "scene_id": 0, 1, or any other
 * value, which is treated like the third list. The scene chooses the title, page id, stat subtype,
 * icon and number of tabs. Scene 2 shows one page and hides the tab indicator, while every other
 * value gets three pages. Each page is a new RankListFragment given stat info, a rank offset of 0,
 * -1 or -2 and the scene's icon, and only the first page loads by itself. parseIntent must run
 * before initViews, because the title and the pager's page count read sceneId.
 */
package com.tencent.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.base.RankListFragment;
import com.tencent.appstore.component.SecondNavigationTitleView;
import com.tencent.appstore.component.TXViewPager;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.errorpage.NormalErrorPage;
import com.tencent.gclib.TabPageIndicator.TabPageIndicator;

public class RankMoreActivity extends BaseActivity {
    private NormalErrorPage errorPage;
    /**
     * 0 unless "scene_id" parses as a number.
     */
    private int sceneId;
    private Context context;
    private String title;
    private TXViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private TabPagerAdapter pagerAdapter;
    private SecondNavigationTitleView titleView;
    private int sourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dw);
        context = this;

        readSourceFromIntent();
        initViews();

        // Module 6002 with subtype 1 to 3 from sceneToIndex; the page id is always 600201.
        StatReporter.reportCommon(StInfoFactory.newExposure(
                6002, sceneToIndex((long) sceneId),
                sourceId, 600201, 0, 0, 100,
                null, null,
                null));
    }

    @Override
    public int getPageId() {
        // Scenes 0, 1 and 2 map to 600201, 600202 and 600203; any other value falls back to the
        // base class page id.
        if (sceneId == 0) {
            return 600201;
        } else if (sceneId == 1) {
            return 600202;
        } else if (sceneId == 2) {
            return 600203;
        } else {
            return super.getPageId();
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

    private void parseIntent(Intent intent) {
        // Fills the base class source fields before the scene is read.
        readSourceExtras();
        if (intent != null) {
            try {
                String idStr = intent.getStringExtra("scene_id");
                // Integer.valueOf throws on null or non-numeric text, and the exception is
                // ignored, so sceneId stays 0; "2" gives 2.
                sceneId = Integer.valueOf(idStr);
            } catch (Exception ignored) {
            }
        }
    }

    public void readSourceFromIntent() {
        parseIntent(getIntent());

        // Depends on sceneId, so it must come after parseIntent.
        title = getTitleText();
    }

    public void initViews() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.i3);

        viewPager = (TXViewPager) findViewById(R.id.i4);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        titleView = (SecondNavigationTitleView) findViewById(R.id.fg);
        errorPage = (NormalErrorPage) findViewById(R.id.fh);

        titleView.showBackButton();
        titleView.setTitle(title);
        // The title bar gets 600201 for every scene.
        titleView.setSceneId(600201);

        // For a scene such as 5 neither branch runs: the indicator stays visible but is never
        // bound to the pager, and the pager still has three pages.
        if (sceneId == 0) { //流行榜
            setupTabIndicator();
        } else if (sceneId == 1) { //新品榜
            setupTabIndicator();
        } else if (sceneId == 2) { //热销榜
            tabIndicator.setVisibility(View.GONE);
        }

        STCommonInfoGC st = new STCommonInfoGC();
        st.moduleId = 6002;
        st.subType = sceneToIndex((long) sceneId);
        errorPage.setStInfo(st);
    }

    @SuppressLint("ResourceType")
    private void setupTabIndicator() {
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        tabIndicator.setDividerColor(R.color.pz);
        tabIndicator.setDividerPadding(10.0F);

        tabIndicator.setIndicatorColor(getResources().getColor(R.color.il));
        tabIndicator.setTextColorSelected(getResources().getColor(R.color.il));
        tabIndicator.setTextColor(getResources().getColor(R.color.ik));

        tabIndicator.setTextSize(DisplayUtils.dpToPx(this, 16.0F));
        tabIndicator.setIndicatorHeight(DisplayUtils.dpToPxSafe(this, 3.0F));

        // Binding the indicator to the pager makes its tabs use getPageTitle.
        tabIndicator.setViewPager(viewPager);
    }

    private String getTitleText() {
        if (sceneId == 0) {
            return "流行榜";
        } else if (sceneId == 1) {
            return "新品榜";
        } else {
            return "热销榜";
        }
    }

    private int sceneToIndex(long sceneId) {
        // Maps scene 0 to 1, scene 1 to 2 and every other value to 3.
        if (sceneId == 0) {
            return 1;
        } else if (sceneId == 1) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Chooses the icon passed to each page, with the third drawable for any scene other than 0 or
     * 1.
     */
    private int sceneToIcon(long sceneId) {
        if (sceneId == 0) {
            return R.drawable.gm;
        } else if (sceneId == 1) {
            return R.drawable.gl;
        } else {
            return R.drawable.gk;
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page for scene 2, three for every other scene.
            if (sceneId == 2) {
                return 1;
            } else {
                return 3;
            }
        }

        @Override
        public Fragment getItem(int position) {
            RankListFragment fragment = new RankListFragment();
            // position + 1 gives a 1-based tab number for the stat info.
            fragment.setStatInfo(getSourceScene(), getPageId(), getSourceModule(), position + 1);
            fragment.setRankInfo(context, getTabOffset(position), sceneId, sceneToIcon(sceneId));
            if (position == 0) {
                // Only the first page gets auto-load; the adapter may call getItem again for a
                // page it dropped, and each call builds a new fragment.
                fragment.enableAutoLoad();
            }
            return fragment;
        }

        /**
         * Tabs 0, 1 and 2 get offsets 0, -1 and -2; no other position can occur with at most three
         * pages.
         */
        private int getTabOffset(int position) {
            int offset = 0;
            if (position == 0) {
                offset = 0;
            } else if (position == 1) {
                offset = -1;
            } else if (position == 2) {
                offset = -2;
            }

            return offset;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 2, and anything beyond it, uses the third title string.
            if (position == 0) {
                return context.getResources().getString(R.string.a44);
            } else if (position == 1) {
                return context.getResources().getString(R.string.a46);
            } else {
                return context.getResources().getString(R.string.a45);
            }
        }
    }
}
