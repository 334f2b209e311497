/*
 * Shows employee positions and movement tracks on a Baidu map. On start it requests every user's
 * latest position, draws online and offline markers and fills a grid of online users. Picking a
 * user from that grid, or from the subordinate picker, asks the server for that one user's
 * position and zooms to it. The track button asks for the selected user's points over one calendar
 * day and draws them as a polyline with start, end and jump markers, while the previous, next and
 * today buttons move a shared Calendar within about a week of today. Each server call goes through
 * requestData with a parser and a callback that switches on the result code, where 1 means
 * success.
 */
package com.ixlevel.work.location;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.DateTimeDialog;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.location.adapter.OnlineUserAdapter;
import com.ixlevel.work.location.domain.TrackVo;
import com.ixlevel.work.location.domain.UserLoc;
import com.ixlevel.work.location.domain.UserLocationServerVo;
import com.ixlevel.work.location.json.TrackParser;
import com.ixlevel.work.location.json.UserLocParser;
import com.ixlevel.work.location.json.UserLocationParser;
import com.ixlevel.work.subordinate_task.SelectSubordinateUser;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用户轨迹查询
 */
public class TrackFindActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, LocationCallback {

    private Button startTimeBtn, endTimeBtn, searchBtn, selectUserBtn;

    private TextView userNameView, startTimeView, endTimeView, nameView, userCountView, dateTitleView;

    /**
     * onLocationResult adds a marker for the device position only while this is true, then sets it
     * back to false.
     */
    private Boolean waitingLocation = false;
    private TextView chineseMapBtn, todayBtn, nextDayBtn, prevDayBtn;

    private MapView mapView;

    private BaiduMap baiduMap;

    /**
     * Holds the day whose track is shown. queryDay resets or shifts it, the start-time button
     * moves it to midnight, and its millis are passed to the Chinese track screen, so all of these
     * share one value.
     */
    private Calendar calendar = Calendar.getInstance();

    private DateTimeDialog dateTimeDialog;

    /**
     * Set only from the picker result in onActivityResult; the location, track and Chinese track
     * buttons refuse to run while the id is empty.
     */
    private String selectedUserId, selectedUserName;

    /**
     * Replaced on every redraw by showUserLocations or bindViewCallback, and it holds the markers
     * and polyline of the latest drawing.
     */
    private OverlayManager overlayManager;

    /**
     * Last successful track response; bindViewCallback reads it and draws nothing when it holds
     * fewer than two points.
     */
    private List<TrackVo> trackList;

    private ImageView locationBtn, trackImage, selectYgBtn;

    private LinearLayout trackLayout, onlineLayout;

    private View gridContainer;
    private OnlineUserAdapter userAdapter;
    /**
     * Online users shown in the grid, rebuilt from scratch each time all locations are drawn with
     * the online list update turned on.
     */
    private List<UserLoc> onlineUsers;
    private GridView onlineGrid;


    private ImageView openNotifyImage,closeNotifyImage;

