/*
 * Pages through a fixed list of prebuilt views in a ViewPager. Each page view is added to the
 * pager on demand and removed when the pager drops it.
 */
package com.ixlevel.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ExpressionPagerAdapter() {
        this(new ArrayList<View>());
    }

    public ExpressionPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // The view itself serves as the page key, which isViewFromObject matches by identity.
        return views.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
