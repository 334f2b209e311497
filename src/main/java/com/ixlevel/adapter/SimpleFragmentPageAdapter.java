/*
 * Pager adapter for the main screen's tabs that keys each page by the identity of its fragment
 * object.
 */
package com.ixlevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixlevel.guidancelibrary.FragmentViewPagerAdapter;

import java.util.List;

/**
 * 主界面各标签页的适配器，页面保留在内存中
 */
public class SimpleFragmentPageAdapter extends FragmentViewPagerAdapter {

    public SimpleFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    /**
     * 数据标签页换成新的 Fragment 时，用新的编号，不再复用旧页面
     */
    @Override
    public long getItemId(int position) {
        // Uses the identity hash of the fragment at this position, so swapping in a new fragment
        // object gives a new id even at the same position.
        return System.identityHashCode(getItem(position));
    }
}
