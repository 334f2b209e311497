/*
 * Base class for the app's activities. On creation it registers itself as its own view callback
 * and event listener, binds to CoreService unless told not to, and then runs the four subclass
 * hooks in a fixed order. It also gives subclasses shared helpers: one reusable progress dialog, a
 * runtime permission request, a throttled update check, chat message notifications, and
 * requestData, which issues a GET and maps the server's plain-text replies to numeric status codes
 * for a DataCallback. The progressDialog field is shared by showProgress, dismissProgress, back,
 * closeActivity and onDestroy, so any of them can close a dialog that another opened.
 */
package com.ixlevel.base;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UpdateInfo;
import com.ixlevel.service.CoreService;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.NotificationUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UpdateManager;
import com.ixlevel.widget.MyDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 此Activtiy是所有功能Activity只用的Super类，在此创建的函数接口都可应用到继承它的子类中。
 *
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ViewCallback,
		EventListener {
	/**
	 * Static, so the half-hour throttle in checkForUpdate covers every activity in the process;
	 * handleUpdateResult resets it to zero when the manager's flag is true, so the next silent
	 * check is not throttled.
	 */
	public static long lastUpdateCheckTime;
	/**
	 * Null until onServiceConnected runs, which happens asynchronously after bindService, and it
	 * stays null when the activity was started with the isbind extra set to false; callers of
	 * getCoreService must handle null.
	 */
	protected CoreService coreService;
	protected Context context;
	protected ViewCallback viewCallback;
	protected EventListener eventListener;
	private boolean notificationsEnabled = false;
	protected NotificationManager notificationManager;
	protected ProgressDialog progressDialog;
	private final String TAG = "BaseActivity";
	/**
	 * onDestroy reads this flag to decide whether to unbind, so bindService and unbindService stay
	 * paired.
	 */
	protected boolean shouldBind = true;

	public CoreService getCoreService(){ return this.coreService;}
	protected Context getHostContext() {
		return context;
	}

	/**
	 * Receives the binder requested by bindCoreService; the cast throws ClassCastException unless
	 * CoreService returns its LocalBinder from onBind.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			CoreService.LocalBinder binder = (CoreService.LocalBinder) service;
			coreService = binder.getService();
			EMLog.i(BaseActivity.class.getName(),"服务连接成功");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	private void bindViewCallback() {
		viewCallback = this;
	}

	private void bindEventListener() {
		eventListener = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViewCallback();
		bindEventListener();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// context must be set before initComponents, because subclass hooks may call showProgress
		// or createMessageDialog, which build their widgets from context.
		context = this;
		// A missing extra counts as true, so only an explicit false skips binding.
		shouldBind = getIntent().getBooleanExtra("isbind",true);
		if (shouldBind){
			bindCoreService();
		}
		// Runs last so the hooks see the callbacks, notification manager and context already set;
		// the service connection may not have arrived yet, so coreService can still be null inside
		// them.
		initComponents();
	}

	protected void checkPermissions(){
		// One runtime request covers the camera, location, microphone and storage groups plus
		// phone state and SMS; AndPermission then calls onPermissionGranted or onPermissionDenied
		// with the affected permissions, and both only log them.
		AndPermission.with(this)
				.runtime()
				.permission( Permission.Group.CAMERA,
					Permission.Group.LOCATION,
					Permission.Group.MICROPHONE,
					Permission.Group.STORAGE,
						new String[]{Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.SEND_SMS})
				.onGranted(this::onPermissionGranted)
				.onDenied(this::onPermissionDenied)
				.start();
	}

	private void onPermissionDenied(List grantPermissions) {
		Log.d(TAG, "onDenied() called" + Arrays.toString(grantPermissions.toArray()));
	}

	private void onPermissionGranted(List grantPermissions) {
		Log.d(TAG, "onGranted() called" + Arrays.toString(grantPermissions.toArray()));
	}

	protected void bindCoreService(){
		Intent intent =new Intent(this, CoreService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; the result arrives later
		// through serviceConnection.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 检测是否有新发布的版本
	 */
	public void checkForUpdate(boolean showProgressDialog){
		// A silent check is skipped if the last one started less than 30 minutes ago (1800000 ms =
		// 30 × 60 × 1000). Example: a call 10 minutes after the last check gives 600000 < 1800000,
		// so it returns at once. Checks that show a dialog bypass the throttle and do not update
		// the timestamp.
		if (!showProgressDialog) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastUpdateCheckTime < 1800000) {
				LogUtils.logErrorMessage(TAG, "没有去服务器获取！");
				return;
			}
			lastUpdateCheckTime = currentTime;
		}
		boolean tmpShowProgressDialog = showProgressDialog;
		if (tmpShowProgressDialog) {
			showProgress("正在检测更新...");
		}
		long versionCode = AppUtils.getVersionCode(this);
		String versionName = AppUtils.getVersionName(this);
		// The lambda carries the caller's showProgressDialog into handleUpdateResult alongside the
		// flag that UpdateManager reports.
		UpdateManager.getInstance().checkUpdate(this, versionCode, versionName, (tmpShowProgressDialog1, info) -> handleUpdateResult(showProgressDialog, tmpShowProgressDialog1, info));
	}

	/**
	 * Always closes the progress dialog first. When the manager's flag is true, the throttle is
	 * reset and, unless the activity is finishing, the update dialog is shown. In every other
	 * case, a check started with a dialog ends with a toast and a silent check ends with no
	 * message.
	 */
	private void handleUpdateResult(boolean showProgressDialog, boolean tmpShowProgressDialog1, UpdateInfo info) {
		dismissProgress();
		if (tmpShowProgressDialog1) {
			lastUpdateCheckTime = 0;
		}
		if ((tmpShowProgressDialog1) && (!isFinishing())) {
			UpdateManager.getInstance().showUpdateDialog(this, info);
		} else {
			if (showProgressDialog) {
				ToastUtils.show(getApplicationContext(), "恭喜您已是最新版本！");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Exceptions from JPush are only printed, so the lifecycle call always completes.
		try{
			JPushInterface.onResume(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		try{
			JPushInterface.onPause(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/***
	 * 返回按钮点击
	 *
	 * @param v
	 */
	public void back(View v) {
		// The View parameter lets layouts use this as an onClick handler; any open progress dialog
		// is closed before the normal back handling.
		dismissProgress();
		onBackPressed();
	}

	protected MyDialog createMessageDialog(String title, String message, MyDialog.MyDialogListener listener){
		// The message is shown as a wrap-content TextView at 20sp and passed to MyDialog as the
		// dialog body.
		TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(message);
		textView.setTextSize(20);

		return new MyDialog(context,title,textView,true,listener);
	}

	protected void showMessageNotification(EMMessage message){
		// Returns without posting anything unless notificationsEnabled is true and the app is in
		// the foreground.
		if (!notificationsEnabled){
			return;
		}
		NotificationUtils notifyUtils = new NotificationUtils(getHostContext());
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}
		String title;
		String content;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null)
				.setSmallIcon(getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		String ticker = AppUtils.getMessageDigest(message, this);
		if(message.getType() == EMMessage.Type.TXT){
			// For text messages, every bracketed token of two or three characters is replaced by a
			// fixed placeholder; for example, the brackets in "hi[ab]" are swapped for that
			// placeholder.
			ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
		}

		// The sender's display name comes from the contacts map; an unknown sender or an empty
		// name falls back to the raw sender id for both title and ticker.
		User user = BaseApplication.getInstance().getUserCache().get(message.getFrom());
		if (user != null && !TextUtils.isEmpty(user.getName())) {
			title = user.getName();

			builder.setTicker(user.getName()+": "+ticker);
		} else {
			title = message.getFrom();

			builder.setTicker(message.getFrom()+": "+ticker);
		}
		builder.build();
		// The notification text joins the title and ticker with a full-width colon.
		content = title + "：" + ticker;
		Notification notification = notifyUtils.createNotification("消息", content);
		notificationManager.notify(11, notification);
		notificationManager.cancel(11);
	}



	protected void showProgress(String msg) {
		// A dialog that is already showing is reused by changing its message. Otherwise a new
		// dialog is built, but it is left unshown while the activity is finishing, so no window is
		// attached to an activity that is going away.
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.setMessage(msg);
		} else {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(msg);
			if (isFinishing()) {
				return;
			}
			progressDialog.show();
		}
	}

	/**
	 * Works when no dialog exists and always clears the field, so the next showProgress builds a
	 * fresh dialog.
	 */
	public void dismissProgress() {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void closeActivity() {
		dismissProgress();
		finish();
	}

	/** 以下四个方法要在子类下重写 **/

	// 初始化所有UI，在onCreate方法中调用
	protected abstract void initViews();

	// 必要对象设置监听,是初始化数据开始前调用
	protected abstract void bindListeners();

	private void initComponents() {
		// Fixed order: views exist before listeners are bound, and loadData starts before
		// setupDefaults applies the defaults.
		initViews();
		bindListeners();
		loadData();
		setupDefaults();
	}

	// 初始化默认要显示的UI，在bindListeners和loadData后进行调用
	protected abstract void setupDefaults();

	// 在bindListeners之后对象进行初始化
	protected abstract void loadData();

	@Override
	protected void onDestroy() {
		// Unbinding a connection that was never bound throws IllegalArgumentException, so this
		// mirrors the condition in onCreate.
		if (shouldBind){
			unbindService(serviceConnection);
		}
		dismissProgress();
		super.onDestroy();
	}

	/**
	 * Reports to callback.processData with a code: 1 with the parsed object; -2 for no network,
	 * HTTP failure, a null or empty body, the fail marker or a parse error; -3 for nodata or an
	 * empty JSON array; -4 for noexist.
	 */
	public void requestData(final RequestVo request,final  DataCallback callback,final boolean showProgress, final String progressMessage) {
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			NetworkUtils.getAsyncClient().get(getApplicationContext(),request.url, request.params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if(showProgress){showProgress(progressMessage);}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// If the activity finished while the request was in flight, the success result
					// is dropped without any callback; failures are still delivered.
					if(BaseActivity.this.isFinishing()){
						LogUtils.logDebugMessage(TAG, "窗体已经销毁了");
						return;
					}
					try {
						if(responseBody==null){
							callback.processData(null, -2);
							return;
						}
						// The body is decoded as UTF-8, and the exact marker strings are tested
						// before parsing, so they never reach the JSON parser.
						String responseContent = new String(responseBody,"UTF-8");
						LogUtils.logErrorMessage(TAG, "服务器返回结果："+responseContent);
						if(!TextUtils.isEmpty(responseContent)){
							try{
								if(responseContent.equals("fail")){
									callback.processData(null, -2);
									return;
								}
								if(responseContent.equals("nodata")){
									callback.processData(null, -3);
									return;
								}
								if(responseContent.equals("noexist")){
									callback.processData(null, -4);
									return;
								}
								if(responseContent.equals("[]")){
									callback.processData(null, -3);
									return;
								}
								// Any other body is parsed by the request's own jsonParser; an
								// exception from the parser becomes code -2.
								Object result = request.jsonParser.parseJSON(responseContent);
								callback.processData(result, 1);
							}catch (Exception e) {
								e.printStackTrace();
								LogUtils.logErrorMessage(TAG, "解析出现异常"+e.getMessage());
								callback.processData(null, -2);
							}
						}else{
							callback.processData(null, -2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.processData(null, -2);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					if(responseBody!=null){
						try {
							LogUtils.logErrorMessage(TAG, statusCode+"statusCode.服务器返回结果："+new String(responseBody,"UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					callback.processData(null, -2);
				}
			});
		}else{
			// Without a network, no request is sent: a toast is shown and the callback gets -2 at
			// once, on the calling thread.
			ToastUtils.show(getApplicationContext(), R.string.network_unavailable);
			callback.processData(null,-2);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Logs the concrete subclass name on every finish, including calls that come through
		// closeActivity.
		com.welvotec.location.utils.LogUtils.logFormat(getClass().getSimpleName() + "================> finish()");
	}
}
