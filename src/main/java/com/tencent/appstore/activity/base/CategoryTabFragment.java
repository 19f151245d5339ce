/*
 * Hosts two tabs, each one a CategoryContentFragment, under a tab indicator and a view pager.
 * onCreate inflates the layout and styles the indicator. The pager adapter is attached only once
 * the fragment is visible, either at the end of onCreate or later from setUserVisibleHint, and
 * after that the pager jumps to the position given by init_position.
 */
package com.tencent.appstore.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.component.TXViewPager;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.gclib.TabPageIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabFragment extends BaseFragment {
    private TXViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private PagerAdapter pagerAdapter;
    private int initPosition = 0;
    private boolean isLoaded = false;
    private boolean isCreateFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout failure is only printed; initViews still runs afterwards.
        try {
            setContentLayout(R.layout.be);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        if (getUserVisibleHint() && !isLoaded) {
            setupPager();
        }
        isCreateFinished = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logInfo("CategoryTabFragment", "[setUserVisibleHint]isVisibleToUser = " + isVisibleToUser);
        // isCreateFinished keeps setupPager from running before initViews has looked up the pager
        // and built the adapter; isLoaded keeps it to one run.
        if (isVisibleToUser && !isLoaded && isCreateFinished) {
            setupPager();
        }
    }

    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        // With no arguments getArguments returns null and getInt throws, which is caught; with no
        // key getInt returns 0. In both cases initPosition ends at 0.
        try {
            Bundle bundle = getArguments();
            initPosition = bundle.getInt("init_position");
        } catch (Exception ignore) {
        }
        // Called after the indicator is bound to the pager, so the indicator follows the chosen
        // page.
        viewPager.setCurrentItem(initPosition);
        isLoaded = true;
    }

    private void initViews() {
        tabIndicator = (TabPageIndicator) findView(R.id.i3);
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
        tabIndicator.setDividerColor(R.color.pz);
        tabIndicator.setDividerPadding(10.0F);
        tabIndicator.setIndicatorColor(getResources().getColor(R.color.g2));
        tabIndicator.setTextColorSelected(getResources().getColor(R.color.g2));
        tabIndicator.setTextColor(getResources().getColor(R.color.in));
        tabIndicator.setTextSize(DisplayUtils.dpToPx(getActivity(), 16.0F));
        tabIndicator.setIndicatorHeight(DisplayUtils.dpToPxSafe(getActivity(), 3.0F));
        viewPager = (TXViewPager) findView(R.id.j7);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.add("            软件            ");
            titles.add("            游戏            ");
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two titles; getPageTitle returns a fallback string for any
            // other position.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < titles.size() ? titles.get(position) : "bad page";
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets type -1 and position 1 gets type -2. Any other position gets an
            // empty bundle, which CategoryContentFragment reads as type 0.
            Fragment fragment = new CategoryContentFragment();
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("key_category_type", -1);
            } else if (position == 1) {
                bundle.putInt("key_category_type", -2);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
