/*
 * Hosts a two-tab pager of GoodNewAppFragment pages under a styled tab indicator. onCreateView
 * builds the view only when the fragment has an activity, and otherwise returns null. The pager
 * adapter creates page 0 with page type 1 and page 1 with page type 0. The pager opens at the
 * position given by the init_position argument.
 */
package com.tencent.appstore.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.component.TXViewPager;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.gclib.TabPageIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GoodNewTabsFragment extends BaseFragment {

    private PagerAdapter pagerAdapter;

    private TabPageIndicator tabIndicator;

    private TXViewPager viewPager;

    private int initialPosition = 0; //初始化位置

    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        View v = null;
        // With no activity, nothing is inflated and a null view is returned.
        if (activity != null) {
            v = inflater.inflate(R.layout.bf, null);
            initViews(v);
        }
        return v;
    }

    private void initViews(View layout) {
        tabIndicator = (TabPageIndicator) layout.findViewById(R.id.j8);
        tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
        tabIndicator.setDividerColor(R.color.pz);
        tabIndicator.setDividerPadding(10.0F);

        tabIndicator.setIndicatorColor(getResources().getColor(R.color.il));
        tabIndicator.setTextColorSelected(getResources().getColor(R.color.il));
        tabIndicator.setTextColor(getResources().getColor(R.color.ik));
        // Text size is converted with dpToPx, while the indicator height uses dpToPxSafe.
        tabIndicator.setTextSize(DisplayUtils.dpToPx(getActivity(), 16.0F));

        tabIndicator.setIndicatorHeight(DisplayUtils.dpToPxSafe(getActivity(), 3.0F));


        viewPager = (TXViewPager) layout.findViewById(R.id.j9);
        // Uses the child fragment manager, so the page fragments are owned by this fragment
        // rather than by the activity.
        pagerAdapter = new GoodNewTabsFragment.TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        try {
            // A missing key yields 0, the first tab; a null argument Bundle throws, and the catch
            // keeps position 0.
            initialPosition = getArguments().getInt("init_position");
        } catch (Exception e) {
        }

        viewPager.setCurrentItem(initialPosition);

    }

    /**
     * As a FragmentStatePagerAdapter it can destroy off-screen pages and create them again through
     * getItem, so each page rebuilds its state from its arguments.
     */
    private class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are indexed like getItem: index 0 is the page type 1 tab and index 1 the page
            // type 0 tab.
            titles.add("          优质新品          ");
            titles.add("          首发版本          ");
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; getCount returning 2 keeps the pager
            // within that range.
            Fragment f = null;
            if (position == 0) {
                Bundle data = new Bundle();
                data.putInt("good_new_page_type", 1);
                f = new GoodNewAppFragment();
                f.setArguments(data);
            } else if (position == 1) {
                Bundle data = new Bundle();
                data.putInt("good_new_page_type", 0);
                f = new GoodNewAppFragment();
                f.setArguments(data);
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position past the title list gets a placeholder title instead of throwing.
            if (position < titles.size()) {
                return titles.get(position);
            } else {
                return "bad page";
            }
        }
    }
}
