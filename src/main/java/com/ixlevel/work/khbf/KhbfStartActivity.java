/*
 * Lets a user begin a customer visit. The customer record from the intent is reloaded from the
 * server, then checked for coordinates and a nonzero contract task volume; the start button is
 * shown only once both hold. A fix from the registered location listener fills the address line,
 * and reverse geocoding is used when the fix has no address. Starting needs five minutes since the
 * stored last visit time, then uses server time, or after confirmation the fix or device time.
 * Both paths store the visit settings, open the visit entry screen and close this one.
 */
package com.ixlevel.work.khbf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.KhdafenjiuMainActivity;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.ixlevel.work.khda.parser.KhdaRequestFactory;
import com.ixlevel.work.khda.v2.KhdaAddUpdateActivity02;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 客户拜访启动界面
 */
public class KhbfStartActivity extends BaseActivity implements LocationCallback {
	
	/**
	 * Last usable fix from onLocationResult; set to null when the fix type is the no-available
	 * marker, and onClick treats null as having no location.
	 */
	private Location location;
	/**
	 * Set in initViews, so getInstance returns the most recently created screen, or null before
	 * any has been created.
	 */
	private static KhbfStartActivity instance;
	/**
	 * Changes only the in-memory record, unlike onActivityResult, which also saves it through the
	 * DAO. Calls made before a record exists are ignored.
	 */
	public void updateCoordinates(final double latitude, final double longitude) {
		if (khdaVo == null) {
			return;
		}
		khdaVo.setLatitude(latitude);
		khdaVo.setLongitude(longitude);
	}
	
