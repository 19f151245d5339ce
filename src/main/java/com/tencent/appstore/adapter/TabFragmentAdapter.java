/*
 * A two-page FragmentPagerAdapter whose titles come from a string array resource and whose page
 * count equals that array's length. getItem returns the fragment held by a SoftReference for that
 * index and builds a new one when none is held or the reference has been cleared. A new instance
 * therefore replaces a fragment the garbage collector reclaimed. Index 0 builds a download page, 1
 * an update page, and any other index a download page.
 */
package com.tencent.appstore.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.activity.base.DownloadFragment;
import com.tencent.appstore.activity.base.UpdateFragment;

import java.lang.ref.SoftReference;

/**
 *tab fragment.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles;

    /**
     * Soft references let the garbage collector reclaim cached fragments under memory pressure;
     * getItem then builds a replacement.
     */
    public SparseArray<SoftReference<Fragment>> fragmentCache = new SparseArray<SoftReference<Fragment>>();

    public TabFragmentAdapter(FragmentActivity fragmentActivity, FragmentManager fm) {
        super(fm);
        Resources resources = fragmentActivity.getResources();
        titles = resources.getStringArray(R.array.d);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        if (fragmentCache.get(i) != null) {
            // A cleared reference yields null here, which falls through to creating a new
            // fragment.
            fragment = fragmentCache.get(i).get();
        }
        if (fragment == null) {
            fragment = createFragment(i);
            fragmentCache.put(i, new SoftReference<Fragment>(fragment));
        }
        return fragment;

    }

    private Fragment createFragment(int index) {
        BaseFragment fragment;
        switch (index) {
            case 0:
                fragment = new DownloadFragment();
                break;
            case 1:
                fragment = new UpdateFragment();
                break;
            default:
                fragment = new DownloadFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The array resource decides how many pages exist, so a longer array adds pages that
        // getItem fills with download fragments.
        return titles != null ? titles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside the title array throws.
        return titles[position];
    }
}
