/*
 * Hosts two request lists in a ViewPager with one button per page, and reloads both lists after a
 * new request is submitted. Page 0 holds the list built with newInstance(0) and page 1 the one
 * built with newInstance(1); the buttons, onClick's page indexes and onPageSelected all rely on
 * that order. The submit button opens the chooser screen for a result, and a success result
 * refreshes both fragments because the result does not say which kind of request was added.
 */
package com.ixlevel.work.shenqing;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenqing.fragment.ShenQingListFragment;

import java.util.ArrayList;
import java.util.List;

public class ShenQingMainActivity extends BaseActivity {

    private Button submitButton;
    private Button qingJiaButton;
    private Button shiXiangButton;

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ShenQingListFragment qingJiaFragment;
    private ShenQingListFragment shiXiangFragment;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shixiang:
                // Page indexes follow the order the fragments are added in setupDefaults: this
                // button's list first, the other second.
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_qingjia:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_submit:
                startActivityForResult(new Intent(context, ShenQingAddActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: {
                qingJiaFragment.onRefresh();
                shiXiangFragment.onRefresh();
            }
            break;
        }
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<Fragment>();
        qingJiaFragment = ShenQingListFragment.newInstance(1);
        shiXiangFragment = ShenQingListFragment.newInstance(0);
        fragments.add(shiXiangFragment);
        fragments.add(qingJiaFragment);
        // Needs viewPager from bindListeners, so this hook must run after it.
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // ViewPager raises any limit below 1 to 1, so with two pages the neighbour page stays
        // created and both fragments remain available for onRefresh.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        // The page listener only reacts to later page changes and is attached in loadData, so the
        // first page's button is marked selected here directly.
        shiXiangButton.setSelected(true);
    }

    @Override
    protected void loadData() {
        submitButton.setOnClickListener(this);
        qingJiaButton.setOnClickListener(this);
        shiXiangButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void bindListeners() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        qingJiaButton = (Button) findViewById(R.id.btn_qingjia);
        shiXiangButton = (Button) findViewById(R.id.btn_shixiang);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shen_qing_main_layout);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps exactly one button selected, matching the visible page; both swiping and
            // tapping a button that changes the page arrive here.
            switch (position) {
                case 0:
                    qingJiaButton.setSelected(false);
                    shiXiangButton.setSelected(true);
                    break;
                case 1:
                    qingJiaButton.setSelected(true);
                    shiXiangButton.setSelected(false);
                    break;
            }
        }
    }
}
