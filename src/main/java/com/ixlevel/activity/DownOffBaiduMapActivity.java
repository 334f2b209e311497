/*
 * Hosts a two-page ViewPager for Baidu offline maps, with a download manager page at index 0 and a
 * city list page at index 1. Two buttons switch pages, and page changes keep exactly one button
 * selected. The MKOfflineMap comes from a lazily created static instance, is initialised in
 * initViews with this activity as its listener, and is destroyed in onDestroy. Download state
 * callbacks push update elements to the manager fragment and reload the city list once a download
 * is complete.
 */
package com.ixlevel.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.chat.adapter.FragmentViewPagerAdapter;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DownOffBaiduMapActivity extends BaseActivity implements MKOfflineMapListener {


    private List<Fragment> fragments;
    private LoaclMapDownMangerFragment downloadManagerFragment;
    private LocalMapCityListFragment cityListFragment;
    /**
     * Static so that other classes can reach the same map through getSharedOfflineMap while this
     * screen is alive.
     */
    private static MKOfflineMap sharedOfflineMap;
    private Button manageButton, cityListButton;
    private ViewPager viewPager;

    private MKOfflineMap offlineMap = null;

    /**
     * Creates the map on the first call and returns that object until onDestroy clears it.
     */
    public static MKOfflineMap getSharedOfflineMap() {

        if (sharedOfflineMap == null) {
            sharedOfflineMap = new MKOfflineMap();
        }

        return sharedOfflineMap;
    }

    @Override
    public void onClick(View v) {

        // Button ids map to page indexes that match the order in which setupDefaults adds the
        // fragments.
        switch (v.getId()) {
            case R.id.btn_down_manage:
                viewPager.setCurrentItem(0);
                break;

            case R.id.btn_city_list:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
        }

    }

    @Override
    protected void setupDefaults() {
        // Uses viewPager and manageButton, so it needs the lookups in bindListeners to have run
        // first.
        fragments = new ArrayList<>();

        downloadManagerFragment = new LoaclMapDownMangerFragment();
        cityListFragment = new LocalMapCityListFragment();

        fragments.add(downloadManagerFragment);
        fragments.add(cityListFragment);
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));

        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);

        // Marks the manage button by hand to match the starting page, since the page listener is
        // only attached in loadData.
        manageButton.setSelected(true);

    }

    public MKOfflineMap getOfflineMap() {
        return offlineMap;
    }

    @Override
    protected void onDestroy() {
        if (offlineMap != null) {
            offlineMap.destroy();
            // The static field is cleared only if it still holds this activity's map, so the next
            // getSharedOfflineMap call builds a fresh one instead of returning a destroyed map.
            if (sharedOfflineMap == offlineMap) {
                sharedOfflineMap = null;
            }
            offlineMap = null;
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        cityListButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {

        manageButton = (Button) findViewById(R.id.btn_down_manage);
        cityListButton = (Button) findViewById(R.id.btn_city_list);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    protected void initViews() {

        // init registers this activity as the listener for onGetOfflineMapState callbacks.
        offlineMap = getSharedOfflineMap();
        offlineMap.init(this);

        setContentView(R.layout.down_baidu_off_map_main_layout);
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        MKOLUpdateElement update;

        switch (type) {
            case 0:
                // For type 0, state is used as a city id for getUpdateInfo. For type 6, it is only
                // logged.
                update = offlineMap.getUpdateInfo(state);
                if (update != null) {
                    if (null != downloadManagerFragment) {
                        downloadManagerFragment.updateElement(update);
                    }
                    // 下载完成后刷新城市列表
                    if (update.serversize == update.size) {
                        refreshCityList();
                    }
                }
                break;
            case 6:
                LogUtils.logDebugMessage("OfflineDemo", String.format("add offlinemap num:%d", state));
                break;

            default:
                break;
        }
    }

    /**
     * Passes whatever getUpdateInfo returns for the city straight to the fragment, including null.
     */
    public void refreshDownloadItem(int cityId) {
        if (null != downloadManagerFragment) {
            MKOLUpdateElement update = offlineMap.getUpdateInfo(cityId);
            downloadManagerFragment.updateElement(update);
        }
    }

    public void refreshCityList() {
        if (null != cityListFragment) {
            cityListFragment.loadCityData();
        }
    }

    /**
     * Keeps the two tab buttons' selected states mutually exclusive as the user swipes.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    manageButton.setSelected(true);
                    cityListButton.setSelected(false);

                    break;
                case 1:
                    manageButton.setSelected(false);
                    cityListButton.setSelected(true);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