	public static KhbfStartActivity getInstance() {
		return instance;
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// Rejects a start within 5 * 60 * 1000 = 300000 ms of the time stored under khbfsj.
			// When nothing is stored, the default 0 makes the gap huge, so the first visit passes.
			long times = System.currentTimeMillis();/*当前时间*/
			long lastdatimes = this.preferences.getLong(
					"khbfsj", 0);/*最后一次拜访时间*/
			if (times - lastdatimes < 5 * 60 * 1000L) {
				ToastUtils.show(getApplicationContext(),
						"五分钟之内不能拜访多个客户！");
				return;
			}
			// A start needs a fix plus an address, taken either from the decoded fix or from a
			// successful reverse geocode kept in geoResult. Without both, the user is asked
			// whether to continue without a location.
			if (this.location != null) {
				LocationParameter p = null;/*获取位置信息*/
				// 对坐标进行解码
				p = com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
				if (p == null) {/*如果解码失败，则生成一个空的对象*/
					p = new LocationParameter();
				}
				String address = p.getAddress();
				if (TextUtils.isEmpty(address) && geoResult == null) {
					showNoLocationDialog();
					return;
				}
			} else {
				showNoLocationDialog();
				return;
			}
			startVisitAtServerTime();
			break;
		case R.id.iv_update:/*更新定位信息*/
			long curTime = System.currentTimeMillis();
			// Debounces refresh taps: a tap within 3000 ms of the last accepted tap is ignored.
			// Because lastClickTime starts at 0, the first tap always passes.
			if (curTime - lastClickTime < 3000) {
				return;
			}
			lastClickTime = curTime;
			startLocating();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取服务器时间后开始拜访
	 */
	private void startVisitAtServerTime() {
		// Offline, the visit can still start after confirmation, but the start time then comes
		// from the fix or the device clock instead of the server.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			/*没有网络的情况下*/
	    	String message = "当前网络未连接，是否继续拜访？";
	    	showConfirmDialog(message);
	    	return;
	    }
		String url = "http://server.example:8090"
				+ getString(R.string.get_server_date);
		AsyncHttpClient client = NetworkUtils.getAsyncClient();
		// Progress is shown in onStart and dismissed in onFinish, so it covers both the success
		// and the failure callbacks.
		client.get(url, new AsyncHttpResponseHandler() {
			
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
			
			@SuppressLint("SimpleDateFormat")
			@Override
            public void onSuccess(final int statusCode, final Header[] headers,
            		final byte[] responseBody) {
             try {
                  String result = new String(responseBody, "UTF-8");
                  if (!TextUtils.isEmpty(result)) {
                	  // Slashes become dashes so that slash-separated server dates also match the
                	  // dash pattern below.
                	  result = result.replaceAll("/", "-");
                	  /*解析服务器时间*/
                	  SimpleDateFormat parser = new SimpleDateFormat(
                      "yyyy-MM-dd HH:mm:ss");
          
                	  try {
						Date date = parser.parse(result);
						visitStartTime = date.getTime();
						// A parsed value of epoch 0 is treated as a bad server time, and nothing
						// is stored.
						if (visitStartTime == 0) {
							ToastUtils.show(getApplicationContext(),
									"开始时间错误！，请重试！");
							return;
						}
						
						// Stores the same keys as the confirm-dialog path. hasPendingVisit later
						// compares the stored customer id and start time. The elapsedRealtime
						// snapshot is unaffected by wall-clock changes.
						KhbfConfigUtils.setKhdaLocation(getApplicationContext(), location.getLatitude(), location.getLongitude());
		    			KhbfConfigUtils.setKhdaId(getApplicationContext(), khdaVo.getKhdaid());
		    			KhbfConfigUtils.setStartTime(getApplicationContext(), visitStartTime);
		    			KhbfConfigUtils.setAddress(getApplicationContext(), addressView.getText().toString());
		    			KhbfConfigUtils.setRunStartTime(getApplicationContext(), SystemClock.elapsedRealtime());
		    			Intent intent = new Intent(context, KhbfAddActivitya.class);
		    			intent.putExtra("data", khdaVo);
		    			startActivity(intent);
		    			
		    			// If the main customer screen exists, it rebinds its event listener before
		    			// this screen closes.
		    			KhdafenjiuMainActivity activity = KhdafenjiuMainActivity.getInstance();
		    			if (activity !=null) {
		    				activity.bindEventListener();
		    			}
		    			
		    			closeActivity();
					} catch (ParseException e) {
						e.printStackTrace();
						ToastUtils.show(getApplicationContext(), "解析时间失败！");
					}
                } else {
                	ToastUtils.show(getApplicationContext(), "提交数据失败！");
                }
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }
			}
			
			@Override
            public void onFailure(final int statusCode, final Header[] headers,
            		final byte[] responseBody, final Throwable error) {
				ToastUtils.show(getApplicationContext(), "获取数据失败！" + statusCode);
			}
		});
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the record untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Request 0 comes from the mark-location dialog. A returned coordinate that is 0, or
		// missing and so defaulting to 0, shows the dialog again. Otherwise the record is saved
		// and the customer cache is cleared.
		case 0:/*没有经纬度时，要求增加经纬度*/
			if (data!=null) {
				double lat = data.getDoubleExtra("lat", 0);
				double lng = data.getDoubleExtra("lng", 0);
				if (lat == 0 || lng == 0) {
					showMarkLocationDialog();
				} else {
					khdaVo.setLatitude(lat);
					khdaVo.setLongitude(lng);
                    FenJiuKhdaDao dao =  FenJiuKhdaDao.getInstance(getApplicationContext());
                    dao.saveOrReplace(khdaVo);
                    KhdaCache.getInstance().clear();
				}
			}
			break;
		case 1:
			// Request 1 comes from the task-volume dialog. The volume is stored as text, so 12
			// becomes "12.0". A nonzero value shows the start button, and zero reopens the dialog.
			if (data != null) {/*更新合同任务量*/
				double rwl = data.getDoubleExtra("htrwl", 0);
				khdaVo.setHtrwl(""+rwl);
				if (0 != rwl) {
					startButton.setVisibility(View.VISIBLE);
				} else {
					showUpdateTaskDialog();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a new, non-cancelable dialog on every call. Confirming opens the customer editor with
	 * location options enabled under request code 0.
	 */
	private void showMarkLocationDialog() {
		TextView textview = new TextView(context);
		textview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setText("请先标注客户位置？"); 
		textview.setTextSize(20f);
    	MyDialog dialog = new MyDialog(context, "提示",
		textview, false,
		new MyDialog.MyDialogListener() {
			@Override
			public void onClickListener() {
				Intent intent = new Intent(context,
                KhdaAddUpdateActivity02.class);
				intent.putExtra("dataVo", khdaVo);
				intent.putExtra("isUpdate", true);
				intent.putExtra("isAddOptions", true);
				startActivityForResult(intent, 0);
			}
		});
    	dialog.setCancelable(false);
    	dialog.show();
	}
	
	/**
	 * Created once and reused, so repeated calls from onResume, fillData and onActivityResult
	 * reshow one dialog instead of stacking copies.
	 */
	private MyDialog dialog;
	private void showUpdateTaskDialog() {
		if (dialog == null) {
			TextView textview = new TextView(context);
			textview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textview.setText("请先更新合同任务量"); 
			textview.setTextSize(20f);
	    	dialog = new MyDialog(context, "提示", textview, false,
			() -> openUpdateActivity());
	    	dialog.setCancelable(false);
		}
    	dialog.show();
	}
	
	/**
	 * Opens the editor without location options under request code 1, whose result
	 * onActivityResult reads as htrwl.
	 */
	private void openUpdateActivity() {
		Intent intent = new Intent(context,
       	            KhdaAddUpdateActivity02.class);
       	       intent.putExtra("dataVo", khdaVo);
       	       intent.putExtra("isUpdate", true);
       	       intent.putExtra("isAddOptions", false);
       	       startActivityForResult(intent, 1);
	}
	
	/**
	 * On confirm, starts the visit without server time. Coordinates default to 0,0 and the start
	 * time to the device clock, and both are replaced by the fix's values when a fix exists. If
	 * the fix's time text fails to parse, the device clock is kept. The dialog is not shown while
	 * the activity is finishing.
	 */
	private void showConfirmDialog(final String message) {
    	MyDialog dialog = createMessageDialog("提示", message, new MyDialog.MyDialogListener() {
			@Override
			public void onClickListener() {
		
    			long visiTime = System.currentTimeMillis ();
    			double lat = 0;
    			double lng = 0;
    			if (location != null) {
		   	   		LocationParameter p = null;/*获取位置信息*/
		   			// 对坐标进行解码
		   			p = com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
		   			if (p == null) {/*如果解码失败，则生成一个空的对象*/
		   				p = new LocationParameter();
		   			}
		   			lat = location.getLatitude();
		   			lng = location.getLongitude();
		   			String basetime = p.getDateTimeStr();
		   		    SimpleDateFormat parser = new SimpleDateFormat(
		   	        "yyyy-MM-dd HH:mm:ss");
		   	        try {
		   				Date date = parser.parse(basetime);
		   				visiTime = date.getTime();
		   			} catch (ParseException e) {
		   				e.printStackTrace();
		   			}
    			}
				
				KhbfConfigUtils.setKhdaLocation(getApplicationContext(), lat, lng);
				KhbfConfigUtils.setKhdaId(getApplicationContext(), khdaVo.getKhdaid());
				KhbfConfigUtils.setStartTime(getApplicationContext(), visiTime);
				KhbfConfigUtils.setAddress(getApplicationContext(), addressView.getText().toString());
				KhbfConfigUtils.setRunStartTime(getApplicationContext(), SystemClock.elapsedRealtime());
				Intent intent = new Intent(context, KhbfAddActivitya.class);
				intent.putExtra("data", khdaVo);
				startActivity(intent);
				
				KhdafenjiuMainActivity activity = KhdafenjiuMainActivity.getInstance();
				if (activity !=null) {
					activity.bindEventListener();
				}
    			
    			closeActivity();
			}
		});
    	
    	if (!isFinishing()) {
    		dialog.show();
    	}
	}
		
	private void showNoLocationDialog() {
		String message = "没有获取到您的位置，是否继续拜访？";
		showConfirmDialog(message);
	}
	
	@Override
	protected void setupDefaults() {
		// Without a record the screen closes. An unfinished visit for the same customer skips
		// straight to the visit screen. Otherwise the button stays hidden while the record
		// reloads.
		khdaVo = (FenJiuKhdaVo) getIntent().getSerializableExtra("data");
		if (khdaVo == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到！");
			closeActivity();
			return;
		}
		if (hasPendingVisit()) {
			return;
		}
    	startButton.setVisibility(View.GONE);
    	showProgress("正在加载数据...");
    	reloadKhda(khdaVo.getKhdaid());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (khdaVo == null) {
			return;
		}
		// Coordinates count as missing only when both are exactly 0.
		if (khdaVo.getLatitude() == 0 && khdaVo.getLongitude() == 0) {
			showMarkLocationDialog();
		} else {
			// Task checks wait until reloadKhda's result has replaced the intent's copy.
			if (!loaded) {
				return;
			}
			String htrwl = khdaVo.getHtrwl();
			// The task volume must be non-empty and must not parse to 0. Text that fails to parse
			// falls through and still shows the start button.
			if (TextUtils.isEmpty(htrwl)) {
        		showUpdateTaskDialog();
        		return;
    		} else {
    			if (!TextUtils.isEmpty(htrwl)) {
    				try {
    					float hd = Float.valueOf(htrwl);
    					if (hd == 0) {
    						showUpdateTaskDialog();
    						return;
    					}
    				} catch (Exception e) {
    				}
    			}
    		}
			startButton.setVisibility(View.VISIBLE);
		}
	}
    	
	/**
	 * Fills the header views from the reloaded record and applies the same task-volume rule as
	 * onResume. The button appears only when that rule passes.
	 */
	private void fillData() {
		companyNameView.setText("" + khdaVo.getName());
	    if (!TextUtils.isEmpty(khdaVo.getLastBfsj())) {
	        String lastVist = khdaVo.getLastBfsj();
	        lastVist = formatTime(lastVist);
	        lastVisitView.setText(lastVist);
	    } else {
	    	lastVisitView.setText("");
	    }
	    customerTypeView.setText(khdaVo.getKhlxmc());
	    String htrwl = khdaVo.getHtrwl();
	    if (TextUtils.isEmpty(htrwl)) {
	    	showUpdateTaskDialog();
	    	return;
	    } else {
	    	if (!TextUtils.isEmpty(htrwl)) {
	    		try {
	    			float hd = Float.valueOf(htrwl);
	    			if (hd == 0) {
	    				showUpdateTaskDialog();
	    				return;
	    			}
	    		} catch(Exception e) {
	    		}
	    	}
	    }
	    
	    startButton.setVisibility(View.VISIBLE);
	}
	  
	/**
	 * Returns null for empty input. Text matching yyyy-MM-dd HH:mm:ss after slash replacement is
	 * rewritten in the year-month-day form, with DateUtils' description appended in parentheses.
	 * Text that does not parse comes back with only its slashes replaced.
	 */
	private String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		time = time.replaceAll("/", "-");
		String dateString = DateUtils.describeDate(time);
		
		SimpleDateFormat parser = new SimpleDateFormat(
		        "yyyy-MM-dd HH:mm:ss");
		try {
		 	Date date = parser.parse(time);
		 	SimpleDateFormat curFormater = new SimpleDateFormat(
	                "yyyy年MM月dd日HH:mm:ss");
		 	time = curFormater.format(date) + String.format("(%s)", dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return time;
	}

	private void reloadKhda(final String khdaid) {
		// An empty id skips the request entirely, so onKhdaLoaded never runs and no location is
		// requested from here.
		if (TextUtils.isEmpty(khdaid)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
        params.put("khdaid", khdaid);
        String url = "/Platform/CustomerProfiles/mobile/SendOneKhda_V3.aspx";
        RequestVo requestVo = new RequestVo(url, params,
        		KhdaRequestFactory.getInstance());
        requestData(requestVo,
        		(DataCallback<FenJiuKhdaVo>) (khdaData, flag) -> onKhdaLoaded(khdaData, flag)
        		, true,
                "正在加载数据...");
	}
	
	/**
	 * Flag 1 replaces the intent's copy and sets loaded so onResume's task checks can run. Flag -2
	 * and every other flag only show a failure toast and keep the intent copy. Locating starts
	 * after every result.
	 */
	private void onKhdaLoaded(final FenJiuKhdaVo khdaData, final int flag) {
		switch (flag) {
		case 1:
			khdaVo = khdaData;
			loaded = true;
			fillData();
        	break;
		default:
			ToastUtils.show(getApplicationContext(), "获取数据失败！");
			break;
		case -2:
			ToastUtils.show(getApplicationContext(), "获取数据失败！" + "FAIL");
			break;
		}
		startLocating();
	}
	
	@Override
	protected void loadData() {
		this.startButton.setOnClickListener(this);
		this.updateButton.setOnClickListener(this);
	}
	
	@Override
	protected void bindListeners() {
		this.lastVisitView = (TextView) this.findViewById(R.id.tv_last_bfsj);
		this.companyNameView = (TextView) this.findViewById(R.id.tv_gsmc);
		this.customerTypeView = (TextView) this.findViewById(R.id.tv_khlx);
		this.updateButton = (ImageButton) this.findViewById(R.id.iv_update);
		this.addressView = (TextView) this.findViewById(R.id.tv_addr);
		this.startButton = (Button) this.findViewById(R.id.btn_start);
	}
	
	@Override
	protected void initViews() {
		instance = this;
		this.setContentView(R.layout.khbf_start_layout);
		LocationFacade locationFacade = LocationFacade
				.getInstance(getApplicationContext());
		// Registers this screen for location callbacks; onDestroy removes it so the facade stops
		// calling back.
		locationFacade.addLocationListener(this);
		preferences = getSharedPreferences("functionConfig", MODE_PRIVATE);
	}
	
	/**
	 * 判断是否有待提交的拜访记录
	 * @return 是否有待提交的拜访记录
	 */
	private boolean hasPendingVisit() {
		// A visit is pending when the stored customer id equals this record's id and the stored
		// start time is nonzero. Both values are written when a visit starts.
		long startTime = KhbfConfigUtils.getStartTime(getApplicationContext());
		String khdaid =        KhbfConfigUtils.getKhdaId(getApplicationContext());
		if (khdaid.equals(khdaVo.getKhdaid())) {
			if (startTime != 0) {
    			Intent intent = new Intent(context,
    					KhbfAddActivitya.class);
    			intent.putExtra("data", khdaVo);
    			startActivity(intent);
    			closeActivity();
    			return true;
			}
    	}
		return false;
	}
	
	private TextView customerTypeView;
	private Button startButton;
	private ImageButton updateButton;
	private TextView companyNameView;
	private TextView lastVisitView;
	private FenJiuKhdaVo khdaVo;
	private TextView addressView;
    private long lastClickTime = 0;
    private long visitStartTime = 0;
	/**
	 * Starts true. onLocationResult accepts one callback and then clears it, so only the first fix
	 * after each startLocating is used.
	 */
	private boolean locating = true;
	private SharedPreferences preferences;
	/**
	 * Stays false until the server record arrives, which keeps onResume from judging the task
	 * volume on the intent's copy.
	 */
	private boolean loaded = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationFacade locationFacade = LocationFacade
				.getInstance(getApplicationContext());
		locationFacade.removeLocationListener(this);
	}

	private ReverseGeoCodeResult geoResult;
	/**
	 * Offline, the progress indicator is dismissed and no address is resolved, so addressView
	 * keeps its previous text.
	 */
	private void reverseGeocode() {
		if (!NetworkUtils
				.isNetworkAvailable(getApplicationContext()) ) {
			dismissProgress();
			ToastUtils.show(getApplicationContext(),
					com.hyphenate.easeui.R.string.network_unavailable);
			return;
		}
		LocationUtils.reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result or any error code shows a retry message and leaves geoResult
				// unchanged.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					dismissProgress();
					addressView.setText("解析位置失败，请重试！");
					ToastUtils.show(getApplicationContext(),
							"解析位置失败，请重试！");
					return;
				}
				// Kept so onClick accepts the location even when the fix itself carried no address.
				geoResult = result;
				// The address is built as the geocoded address followed by at most three POI
				// names, separated by commas. With five POIs, length reaches 3 after the third
				// name and the loop breaks.
				StringBuilder address = new StringBuilder(
						result.getAddress());
				List<PoiInfo> list = result.getPoiList();
				if (list == null) {
					list = new ArrayList<PoiInfo>();
				}

				int length = 0;
				for (PoiInfo info : list) {
					address.append(',').append(info.name);
					if (0 == ++length % 3) {
						break;
					}
				}
				addressView.setText("" + address.toString());
				// The tag holds the same text as the label.
				addressView.setTag(address.toString());
			}
		});
	}
	
