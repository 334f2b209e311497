/*
 * Shows one user's recorded track for a chosen day on an embedded map, and centers the map on the
 * device's current position. On creation it registers for location results, asks for a fix and
 * waits behind a progress dialog that onLocationResult closes. The day buttons move selectedDate
 * inside a window that starts six days back, then queryTrack fetches that day's points. The
 * server's result code decides whether drawTrack replaces the map content with a polyline, start
 * and end markers and markers at long jumps. The hosting TrackSearchctivity also drives queries
 * through queryTrackByDate and clearTrack, and receives title updates from here.
 */
package com.ixlevel.work.mylocation;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.location.LocationZhongWenActivity;
import com.ixlevel.work.location.json.TrackParser;
import com.ixlevel.work.location.domain.TrackVo;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyTrackFragment extends BaseFragment implements LocationCallback {
    private RelativeLayout titleLayout;
    private Button searchButton;
    private TextView titleView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LinearLayout trackLayout;
    /**
     * Points from the last successful query, in server order; drawTrack needs at least two, and
     * the overlay builder reads this list again when the map asks for overlays.
     */
    private List<TrackVo> trackList;
    private TextView prevDayView;
    private TextView todayView;
    private TextView nextDayView;
    private TextView chineseMapView;
    private OverlayManager overlayManager;
    private TrackSearchctivity trackActivity;
    /**
     * Day that this fragment's own buttons move; it starts at creation time and keeps its time of
     * day, and DateUtils.getDayRange turns it into the query bounds.
     */
    private Calendar selectedDate = Calendar.getInstance();
    //电子轨迹可查询的最早日期（六天前）
    private Calendar earliestDate = Calendar.getInstance();

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.my_location_layout, null);

        // Results arrive in onLocationResult; onDestroy removes this registration.
        LocationFacade.getInstance(getContext()).addLocationListener(this);

        // The window is measured from the moment the view is inflated, not from each click.
        earliestDate.add(Calendar.DATE, -6);

        // This cast ties the fragment to TrackSearchctivity as its host; the reference is used to
        // change the title bar.
        trackActivity = (TrackSearchctivity) this.getActivity();

        return v;
    }

    @Override
    protected void findViewByid(View view) {
        titleLayout = (RelativeLayout) view.findViewById(R.id.title);
        // Titles go to the host activity's title bar through setTitle instead of this hidden one.
        titleLayout.setVisibility(View.GONE);

        titleView = (TextView) view.findViewById(R.id.tv_title);

        searchButton = (Button) view.findViewById(R.id.search);

        mapView = (MapView) view.findViewById(R.id.bmapView);

        trackLayout = (LinearLayout) view.findViewById(R.id.ll_track);
        trackLayout.setVisibility(View.GONE);

        prevDayView = (TextView) view.findViewById(R.id.btn_qyt);

        todayView = (TextView) view.findViewById(R.id.btn_dq);

        nextDayView = (TextView) view.findViewById(R.id.btn_hyt);

        chineseMapView = (TextView) view.findViewById(R.id.btn_zwmap);
        chineseMapView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Every click lands in onClick, which switches on the view id.
        prevDayView.setOnClickListener(this);
        todayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);

        chineseMapView.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // baiduMap is assigned only here, so clearTrack, drawTrack and the query callbacks need
        // processLogic to have run first.
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker != null) {
                    // Marker titles carry the time, heading and speed text built in drawTrack,
                    // shown in a popup at the marker's point.
                    showMarkerInfo(marker.getPosition(), marker.getTitle());
                }
                System.out.println("onMarkerClick");
                return false;
            }
        });

        trackActivity.setTitle(DateUtils.toTitleDate(DateUtils.formatNow("yyyy-MM-dd")));

        // The progress dialog opened here stays up until onLocationResult arrives, whether or not
        // a fix was found.
        startLocating();
    }

    private void startLocating() {
        LocationUtils.requestLocation(getContext());
        showProgressDialog("正在确定您的位置...");
    }

    /**
     * 显示覆盖物的信息
     */
    private void showMarkerInfo(LatLng location, String content) {
        Button button = new Button(getContext());
        button.setBackgroundResource(R.drawable.popup);
        button.setText(content);

        // The last argument is the vertical pixel offset of the popup from the given point.
        InfoWindow mInfoWindow = new InfoWindow(button, location, -47);
        // 显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 切换轨迹文本框的日期
     *
     * @param isCurrDate 是否切换到当前日期
     * @param days       偏移的天数
     */
    private void shiftDate(boolean isCurrDate, int days) {
        if (isCurrDate) {
            // Resets to now, including the current time of day, then queries today's range without
            // checking the window.
            selectedDate.setTimeInMillis(System.currentTimeMillis());

            String[] arr = DateUtils.getDayRange(selectedDate);
            if (arr != null && arr.length != 0) {
                // A null or empty range skips the query silently.
                queryTrack(arr[0], arr[1]);
            }

            trackActivity.setTitle(DateUtils.toTitleDate(DateUtils.formatNow("yyyy-MM-dd")));
        } else {
            // The date is moved before the check. When the check fails it is moved back.
            selectedDate.add(Calendar.DATE, days);

            // Compares calendar days. For example, earliest day 100 and selected day 98 give
            // -2, which is rejected.
            int betweenDays = daysBetween(earliestDate, selectedDate);
            // A rejected move is rolled back, so this path never leaves selectedDate before
            // earliestDate.
            if (betweenDays < 0) {
                selectedDate.add(Calendar.DATE, -days);
                showMessage("电子轨迹只能查询一周，如需查看一周前轨迹，请查看“中文轨迹”！");
                return;
            }

            String[] arr = DateUtils.getDayRange(selectedDate);
            if (arr != null && arr.length != 0) {
                queryTrack(arr[0], arr[1]);

                // The title follows the range start string rather than the raw calendar.
                trackActivity.setTitle(DateUtils.toTitleDate(arr[0]));
            }
        }
    }


    /**
     * Modal notice with size-20 text; the button callback is empty, so closing the dialog only
     * dismisses it.
     */
    private void showMessage(String message) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(message);
        textView.setTextSize(20f);
        new MyDialog(getContext(), "提示", textView, false, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {

            }
        }).show();
    }


    /**
     * 获取start与end相差天数（按日历日计算）
     */
    public static int daysBetween(Calendar start, Calendar end) {
        // Starts from the day-of-year difference, then walks a copy of start year by year toward
        // end's year, adding or subtracting each full year length so leap years count. For
        // example, day 364 of a 365-day year to day 2 of the next year gives 2 - 364 + 365 = 3.
        // Times of day are ignored and neither input is changed.
        int startDay = start.get(Calendar.DAY_OF_YEAR);
        int endDay = end.get(Calendar.DAY_OF_YEAR);
        int days = endDay - startDay;
        Calendar c = (Calendar) start.clone();
        // Pinning the copy to day 1 makes each yearly step land exactly in the next year, with no
        // day rollover.
        c.set(Calendar.DAY_OF_YEAR, 1);
        while (c.get(Calendar.YEAR) < end.get(Calendar.YEAR)) {
            days += c.getActualMaximum(Calendar.DAY_OF_YEAR);
            c.add(Calendar.YEAR, 1);
        }
        while (c.get(Calendar.YEAR) > end.get(Calendar.YEAR)) {
            c.add(Calendar.YEAR, -1);
            days -= c.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return days;
    }


    /**
     * Requests the current logged-in user's track between two time strings; the request names the
     * get_track string resource, TrackParser turns the reply into TrackVo items, and
     * getDataFromServer shows a loading dialog and calls processData.
     */
    private void queryTrack(String startDate, final String endDate) {
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getCurrentUsername());
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        RequestVo requestVo = new RequestVo(getString(R.string.get_track), params, new TrackParser());

        getDataFromServer(requestVo, new DataCallback<List<TrackVo>>() {
            @Override
            public void processData(List<TrackVo> result, int resultCode) {
                handleTrackResult(result, resultCode);
            }

            public void handleTrackResult(List<TrackVo> arr, int ret) {
                // Code 1 stores and draws the points; -3 and every other code clear the map and
                // show a toast, and the other codes append the number to it. The progress dialog
                // is closed in each case.
                switch (ret) {
                    case 1:
                        // This replaces the previous list even when the new one is empty or has a
                        // single point; drawTrack then returns early and the old overlays stay on
                        // the map.
                        trackList = arr;
                        drawTrack();
                        break;
                    case -3:
                        baiduMap.clear();
                        ToastUtils.show(getContext(), "没有查询到对方的轨迹");
                        break;
                    default:
                        baiduMap.clear();
                        ToastUtils.show(getContext(), "没有查询到对方的轨迹" + ret);
                }

                closeProgressDialog();
            }
        }, true, "正在加载数据...");
    }

    public void clearTrack() {
        // Removes every overlay on the map; the host calls this before showing the text track
        // view.
        baiduMap.clear();
    }

    public void queryTrackByDate(Calendar selectedDate) {
        // A null calendar is ignored; otherwise the day is queried without the six-day check that
        // shiftDate applies, and the argument is used instead of the selectedDate field.
        if (selectedDate == null) {
            return;
        }

        String[] arr = DateUtils.getDayRange(selectedDate);
        if (arr != null && arr.length != 0) {
            queryTrack(arr[0], arr[1]);
        }
    }


    protected void drawTrack() {
        final List<LatLng> latLngList = new ArrayList<>();
        final List<TrackVo> track = new ArrayList<>();//点的集合
        // Fewer than two points cannot form a line, so the map is left untouched.
        if (trackList == null || trackList.size() < 2) {
            return;
        }

        for (int i = 0; i < trackList.size(); i++) {
            LatLng latLng = new LatLng(trackList.get(i).lat, trackList.get(i).lng);
            latLngList.add(latLng);

            // A point becomes a jump marker when it lies more than 200 from the previous raw point
            // as measured by DistanceUtil; for points at 0, 150 and 450 along a straight line,
            // only the third is added.
            if (i > 0) {
                double distance = DistanceUtil.getDistance(latLng, latLngList.get(i - 1));
                if (distance > 200) {
                    track.add(trackList.get(i));
                }
            }
        }

        //轨迹的外观
        int color = Color.argb(178, 0, 78, 255);
        // Alpha 178 of 255 makes the blue line about 70% opaque over the map.
        final PolylineOptions polylineOptions = new PolylineOptions().color(color).width(10);
        polylineOptions.points(latLngList);

        //清除原来的轨迹
        baiduMap.clear();
        ToastUtils.show(getContext(), "获取成功！");

        //轨迹线
        overlayManager = new OverlayManager(baiduMap) {
            @Override
            public List<OverlayOptions> getOverlayOptions() {
                // The list is built when the manager asks for overlays during addToMap: the
                // polyline first, then the start, end and jump markers, all at z-index 10.
                List<OverlayOptions> list = new ArrayList<>();
                if (polylineOptions != null) {
                    list.add(polylineOptions);
                }

                StringBuffer sb = new StringBuffer();

                TrackVo startPoint, endPoint;
                if (track.isEmpty()) {//如果没有轨迹转向点，则获取第一个和最后一个点
                    startPoint = (TrackVo) MyTrackFragment.this.trackList.get(0);
                    endPoint = (TrackVo) MyTrackFragment.this.trackList.get(MyTrackFragment.this.trackList.size() - 1);

                    // With no jumps, the first and last points go into track so the loop below
                    // still places run markers on them, on top of the start and end icons.
                    track.add(startPoint);
                    track.add(endPoint);
                }

                startPoint = (TrackVo) MyTrackFragment.this.trackList.get(0);
                // The start title holds the time, the compass name from toDirection and the speed
                // rounded to two decimals.
                sb.append("起点").append("时间").append(startPoint.time).append(" \n方向：")
                        .append(toDirection(startPoint.direction)).append("\n速度")
                        .append(String.format("%.2f", startPoint.speed));

                endPoint = (TrackVo) MyTrackFragment.this.trackList.get(MyTrackFragment.this.trackList.size() - 1);
                String endTime = endPoint.time;
                String ft1 = toDirection(endPoint.direction);
                String ft2 = String.format("%.2f", endPoint.speed);

                // The start and end icons go at the first and last converted points, which match
                // the ends of trackList.
                MarkerOptions mp = new MarkerOptions().position(latLngList.get(0)).icon
                        (BitmapDescriptorFactory.fromResource(R.drawable.default_icon_start)).zIndex(10)
                        .title(sb.toString());
                list.add(mp);

                mp = new MarkerOptions().position(latLngList.get(latLngList.size() - 1)).icon
                        (BitmapDescriptorFactory.fromResource(R.drawable.default_icon_end)).zIndex(10)
                        .title("终点时间" + endTime + " \n方向：" + ft1 + "\n速度" + ft2);

                list.add(mp);

                // One run icon for each jump point, titled with that point's own time, heading and
                // speed.
                for (TrackVo vo : track) {
                    LatLng location = new LatLng(vo.lat, vo.lng);
                    String time = vo.time;
                    String ft = toDirection(vo.direction);
                    String sp = String.format("%.2f", vo.speed);
                    mp = new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable
                            .icon_map_run)).zIndex(10).title("时间：" + time + " \n方向：" + ft + "\n速度" + sp);
                    list.add(mp);
                }

                return list;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }

            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }
        };

        // Old overlays were already removed by baiduMap.clear; addToMap draws the new list and
        // zoomToSpan fits the view around it.
        overlayManager.removeFromMap();
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
    }


    @Override
    public void onClick(View v) {
        // Previous and next move one day through shiftDate and today resets the day. The
        // Chinese-map button opens the text track screen for the same user, passing selectedDate
        // in milliseconds.
        switch (v.getId()) {
            case R.id.btn_qyt:
                shiftDate(false, -1);
                break;
            case R.id.btn_dq:
                shiftDate(true, 0);
                break;
            case R.id.btn_hyt:
                //如果选中的时间大于当前日期，则直接退出
                if (DateUtils.isNotBefore(selectedDate, Calendar.getInstance())) {
                    ToastUtils.show(getContext(), "不能大于当前时间！");
                    return;
                }

                shiftDate(false, 1);
                break;
            case R.id.btn_zwmap:
                Intent intent = new Intent(getContext(), LocationZhongWenActivity.class);
                intent.putExtra("userID", BaseApplication.getInstance().getCurrentUsername());
                intent.putExtra("dataTime", selectedDate.getTimeInMillis());
                startActivity(intent);
                break;

        }
    }


    @Override
    public void onLocationResult(Location location) {
        // Closes the dialog opened by startLocating before the result is checked.
        closeProgressDialog();

        if (location != null) {
            LatLng la = new LatLng(location.getLatitude(), location.getLongitude());
            // The my-location layer gets the fix's accuracy and a fixed direction value; the map
            // then animates to that point at zoom 17.
            MyLocationData data = new MyLocationData.Builder().accuracy(location.getAccuracy()).direction
                    (100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(data);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration
                    .LocationMode.NORMAL, true, null);
            baiduMap.setMyLocationConfigeration(config);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(la);
            builder.zoom(17f);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(mapStatusUpdate);
        } else {
            ToastUtils.show(getContext(), "获取位置失败，请重试！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView receives the fragment's resume, pause and destroy calls in step with the
        // fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // Undoes the listener added in loadViewLayout so results stop reaching this destroyed
        // fragment.
        LocationFacade.getInstance(getContext()).removeLocationListener(this);
    }

    /**
     * 方向角度转成方向标识
     *
     * @param direction 角度
     */
    private String toDirection(double direction) {
        String ft = "";

        // Sorts a heading in degrees into eight compass names of uneven width: north spans 340
        // through 0 to 20, east 75 to 110, south 160 to 200, west 250 to 290, and the diagonals
        // fill the gaps. For example, 30 gives northeast and 345 gives north. Values outside 0 to
        // 360 still land in a bucket (negatives count as north), so only NaN reaches the empty
        // string.
        if (direction <= 20 || direction >= 340) {
            ft = "北";
        } else if (direction < 340 && direction > 290) {
            ft = "西北";
        } else if (direction <= 290 && direction >= 250) {
            ft = "西";
        } else if (direction > 200 && direction < 250) {
            ft = "西南";
        } else if (direction <= 200 && direction >= 160) {
            ft = "南";
        } else if (direction < 160 && direction > 110) {
            ft = "东南";
        } else if (direction <= 110 && direction >= 75) {
            ft = "东";
        } else if (direction < 75 && direction > 20) {
            ft = "东北";
        }

        return ft;
    }
}
