/*
 * Track-lookup screen that reuses the two-tab layout of UsersLocationActivity but fills the pager
 * with one UsersTrackListFragment, so only index 0 exists. The tab and search views register this
 * activity as their click listener. The activity's onClick body is empty, so those clicks change
 * nothing and no page-change listener restyles the title.
 */
package com.ixlevel.work.location;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.location.fragment.UsersTrackListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员轨迹
 *
 */
public class UsersTrackFindActivity extends BaseActivity {
    private TextView listTab;
    private LinearLayout titleLayout;
    private TextView mapTab;
    private Button searchButton;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private UsersTrackListFragment listFragment;

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<Fragment>();
        listFragment = new UsersTrackListFragment();
        fragments.add(listFragment);
        // With a single fragment, swiping has no second page to reach.
        viewPager.setAdapter(new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments));
    }

    @Override
    protected void loadData() {
        listTab.setOnClickListener(this);
        mapTab.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        listTab = (TextView) findViewById(R.id.tv_list);
        mapTab = (TextView) findViewById(R.id.tv_map);
        searchButton = (Button) findViewById(R.id.search);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.track_finda_dw_layout);
    }

    @Override
    public void onClick(View v) {
    }
}