	@Override
	public void onLocationResult(final Location location) {
		// A callback arriving after the screen is finishing, or after one fix has already been
		// taken, is ignored.
		if (isFinishing()) {
			return;
		}
		if (!this.locating) {
			return;
		}
		this.locating = false;
		dismissProgress();
		if (location == null) {
			ToastUtils.show(getApplicationContext(),
					"获取位置失败，请检查网络连接或者查看定位权限");
			return;
		}
		LocationParameter p = null;/*获取位置信息*/
		// 对坐标进行解码
		p = com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
		if (p == null) {/*如果解码失败，则生成一个空的对象*/
			p = new LocationParameter();
		}
		
		String result = p.getLocType();
		Location l = location;
		// A fix of type "to_no_avail" is discarded: location becomes null, no reverse geocode
		// runs, and the label falls back to its decoded address or 无位置信息.
		if ("to_no_avail".equals(result)) {/*无效定位方式*/
			l = null;
		}
		this.location = l;
		final Location validLocation = l;
		
		String address = p.getAddress();
		
		// A one-element array lets the Runnable replace the text with the fallback.
		final String[] resuString = new String[1];
		resuString[0] = address;
		// View updates are posted to the main thread because the thread that delivers this
		// callback is not fixed here.
		runOnUiThread(new Runnable() {//主线程里执行

			@Override
			public void run() {
				if (validLocation != null && TextUtils.isEmpty(resuString[0])) {
					reverseGeocode();
				} else {
					if (TextUtils.isEmpty(resuString[0])) {
						resuString[0] = "无位置信息";
					}
					addressView.setText(resuString[0]);
					addressView.setTag(resuString[0]);
				}
			}
			
		});
	}
	
	private void startLocating() {
		// Arms onLocationResult for the next fix; that callback dismisses the progress shown here.
		this.locating = true;
		showProgress("正在确定您的位置...");
		LocationUtils.requestLocation(getApplicationContext());
	}
}
