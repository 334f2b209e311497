/*
 * Records a location check-in with up to three photos: it loads check-in settings from the server,
 * tracks the device position on a Baidu map, and submits coordinates, address and photos. After
 * the user taps search, prepareRequest, resolveAddress, bindViewCallback, bindEventListener and
 * submitAttendance run in that order, each resumed from the previous step's async callback. They
 * all add to the shared requestParams and read kqData and currentLocation, so each step depends on
 * the earlier ones having set them. Photo files are deleted on back press or after a successful
 * submit.
 */
package com.ixlevel.work.kq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixlevel.activity.ImageDetailActivity;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.kq.domain.AddressVo;
import com.ixlevel.work.kq.domain.KqData;
import com.ixlevel.work.kq.parser.KqDataParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * Builds its UI through the BaseActivity hooks overridden below. setupDefaults uses mapView, so it
 * needs the lookups done in bindListeners to have run first.
 */
@Deprecated
public class WorkKQAddActivity extends BaseActivity {

	private LinearLayout takePicLayout;
	/**
	 * Three thumbnail slots filled in order. photoIndex is the next free slot, and onClick refuses
	 * a fourth photo once it reaches 3.
	 */
	private ImageView[] photoViews;
	private int photoIndex = 0;
	private ImageButton takePhotoButton;
	private Button searchButton;
	private TextView titleView;
	/** 照片数据 */
	private List<ImageVo> images;
	private TextView optionMsgView;// 显示信息
	private MapView mapView;
	private BaiduMap baiduMap;// 地图
	private ImageView requestLocationButton;// 刷新定位
	/** 上一次拍照保存路径 */
	private String imagePath;
	/** 是否是第一次定位 */
	private boolean firstLocate = true;
	/** 当前定位数据 */
	private BDLocation currentLocation;
	private LatLng targetLatLng;// 目标经纬度
	/**
	 * Side length of the square thumbnails, measured once from the first slot's smaller dimension.
	 * 0 means it has not been measured yet.
	 */
	private int photoSize = 0;// 照片尺寸
	/**
	 * Created lazily and then reused, so a second attempt overwrites keys that have the same name.
	 * Every step of the submit chain adds keys to this one object.
	 */
	private RequestParams requestParams;
	/** 应用之前的配置 */
	private KqData kqData;

	@Override
	public void back(View v) {
		// Unlike onBackPressed, this closes without deleting the captured photo files.
		closeActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.requestLocation_iv:
			showProgress("正在确定您的位置...");
			// Resetting firstLocate makes the next location broadcast zoom and re-center the map
			// again.
			firstLocate = true;
			locateCurrent();
			break;
		case R.id.search:
			prepareRequest();
			break;
		case R.id.take_photo:
			// The limit matches the three slots in photoViews. photoIndex only counts photos that
			// got a thumbnail.
			if (photoIndex == 3) {
				ToastUtils.showShort(getApplicationContext(), "最多只能上传3张照片");
				return;
			}
			openCamera();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Deletes each captured photo file before leaving, since the files are only kept until
		// they are submitted.
		if (images != null && images.size() > 0) {
			for (ImageVo img : images) {
				File file = new File(img.getLocalPath());
				if (file.exists()) {
					file.delete();
				}
			}
			closeActivity();
		} else {
			closeActivity();
		}
	}

	/**
	 * Needs a fix delivered by locationReceiver. "dwlx" is "jz" for network-based fixes and "gps"
	 * for every other location type. The progress shown here stays up until a later step in the
	 * chain dismisses it.
	 */
	private void prepareRequest() {
		if (currentLocation == null) {
			ToastUtils.showShort(getApplicationContext(), "获取位置失败，请重试！");
			return;
		}
		showProgress("正在获取详细地址...");
		if (requestParams == null) {
			requestParams = new RequestParams();
		}
		requestParams
				.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		requestParams.put("imei",
				AppUtils.getDeviceIdentifier(getApplicationContext()));
		requestParams.put(
				"dwlx",
				currentLocation.getLocType() == BDLocation.TypeNetWorkLocation ? "jz"
						: "gps");
		requestParams.put("longitude", currentLocation.getLongitude());
		requestParams.put("latitude", currentLocation.getLatitude());
		requestParams.put("wzlx", kqData.getWzlx());
		// Images are attached before the address is resolved, so they are already in requestParams
		// when the asynchronous callbacks continue.
		attachImages();
		resolveAddress();
	}

