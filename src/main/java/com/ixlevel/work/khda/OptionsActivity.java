/*
 * Lets the user choose a point on a Baidu map and returns it to the caller as "lat" and "lng"
 * extras. A point passed in through those extras is shown first; otherwise a fix from
 * LocationFacade places the initial marker. Tapping the map or dragging the marker changes the
 * chosen point, and the send button returns it. The latitude and longitude fields hold the current
 * choice, and zero in both means that no point is set.
 */
package com.ixlevel.work.khda;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.ToastUtils;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.utils.LogUtils;

public class OptionsActivity extends BaseActivity implements LocationCallback {

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * True until showPoint first centres and zooms the map; later calls only add a marker. It also
     * gates the failure toast in onLocationResult.
     */
    private boolean isFirstLocate = true;
    private Location currentLocation;
    private TextView messageView;
    private double latitude;
    private double longitude;
    private Button submitButton;
    /**
     * Created on the main thread, so the delayed map updates run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_location_send) {
            // Both coordinates at zero count as no chosen point.
            if (latitude == 0 && longitude == 0) {
                ToastUtils.show(getApplicationContext(), "标注点不能为空！");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("lat", latitude).putExtra(
                    "lng", longitude));
            closeActivity();
        }
    }

    @Override
    public void back(View v) {
        closeActivity();
    }

    @Override
    protected void setupDefaults() {
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 定位
        LocationFacade.getInstance(getApplicationContext())
                .addLocationListener(this);
        // While the marker moves, only the message changes; the chosen coordinates are taken at
        // drag end.
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {
                // option_msg receives longitude first, then latitude.
                messageView.setText(String.format(
                        getString(R.string.option_msg, marker.getPosition().longitude,
                                marker.getPosition().latitude)));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                messageView.setText(String.format(
                        getString(R.string.option_msg, marker.getPosition().longitude,
                                marker.getPosition().latitude)));
                latitude = marker.getPosition().latitude;
                longitude = marker.getPosition().longitude;
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                messageView.setText(String.format(
                        getString(R.string.option_msg, marker.getPosition().longitude,
                                marker.getPosition().latitude)));
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                messageView.setText(String.format(
                        getString(R.string.option_msg, point.longitude, point.latitude)));
                latitude = point.latitude;
                longitude = point.longitude;
                // Clearing before adding keeps one marker on the map; it is draggable, so the drag
                // listener can move it later.
                baiduMap.clear();
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_marka);
                OverlayOptions options = new MarkerOptions().position(point).icon(
                        bitmap);
                ((MarkerOptions) options).draggable(true);
                ((MarkerOptions) options).zIndex(1);
                baiduMap.addOverlay(options);
            }

            @Override
            public void onMapPoiClick(MapPoi poi) {

            }
        });
        // Zero in either coordinate means none was passed, so the device location is awaited
        // instead.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        if (latitude != 0 && longitude != 0) {
            final LatLng old = new LatLng(latitude, longitude);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPoint(old);
                }
            }, 100);
        } else {
            // After 500 ms a progress message appears and stays until onLocationResult dismisses
            // it.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    waitForLocation();
                    LogUtils.log("请求位置...");
                }
            }, 500);
        }

    }

    /**
     * Adds a draggable marker at the point without clearing the map and writes its coordinates to
     * the message. The camera is animated to the point at zoom 17 only on the first call.
     */
    private void showPoint(LatLng point) {
        messageView.setText(String.format(getString(R.string.option_msg,
                point.longitude, point.latitude)));
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_marka);
        OverlayOptions options = new MarkerOptions().position(point).icon(bitmap);
        ((MarkerOptions) options).draggable(true);
        ((MarkerOptions) options).zIndex(1);
        baiduMap.addOverlay(options);
        MapStatus mMapStatus = null;
        MapStatusUpdate update = null;
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point);
        if (isFirstLocate) {
            builder.zoom(17);
            mMapStatus = builder.build();
            update = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            baiduMap.animateMapStatus(update);
            isFirstLocate = false;
        }
    }

    @Override
    protected void loadData() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        this.submitButton = (Button) findViewById(R.id.btn_location_send);
        this.mapView = (MapView) findViewById(R.id.bmapView);
        this.messageView = (TextView) findViewById(R.id.option_msg_tv);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.options_activity_layout);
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
        mapView.onDestroy();
        // Unregistering here ends the location callbacks that setupDefaults started.
        LocationFacade.getInstance(getApplicationContext())
                .removeLocationListener(this);
    }

    /**
     * Calls LocationUtils.stopLocationListener, then shows the progress message that
     * onLocationResult dismisses.
     */
    private void waitForLocation() {
        LocationUtils.stopLocationListener(getApplicationContext());
        showProgress("正在确定您的位置...");
    }

    @Override
    public void onLocationResult(Location location) {
        // The listener stays registered until onDestroy. A fix is shown only while no point is
        // set, so a point the user placed or brought along is kept.
        dismissProgress();
        if (latitude != 0 || longitude != 0) {
            return;
        }
        if (location != null) {
            currentLocation = location;
            baiduMap.clear();
            final LatLng p = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // The fix becomes the chosen point, so any later fix returns early at the check above.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showPoint(p);
                }
            }, 100);
        } else {
            // A missing fix shows the toast only while showPoint has not run yet.
            if (isFirstLocate)
                ToastUtils.show(getApplicationContext(), "获取位置失败，请重试！");
        }
    }
}
