/*
 * A FragmentPagerAdapter with one page per entry in the entrances list, each page's fragment class
 * chosen by that entry's type. getItem builds a fragment on first request for a position and
 * stores it in fragmentCache, so later requests for the same position return the same instance.
 * The cache is keyed only by position and is never cleared. If the entrances list is replaced or
 * reordered, positions already cached keep their old fragments. instantiateItem, destroyItem and
 * getItemPosition only delegate to the superclass.
 */
package com.tencent.appstore.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tencent.appstore.activity.BaseFragment;
import com.tencent.appstore.activity.base.CategoryTabFragment;
import com.tencent.appstore.activity.base.HomeTabFragment;
import com.tencent.appstore.activity.base.InstallTabFragment;
import com.tencent.protocol.jce.EntranceSeven;

import java.util.List;

/**
 * 自运营入口对应Adapter
 */
public class EntranceFragmentAdapter extends FragmentPagerAdapter {

    public static final String TAG = EntranceFragmentAdapter.class.getName();

    /**
     * Maps page position to the fragment made for it. Entries are added by getItem and never
     * removed.
     */
    public SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
    public Activity activity;
    public List<EntranceSeven> entrances;

    public EntranceFragmentAdapter(FragmentManager fm, Activity activity, List<EntranceSeven> entrances) {
        super(fm);
        this.activity = activity;
        this.entrances = entrances;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list fails here on the first page count.
        return entrances.size();
    }

    /**
     * Type 1 gives a home tab, 2 an install tab, 3 a category tab. Any other value, including 0,
     * also gives a home tab.
     */
    public Fragment createFragment(EntranceSeven entrance) {
        BaseFragment fragment;
        switch (entrance.type) {
            case 1:
                fragment = new HomeTabFragment();
                break;
            case 2:
                fragment = new InstallTabFragment();
                break;
            case 3:
                fragment = new CategoryTabFragment();
                break;
            default:
                fragment = new HomeTabFragment();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // The entry is read before the cache check, so an out-of-range position throws even when
        // it has nothing cached.
        EntranceSeven entrance = entrances.get(position);
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            fragment = createFragment(entrance);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    public int getEntranceType(int position) {
        // Throws IndexOutOfBoundsException for a position outside the entrances list.
        return entrances.get(position).type;
    }
}
