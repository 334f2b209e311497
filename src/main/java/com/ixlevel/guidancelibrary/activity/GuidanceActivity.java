/*
 * Shows a full-screen, untitled pager of five guidance images with a row of circle indicators
 * beneath it. The fragments are built when the activity object is constructed. onCreate then sets
 * the window flags, inflates the layout and attaches the pager adapter, and wires the indicator
 * last because it needs the pager to exist. The Back key is swallowed, so the guidance is left
 * through the start button that only the fifth page shows.
 */
package com.ixlevel.guidancelibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ixlevel.guidancelibrary.FragmentViewPagerAdapter;
import com.ixlevel.guidancelibrary.R;
import com.ixlevel.guidancelibrary.ScaleCircleNavigator;
import com.ixlevel.guidancelibrary.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class GuidanceActivity extends BaseActivity {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private List<Fragment> fragments;

    public GuidanceActivity() {
        super();
        // Only the last page is created with its start button visible, and the list order is the
        // page order.
        fragments=Arrays.asList( GuidanceFragment.newInstance(R.drawable.guidance1,false),
                GuidanceFragment.newInstance(R.drawable.guidance2,false),
                GuidanceFragment.newInstance(R.drawable.guidance3,false),
                GuidanceFragment.newInstance(R.drawable.guidance4,false),
                GuidanceFragment.newInstance(R.drawable.guidance5,true));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both window changes come before super.onCreate and setContentView, since Android refuses
        // a window feature request once content has been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_layout);

        initViews();
        initIndicator();
    }

    private void initViews() {
        viewPager=(ViewPager)findViewById(R.id.view_pager);
        magicIndicator=(MagicIndicator)findViewById(R.id.magic_indicator);
        viewPager.setAdapter(new FragmentViewPagerAdapter( getSupportFragmentManager(),fragments));
    }

    private void initIndicator() {
        ScaleCircleNavigator scaleCircleNavigator=new ScaleCircleNavigator(this);
        // One circle per fragment, so five dots for the five pages.
        scaleCircleNavigator.setCircleCount(fragments.size());
        scaleCircleNavigator.setNormalCircleColor(Color.parseColor("#dedede"));
        scaleCircleNavigator.setSelectedCircleColor(Color.parseColor("#6c7a80"));
        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onCircleClick(int index) {
                // Tapping a dot jumps the pager to that page, and the pager's own page events then
                // move the selected dot through the binding below.
                viewPager.setCurrentItem(index);
            }
        });
        magicIndicator.setNavigator(scaleCircleNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection events to the indicator,
        // keeping the highlighted circle on the current page.
        ViewPagerHelper.bind(magicIndicator,viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode==KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }
}