    /**
     * Single handler for the buttons wired up in loadData, dispatched by view id; onActivityResult
     * also calls it with the location button to reuse that branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_yg:  //员工选择按钮
                // Both picker buttons use request code 0, which onActivityResult maps to the
                // selected employee.
                startActivityForResult(new Intent(context,
                        SelectSubordinateUser.class), 0);
                break;

            case R.id.btn_select_user:  //点击选择员工按钮
                startActivityForResult(new Intent(context,SelectSubordinateUser.class),0);

                break;
            case R.id.btn_location: //点击定位按钮
                if (TextUtils.isEmpty(selectedUserId)) {
                    ToastUtils.show(getApplicationContext(), "请选择需要查询的员工！");
                    return;
                }
                // Locating hides the track bar, since the map will then show one current position
                // rather than a day's track.
                trackLayout.setVisibility(View.GONE);
                dateTitleView.setText(DateUtils.toDisplayDate(DateUtils.formatNow("yyyy-MM-dd")));
                locateUser(selectedUserId);
                break;
            case R.id.btn_gj:  //点击轨迹按钮
                if (TextUtils.isEmpty(selectedUserId)) {
                    ToastUtils.show(getApplicationContext(), "请选择需要查询的员工！");
                    return;
                }
                dateTitleView.setText(DateUtils.toDisplayDate(DateUtils.formatNow("yyyy-MM-dd")));
                // Starts from today each time: queryDay with true resets the shared calendar to
                // now before querying.
                queryDay(true, 0);
                trackLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_zwmap:  //点击中文轨迹按钮
                if (TextUtils.isEmpty(selectedUserId)) {
                    ToastUtils.show(getApplicationContext(), "请选择员工后使用！");
                    return;
                }
                Intent intent = new Intent(context,
                        LocationZhongWenActivity.class);
                intent.putExtra("userID", selectedUserId);
                // Passes the calendar's current day, so the Chinese track screen opens on the same
                // day the track bar is showing.
                intent.putExtra("dataTime", calendar.getTimeInMillis());
                startActivity(intent);
                break;
            case R.id.start_time_btn: //点击开始时间按钮
                // Moves the shared calendar to midnight of its current day, keeping its seconds,
                // and uses that as the dialog's initial value; the calendar's date itself is
                // unchanged.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                long startTimeDate = calendar.getTimeInMillis();
                showDateTimeDialog(R.id.start_time_btn, startTimeDate);
                break;
            case R.id.end_time_btn:  //点击结束时间按钮
                showDateTimeDialog(R.id.end_time_btn, 0);
                break;
            case R.id.search:  //点击在线人员查询按钮
                trackLayout.setVisibility(View.GONE);
                dateTitleView.setText(DateUtils.toDisplayDate(DateUtils.formatNow("yyyy-MM-dd")));
                // Reloads all users' positions and the online grid, the same request made when the
                // screen starts.
                loadUserLocations();
                break;
            case R.id.btn_qyt:    //点击前一天按钮
                // The calendar can move back until it is six days before today. At five days back
                // one more press is allowed and lands on six; at six days back the tip is shown
                // instead.
                if (daysBetween(calendar, Calendar.getInstance()) >= 6) {
                    showTipDialog("电子轨迹只能查询一周，如需查看一周前轨迹，请查看“中文轨迹”！");
                    return;
                }
                queryDay(false, -1);
                break;
            case R.id.btn_dq: //点击当前按钮
                queryDay(true, 0);
                break;
            case R.id.btn_hyt: //点击后一天按钮
                // Today is the upper limit, so no step forward is taken from today's date.
                if (DateUtils.isSameDay(calendar, Calendar.getInstance())) {
                    showTipDialog("不能大于当前日期！");
                    return;
                }
                // Checks the resulting day on a clone, so the shared calendar is changed by
                // queryDay only after both checks pass.
                Calendar cd = (Calendar) calendar.clone();
                cd.add(Calendar.DATE, 1);
                if (daysBetween(cd, Calendar.getInstance()) >= 6) {
                    showTipDialog("电子轨迹只能查询一周，如需查看一周前轨迹，请查看“中文轨迹”！");
                    return;
                }
                queryDay(false, 1);
                break;
            // The close icon reveals the grid and swaps to the open icon, and the open icon below
            // does the reverse, so one of the two icons is visible after either click.
            case R.id.iv_switch_close_notification:  //显示在线人员列表
                closeNotifyImage.setVisibility(View.GONE);
                openNotifyImage.setVisibility(View.VISIBLE);
                onlineGrid.setVisibility(View.VISIBLE);
                gridContainer.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_switch_open_notification: //隐藏在线人员列表
                closeNotifyImage.setVisibility(View.VISIBLE);
                openNotifyImage.setVisibility(View.GONE);
                onlineGrid.setVisibility(View.GONE);
                gridContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 按天查找
     *
     * @param isSameMonth 是否查询当天
     * @param addInt      相加的天数
     */
    private void queryDay(boolean isSameMonth, int addInt) {
        // The today branch resets the calendar to now and titles with today's date. The other
        // branch shifts the calendar first and titles with the start of the computed range. A
        // missing or empty range skips the request in both branches, but only the shift branch
        // also skips setting the title.
        if (isSameMonth) { //重置为当天
            calendar.setTimeInMillis(System.currentTimeMillis());
            String[] time = DateUtils.getDayRange(calendar);
            if (time != null && time.length != 0) {
                // getDayRange yields the start and end strings of the calendar's day, used as
                // startTime and endTime of the track request.
                queryTrack(time[0], time[1]);
            }
            dateTitleView.setText(DateUtils.toDisplayDate(DateUtils.formatNow("yyyy-MM-dd")));
        } else {
            // The shift happens before the range is computed and stays in place even when the
            // range turns out unusable.
            calendar.add(Calendar.DATE, addInt);
            String[] time = DateUtils.getDayRange(calendar);
            if (time == null || time.length == 0) {
                return;
            }
            queryTrack(time[0], time[1]);
            dateTitleView.setText(DateUtils.toDisplayDate(time[0]));
        }
    }