	/**
	 * 逆地址编码
	 */
	private void resolveAddress() {
		// Stops early when offline, and dismisses the progress that prepareRequest opened.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			dismissProgress();
			ToastUtils.showShortRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			return;
		}
		LocationUtils.reverseGeocode(currentLocation,
				new OnGetGeoCoderResultListener() {

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {

					}

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// Builds "wz" from the full address followed by at most three POI names,
						// comma-separated. For example, address A with POIs P1 to P5 gives
						// "A,P1,P2,P3".
						if (result != null
								&& result.error == SearchResult.ERRORNO.NO_ERROR) {
							StringBuilder builder = new StringBuilder(result
									.getAddress());
							List<PoiInfo> poiList = result.getPoiList();
							if (poiList != null && !poiList.isEmpty()) {
								int i = 0;
								for (PoiInfo poi : poiList) {
									builder.append(',').append(poi.name);
									if (++i == 3) {
										break;
									}
								}
							}

							requestParams.put("wz", builder.toString());
							requestParams.put("province", result
									.getAddressDetail().province);
							requestParams.put("city", result.getAddressDetail().city);
							requestParams.put("area", result.getAddressDetail().district);
							// The chain continues only on a successful reverse geocode. Any other
							// result ends it with a toast.
							bindViewCallback();
						} else {
							dismissProgress();
							ToastUtils.showShort(getApplicationContext(), "解析位置失败，请重试！");
						}
					}

				});
	}

	/**
	 * Keys follow list positions: ImgPath0, ImgPath1 and so on. A file that no longer exists is
	 * skipped without renumbering, so if only the first file is missing the sole key is ImgPath1.
	 */
	private void attachImages() {
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				String path = images.get(i).getLocalPath();
				File file = new File(path);
				if (file.exists()) {
					try {
						requestParams.put("ImgPath" + i, file, "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 检查当前地址是否在考勤区域内
	 */
	private boolean isInKqArea(String addr) {
		// Each AddressVo's getBdyj value picks which field is matched as a substring of addr: 1
		// for province, 2 for city, 3 for area. Any other value never matches. The first match
		// returns true; for example, bdyj 2 with city X matches any address that contains X.
		for (AddressVo vo : kqData.getKqqy()) {
			switch (vo.getBdyj()) {
			case 1:
				if (addr.contains(vo.getProvince())) {
					return true;
				}
				break;
			case 2:
				if (addr.contains(vo.getCity())) {
					return true;
				}
				break;
			case 3:
				if (addr.contains(vo.getArea())) {
					return true;
				}
				break;
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * 计算与目标考勤点距离
	 */
	private String distanceToTarget() {
		// Depends on targetLatLng, which addTargetMarker sets only in WZLX_DDKQ mode; both callers
		// check that mode first. The DistanceUtil result in metres is formatted with two decimals,
		// so 123.456 becomes "123.46".
		LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		String msg  = String.format("%.2f", DistanceUtil.getDistance(targetLatLng, currentLatLng));
		LogUtils.logErrorMessage("WorkKQAddActivity", msg);
		return msg;
	}

	/**
	 * Checks the network again, because the geocode may take a while. The server check starts only
	 * when the user accepts the confirm dialog.
	 */
	public void bindViewCallback() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			dismissProgress();
			ToastUtils.showShortRes(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			return;
		}
		dismissProgress();

		// Besides the dialog text, buildConfirmMessage adds mode-specific keys to requestParams.
		// It must therefore run before bindEventListener sends those params.
		String msg = buildConfirmMessage();
		showConfirmDialog(msg, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				bindEventListener();
			}
		});
	}

	/**
	 * Sends the same params by GET to the checkKq endpoint. A body of exactly "true" moves on to
	 * submitAttendance with the progress still showing. "false" opens a dialog that closes the
	 * activity, and any other body shows a busy toast.
	 */
	protected void bindEventListener() {
		showProgress("正在检查设置...");
		// 验证考勤设置，如是否已经考勤等
		NetworkUtils.getAsyncClient().get(
				"http://server.example:8090" + getString(R.string.checkKq),
				requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String result = new String(responseBody, "UTF-8");
							if ("true".equals(result)) {
								submitAttendance();
							} else if ("false".equals(result)) {
								dismissProgress();
								showErrorDialog("您已经考勤或者该时段不允许考勤！如有疑问请咨询管理员");
							} else {
								dismissProgress();
								ToastUtils.showShort(getApplicationContext(), "服务器忙！");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissProgress();
						ToastUtils.showShort(getApplicationContext(), "考勤失败！");
					}
				});
	}

	/**
	 * The message embeds font tags that showConfirmDialog renders as HTML. WZLX_DDKQ adds "warp"
	 * (the distance). WZLX_QYKQ adds "bdjg" as 1 or 0 and "kqqy" as the area addresses joined with
	 * commas, so A and B give "A,B". Any other mode returns an empty message.
	 */
	private String buildConfirmMessage() {
		String msg = "";
		switch (kqData.getWzlx()) {
		case KqData.WZLX_DEFAULT:
			msg = String.format("您将上传<font color ='red'>%d</font>张照片，确定提交吗？",
					images != null ? images.size() : 0);
			break;
		case KqData.WZLX_DDKQ:
			String warp = distanceToTarget();
			requestParams.put("warp", warp);
			msg = String
					.format("您将上传<font color ='red'>%d</font>张照片，与考勤点相差<font color ='red'>%s</font>米，确定提交吗？",
							images != null ? images.size() : 0, warp);
			break;
		case KqData.WZLX_QYKQ:
			boolean inRange = isInKqArea(currentLocation.getAddrStr());
			requestParams.put("bdjg", inRange ? 1 : 0);
			StringBuilder builder = new StringBuilder();
			for(AddressVo vo : kqData.getKqqy()){
				builder.append(vo.getAddr()).append(',');
			}
			if (builder.length() > 0) {
				// Removes the trailing comma left by the loop. The length check skips this when
				// kqqy is empty.
				builder.deleteCharAt(builder.length() - 1);
			}
			requestParams.put("kqqy", builder.toString());
			msg = String
					.format("您将上传<font color ='red'>%d</font>张照片，<font color ='red'>%s考勤区域内</font>，确定提交吗？",
							images != null ? images.size() : 0,
							inRange ? "在" : "不在");
			break;
		}
		return msg;
	}

	/**
	 * onStart and onFinish show and hide the progress around the request. Success means the body
	 * contains "success". The activity then sets RESULT_OK, deletes the photo files through
	 * initComponents and closes.
	 */
	private void submitAttendance() {
		NetworkUtils.getAsyncClient().post(
				"http://server.example:8090" + getString(R.string.kaoqin),
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProgress("正在提交数据...");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String result = new String(responseBody, "UTF-8");
							if (result.contains("success")) {
								ToastUtils.showShort(getApplicationContext(), "考勤成功！");
								setResult(RESULT_OK);
								initComponents();
								reset();
								closeActivity();
							} else {
								ToastUtils.showShort(getApplicationContext(), "考勤失败！");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						LogUtils.logErrorMessage("WorkKQAddActivity",
								error.getMessage());
						// The toast appends the library's error message to the failure text.
						ToastUtils.showShort(getApplicationContext(), "考勤失败！"
								+ error.getMessage());
					}
				});
	}

	private void reset() {
	}

	/**
	 * Deletes each photo file that has a non-empty path. The images list itself is left as it is.
	 */
	protected void initComponents() {
		if (images != null && !images.isEmpty()) {
			// 删除照片
			for (ImageVo img : images) {
				if (!TextUtils.isEmpty(img.getLocalPath())) {
					File photo = new File(img.getLocalPath());
					if (photo.exists()) {
						photo.delete();
					}
				}
			}
		}
	}

	/**
	 * Html.fromHtml renders the colored parts of buildConfirmMessage's text. The listener runs
	 * when the user confirms in MyDialog.
	 */
	private void showConfirmDialog(final String msg,
			MyDialog.MyDialogListener listener) {
		TextView messageView = new TextView(context);
		messageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView.setText(Html.fromHtml(msg));
		messageView.setTextSize(20);

		new MyDialog(context, "提示", messageView, listener).show();
	}

	@Override
	protected void setupDefaults() {
		// 初始化地图
		baiduMap = mapView.getMap();
		// Turns on the map's my-location layer, which updateMyLocation feeds.
		baiduMap.setMyLocationEnabled(true);
		// 设置为普通地图
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		IntentFilter filter = new IntentFilter(
				"com.ixlevel.ReceiveLocation");
		filter.setPriority(10);
		// Location fixes arrive only as "com.ixlevel.ReceiveLocation" broadcasts, registered here
		// with priority 10. onDestroy unregisters the receiver.
		registerReceiver(locationReceiver, filter);

		// 获取考勤参数
		RequestParams params = new RequestParams();
		params.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
		KqDataParser parser = new KqDataParser();
		requestData(new RequestVo(getString(R.string.getKqCs), params, parser),
				new DataCallback() {

					@Override
					public void processData(Object result, int resultCode) {
						KqData data = (KqData) result;
						// Only resultCode 1 replaces kqData. Any other code keeps the current
						// value, so a null there is treated as a failure.
						if (resultCode == 1) {
							kqData = data;
						}
						if (kqData == null) {
							// 获取考勤参数失败
							dismissProgress();
							ToastUtils
									.showShort(getApplicationContext(), "获取考勤类型失败！");
							return;
						}
						// The default mode with getKqcs of 0 blocks check-in with a dialog that
						// closes the activity.
						if (kqData.getWzlx() == KqData.WZLX_DEFAULT
								&& kqData.getKqcs() == 0) {
							dismissProgress();
							showErrorDialog("请通知管理员设置考勤后考勤");
							return;
						}
						// Only at this point do the photo area and search button appear, the
						// target marker get placed and locating begin.
						showPhotoArea();
						addTargetMarker();
						locateCurrent();
					}
				}, true, "正在加载数据...");
	}

	/**
	 * Shows plain text, unlike showConfirmDialog. Its button always closes the activity.
	 */
	public void showErrorDialog(String msg) {
		TextView messageView = new TextView(context);
		messageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView.setText(msg);
		messageView.setTextSize(20);
		new MyDialog(context, "提示", messageView, false,
				new MyDialog.MyDialogListener() {

					@Override
					public void onClickListener() {
						closeActivity();
					}
				}).show();
	}

	/**
	 * 添加目的考勤点标记
	 */
	private void addTargetMarker() {
		// 提取目标经纬度
		if (kqData.getWzlx() == KqData.WZLX_DDKQ) {
			// Only WZLX_DDKQ mode sets targetLatLng. distanceToTarget needs that value, and both
			// of its callers check for this mode.
			targetLatLng = new LatLng(kqData.getLatitude(),
					kqData.getLongitude());
			BitmapDescriptor marker = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka);
			MarkerOptions overlayOptions = new MarkerOptions()
					.position(targetLatLng).icon(marker);
			baiduMap.addOverlay(overlayOptions);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the map view and unregisters the receiver that setupDefaults registered.
		mapView.onDestroy();
		unregisterReceiver(locationReceiver);
	}

	@Override
	protected void loadData() {
		// The activity is the click listener for all three controls, and onClick dispatches by
		// view id.
		takePhotoButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		requestLocationButton.setOnClickListener(this);
	}

	@Override
	protected void bindListeners() {
		takePicLayout = (LinearLayout) findViewById(R.id.takePic_ll);
		optionMsgView = (TextView) findViewById(R.id.option_msg_tv);
		photoViews = new ImageView[3];
		photoViews[0] = (ImageView) findViewById(R.id.photo_1);
		photoViews[1] = (ImageView) findViewById(R.id.photo_2);
		photoViews[2] = (ImageView) findViewById(R.id.photo_3);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo);

		mapView = (MapView) findViewById(R.id.bmapView);
		requestLocationButton = (ImageView) findViewById(R.id.requestLocation_iv);
		searchButton = (Button) findViewById(R.id.search);
		titleView = (TextView) findViewById(R.id.title_tv);

		// The title is the current date with the time from DateUtils.formatTime appended directly
		// after it.
		String title = DateUtils.formatCurrentTime("yyyy年MM月dd日");
		String hourMin = DateUtils.formatTime(new Date());
		title += hourMin;
		titleView.setText(title);
	}

	public void showPhotoArea() {
		// Called from the settings callback once check-in is allowed, so the photo and submit
		// controls appear only then.
		takePicLayout.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.work_kq_add_activity_layout);

	}

	/**
	 * 开启定位
	 */
	private void locateCurrent() {
		// Shows the locating progress. locationReceiver dismisses it when the next broadcast
		// arrives.
		LocationUtils.stopLocationListener(getApplicationContext());
		showProgress("正在确定您的位置...");
	}

	public void openCamera() {
		// The file name comes from the current millisecond time, so each capture gets a new file
		// in the app's external directory.
		imagePath = AppUtils.getExternalDir(BaseApplication.getInstance())
				.getPath()
				+ File.separator
				+ System.currentTimeMillis()
				+ ".jpg";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Sends the intent to the com.android.camera package when it exists, unless
		// CameraLauncher.isVivo is set.
		if (!CameraLauncher.isVivo) {
			if (getPackageManager().getLaunchIntentForPackage(
					"com.android.camera") != null) {
				cameraIntent.setPackage("com.android.camera");
			}
		}
		// The camera writes to a FileProvider content URI for imagePath. Request code 1 is the one
		// onActivityResult handles.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(imagePath)));
		startActivityForResult(cameraIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture is ignored, so no entry is added to images.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (!TextUtils.isEmpty(imagePath)) {
				// imagePath is the file openCamera picked, or the value restored by
				// onRestoreInstanceState if the activity was recreated during capture.
				processImage(imagePath);
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the photo paths under "imgs". Only when there are none is the pending capture path
		// saved under "imgPath", so a later result can still find that file.
		if (images != null && !images.isEmpty()) {
			// 保存照片本地路径
			String[] imgs = new String[images.size()];
			for (int i = 0; i < images.size(); i++) {
				imgs[i] = images.get(i).getLocalPath();
			}
			outState.putStringArray("imgs", imgs);
		} else if (!TextUtils.isEmpty(imagePath)) {
			outState.putString("imgPath", imagePath);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		boolean hasImages = savedInstanceState.containsKey("imgs");// 是否有照片
		if (savedInstanceState.containsKey("imgPath")) {
			imagePath = savedInstanceState.getString("imgPath");
		}
		if (hasImages) {
			String[] imgs = savedInstanceState.getStringArray("imgs");
			if (images == null) {
				images = new ArrayList<ImageVo>();
			}
			for (int i = 0; i < imgs.length; i++) {
				final String path = imgs[i];
				ImageVo img = new ImageVo();
				img.setLocalPath(path);
				images.add(img);
				if (photoViews[photoIndex] != null) {
					// 设置图片大小
					if (photoSize == 0) {
						int w = photoViews[photoIndex].getWidth();
						int h = photoViews[photoIndex].getHeight();
						if (w > h) {
							photoSize = h;
						} else {
							photoSize = w;
						}
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							photoSize, photoSize);
					lp.setMargins(8, 8, 8, 8);
					photoViews[photoIndex].setLayoutParams(lp);
					photoViews[photoIndex]
							.setBackgroundResource(R.drawable.recommanded_album_unit);
					ImageLoader.getInstance().displayImage("file:///" + path,
							photoViews[photoIndex]);
					photoViews[photoIndex].setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ArrayList<String> imgs = new ArrayList<String>();
									imgs.add(path);
									startActivity(new Intent(context,
											ImageDetailActivity.class)
											.putStringArrayListExtra("imgs",
													imgs)
											.putExtra("extra_image", 0)
											.putExtra("isLocal", true));
								}
							});
					photoIndex++;
				}
			}
		}
	}

	/**
	 * Reads the "localtion" extra. When it is present, the receiver updates the my-location layer
	 * and shows a label: the deviation in metres in WZLX_DDKQ mode, or a plain position label
	 * otherwise.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			currentLocation = intent
					.getParcelableExtra("localtion");
			dismissProgress();
			if (currentLocation != null) {
				updateMyLocation();
				// 显示InfoWindow
				LatLng currentLatLng = new LatLng(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());
				String text = kqData != null && kqData.getWzlx() == KqData.WZLX_DDKQ ? String
						.format("偏差%s米", distanceToTarget()) : "我的位置";
				Button btn = new Button(getApplicationContext());
				btn.setText(text);
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setBackgroundResource(R.drawable.popup);
				InfoWindow infoWindow = new InfoWindow(btn, currentLatLng, -30);
				baiduMap.showInfoWindow(infoWindow);
				// 地图中心定位到当前位置
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(currentLatLng);
				// Only the first fix after firstLocate is set zooms to 17 and centers the map.
				// Later fixes update the marker and label but leave the camera where it is.
				if (firstLocate) {
					builder.zoom(17.0f);
					MapStatusUpdate statusUpdate = MapStatusUpdateFactory
							.newMapStatus(builder.build());
					baiduMap.animateMapStatus(statusUpdate);
					firstLocate = false;
				}
			}
		}
	};

	/**
	 * 异步解析图片
	 */
	public void processImage(String path) {
		// The watermark is applied off the main thread, and onImageDecoded dismisses this
		// progress.
		showProgress("正在处理图片...");
		new ImageDecodeTask().execute(path);
	}

	/**
	 * doInBackground stores the path in localPath so that the main-thread callback can record it
	 * and open it when the thumbnail is tapped.
	 */
	public class ImageDecodeTask extends AsyncTask<String, Void, Bitmap> {
		private String localPath = "";

		@Override
		protected Bitmap doInBackground(String... params) {
			localPath = params[0];
			return BitmapUtils.watermarkWithTimestamp(localPath);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onImageDecoded(result);
		}

		/**
		 * 解析照片完成
		 */
		protected void onImageDecoded(Bitmap bitmap) {
			// The path is added to images even when the bitmap is null. A thumbnail is filled and
			// photoIndex advanced only for a usable bitmap.
			dismissProgress();
			if (images == null) {
				images = new ArrayList<ImageVo>();
			}
			ImageVo img = new ImageVo();
			img.setLocalPath(localPath);
			images.add(img);

			if (photoViews[photoIndex] == null) {
				return;
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				// 设置图片大小
				if (photoSize == 0) {
					int w = photoViews[photoIndex].getWidth();
					int h = photoViews[photoIndex].getHeight();
					if (w > h) {
						photoSize = h;
					} else {
						photoSize = w;
					}
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						photoSize, photoSize);
				lp.setMargins(8, 8, 8, 8);
				photoViews[photoIndex].setLayoutParams(lp);
				photoViews[photoIndex].setImageBitmap(bitmap);
				photoViews[photoIndex]
						.setBackgroundResource(R.drawable.recommanded_album_unit);
				photoViews[photoIndex]
						.setOnClickListener(new View.OnClickListener() {

							// Opens ImageDetailActivity with a one-item list at index 0, marked as
							// a local file.
							@Override
							public void onClick(View v) {
								ArrayList<String> imgs = new ArrayList<String>();
								imgs.add(localPath);
								startActivity(new Intent(context,
										ImageDetailActivity.class)
										.putStringArrayListExtra("imgs", imgs)
										.putExtra("extra_image", 0)
										.putExtra("isLocal", true));
							}
						});
				photoIndex++;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView gets the activity's resume and pause calls, as the Baidu map SDK expects.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 更新我的定位信息
	 */
	private void updateMyLocation() {
		// Passes the fix's radius as accuracy, its direction and its coordinates to the map.
		// NORMAL mode with direction enabled leaves the view where it is when the location
		// changes.
		MyLocationData data = new MyLocationData.Builder()
				.accuracy(currentLocation.getRadius())
				.direction(currentLocation.getDirection())
				.latitude(currentLocation.getLatitude())
				.longitude(currentLocation.getLongitude()).build();
		baiduMap.setMyLocationData(data);
		BitmapDescriptor mCurrentMarker = null;
		boolean enableDirection = true;
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, enableDirection,
				mCurrentMarker);
		baiduMap.setMyLocationConfigeration(config);

	}
}
