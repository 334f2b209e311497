/*
 * Serves fragments straight from the list given at construction: position indexes the list and the
 * count is its size. The list is held, not copied, so it must not be null. After changing it, call
 * notifyDataSetChanged so the pager sees the new count.
 */
package com.ixlevel.guidancelibrary;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页的适配器；主界面的 SimpleFragmentPageAdapter 继承它
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