    /**
     * 计算两个日期相差天数
     */
    private int daysBetween(Calendar date1, Calendar date2) {
        // A null argument counts as zero days apart.
        if (date1 == null || date2 == null) {
            return 0;
        }
        int y1 = date1.get(Calendar.YEAR);
        int y2 = date2.get(Calendar.YEAR);

        int d1 = date1.get(Calendar.DAY_OF_YEAR);
        int d2 = date2.get(Calendar.DAY_OF_YEAR);
        // Within one year the difference of day-of-year numbers is exact, and it is negative when
        // date1 is later.
        if (y1 == y2) {
            return d2 - d1;
        }
        int days = 0;
        // Across years it adds the length of each year from y1 up to but not including y2, using
        // the Gregorian leap rule, then corrects with the day-of-year difference. For example, day
        // 364 of a 365-day year to day 2 of the next year gives 365 + 2 - 364 = 3.
        for (int i = y1; i < y2; i++) {
            if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0) {
                days += 366;
            } else {
                days += 365;
            }
        }
        days += d2 - d1;


        return days;
    }

    /**
     * 显示提示dialog
     */
    private void showTipDialog(String tip) {
        // The message goes into a plain text view at size 20, which becomes the body of the dialog
        // titled 提示.
        TextView tipView = new TextView(getHostContext());
        tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipView.setText(tip);
        tipView.setTextSize(20.0f);
        MyDialog dialog = new MyDialog(getHostContext(), "提示", tipView, false,
                new MyListener());
        dialog.show();
    }

    /**
     * Click handler with an empty body, used where the dialog only needs to inform.
     */
    private class MyListener implements MyDialog.MyDialogListener {

        @Override
        public void onClickListener() {
        }
    }

    /**
     * Requests the latest position of the one user given in the logins parameter, on behalf of the
     * current login, and shows it with a close zoom.
     */
    private void locateUser(String userId) {
        RequestParams params = new RequestParams();
        params.put("action", "LocateSpecial");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("logins", userId);
        requestData(new RequestVo(getString(R.string.get_locationa), params, new UserLocParser()), new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                // UserLocParser is expected to produce a List<UserLoc> for this request.
                handleLocateResult((List<UserLoc>) result, resultCode);
            }


            public void handleLocateResult(List<UserLoc> users,
                                           int resultCode) {
                switch (resultCode) {
                    case -3:
                        ToastUtils.show(getApplicationContext(), "没有查询到的位置");
                        // Code -3 and any other code except 1 clear the map, so no stale markers
                        // remain next to the error toast.
                        clearMap();
                        break;
                    case 1:
                        // Draws the result without the online list flag, so the online grid keeps
                        // its previous contents.
                        showUserLocations(users, false);
                        if (users == null || users.isEmpty()) {
                            break;
                        }
                        if (baiduMap == null) {
                            return;
                        }
                        // Centers on the first returned user at the map's maximum zoom level.
                        UserLoc user = users.get(0);
                        LatLng ll = new LatLng(user.getLat(), user.getLng());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(ll);
                        builder.zoom(baiduMap.getMaxZoomLevel());
                        MapStatusUpdate statusUpdate = MapStatusUpdateFactory
                                .newMapStatus(builder.build());
                        baiduMap.animateMapStatus(statusUpdate);
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(), "没有查询到位置" + resultCode);
                        clearMap();
                        break;
                }
                // Reached for every code except when case 1 leaves early for a missing map.
                dismissProgress();
            }
        }, true, "正在获取数据...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current selection untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: //选择查询员工
                if (data != null) {
                    // The picker returns the user id under data and the display name under name.
                    selectedUserId = data.getStringExtra("data");
                    selectedUserName = data.getStringExtra("name");
                    // The name goes into two views: the header field and a label that becomes
                    // visible once an employee is chosen.
                    userNameView.setText(selectedUserName + "");
                    nameView.setText(selectedUserName + "");
                    nameView.setVisibility(View.VISIBLE);
                    //查询员工位置
                    onClick(locationBtn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back control closes the screen through the base class's closeActivity.
     */
    @Override
    public void back(View view) {
        closeActivity();
    }

    private void showDateTimeDialog(int id, long date) {
        // Copied into a final local so the anonymous dialog listener can tell which button opened
        // it.
        final int viewId = id;
        dateTimeDialog = new DateTimeDialog(this, date, new MyDialog.MyDialogListener() {

            @Override
            public void onClickListener() {
                // Reads the date chosen in the dialog and writes it, formatted, to the text view
                // that matches the opening button.
                long date = dateTimeDialog.getDate();
                switch (viewId) {
                    case R.id.start_time_btn:
                        startTimeView.setText(DateUtils.formatDateTime(date));
                        break;
                    case R.id.end_time_btn:
                        endTimeView.setText(DateUtils.formatDateTime(date));
                        break;
                    default:
                        break;
                }

            }
        });
        dateTimeDialog.show();
    }

    @Override
    protected void setupDefaults() {
        dateTitleView.setText(DateUtils.toDisplayDate(DateUtils.formatNow("yyyy-MM-dd")));
        // Needs bindListeners to have assigned mapView and dateTitleView before this runs.
        baiduMap = mapView.getMap();
        // Tapping any marker opens an info window with the marker's title, which holds the text
        // built when the marker was drawn.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker != null) {
                    showInfoWindow(marker.getPosition(), marker.getTitle());
                }
                System.out.println("onMarkerClick");
                return false;
            }
        });
        // Registers for device location updates; onDestroy removes the same listener.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);
        loadUserLocations();
    }

    /**
     * Requests every user's latest position with the LocateAll action; the parsed result carries
     * the total and online counts plus the list of positions.
     */
    private void loadUserLocations() {
        RequestParams params = new RequestParams();
        params.put("action", "LocateAll");
        params.put("login", BaseApplication.getInstance().getCurrentUsername());
        requestData(new RequestVo(getString(R.string.get_locationa), params, new UserLocationParser()), new DataCallback() {

            @Override
            public void processData(Object result, int resultCode) {
                handleUserLocations((UserLocationServerVo) result, resultCode);
            }


            // Code -3 means nothing was found, and any other code except 1 shows its number in the
            // toast; both clear the map.
            private void handleUserLocations(UserLocationServerVo result, int resultCode) {
                switch (resultCode) {
                    case -3:
                        ToastUtils.show(getApplicationContext(), "没有查询到在线用户");
                        clearMap();
                        break;
                    case 1:
                        // On success shows the counts and draws all users with the online grid
                        // refresh turned on.
                        userCountView.setText("总人数：" + result.getUserCount() + ",在线人数" + result.getOnlineCount());
                        showUserLocations(result.getUserLocInfo(), true);
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(), "没有查询到在线用户" + resultCode);
                        clearMap();
                        break;
                }
                dismissProgress();
            }


        }, true, "正在加载用户数据...");
    }

    private void clearMap() {
        baiduMap.clear();
    }

    /**
     * 在地图界面，显示所有在线用户
     */
    protected void showUserLocations(final List<UserLoc> locations, final boolean updateOnlineList) {
        // Clears every overlay on the map, including track lines and info windows, before the new
        // markers are drawn.
        baiduMap.clear();
        ToastUtils.show(getApplicationContext(), "获取成功！");
        // The marker options, and with updateOnlineList the grid contents, are built inside
        // getOverlayOptions, so they are produced when the overlay manager asks for them.
        overlayManager = new OverlayManager(baiduMap) {

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                List<OverlayOptions> options = new ArrayList<OverlayOptions>();
                BitmapDescriptor bitmap;
                if (updateOnlineList) {
                    if (onlineUsers == null) {
                        onlineUsers = new ArrayList<UserLoc>();
                    }
                    onlineUsers.clear();
                }
                for (UserLoc loc : locations) {
                    // A position of exactly 0,0 is treated as having no location and gets no
                    // marker.
                    if (loc.getLat() == 0f && loc.getLng() == 0f) {
                        continue;
                    }
                    LatLng ll = new LatLng(loc.getLat(), loc.getLng());
                    StringBuilder title = new StringBuilder();
                    String address = loc.getAddress();
                    // Commas in the address become line breaks, so the marker title reads name,
                    // address lines, then time, one per line.
                    address = address.replace(',', '\n');
                    title.append(loc.getUserName()).append('\n').append(address).append('\n').append(loc.getTime());
                    // Status Offline selects the offline icon; any other status counts as online.
                    if (loc.getStatus().equals("Offline")) {
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_offline);
                    } else {
                        if (updateOnlineList) {
                            // An online user already in the list by UserLoc equality is skipped
                            // entirely, so it gets neither a second grid entry nor a second
                            // marker; offline users are never added to the list.
                            if (onlineUsers.contains(loc)) {
                                continue;
                            }
                            onlineUsers.add(loc);
                        }
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_online);
                    }
                    options.add(new MarkerOptions()
                            .position(ll)
                            .icon(bitmap).zIndex(10).title(title.toString()));
                }
                if (updateOnlineList) {
                    // A new adapter is built over the refreshed list each time rather than
                    // updating the old one.
                    userAdapter = new OnlineUserAdapter(context, onlineUsers);
                    onlineGrid.setAdapter(userAdapter);
                    onlineGrid.setSelector(R.drawable.work_btn_style);
                }
                return options;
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

        // Removes anything this manager drew, adds the new options and fits the camera around
        // them.
        overlayManager.removeFromMap();
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
    }

    private void showInfoWindow(LatLng latLng, String title) {
        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.popup);
        button.setText(title);
        // The -47 passed as the y offset moves the bubble vertically relative to the marker point.
        InfoWindow infoWindow = new InfoWindow(button, latLng, -47);  //构造函数，传值对象是view
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 查询指定时间段内选中员工的轨迹
     */
    private void queryTrack(String startTime, String endTime) {

        // msid carries the selected user's id; the time bounds come from queryDay's day range.
        RequestParams params = new RequestParams();
        params.put("msid", selectedUserId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        requestData(new RequestVo(getString(R.string.get_track), params, new TrackParser()), new DataCallback() {

            @Override
            @SuppressWarnings("unchecked")
            public void processData(Object result, int resultCode) {
                handleTrackResult((List<TrackVo>) result, resultCode);
            }


            public void handleTrackResult(List<TrackVo> trackList, int resultCode) {
                // Failure codes clear the map, so an older track does not stay visible under the
                // error toast.
                switch (resultCode) {
                    case -3:
                        ToastUtils.show(getApplicationContext(), "没有查询到对方的轨迹");
                        clearMap();
                        break;
                    case 1:
                        // The parameter shadows the field, hence the qualified assignment that
                        // keeps the list for bindViewCallback.
                        TrackFindActivity.this.trackList = trackList;
                        bindViewCallback();
                        break;
                    default:
                        ToastUtils.show(getApplicationContext(), "没有查询到对方的轨迹" + resultCode);
                        clearMap();
                        break;
                }
                dismissProgress();
            }
        }, true, "正在加载数据...");
    }

    /**
     * Turns the stored track into a polyline plus markers. A point counts as a break point when it
     * lies more than 200 from the previous point as measured by DistanceUtil.getDistance; for
     * points A, B, C with B 350 from A and C 50 from B, only B is marked.
     */
    protected void bindViewCallback() {
        final List<LatLng> points = new ArrayList<LatLng>();
        final List<TrackVo> breakPoints = new ArrayList<TrackVo>();
        // A line needs at least two points, so a null, empty or one-point track leaves the map as
        // it was.
        if (trackList == null || trackList.size() < 2) {
            return;
        }

        for (int i = 0; i < trackList.size(); i++) {
            // points and trackList stay index-aligned, so points.get(i - 1) is the previous track
            // point.
            LatLng point = new LatLng(trackList.get(i).lat, trackList.get(i).lng);
            points.add(point);
            if (i > 0) {
                double distance = DistanceUtil.getDistance(point, points.get(i - 1));
                if (distance > 200) {
                    breakPoints.add(trackList.get(i));
                }
            }
        }
        // Blue line with alpha 178 of 255, about 70 percent opaque, drawn 10 wide.
        int color = Color.argb(178, 0, 78, 255);
        final PolylineOptions polyline = new PolylineOptions().color(color).width(10);
        //折线地图覆盖物
        polyline.points(points);

        baiduMap.clear();
        ToastUtils.show(getApplicationContext(), "获取成功！");
        overlayManager = new OverlayManager(baiduMap) {

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                List<OverlayOptions> options = new ArrayList<OverlayOptions>();
                if (polyline != null) {
                    options.add(polyline);
                }
                StringBuffer title = new StringBuffer();
                // With no jumps, the first and last track points stand in as the break points. The
                // start and end markers sit on the first and last polyline points, and their
                // titles come from the first and last track points.
                if (breakPoints.isEmpty()) {
                    // breakPoints is captured once, so if getOverlayOptions runs again the list is
                    // no longer empty and the ends are not added a second time.
                    TrackVo firstTrack = trackList.get(0);
                    TrackVo lastTrack = trackList.get(trackList.size() - 1);
                    breakPoints.add(firstTrack);
                    breakPoints.add(lastTrack);
                }
                // Speeds in all titles are shown with two decimals through String.format, using
                // the default locale.
                TrackVo firstNode = trackList.get(0);
                title.append("起点").append("时间").append(firstNode.time)
                        .append(" \n方向：").append(directionName(firstNode.direction)).append("\n速度").append(String.format("%.2f", firstNode.speed));

                TrackVo end = trackList.get(trackList.size() - 1);
                String endTime = end.time;
                String endDirection = directionName(end.direction);
                String endSpeed = String.format("%.2f", end.speed);
                options.add(new MarkerOptions()
                        .position(points.get(0))
                        .icon(BitmapDescriptorFactory.fromResource(com.hyphenate.easeui.R.drawable.default_icon_start)).zIndex(10).title(title.toString()));
                options.add(new MarkerOptions()
                        .position(points.get(points.size() - 1))
                        .icon(BitmapDescriptorFactory.fromResource(com.hyphenate.easeui.R.drawable.default_icon_end)).zIndex(10).title("终点时间" + endTime + " \n方向：" + endDirection + "\n速度" + endSpeed));

                // Each break point gets a run icon; when the list was filled from the first and
                // last points, those two positions carry both a start or end marker and a run
                // marker.
                for (TrackVo point : breakPoints) {
                    LatLng ll = new LatLng(point.lat, point.lng);
                    String time = point.time;
                    String direction = directionName(point.direction);
                    String speed = String.format("%.2f", point.speed);
                    options.add(new MarkerOptions()
                            .position(ll)
                            .icon(BitmapDescriptorFactory.fromResource(com.hyphenate.easeui.R.drawable.icon_map_run)).zIndex(10).title("时间：" + time + " \n方向：" + direction + "\n速度" + speed));

                }
                return options;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }

            @Override
            public boolean onPolylineClick(Polyline line) {
                return false;
            }

        };
        overlayManager.removeFromMap();
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
    }

    /**
     * 所有事件加载函数
     */
    @Override
    protected void loadData() {
        // 点击开始时间按钮
        startTimeBtn.setOnClickListener(this);
        // 点击结束时间按钮
        endTimeBtn.setOnClickListener(this);
        // 点击查询按钮
        searchBtn.setOnClickListener(this);
        // 点击人员选择按钮
        selectUserBtn.setOnClickListener(this);
        // 轨迹按钮
        trackImage.setOnClickListener(this);
        // 员工选择按钮
        selectYgBtn.setOnClickListener(this);
        //定位按钮
        locationBtn.setOnClickListener(this);
        //当前
        todayBtn.setOnClickListener(this);
        //前一天轨迹
        prevDayBtn.setOnClickListener(this);
        //后一天数据
        nextDayBtn.setOnClickListener(this);
        //查看中文轨迹
        chineseMapBtn.setOnClickListener(this);
        //开启通知栏
        openNotifyImage.setOnClickListener(this);
        //关闭通知栏
        closeNotifyImage.setOnClickListener(this);
        //在线人员点击定位
        onlineGrid.setOnItemClickListener(this);

    }

    /**
     * 查找控件
     */
    @Override
    protected void bindListeners() {
        // Looks up each view into its field and fills the default time texts; the click listeners
        // are attached in loadData, which needs these fields set.
        gridContainer = findViewById(R.id.gv_view);
        // 人员选择按钮
        selectUserBtn = (Button) findViewById(R.id.btn_select_user);
        // 用户名
        userNameView = (TextView) findViewById(R.id.tv_user);
        // 查询按钮
        searchBtn = (Button) findViewById(R.id.search);
        // 开始时间按钮
        startTimeBtn = (Button) findViewById(R.id.start_time_btn);
        // 结束时间按钮
        endTimeBtn = (Button) findViewById(R.id.end_time_btn);
        // 开始时间文本框
        startTimeView = (TextView) findViewById(R.id.start_time_tv);
        // 结束时间文本框
        endTimeView = (TextView) findViewById(R.id.end_time_tv);
        // 百度地图
        mapView = (MapView) findViewById(R.id.bmapView);
        // Sets the shared calendar to today's midnight and shows it as the default start, with the
        // current moment as the default end; milliseconds are left as they are.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startTimeDate = calendar.getTimeInMillis();
        startTimeView.setText(DateUtils.formatDateTime(startTimeDate));
        endTimeView.setText(DateUtils.formatDateTime(System.currentTimeMillis()));
        // 名称静态文本框
        nameView = (TextView) findViewById(R.id.tv_name);
        //定位按钮
        locationBtn = (ImageView) findViewById(R.id.btn_location);
        // 轨迹按钮
        trackImage = (ImageView) findViewById(R.id.btn_gj);
        // 员工选择按钮
        selectYgBtn = (ImageView) findViewById(R.id.btn_select_yg);
        //在线人数
        userCountView = (TextView) findViewById(R.id.tv_renshu);
        //轨迹查询控制栏
        trackLayout = (LinearLayout) findViewById(R.id.ll_track);
        //前一天轨迹
        prevDayBtn = (TextView) findViewById(R.id.btn_qyt);
        //当前
        todayBtn = (TextView) findViewById(R.id.btn_dq);
        //后一天数据
        nextDayBtn = (TextView) findViewById(R.id.btn_hyt);
        //查看中文轨迹
        chineseMapBtn = (TextView) findViewById(R.id.btn_zwmap);
        //日期标题
        dateTitleView = (TextView) findViewById(R.id.tv_title);
        //在线人员控制栏
        onlineLayout = (LinearLayout) findViewById(R.id.ll_online);
        //网格用户列表
        onlineGrid = (GridView) findViewById(R.id.gridview);
        //开启通知栏
        openNotifyImage = (ImageView) findViewById(R.id.iv_switch_open_notification);
        //关闭通知栏
        closeNotifyImage = (ImageView) findViewById(R.id.iv_switch_close_notification);


    }

    @Override
    protected void initViews() {
        // Only inflates the layout; view lookup happens in bindListeners.
        setContentView(R.layout.track_find_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView has to follow the activity lifecycle, so resume, pause and destroy are
        // forwarded to it.
        mapView.onDestroy();
        // Unregisters the listener added in setupDefaults so the location facade stops calling
        // back into this activity.
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);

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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Grid items are the UserLoc objects the adapter was built on. The tap locates that user
        // without changing the selected employee, so the track buttons still use the picker's
        // choice.
        UserLoc user = (UserLoc) parent.getItemAtPosition(position);
        locateUser(user.getUserId());

    }

    @Override
    public void onLocationResult(Location location) {
        // The progress dialog is dismissed on every callback, even for a null location.
        dismissProgress();
        if (location == null) {
            return;
        }
        if (waitingLocation) {
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_marka);
            MarkerOptions options = new MarkerOptions().position(ll).icon(bitmap);
            // 在地图上添加Marker，并显示
            baiduMap.addOverlay(options);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll);
            // Fixed zoom 18 for the device's own position, unlike the maximum zoom used for a
            // located user.
            builder.zoom(18.0f);
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
            baiduMap.animateMapStatus(statusUpdate);
            waitingLocation = false;
        }
    }

    /**
     * Maps a heading in degrees to a Chinese compass name. Up to 20 and from 340 is north, 75 to
     * 110 east, 160 to 200 south and 250 to 290 west, and the open ranges between them are the
     * diagonals; for example 300 gives 西北 and 110 gives 东. Negative values fall into north, and
     * NaN matches no branch and returns an empty string.
     */
    private String directionName(double dir) {
        String directionName = "";
        if (dir <= 20 || dir >= 340) {
            directionName = "北";
        } else if (dir < 340 && dir > 290) {
            directionName = "西北";
        } else if (dir <= 290 && dir >= 250) {
            directionName = "西";
        } else if (dir > 200 && dir < 250) {
            directionName = "西南";
        } else if (dir <= 200 && dir >= 160) {
            directionName = "南";
        } else if (dir < 160 && dir > 110) {
            directionName = "东南";
        } else if (dir <= 110 && dir >= 75) {
            directionName = "东";
        } else if (dir < 75 && dir > 20) {
            directionName = "东北";
        }
        return directionName;
    }
}
