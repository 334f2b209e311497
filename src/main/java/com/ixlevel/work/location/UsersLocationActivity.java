/*
 * Two-page location screen: a ViewPager holds a list fragment at index 0 and a map fragment at
 * index 1. The two title tabs switch pages by index. MyOnPageChangeListener swaps the title
 * background and tab colours whenever a page is selected, whether by swipe or by tab. The pager
 * adapter must exist before the tabs are used, so setupDefaults has to run before a tab is
 * clicked.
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
import com.ixlevel.work.location.fragment.UsersLocationListFragment;
import com.ixlevel.work.location.fragment.UsersLocationMapFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员位置
 *
 */
public class UsersLocationActivity extends BaseActivity {
    private TextView listTab;
    private TextView mapTab;
    private LinearLayout titleLayout;
    private Button searchButton;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private UsersLocationListFragment listFragment;
    private UsersLocationMapFragment mapFragment;

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_list:
                // The indices 0 and 1 depend on the order the fragments are added in
                // setupDefaults, so reordering that list breaks these tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_map:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<Fragment>();
        listFragment = new UsersLocationListFragment();
        mapFragment = new UsersLocationMapFragment();
        // Insertion order fixes the page index: list first (0), map second (1).
        fragments.add(listFragment);
        fragments.add(mapFragment);
        viewPager.setAdapter(new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The selected tab's text turns black and the other white, and the background drawable
            // moves to match. A position outside 0 and 1 changes nothing.
            switch (position) {
                case 0:
                    titleLayout
                            .setBackgroundResource(R.drawable.gj_title_btns_right);
                    listTab.setTextColor(getResources().getColor(R.color.black));
                    mapTab.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    titleLayout
                            .setBackgroundResource(R.drawable.gj_title_btns_left);
                    listTab.setTextColor(getResources().getColor(R.color.white));
                    mapTab.setTextColor(getResources().getColor(R.color.black));
                    break;
            }
        }

        /**
         * Only the final page selection matters for the title, so scroll progress is ignored.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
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

}
