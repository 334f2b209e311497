/*
 * Shows the current user's position on a Baidu map and, on request, draws that user's track for
 * one selected day. Each location callback centres the map on the fix. The day buttons move
 * selectedDate, keep it at or after minDate, and call queryTrack with that day's range. A
 * successful query stores the points in trackList, and bindViewCallback turns them into a polyline
 * plus start, end and waypoint markers through an OverlayManager. Tapping a marker shows its
 * title, built from that point's time, direction and speed, in an info window.
 */
package com.ixlevel.work.mylocation;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.work.location.LocationZhongWenActivity;
import com.ixlevel.work.location.json.TrackParser;
import com.ixlevel.work.location.domain.TrackVo;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.listener.LocationCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as a LocationFacade listener from initViews until onDestroy, so onLocationResult can
 * arrive at any time in between.
 */
public class MLocationActivity extends BaseActivity implements
		LocationCallback {
	private TextView dateText;
	private Button searchButton;

	private MapView mapView;
	private BaiduMap baiduMap;

	private LinearLayout trackLayout;

	// 筛选日期
	private Calendar selectedDate = Calendar.getInstance();// 从开始显示的日期
	/**
	 * Starts at the creation time and is moved back six days in initViews; changeDate refuses any
	 * selectedDate earlier than it.
	 */
	private Calendar minDate = Calendar.getInstance();// 最小的跳转日期
	/**
	 * Replaced by each successful query; bindViewCallback and the overlay manager it builds both
	 * read it.
	 */
	private List<TrackVo> trackList;

	private TextView qytButton;
	private TextView hytButton;
	private TextView dqButton;
	private TextView zwmapButton;
	private OverlayManager overlayManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qyt:// 前移
			changeDate(false, -1);
			break;
		case R.id.btn_hyt:// 后移
			// 如果选中日期大于等于当前日期，则返回；
			if (DateUtils.isSameOrAfter(selectedDate, Calendar.getInstance())) {
				ToastUtils.showToast(getApplicationContext(), "不能大于当前时间！");
				return;
			}
			// Reached only when isSameOrAfter reports that the selected date is not at or past
			// now.
			changeDate(false, 1);
			break;
		case R.id.btn_dq:// 当前
			changeDate(true, 0);
			break;
		case R.id.btn_zwmap:// 中文地址
			// Opens LocationZhongWenActivity with the current username under userID and the
			// selected date in epoch milliseconds under dataTime.
			Intent intent = new Intent(context, LocationZhongWenActivity.class);
			intent.putExtra("userID", BaseApplication.getInstance()
					.getCurrentUsername());
			intent.putExtra("dataTime", selectedDate.getTimeInMillis());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setupDefaults() {
		// 初始化地图
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true); // 开启定位图层

		// 隐藏放大缩小按钮
		hideZoomControls(mapView);

		// 点击标记事件
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker mark) {

				if (mark != null) {
					// Track markers carry their time, direction and speed text as their title, so
					// this pops that text up at the marker's position.
					showTitleWindow(mark.getPosition(), mark.getTitle());
				}// end if

				System.out.println("onMarkerClick");
				return false;
			}
		});

		dateText.setText(DateUtils
				.formatTitleDate(DateUtils.getCurrentTime("yyyy-MM-dd")));

		// Runs after baiduMap is assigned and configured, so onLocationResult can use the map as
		// soon as a fix comes in.
		startLocating();
	}

	private void startLocating() {
		// 执行定位请求
		LocationUtils.requestLocation(getApplicationContext());
		showProgress("正在确定您的位置...");
	}

	/**
	 * 隐藏地图上的放大缩小按钮
	 */
	private void hideZoomControls(MapView mapView) {
		int childCount = mapView.getChildCount();
		View zoom = null;
		// Only direct children are scanned, and the first ZoomControls found is hidden; if there
		// is none, the map is left unchanged.
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null)
			zoom.setVisibility(View.GONE);
	}

	/**
	 * 显示标题框
	 */
	private void showTitleWindow(LatLng latLng, String text) {
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.popup);
		button.setText(text);
		// The last argument is the window's vertical pixel offset from the point.
		InfoWindow mInfoWindow = new InfoWindow(button, latLng, -47);
		baiduMap.showInfoWindow(mInfoWindow);
	}

	// ---------------员工轨迹查询--------------
	/**
	 * 选择日期
	 * 
	 * @param dateChoice
	 *            true:选择当前日期 false:选择其他日期
	 * @param dateLong
	 *            前移n天:-n; 后移n天:+n
	 */
	private void changeDate(boolean dateChoice, int dateLong) {
		if (dateChoice) {// 选择当前日期:dateChoice=true
			// Resets to now rather than stepping, so both the title and the queried range are
			// today's.
			selectedDate.setTimeInMillis(System.currentTimeMillis());
			String[] times = DateUtils.getDayRange(selectedDate);
			if (times != null && times.length != 0)
				queryTrack(times[0], times[1]);// 获取轨迹
			dateText.setText(DateUtils
					.formatTitleDate(DateUtils.getCurrentTime("yyyy-MM-dd")));
		} else {
			// With minDate on Jan 4 and selectedDate on Jan 4, a step of -1 gives Jan 3;
			// daysBetween(minDate, Jan 3) is negative, so the step is undone below and the date
			// stays Jan 4.
			selectedDate.add(Calendar.DAY_OF_MONTH, dateLong);// 跳转到前一天:-1;后一天:1
			/**
			 * daysBetween(this.minDate, selectedDate)<0 退回七天前则不能再后退
			 */
			if (daysBetween(this.minDate, selectedDate) < 0) {
				selectedDate.add(Calendar.DAY_OF_MONTH, -dateLong);
				ToastUtils.showToast(getApplicationContext(), "只能查询一周内的轨迹");
				return;
			}
			String[] times = DateUtils.getDayRange(selectedDate);
			if (times == null || times.length == 0)
				return;
			// The title is formatted from times[0], the start of the queried range, so the shown
			// date matches the day that was requested.
			queryTrack(times[0], times[1]);
			dateText.setText(DateUtils
					.formatTitleDate(times[0]));
		}
	}

	/**
	 * Calendar days from early to late, counted as MyTrackFragment counts them. Jan 10 against
	 * Jan 4 gives 6.
	 */
	public static int daysBetween(Calendar early, Calendar late) {
		return MyTrackFragment.daysBetween(early, late);
	}

	/**
	 * 查询轨迹
	 */
	private void queryTrack(String startTime, String endTime) {
		RequestParams params = new RequestParams();
		// The current username is sent as msid, together with the day's start and end strings from
		// getDayRange.
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		RequestVo requestVo = new RequestVo(getString(R.string.get_track),
				params, new TrackParser());
		requestData(requestVo, new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				// TrackParser builds the result object, which is cast to a TrackVo list here.
				List<TrackVo> list = (List<TrackVo>) result;
				onTrackResult(list, resultCode);
			}

			public void onTrackResult(List<TrackVo> list, int resultCode) {
				// Code 1 draws the track. -3 and every other code clear the map and show a toast,
				// and the default case appends the code to the message.
				switch (resultCode) {
				case 1:// 查询成功
					trackList = list;
					bindViewCallback();
					break;
				case -3:// 无法获取轨迹点
					baiduMap.clear();
					ToastUtils.showToast(getApplicationContext(), "没有查询到对方的轨迹");
					break;
				default:
					baiduMap.clear();
					ToastUtils.showToast(getApplicationContext(), "没有查询到对方的轨迹"
							+ resultCode);
					break;
				}
				// Runs after every result code and closes the progress requested with this query.
				dismissProgress();
			}
		}, true, "正在加载数据...");

	}

	/**
	 * 处理轨迹数据
	 */
	protected void bindViewCallback() {
		List<LatLng> points = new ArrayList<LatLng>();// 轨迹点
		final List<TrackVo> trackList2 = new ArrayList<TrackVo>();
		// With fewer than two points nothing is drawn, no toast appears, and the map keeps
		// whatever overlays it already had.
		if (trackList == null || trackList.size() < 2)
			return;
		for (int i = 0; i < trackList.size(); i++) {
			LatLng gp = new LatLng(trackList.get(i).lat,
					trackList.get(i).lng);
			points.add(gp);
			if (i > 0) {
				// A point becomes a waypoint when it is more than 200 metres from the point before
				// it; for points 50 m and then 250 m apart, only the third point is added.
				if (DistanceUtil.getDistance(gp, points.get(i - 1)) > 200) {
					trackList2.add(trackList.get(i));
				}
			}
		}
		
		// 添加地图覆盖物
		int color = Color.argb(178, 0, 78, 255);
		// Alpha 178 of 255 makes the line about 70% opaque, and the width is 10.
		final PolylineOptions polylineOptions =
		new PolylineOptions().color(color).width(10);
		polylineOptions.points(points);
		// Removes earlier polylines, markers and any open info window before the new overlays are
		// added.
		baiduMap.clear();

		ToastUtils.showToast(getApplicationContext(), "获取成功！");
		overlayManager = new OverlayManager(baiduMap) {
			@Override
			public List<OverlayOptions> getOverlayOptions() {
				List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
				if (polylineOptions != null)
					overlays.add(polylineOptions);

				final StringBuffer snippet = new StringBuffer();

				// 添加铺助标注，只用于标注起始和终点位置
				if (trackList2.isEmpty()) {
					// When no point passed the 200 m test, the first and last points become the
					// only waypoints. This changes trackList2 itself, so later calls find it
					// non-empty.
					TrackVo trackVo1 = trackList.get(0);
					TrackVo trackVo2 = trackList.get(trackList.size() - 1);
					trackList2.add(trackVo1);
					trackList2.add(trackVo2);
				}// end if

				// 起始点
				String time = null;
				String direction = null;
				String speed = null;
				TrackVo trackVo = trackList.get(0);
				time = trackVo.time;
				direction = getDirectionName(trackVo.direction);
				// Speed is rounded to two decimals in the default locale; for example, 3.456
				// becomes 3.46.
				speed = String.format("%.2f", trackVo.speed);
				snippet.append("起点").append("时间").append(time).append(" \n方向：")
						.append(direction).append("\n速度").append(speed);
				// The start marker sits at the first track point, and its text comes from that
				// same point.
				overlays.add(new MarkerOptions().position(points.get(0))
						.icon(BitmapDescriptorFactory.fromAsset("Icon_start.png"))
						.zIndex(10).title(snippet.toString()));

				// 终点位置
				TrackVo trackVo2 = trackList.get(trackList.size() - 1);
				time = trackVo2.time;
				direction = getDirectionName(trackVo2.direction);
				speed = String.format("%.2f", trackVo2.speed);

				// The end marker's title is built inline from the last point, in the same layout
				// as the start marker's.
				overlays.add(new MarkerOptions().position(points.get(points.size() - 1))
						.icon(BitmapDescriptorFactory.fromAsset("Icon_end.png"))
						.zIndex(10).title(
								"终点时间" + time + " \n方向：" + direction + "\n速度"
										+ speed));

				// 辅助点
				for (TrackVo vo : trackList2) {
					// Each waypoint gets its own marker at its stored coordinates, at the same
					// zIndex as the start and end markers.
					LatLng latlng2 = new LatLng(vo.lat, vo.lng);
					String time2 = vo.time;
					String direction2 = getDirectionName(vo.direction);
					String speed2 = String.format("%.2f", vo.speed);

					overlays.add(new MarkerOptions().position(latlng2).icon(
							BitmapDescriptorFactory
									.fromAsset("Icon_walk_route.png"))
							.zIndex(10).title(
									"时间：" + time2 + " \n方向：" + direction2 + "\n速度"
											+ speed2));
				}

				return overlays;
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
		// addToMap draws the options returned by getOverlayOptions, and zoomToSpan then moves the
		// camera so that all of them fit in view.
		overlayManager.removeFromMap();
		overlayManager.addToMap();
		overlayManager.zoomToSpan();
	}

	@Override
	protected void loadData() {
		// Relies on bindListeners having assigned these views; onClick then routes each click by
		// view id.
		qytButton.setOnClickListener(this);
		dqButton.setOnClickListener(this);
		hytButton.setOnClickListener(this);
		zwmapButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		// Also assigns mapView and dateText, which setupDefaults reads, so this method must run
		// before setupDefaults.
		dateText = (TextView) findViewById(R.id.tv_title);
		searchButton = (Button) findViewById(R.id.search);

		mapView = (MapView) findViewById(R.id.bmapView);

		trackLayout = (LinearLayout) findViewById(R.id.ll_track);

		qytButton = (TextView) findViewById(R.id.btn_qyt);
		dqButton = (TextView) findViewById(R.id.btn_dq);
		hytButton = (TextView) findViewById(R.id.btn_hyt);
		zwmapButton = (TextView) findViewById(R.id.btn_zwmap);
	}

	@Override
	protected void initViews() {
		// findViewById in bindListeners needs this layout set first.
		setContentView(R.layout.my_location_layout);
		LocationFacade.getInstance(getApplicationContext()).addLocationListener(
				this);
		minDate.add(Calendar.DAY_OF_MONTH, -6);// 一周前
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView needs the activity's resume, pause and destroy calls forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
		// Matches the registration made in initViews, so no callback reaches this activity after
		// it is destroyed.
		LocationFacade.getInstance(getApplicationContext()).removeLocationListener(
				this);
	}

	@Override
	public void onLocationResult(Location location) {
		// Dismisses the progress shown by startLocating, even when no location arrives.
		dismissProgress();
		if (location != null) {
			LatLng latLng = new LatLng(location.getLatitude(), location
					.getLongitude());
			// Accuracy and position come from the fix, while the direction is a fixed value rather
			// than the fix's bearing.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getAccuracy()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null);
			// NORMAL mode with direction display enabled and a null icon, so the SDK's default
			// location marker is used.
			baiduMap.setMyLocationConfigeration(config);

			// 设置地图状态
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(latLng);
			builder.zoom(17.0f);// 地图放大级别

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(builder.build());
			// 改变地图状态
			baiduMap.animateMapStatus(mapStatusUpdate);
		} else {
			ToastUtils.showToast(getApplicationContext(), "获取位置失败，请重试！");
		}
	}

	/**
	 * 获取方向名称
	 */
	private String getDirectionName(double direction) {
		// Stays empty when no range matches, which happens only for NaN.
		String result = "";
		// Degrees map to eight sectors of uneven width: 15 and 345 give 北, 300 gives 西北, 250 falls
		// inclusively in 西, and 20.5 gives 东北.
		if (direction <= 20 || direction >= 340) {
			result = "北";
		} else if (direction < 340 && direction > 290) {
			result = "西北";
		} else if (direction <= 290 && direction >= 250) {
			result = "西";
		} else if (direction > 200 && direction < 250) {
			result = "西南";
		} else if (direction <= 200 && direction >= 160) {
			result = "南";
		} else if (direction < 160 && direction > 110) {
			result = "东南";
		} else if (direction <= 110 && direction >= 75) {
			result = "东";
		} else if (direction < 75 && direction > 20) {
			result = "东北";
		}
		return result;
	}
}
