/*
 * Hosts two pages in a ViewPager, the list fragment at index 0 and the stock record fragment at
 * index 1, switched by two buttons whose selected state follows the current page. A RESULT_OK
 * return with request code 0 reloads the stock record fragment.
 */
package com.ixlevel.work.fenxiaoshang;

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

/**
 * 分享商管理列表
 */

public class FenXiaoShangMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    JTitleBar titleBar;
    Button btnList, btnStockRecord;
    ViewPager viewPager;

    /**
     * Order matters: the button handlers and onPageSelected assume index 0 is the list and index 1
     * is the stock record page.
     */
    private List<Fragment> fragments;
    private FenXiaoShangListFragment listFragment;
    private FenXiangShangJinHuoJiLuFragment stockRecordFragment;


    public static void start(Context context) {
        Intent intent = new Intent(context, FenXiaoShangMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupDefaults() {
        fragments = new ArrayList<>();
        listFragment = new FenXiaoShangListFragment();
        // Set before the fragment's processLogic runs, so its adapter is built with the check
        // display off.
        listFragment.setCacheMode(false);

        stockRecordFragment = new FenXiangShangJinHuoJiLuFragment();

        fragments.add(listFragment);
        fragments.add(stockRecordFragment);

        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // The page listener only reports later page changes, so the first page's button is
        // selected by hand here.
        btnList.setSelected(true);
    }

    @Override
    protected void loadData() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        viewPager.addOnPageChangeListener(this);

        //分销商列表
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        //进货记录列表
        btnStockRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void bindListeners() {
        // setupDefaults and loadData dereference these views, so they depend on bindListeners
        // having run before them.
        findViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.fenxiaoshang_main_layout);
    }

    private void findViews() {
        titleBar = (JTitleBar)findViewById(R.id.title_bar);
        btnList = (Button)this.findViewById(R.id.btn_list);
        btnStockRecord = (Button)this.findViewById(R.id.btn_bfjl);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the stock record button.
        if (position == 0) {
            btnList.setSelected(true);
            btnStockRecord.setSelected(false);
        } else {
            btnList.setSelected(false);
            btnStockRecord.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        // Only request code 0 triggers a reload; other codes with RESULT_OK are ignored.
        if (requestCode == 0) {
            stockRecordFragment.loadData(true, true);
        }
    }
}
