/*
 * Ranking card that titles itself from a scene id and pages its apps, four per page, through a
 * ViewPager of vertically fixed RecyclerViews. The final page is wrapped in RankViewPagerLastView.
 * bindData reports an exposure, wires the "more" view to open the sub_rank app link, and builds
 * the pages. A page-change listener opens the same link once when the user drags against the last
 * page. The shared canReportExposure flag blocks repeats until resetExposure is called.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.rank.RankListAdapter;
import com.tencent.appstore.adapter.rank.ViewPagerAdapter;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.applink.AppLinkUtils.QueryParam;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.protocol.jce.JceCmd;

import java.util.ArrayList;
import java.util.List;

public class RankCard extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    private TextView moreView;
    private CustomViewPager viewPager;
    /**
     * Derived in bindData: scene 0 gives 1, scene 1 gives 2, any other scene gives 3. It is used
     * as the stats page id and as the link's source module/slot.
     */
    private int rankType;
    /**
     * True only while the pager's scroll state is DRAGGING, so a settle after a fling cannot
     * trigger the last-page link.
     */
    private boolean userDragging = false;
    /**
     * Gates the one-time link opening in onPageScrolled. It is cleared when the link opens and set
     * again only by resetExposure.
     */
    private boolean canReportExposure = true;

    public RankCard(Context context) {
        super(context);
        init(context);
    }

    public RankCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.du, this);
        titleView = (TextView) view.findViewById(R.id.pf);
        moreView = (TextView) view.findViewById(R.id.pg);
        viewPager = (CustomViewPager) view.findViewById(R.id.ph);
        viewPager.setPageTransformer(true, new SlideTransformer());
        // Keeps two pages on each side of the current one alive, so neighboring RecyclerViews are
        // not rebuilt while paging.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Each call overwrites the title and click listener and sets a new pager adapter. An empty
     * list yields no pages, and the pager adapter is then left untouched.
     */
    public void bindData(final int sceneId, List<SimpleAppModel> appModels) {
        if (sceneId == 0) {
            rankType = 1;
            titleView.setText(R.string.a42);
        } else if (sceneId == 1) {
            rankType = 2;
            titleView.setText(R.string.a41);
        } else {
            rankType = 3;
            titleView.setText(R.string.a40);
        }
        // The exposure is reported on every bind, with module 0 and slot 100.
        reportExposure(rankType, 0, 100);

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(rankType, 0);
                // Unlike the drag-open link below, this one also carries key_source_slot.
                String uri = AppLinkUtils.buildAppLink("sub_rank", new QueryParam("scene_id", String.valueOf(sceneId)),
                        new QueryParam("key_source_slot", String.valueOf(rankType)));
                Bundle bundle = new Bundle();
                bundle.putString("key_source_scene", String.valueOf(6002));
                bundle.putString("key_source_module", String.valueOf(rankType));
                AppLinkUtils.openLink(context, uri, bundle);
            }
        });
        // 每页最多4个应用
        final List<View> pageViews = new ArrayList<>();
        // Example with 10 apps: i=0 takes [0,4), i=4 takes [4,8), i=8 takes [8,10). That makes 3
        // pages. subList returns views backed by appModels, so later changes to that list show
        // through.
        for (int i = 0; i < appModels.size(); i += 4) {
            List<SimpleAppModel> simpleAppModels;
            if (i + 4 <= appModels.size()) {
                simpleAppModels = appModels.subList(i, i + 4);
            } else {
                simpleAppModels = appModels.subList(i, appModels.size());
            }
            RecyclerView recyclerView;
            RankViewPagerLastView rankViewPagerLastView = null;
            // The last page is the one whose end reaches the list size. With 8 apps, i=4 gives 8
            // >= 8, so a full page of four is still the last page.
            if (i + 4 >= appModels.size()) { // 最后一页
                rankViewPagerLastView = new RankViewPagerLastView(context);
                recyclerView = rankViewPagerLastView.getRecyclerView();
            } else {
                recyclerView = new RecyclerView(context);
            }
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
            // Vertical scrolling is turned off, so each page shows only its own rows.
            layoutManager.setScrollEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            RankListAdapter rankListAdapter = new RankListAdapter(context, simpleAppModels);
            rankListAdapter.pageIndex = rankType;
            rankListAdapter.referrer = JceCmd.GetAppRankListAll.toString();
            recyclerView.setAdapter(rankListAdapter);
            // For the last page the wrapper is added, not the bare RecyclerView, so the wrapper's
            // extra layout is shown around the list.
            if (rankViewPagerLastView == null) {
                pageViews.add(recyclerView);
            } else {
                pageViews.add(rankViewPagerLastView);
            }
        }
        if (pageViews.size() > 0) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
            viewPager.setAdapter(viewPagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Fires when the current item is the last page, a drag is in progress, the
                    // offset is 0 pixels (the pager cannot move further), and the link has not yet
                    // opened since the last reset.
                    if (viewPager.getCurrentItem() == pageViews.size() - 1 && userDragging && positionOffsetPixels == 0 && canReportExposure) { // 已经滑动到最后一页
                        canReportExposure = false;
                        String uri = AppLinkUtils.buildAppLink("sub_rank", new QueryParam("scene_id", String.valueOf(sceneId)));
                        Bundle bundle = new Bundle();
                        bundle.putString("key_source_scene", String.valueOf(6002));
                        bundle.putString("key_source_module", String.valueOf(rankType));
                        AppLinkUtils.openLink(context, uri, bundle);
                    }
                }

                @Override
                public void onPageSelected(int i) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Idle and settling both clear the flag, so only an active finger drag counts.
                    if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                        userDragging = true;
                    } else {
                        userDragging = false;
                    }
                }
            });
        }
    }

    public void resetExposure() {
        canReportExposure = true;
    }

    /**
     * Lets vertical scrolling happen only while its flag and the base LinearLayoutManager both
     * allow it.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Stats events use the fixed value 6001 with the rank type passed as the page id.
     */
    private void reportExposure(int pageId, int module, int slot) {
        StatReporter.reportCommon(StInfoFactory.newExposure(0,
                0, 0, 6001, pageId, module, slot, null, null, null));
    }

    private void reportClick(int pageId, int module) {
        StatReporter.reportCommon(StInfoFactory.newClick(0,
                0, 0, 6001, pageId, module, 200, null));
    }

    /**
     * Only pages to the right of the current one move. Each is shifted left by 50dp per unit of
     * position: position 1 gives -50dp and 0.5 gives -25dp, so the next page overlaps the current
     * one while sliding in.
     */
    public class SlideTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position > 0) {
                view.setTranslationX(-DisplayUtils.dpToPxSafe(context, 50) * position);
            }
        }
    }
}
