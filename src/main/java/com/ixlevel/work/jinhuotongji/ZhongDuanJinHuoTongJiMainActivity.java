/*
 * Runs a screen with two pages in a ViewPager, a list page and a record page, switched by two
 * buttons or by swiping. The lifecycle hooks depend on each other: bindListeners calls findViews,
 * which assigns the views that setupDefaults and loadData later use, and initViews must already
 * have set the layout for those lookups to succeed. Button taps move the pager to index 0 or 1,
 * and onPageSelected marks the matching button as selected. An OK result for request code 100
 * makes the record page reload.
 */
package com.ixlevel.work.jinhuotongji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.JTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ZhongDuanJinHuoTongJiMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    JTitleBar titleBar;
    Button listButton;
    Button bfjlButton;
    ViewPager viewPager;
    /**
     * Created in setupDefaults and null until then, which is why bindViewCallback checks
     * recordFragment before using it.
     */
    private ZhongDuanListFragment listFragment;
    private ZhongDuanJiluListFragment recordFragment;
    private List<Fragment> fragments;

    /**
     * Looks views up in the layout set by initViews, so it only works after setContentView; it
     * also sets the fixed title and the first button's text, while the second button keeps its
     * layout text.
     */
    private void findViews() {
        titleBar = (JTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("终端店进货上报");
        listButton = (Button) findViewById(R.id.btn_list);
        listButton.setText("终端店");
        bfjlButton = (Button) findViewById(R.id.btn_bfjl);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * Builds a plain intent with no extras, so the screen always opens on page 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ZhongDuanJinHuoTongJiMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and among OK results only request code 100
        // reloads the record page.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 100) {
            bindViewCallback();
        }
    }

    /**
     * Does nothing until setupDefaults has created the record fragment; after that it asks that
     * fragment to reload through its onRefresh.
     */
    public void bindViewCallback() {
        if (recordFragment != null) {
            recordFragment.onRefresh();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fenxiaoshang_main_layout);
    }

    @Override
    protected void bindListeners() {
        findViews();
    }

    @Override
    protected void setupDefaults() {
        // viewPager and listButton must already be assigned by findViews. The order in
        // which fragments are added fixes the page indexes 0 and 1 used by the button handlers and
        // onPageSelected.
        listFragment = new ZhongDuanListFragment();
        recordFragment = new ZhongDuanJiluListFragment();
        fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(recordFragment);
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // Page 0 is shown first, so the first button starts selected; onPageSelected keeps both
        // buttons in step afterwards.
        listButton.setSelected(true);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        // With this listener, swipes update the button states the same way button taps do.
        viewPager.addOnPageChangeListener(this);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        bfjlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Left empty because each button gets its own listener in loadData.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 counts as the record page; with two fragments the only other
        // position is 1.
        if (position == 0) {
            listButton.setSelected(true);
            bfjlButton.setSelected(false);
        } else {
            listButton.setSelected(false);
            bfjlButton.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
