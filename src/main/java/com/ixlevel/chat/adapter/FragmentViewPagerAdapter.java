/*
 * Feeds a ViewPager from a prebuilt fragment list through FragmentStatePagerAdapter, which saves a
 * fragment's state and destroys it once its page moves out of range.
 */
package com.ixlevel.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment切换适配器
 */
public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than creating one; a null list passed to the
        // constructor means zero pages.
        return this.fragments.get(position);
    }

}
