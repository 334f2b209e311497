/*
 * Two-tab screen in which both tabs are ShiXiangShenPiFragment instances, built with 0 and 1 as
 * the only difference. A tap on a button moves the ViewPager to the matching page. The page-change
 * listener then sets which button shows as selected, so the buttons follow swipes as well as taps.
 * setupDefaults and bindListeners use the views that initViews looks up, so initViews must run
 * before both.
 */
package com.ixlevel.work.shenpi;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.shenpi.fragment.ShiXiangShenPiFragment;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ShenPiMainActivity extends BaseActivity {

    private Button shiXiangButton;
    private Button qingJiaButton;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    private ShiXiangShenPiFragment shiXiangFragment;
    private ShiXiangShenPiFragment qingJiaFragment;

    @Override
    protected void loadData() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shen_pi_main_layout);
        shiXiangButton = (Button) findViewById(R.id.btn_shixiang);
        qingJiaButton = (Button) findViewById(R.id.btn_qingjia);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void bindListeners() {
        shiXiangButton.setOnClickListener(this);
        qingJiaButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<Fragment>();

        // The arguments 0 and 1 match the page positions that onClick and onPageSelected use, so
        // list order and these numbers must stay aligned.
        shiXiangFragment = ShiXiangShenPiFragment.newInstance(0);
        qingJiaFragment = ShiXiangShenPiFragment.newInstance(1);

        fragments.add(shiXiangFragment);
        fragments.add(qingJiaFragment);

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so with two pages both fragments stay loaded.
        viewPager.setOffscreenPageLimit(0);

        viewPager.setCurrentItem(0);
        // The first button is marked selected directly, so the tab state is right before any page
        // change is reported.
        shiXiangButton.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Only the page changes here; the selected state of the buttons is updated afterwards by
        // onPageSelected.
        switch (v.getId()) {
            case R.id.btn_shixiang:
                viewPager.setCurrentItem(0);
                break;

            case R.id.btn_qingjia:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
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
            // Positions 0 and 1 leave exactly one button selected; any other position leaves both
            // states unchanged.
            switch (position) {
                case 0:
                    shiXiangButton.setSelected(true);
                    qingJiaButton.setSelected(false);
                    break;
                case 1:
                    shiXiangButton.setSelected(false);
                    qingJiaButton.setSelected(true);
                    break;
                default:
                    break;
            }
        }

    }
}
