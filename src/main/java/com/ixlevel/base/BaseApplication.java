/*
 * Holds process-wide app state: a static instance and context, a cache of the function list backed
 * by a private SharedPreferences file, and in-memory product and order lists. Startup work runs
 * only in the main process, which is found by matching the current process name to the package
 * name; other processes skip it, which also leaves prefs null there. User identity is delegated to
 * ChatManager, so the many name getters all return the current username. Logout first queues an
 * upload record for the logout log, then tears down chat, caches, databases, location tracking and
 * alarms.
 */
package com.ixlevel.base;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.chat.db.ChatDatabase;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ChatManager;
import com.ixlevel.login.JHLoginActivity;
import com.ixlevel.receiver.LocationBroadcast;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.AlarmUtils;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.KhdaCache;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.work.parse.FeaturesParser;
import com.ixlevel.work.domain.FeaturesVo;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.sale.domain.OrderItemVo;
import com.ixlevel.work.sale.domain.ProductVo;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseApplication extends MultiDexApplication {
	
	public static Context appContext;
	public static String sessionKey = "";

	private static final String TAG = BaseApplication.class.getName();
	
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static BaseApplication instance;
	private HashMap<String, User> userCache;
	private User currentUser;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	public final String KEY_USERNAME = "username";
	public final String KEY_FUNCTIONS = "funcations";
	private List<FeaturesVo> features;
	private List<ProductVo> products;

	private List<OrderItemVo> orderItems;
	public List<OrderItemVo> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItemVo> orderItems) {
		this.orderItems = orderItems;
	}

	public List<ProductVo> getProducts() {
		return products;
	}

	public void setProducts(List<ProductVo> products) {
		this.products = products;
	}

	/**
	 * Creates the map on first use; a user whose login already exists replaces the earlier entry.
	 */
	public void cacheUser(User user) {
		if (userCache == null) {
			userCache = new HashMap<>();
		}
		userCache.put(user.getLogin(), user);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public void saveFunctions(String json) {
		// prefsEditor is assigned only in the main process's onCreate; commit writes
		// synchronously.
		prefsEditor.putString(KEY_FUNCTIONS, json);
		prefsEditor.commit();
	}

	public void setFeatures(List<FeaturesVo> features) {
		this.features = features;
	}

	public List<FeaturesVo> getFeatures() {
		// The in-memory list wins when it is non-empty; otherwise the stored JSON is parsed again.
		// Missing or empty JSON yields null. A parse exception is printed, and features keeps its
		// earlier value, null or an empty list.
		if (features != null && features.size() > 0)
			return features;
		String json = prefs.getString(KEY_FUNCTIONS, "");
		if (TextUtils.isEmpty(json)) {
			features = null;
			return null;
		}
		FeaturesParser parser = new FeaturesParser();
		try {
			features = parser.parseFeatures(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return features;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this;
		// Services declared in separate processes also create this Application; the process-name
		// check keeps SDK setup, the foreground service and receiver registration out of those
		// processes.
		int pid = android.os.Process.myPid();
		String processAppName = getProcessName(pid);
		Log.d(TAG, "process app name : " + processAppName);
		if (processAppName != null && processAppName.equalsIgnoreCase(this.getPackageName())){
			com.a.a.a.a(this);
			SDKInitializer.initialize(getApplicationContext());
			AppInitializer.getInstance().init(getApplicationContext());

			FileDownloader.setup(this);
			// On Android 8 and later, a service started this way must call startForeground soon
			// after it starts.
			ContextCompat.startForegroundService(this, new Intent(this, CoreService.class));
			registerLocationReceiver();

			// prefs and prefsEditor exist only after this point, so getFeatures and saveFunctions
			// depend on onCreate having run in the main process.
			prefs = getSharedPreferences("functionConfig", MODE_PRIVATE);
			prefsEditor = prefs.edit();
			com.welvotec.location.utils.LogUtils.log("onCreate");
		} else {
			Log.e(TAG, "enter the service process!");
		}
	}

	public Map<String, User> getUserCache() {
		return ChatManager.getInstance().getContacts();
	}

	public User getCurrentUser() {
		// Queries UserDao on every call, keyed by the current username, and stores the result in
		// currentUser.
		currentUser = UserDao.getInstance(appContext).getUser(getCurrentUsername());
		return currentUser;
	}

	public void setUserCache(Map<String, User> userlist) {
		ChatManager.getInstance().setContacts(userlist);
	}

	public String getCurrentUsername() {
		return ChatManager.getInstance().getCurrentUsername();
	}

	public void setCurrentUsername(String username) {
		ChatManager.getInstance().setCurrentUsername(username);
	}

	public void setCurrentUserId(String userId)
	{
		ChatManager.getInstance().setCurrentUserId(userId);
	}

	public void clearCaches() {
		// Stops location tracking and cancels alarms; performLogout calls this as part of its
		// teardown.
		LocationUtils.setLocationServiceExit(getApplicationContext());
		LocationUtils.stopTracking(getApplicationContext());
		AlarmUtils.cancelAlarms(appContext);
	}
	
	/** The order being put together: the same list the product list and the cart pass along. */
	public List<ProductVo> getSelectedProducts() {
		// Returns the same field as getProducts, so the two getter pairs read and replace one
		// list.
		return products;
	}

	public void setSelectedProducts(List<ProductVo> selectedProducts) {
		this.products = selectedProducts;
	}

	/**
	 * 登录名、手机号、msid 都是当前登录的用户名
	 */
	public String getMsid() {
		return getCurrentUsername();
	}

	public String getLoginName() {
		return getCurrentUsername();
	}

	public String getLogin() {
		return getCurrentUsername();
	}

	public String getUserName() {
		return getCurrentUsername();
	}

	public String getPhoneNumber() {
		return getCurrentUsername();
	}

	public String getUserPhone() {
		return getCurrentUsername();
	}

	public User getUserInfo() {
		return getCurrentUser();
	}

	/**
	 * 清除内存中当前用户的数据
	 */
	public void clearUserInfo() {
		// Only in-memory fields are cleared; the function JSON stays in prefs, so getFeatures can
		// load it again afterwards.
		currentUser = null;
		features = null;
		products = null;
		orderItems = null;
	}

	public void stopLocation() {
		LocationUtils.stopTracking(getApplicationContext());
	}

	/**
	 * 发送退出日志后退出登录
	 */
	public void logout(EMCallBack callback) {
		// sendLogoutLog reads the current username, so the log record is queued before the chat
		// logout in performLogout.
		logout();
		performLogout(callback);
	}

	public  void logout(){
		LogUtils.logErrorMessage("logout","发送退出日志");
		sendLogoutLog();
	}

	public void performLogout(EMCallBack callback){
		// Teardown runs in sequence: chat logout with the callback, then per-user config, caches
		// and databases, then location and alarms, then Alarms.setNextAlert, and finally the
		// contacts map and the current user are cleared.
		ChatManager.getInstance().logout(false,callback);
		KhbfConfigUtils.reset();
		KhdaCache.getInstance().clear();
		UserConfigUtils.getInstance(this).clear();
		ChatDatabase.getInstance(this).close();
		FenJiuKhdaDao.getInstance(this).clearInstance();
		BirthdayReminderCache.getInstance(this).release();
		clearCaches();
		Alarms.setNextAlert(appContext);
		setUserCache(null);
		currentUser = null;
		UserDao.getInstance(this).close();
		LogUtils.logErrorMessage("BaseApplication", "退出登录...");
	}

	private void sendLogoutLog(){
		// The logout time is included only when offline. The JSON is not sent here; it is inserted
		// as a row into the upload content provider with the login-log URL from resources.
		Map<String , String> params = new HashMap<String , String>();
		params.put("sjhm",BaseApplication.getInstance().getCurrentUsername());
		params.put("leType", "退出");
		params.put("imei", AppUtils.getDeviceIdentifier(getApplicationContext()));
		if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
			params.put("logoutTime", DateUtils.format("yyyy-MM-dd HH:mm:ss"));
		}
		String logoutInfo = new Gson().toJson(params);
		ContentValues values = new ContentValues();
		values.put("_url", getString(R.string.send_login_log));
		values.put("_data", logoutInfo);
		values.put("file_path", "");  //存放文件的路径
		values.put("imagePath", "");
		values.put("_type", 10);
		values.put("_state", -1);
		values.put("info_id", 0);
		getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
	}

	private String getProcessName(int pid) {
		// Returns the name of the process with this pid, or null. getApplicationInfo treats the
		// process name as a package name, so a process whose name is not a package, such as one
		// with a colon suffix, throws, is skipped and yields null.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		PackageManager packageManager=getPackageManager();

		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			try {
				if (procInfo.pid == pid) {
				ApplicationInfo applicationInfo=packageManager.getApplicationInfo(procInfo.processName, PackageManager.GET_META_DATA);
					packageManager.getApplicationLabel(applicationInfo);
					return procInfo.processName;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	private LocationBroadcast locationReceiver = new LocationBroadcast();

	public void registerLocationReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("location_service_restart");
		// Registered with LocalBroadcastManager, so only in-process broadcasts with the
		// location_service_restart action reach locationReceiver.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(locationReceiver,filter);
	}

	public void unregisterLocationReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("location_service_restart");
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(locationReceiver);
	}
	/**
	 * Used only to number the log lines.
	 */
	int loginLaunchCount = 0;
	public void startLoginActivity(Context context, Bundle bundle) {
		com.welvotec.location.utils.LogUtils.log("startLoginActivity"+(loginLaunchCount++));
		Intent intent = new Intent(context, JHLoginActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// NEW_TASK lets a non-activity context start the login screen; CLEAR_TOP closes any
		// activities above an existing login instance in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
