/*
 * Shows one point, passed in as latitude and longitude extras, as a marker on a Baidu map, and
 * fills a text view with that point's reverse-geocoded address. setupDefaults does all the work:
 * it builds the point, adds the marker, centres the map on it, then starts the address lookup,
 * whose callback writes either the address or a fallback text. The lifecycle overrides pass
 * resume, pause and destroy on to the MapView, which relies on them to manage its own rendering.
 */
package com.ixlevel.activity;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LocationUtils;

/**
 * 在地图上显示一个位置（客户位置），extra：latitude、longitude（bd09ll）
 */
public class BaiduMapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView addressView;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.baidu_map_activity_layout);
    }

    @Override
    protected void bindListeners() {
        mapView = (MapView) findViewById(R.id.bmapView);
        addressView = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setupDefaults() {
        // Missing extras default to 0, so starting this screen without coordinates puts the marker
        // at latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        LatLng point = new LatLng(latitude, longitude);
        baiduMap = mapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
        // Centres the map on the marker at zoom 17, so the spot is shown close up.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(17.0f).build()));
        // 显示该位置的地址
        Location location = new Location("bd09ll");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationUtils.reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code shows the fallback text instead of an address.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressView.setText(result.getAddress());
                } else {
                    addressView.setText("无位置信息");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView releases its resources when the activity goes away.
        mapView.onDestroy();
    }
}
