/*
 * Runs the main tabbed screen shown after login. A ViewPager holds an optional data-analysis page
 * plus conversation, work and settings pages, and four bottom buttons are kept in step with it.
 * onCreate registers the push alias, opens the per-user database and asks for the phone-state
 * permission; it then checks for updates and whether the account is locked, while an emulator gets
 * a blocking dialog instead. Chat listeners, a local broadcast receiver and the badges share the
 * unread counters, which are recounted on the UI thread whenever messages or contacts change. On
 * each restart the feature list is fetched again on a worker thread, and the tabs are rebuilt if
 * the statistics features changed.
 */
package com.ixlevel.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.emulator.detector.DeviceInfoCallback;
import com.emulator.detector.EmulatorDetector;
import com.huawei.android.hms.agent.HMUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.ixlevel.adapter.SimpleFragmentPageAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.SettingsFragment;
import com.ixlevel.chat.db.ChatDbHelper2;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.guidancelibrary.activity.GuidanceActivity;
import com.ixlevel.im.ChatManager;
import com.ixlevel.im.ui.ConversationListFragment;
import com.ixlevel.im.ui.GroupsActivity;
import com.ixlevel.login.FunctionLoadTask;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.service.TrackService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.utils.AlarmUtils;
import com.ixlevel.utils.AppConfig;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.LitePalInitializer;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.NotificationUtils2;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.WorkUnreadCinfigUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.WorkMainFragment;
import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.parse.FeaturesParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.obtevel.hellodaemon.IntentWrapper;
import com.welvotec.location.utils.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own push-alias callback, IM call callback and chat message listener. That
 * message-listener role is added in loadData and removed in onDestroy, apart from
 * chatMessageListener, which is attached only between onResume and onStop.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		TagAliasCallback, EMCallBack, EMMessageListener {

	private ViewPager viewPager;
	private TextView unreadMsgView;// 未读消息数
	private TextView unreadAddressView;
	private TextView unreadWorkView;
	/**
	 * Indexed by button role, not pager page: 0 is btn_address_list (the data-analysis tab), 1
	 * btn_msg, 2 btn_work_list, 3 btn_setting.
	 */
	private Button[] tabButtons;
	/**
	 * Both hold button indexes. Pager positions equal them only while the data-analysis page is
	 * shown, and are one less otherwise.
	 */
	private int selectedTab, currentTab;
	/**
	 * dataAnalysisVisible decides whether pager page 0 is the data-analysis fragment, which shifts
	 * every other page by one.
	 */
	private boolean loggingOut, dataAnalysisVisible;
	private ChatDbHelper2 messageDb;
	private UserDao contactDb;
	private RelativeLayout dataAnalysisLayout;
	private ConversationListFragment conversationFragment;
	private DataAnalysisMainFragment dataAnalysisFragment;
	private WorkMainFragment workFragment;
	private SettingsFragment settingsFragment;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver contactReceiver;
	NotificationManager birthdayNotificationManager;
	/**
	 * Pager pages in order: the data-analysis fragment when visible, then conversation, work and
	 * settings. setupDefaults rebuilds it and hands it to a new adapter.
	 */
	private List<Fragment> fragments;
	/**
	 * Set at the start of onCreate and cleared in onDestroy, so getInstance returns null when no
	 * main screen exists.
	 */
	private static MainActivity instance;
	public boolean accountLocked = false;// 账号是否被锁定
	private FunctionLoadTask taskManager;
	private SharedPreferences configPrefs;
	private SimpleFragmentPageAdapter pageAdapter;
	private boolean alertShown = false;
	private int lastTabMode = 0;// 0=个人和部门统计都有，1=仅个人统计，2=仅部门统计，3=都没有
	private String username;

	/**
	 * Returns the live main screen, or null before onCreate or after onDestroy.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The guidance screen is started on top, and the setup below still runs for this screen.
		boolean showGuide = AppConfig.getInstance().isGuidanceNeeded();
		if (showGuide) {
			startActivity(new Intent(this, GuidanceActivity.class));
		}
		// Assigned before the push setup and super.onCreate, so getInstance is non-null for the
		// rest of creation.
		instance = this;
		setupJPush();
		super.onCreate(savedInstanceState);
		// Opens the local database keyed by the current username before the chat and contact
		// helpers are fetched.
		LitePalInitializer.initDatabase(BaseApplication.getInstance()
				.getCurrentUsername());
		messageDb = ChatDbHelper2.getInstance(context);
		contactDb = UserDao.getInstance(context);

		HMUtils.connect(this, MainActivity::noOp);
		// With phone-state access, the token, update and lock checks run at once. Otherwise they
		// run from onCreatePermissionGranted, and a denial only shows a toast, so the lock check
		// is skipped for this launch.
		if (AndPermission.hasPermissions(this, "android.permission.READ_PHONE_STATE")) {
			HMUtils.getToken();
			checkForUpdate(false);
			checkDisabled();// 锁机
		} else {
			AndPermission.with(this).runtime().permission("android.permission.READ_PHONE_STATE").onGranted(this::onCreatePermissionGranted)
					.onDenied(this::onCreatePermissionDenied).start();
		}
		registerContactReceiver();
		// 开启定位服务
		startLocationService(showGuide);
		boolean isEmulator = EmulatorDetector.isEmulator(this, new DeviceInfoCallback() {
			@Override
			public void onDeviceInfo(String s) {
				Logger.log("手机信息：" + s);
			}
		});
		// On an emulator the screen is blocked by a non-cancelable dialog whose listener closes
		// the activity. onSetupDone is reached only on a real device.
		if (isEmulator) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setText("禁止在模拟器中使用！");
			textView.setTextSize(20);
			MyDialog myDialog = new MyDialog(this, "提示", textView, false, new MyDialog.MyDialogListener() {
				@Override
				public void onClickListener() {
					closeActivity();
				}
			});
			myDialog.setCancelable(false);
			myDialog.show();
		} else {
			onSetupDone();
		}
	}

	private void onCreatePermissionGranted(List list) {
		HMUtils.getToken();
		checkForUpdate(false);
		checkDisabled();// 锁机
	}

	private void onCreatePermissionDenied(List list) {
		ToastUtils.show(getApplicationContext(), "权限未授权，部分功能将无法使用！建议授权");
	}

	// HMS连接结果回调，不做处理
	private static void noOp(boolean v) {
	}

	private void onSetupDone() {
	}

	/*
	 * 注册联系人与群组变化的广播监听
	 */
	private void registerContactReceiver() {
		// The broadcasts are app-local, and the receiver is removed in onDestroy through
		// unregisterContactReceiver.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		contactReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				refreshAll();
				// For a group change, the group list is also reloaded by calling
				// GroupsActivity.instance.onResume directly, but only when that activity is on
				// top.
				if (intent.getAction().equals("action_group_changed")) {
					if (EaseCommonUtils.getTopActivity(MainActivity.this)
							.equals(GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
			}
		};
		localBroadcastManager.registerReceiver(contactReceiver, intentFilter);
	}

	/**
	 * 某些event发生后的刷新操作
	 */
	private void refreshAll() {
		// Called from broadcast and chat listener callbacks, so the badge and list updates are
		// posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// update unreadLabel
				refreshUnreadCounts();
				refreshAddressBadge();
				// refresh conversation list
				if (conversationFragment != null) {
					conversationFragment.refresh();
				}
			}
		});
	}

	private void setupJPush() {
		// The current username becomes the push alias, tagged with one fixed tag. gotResult
		// receives the outcome.
		String username = BaseApplication.getInstance().getCurrentUsername();
		// 调用JPush API设置Alias
		Set<String> tags = new LinkedHashSet<String>();
		tags.add("jiuzhouxing_fenjiu_gongjian");
		// Push is resumed before the alias is set each time this runs, including the delayed retry
		// started from gotResult.
		JPushInterface.resumePush(getApplicationContext());
		JPushInterface.setAliasAndTags(getApplicationContext(), username, tags,
				this);
	}

	private void logoutWithMessage(String title,String message) {
		// Logs out, clears the user id, marks the account locked and opens the login screen. The
		// message goes in the bundle under "msg" together with showErrorDialog, and the logout
		// callback ignores every result.
		loggingOut = true;

		BaseApplication application = BaseApplication.getInstance();
		application.performLogout(new EMCallBack() {
			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onSuccess() {
			}
		});
		application.setCurrentUserId(null);
		accountLocked = true;
		Bundle bundle = new Bundle();
		bundle.putString("msg", message);
		bundle.putBoolean("showErrorDialog", true);
		application.startLoginActivity(context, bundle);
		closeActivity();
	}

	@Override
	protected void setupDefaults() {
		// One list is reused across rebuilds. Clearing it first means setupFragments always sees
		// it empty here, so the data page goes in at index 0 and the three fixed pages follow;
		// with both statistics flags on, this gives [data, conversation, work, settings].
		if (fragments == null) {
			fragments = new ArrayList<>();
		}
		fragments.clear();
		setupFragments();
		fragments.add(conversationFragment);
		fragments.add(workFragment);
		fragments.add(settingsFragment);
		// A fresh adapter is set on each rebuild, so the pager picks up the new page count of 3 or
		// 4.
		pageAdapter = new SimpleFragmentPageAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pageAdapter);
	}

	/**
	 * Derives the same 0–3 mode as setupFragments from the two feature flags and compares it with
	 * the last built one. Example: personal on and department off gives 1; if the tabs were built
	 * in mode 0, this returns true and onRestart rebuilds them.
	 */
	private boolean isTabChanged() {
		boolean woNeedFunction = configPrefs.getBoolean("function_wo_shu_ju_tong_ji ", false);
		boolean deptNeedFunction = configPrefs.getBoolean("function_bm_shu_ju_tong_ji", false);
		int currentTabMode = woNeedFunction && deptNeedFunction ? 0 :
				(woNeedFunction & !deptNeedFunction ? 1 :
						(!woNeedFunction & deptNeedFunction ? 2 : 3));
		return lastTabMode != currentTabMode;
	}

	private void setupFragments() {
		// Clears the highlight of the previously current button before a default tab is chosen.
		// This needs tabButtons, configPrefs and dataAnalysisLayout, which are set in
		// bindListeners and initViews.
		tabButtons[currentTab].setSelected(false);
		tabButtons[currentTab].setTextColor(getResources().getColor(R.color.hui));
		boolean woNeedFunction = configPrefs.getBoolean("function_wo_shu_ju_tong_ji ", false);
		boolean deptNeedFunction = configPrefs.getBoolean("function_bm_shu_ju_tong_ji", false);
		// Every flag combination builds a fresh data-analysis fragment and records its mode,
		// including mode 3 when both flags are off, even though that page is then left out of the
		// list.
		if (deptNeedFunction && !woNeedFunction) {
			dataAnalysisFragment = DataAnalysisMainFragment.newInstance(2);
			lastTabMode = 2;
		} else if (woNeedFunction && !deptNeedFunction) {
			dataAnalysisFragment = DataAnalysisMainFragment.newInstance(1);
			lastTabMode = 1;
		} else if (deptNeedFunction && woNeedFunction) {
			dataAnalysisFragment = DataAnalysisMainFragment.newInstance(0);
			lastTabMode = 0;
		}
		if (!deptNeedFunction && !woNeedFunction) {
			dataAnalysisFragment = DataAnalysisMainFragment.newInstance(3);
			lastTabMode = 3;
		}
		// The three fixed pages are created once and reused across rebuilds.
		if (conversationFragment == null) {//消息列表界面
			conversationFragment = new ConversationListFragment();
		}
		if (workFragment == null) {//工作界面
			workFragment = new WorkMainFragment();
		}
		if (settingsFragment == null) {//设置界面
			settingsFragment = new SettingsFragment();
		}
		// With no statistics feature, the data-analysis tab is hidden and the message button
		// (index 1) becomes current. The size-4 removal only matters when the list still holds a
		// data page.
		if (!deptNeedFunction && !woNeedFunction) {
			dataAnalysisLayout.setVisibility(View.GONE);
			tabButtons[1].setSelected(true);
			tabButtons[1].setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.common_bottom_bar_selected_bg));
			currentTab = 1;
			dataAnalysisVisible = false;
			if (4 == fragments.size()) {
				fragments.remove(0);
			}
		} else {
			dataAnalysisVisible = true;
			tabButtons[0].setSelected(true);
			tabButtons[0].setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.common_bottom_bar_selected_bg));
			currentTab = 0;
		}
		// When the list already has four pages, the data page replaces index 0 in place; otherwise
		// it is inserted at the front, so the later pages sit at positions 1–3.
		if (dataAnalysisVisible) {
			if (4 == fragments.size()) {
				fragments.set(0, dataAnalysisFragment);
			} else {
				fragments.add(0, dataAnalysisFragment);
			}
			dataAnalysisLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadData() {
		// The connection and message listeners are added here. The message listener is removed
		// again in onDestroy.
		EMClient.getInstance().addConnectionListener(
				new ConnectionStateListener());
		registerMessageListener();
	}

	private void registerMessageListener() {
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	@Override
	protected void bindListeners() {
		unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressView = (TextView) findViewById(R.id.unread_address_number);
		unreadWorkView = (TextView) findViewById(R.id.unread_work_number);

		// The array order follows button role rather than layout position. onTabClicked,
		// setupFragments and onPageSelected all index it with the same 0–3 numbers.
		tabButtons = new Button[4];
		tabButtons[1] = (Button) findViewById(R.id.btn_msg);
		tabButtons[0] = (Button) findViewById(R.id.btn_address_list);
		tabButtons[2] = (Button) findViewById(R.id.btn_work_list);
		tabButtons[3] = (Button) findViewById(R.id.btn_setting);
		// select first tab
		tabButtons[0].setSelected(true);
		tabButtons[0].setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.common_bottom_bar_selected_bg));

		// Container of the data-analysis button, hidden or shown by setupFragments.
		dataAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_shu_ju_tong_ji);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Page swipes are routed back through onTabClicked via onPageSelected.
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main);
		// Used to post and cancel the birthday notification under one fixed id.
		birthdayNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same preference file holds the feature flags read here and in checkLocationService,
		// and requestFeatures hands the task an editor on it.
		configPrefs = this.getSharedPreferences("functionConfig",
				Context.MODE_PRIVATE);
		AppConfig.getInstance().setCurrentStep(3);
		CrashReport.setUserId(BaseApplication.getInstance().getCurrentUsername());
		checkPermissions();
	}

	/**
	 * button点击事件
	 *
	 * @param view
	 */
	public void onTabClicked(View view) {
		// An id not listed leaves selectedTab at its previous value.
		switch (view.getId()) {
			case R.id.btn_msg:
				selectedTab = 1;
				break;
			case R.id.btn_address_list:
				selectedTab = 0;
				break;
			case R.id.btn_work_list:
				selectedTab = 2;
				break;
			case R.id.btn_setting:
				selectedTab = 3;
				break;
		}
		// Maps the button index to a pager page. With the data page shown they match; without it,
		// page = index − 1, so btn_work_list (2) opens page 1, the work fragment. The pager is
		// moved only when the button differs from the current one.
		if (currentTab != selectedTab) {
			if (dataAnalysisVisible) {
				viewPager.setCurrentItem(selectedTab);
			} else {
				viewPager.setCurrentItem(selectedTab - 1);
			}
		}
		// The button highlight is always updated, even when the pager is not moved.
		tabButtons[currentTab].setSelected(false);
		tabButtons[currentTab].setTextColor(getResources().getColor(R.color.hui));
		// set current tab selected
		tabButtons[selectedTab].setSelected(true);
		tabButtons[selectedTab].setTextColor(getResources().getColor(com.hyphenate.easeui.R.color.common_bottom_bar_selected_bg));
		currentTab = selectedTab;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.logNoTag("onNewIntent");
		// A new intent for the running screen re-runs the account lock check.
		checkDisabled();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference and unregisters what onCreate and loadData registered.
		// chatMessageListener has already been removed in onStop.
		instance = null;
		unregisterContactReceiver();
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onDestroy();
	}

	public void refreshUnreadCounts() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The message badge sums IM unread messages, birthday reminders and the local
				// message database count; for example, 3 chats, 1 birthday and 2 stored entries
				// show "6". getUnreadMessageCount may also pop the birthday dialog as a side
				// effect.
				int itemCount = getUnreadMessageCount() + getUnreadAddressCount();
				if (itemCount > 0) {
					unreadMsgView.setText("" + itemCount);
					unreadMsgView.setVisibility(View.VISIBLE);
				} else {
					unreadMsgView.setVisibility(View.INVISIBLE);
				}
				// An empty work badge is hidden with GONE, while the message badge uses INVISIBLE.
				int workCount = WorkUnreadCinfigUtils.getInstance(
						getApplicationContext()).getTotalCount();
				if (workCount > 0) {
					unreadWorkView.setVisibility(View.VISIBLE);
					unreadWorkView.setText("" + workCount);
				} else {
					unreadWorkView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * @return 未读消息数与客户生日提醒数之和
	 */
	public int getUnreadMessageCount() {
		// Besides counting, this shows the birthday notification and dialog once.
		// showBirthdayNotification sets the reminded flag, so later calls take the else branch and
		// cancel the notification instead, and tapping the dialog switches to the message tab.
		int unreadMsgsCount = EMClient.getInstance().chatManager()
				.getUnreadMsgsCount();
		int unreadMsgBirthDayCount = BirthdayReminderCache.getInstance(getHostContext()).getUnreadCount();
		int count = unreadMsgsCount + unreadMsgBirthDayCount;
		if (unreadMsgBirthDayCount > 0) {
			if (!BirthdayReminderCache.getInstance(this).isReminded()) {
				showBirthdayNotification(this);
				String title = "提示";
				String text = "客户生日到了，快送上生日祝福吧！";
				createMessageDialog(title, text, new MyDialog.MyDialogListener() {
					@Override
					public void onClickListener() {
						onTabClicked(findViewById(R.id.btn_msg));
					}
				}).show();
			}else {
				birthdayNotificationManager.cancel(com.hyphenate.easeui.R.drawable.ic_launcher);
			}
		}
		return count;
	}

	@Override
	protected MyDialog createMessageDialog(String title, String str_text, MyDialog.MyDialogListener listener) {
		// Builds a 20sp text view as the dialog body, in the same form as the emulator warning in
		// onCreate.
		final TextView textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(str_text);
		textView.setTextSize(20);
		return new MyDialog(context,
				title, textView, false, listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badges are refreshed on every resume, unless the account is locked and the alert was
		// already shown.
		if (!(accountLocked && alertShown)) {
			refreshUnreadCounts();// 刷新未读数
		}
		// Registration here and removal in onStop limit the tone-and-vibrate listener and the
		// ChatManager registration to the time the screen is in front.
		ChatManager.getInstance().registerActivity(this);
		EMClient.getInstance().chatManager()
				.addMessageListener(chatMessageListener);
	}

	@Override
	protected void onStop() {
		EMClient.getInstance().chatManager()
				.removeMessageListener(chatMessageListener);
		ChatManager.getInstance().unregisterActivity(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		// Runs before super.onStart, on every start.
		checkLocationService();// 判断当前是否需要定位服务
		super.onStart();
	}

	/**
	 * 刷新通讯录Tab的未读Badge
	 */
	public void refreshAddressBadge() {
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCount();
				if (count > 0) {
					unreadAddressView.setText(String.valueOf(count));
					unreadAddressView.setVisibility(View.INVISIBLE);
				} else {
					unreadAddressView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * 获取未读数目
	 *
	 * @return
	 */
	public int getUnreadAddressCount() {
		// Reads the unread count kept by the local message database; refreshUnreadCounts also adds
		// it into the message-tab badge.
		return messageDb.getUnreadCount();
	}

	private void unregisterContactReceiver() {
		localBroadcastManager.unregisterReceiver(contactReceiver);
	}

	/**
	 * handle the transfered message
	 */
	private void handleNewMessage(EMMessage message) {
		// Posts a notification for the message, then refreshes the badges and the conversation
		// list.
		showMessageNotification(message);
		// update the list
		refreshUnreadCounts();
		if (conversationFragment != null) {
			conversationFragment.refresh();
		}
	}

	/**
	 * handle the acked message
	 */
	private void ackMessage(EMMessage msg) {
		// A null entry is skipped; otherwise the message is only marked acked locally.
		if (msg == null) {
			return;
		}
		msg.setAcked(true);
	}

	/**
	 * 极光推送的回调方法
	 */
	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		System.out.println("gotResult");
		// Code 0 is success. For 6002 with a network available, the alias is set again after 60
		// 000 ms through a new setupJPush call that reports back here, so the retry repeats every
		// minute while that code keeps coming; without a network, it is only logged.
		switch (code) {
			case 0:
				LogUtils.logDebugMessage("MainActivity","设置成功");
				System.out.println("设置别名成功！" + alias);
				break;
			case 6002:
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setupJPush();
						}
					}, 1000 * 60);
				} else {
					LogUtils.logDebugMessage("MainActivity","没有网络");
				}
				break;
			default:
				LogUtils.logDebugMessage("MainActivity","其他异常" + code);
		}
	}

	/**
	 * EMClient连接监听
	 */
	private class ConnectionStateListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			MainActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int code = error;
				}
			});
		}
	}

	private void checkLocationService() {
		// Both preference defaults lean to not starting: a missing location_service_exit counts as
		// exited, and a missing function_lbs counts as off.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"functionConfig", Context.MODE_PRIVATE);
		boolean exit = sharedPreferences.getBoolean("location_service_exit",
				true);
		boolean function = sharedPreferences.getBoolean("function_lbs", false);
		boolean isServiceLived = AppUtils.isServiceRunning(context,
				TrackService.class.getName());
		// The alarm is scheduled on every start, whatever the outcome below.
		AlarmUtils.schedule(getApplicationContext());
		LogUtils.logDebugMessage("MainActivity","是否退出：" + exit);
		LogUtils.logDebugMessage("MainActivity","是否包含定位功能：" + function);
		LogUtils.logDebugMessage("MainActivity","定位服务是否运行：" + isServiceLived);

		// Tracking starts only when all three conditions hold. For example, a stopped service with
		// exit=false and function_lbs=true starts it, while a service already running is left
		// alone.
		if (!isServiceLived && !exit && function) {// 如果定位服务没有在运行，且用户没有选择退出
			LocationUtils.startTracking(getApplicationContext());
			LogUtils.logDebugMessage("MainActivity","开启定位服务");
		} else {
			LogUtils.logDebugMessage("MainActivity","定位服务在开启状态、或者已经退出、或者不包含定位功能");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On every return to the screen the lock check runs, and the update check follows once
		// phone-state access is granted.
		checkDisabled();// 锁机
		if (AndPermission.hasPermissions(this, "android.permission.READ_PHONE_STATE")) {
			checkForUpdate(false);
		} else {
			AndPermission.with(this).runtime().permission("android.permission.READ_PHONE_STATE")
					.onGranted(this::onRestartPermissionGranted)
					.onDenied(this::onRestartPermissionDenied).start();
		}
		// unregisterAllObservers runs before the network check, so it happens even offline.
		TaskUploadHanlder.unregisterAllObservers();
		// Offline, the feature refresh is skipped entirely and no progress dialog is shown.
		if (!NetworkUtils.isNetworkAvailable(getHostContext())) {
			return;
		}
		showProgress("正在验证数据...");
		onSetupDone();
		new Thread() {
			public void run() {
				// requestFeatures builds the task only once, so later restarts re-execute the same
				// FunctionLoadTask and request. Its result is awaited on this worker thread before
				// any UI work is posted back.
				requestFeatures();
				final TaskStateVo stateVo = taskManager.execute(null, null);
				if (stateVo.state == TaskHandler.TaskState.SUCCESS) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// stateVo.obj is read as a Boolean. When it is true and the work page
							// exists, location is restarted, the tabs are rebuilt only if the
							// statistics mode changed, and the work items reload; the progress
							// dialog is dismissed on both outcomes.
							if ((Boolean) stateVo.obj && workFragment != null) {
								startLocationService(false);
								boolean tabChanged = isTabChanged();
								if (tabChanged) {
									setupDefaults();
								}
								workFragment.reloadItems();
							}
							dismissProgress();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
						}
					});
				}
			}
		}.start();
	}

	private void onRestartPermissionGranted(List list) {
		checkForUpdate(false);
	}

	private void onRestartPermissionDenied(List list) {
		ToastUtils.show(getApplicationContext(), "权限未授权，部分功能将无法使用！建议授权");
	}

	/**
	 * The flag only decides whether the whitelist prompt appears first. onCreate passes true only
	 * when the guidance screen was launched, and onRestart always passes false; when LBS is off,
	 * tracking is stopped.
	 */
	private void startLocationService(boolean startLocation) {
		if (LocationUtils.isLbsEnabled(getApplicationContext())) {
			if (startLocation) {
				IntentWrapper.whiteListMatters(this, "定位服务正在运行");
			}
			LocationUtils.startTracking(getApplicationContext());
		} else {
			LocationUtils.stopTracking(getApplicationContext());
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the default finish does not happen here;
		// IntentWrapper decides what back does.
		IntentWrapper.onBackPressed(this);
	}

	/**
	 * 消息监听回调
	 */
	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		// A null list is ignored. Each message is notified and triggers its own badge and list
		// refresh, so a batch of n messages refreshes n times.
		if (messages == null) {
			return;
		}
		for (EMMessage message : messages) {
			handleNewMessage(message);
		}
	}

	/**
	 * 获取特性列表
	 */
	private void requestFeatures() {
		// Built once and kept in the field, with an editor on the same functionConfig preferences
		// that isTabChanged and setupFragments read.
		if (taskManager != null) {
			return;
		}
		SharedPreferences.Editor editor = configPrefs.edit();
		taskManager = new FunctionLoadTask();
		taskManager.setEditor(editor);
		taskManager.setContext(getApplicationContext());
		RequestParams params = new RequestParams();
		// The request sends the current username as msid to the get_features address, and
		// FeaturesParser parses the reply.
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		RequestVo requestVo = new RequestVo(getString(R.string.get_features),
				params, new FeaturesParser());
		taskManager.setRequest(requestVo);
	}

	private void checkDisabled() {

		// Without phone-state access, the method requests it together with the location, camera,
		// microphone and storage groups, then returns. It runs again only if phone state is among
		// the granted permissions.
		if (!AndPermission.hasPermissions(this,
				"android.permission.READ_PHONE_STATE")) {
			AndPermission.with(this).runtime().permission(new String[]{"android.permission.READ_PHONE_STATE"},
					Permission.Group.LOCATION, Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE)
					.onGranted(this::onCheckDisabledPermissionGranted).onDenied(this::onCheckDisabledPermissionDenied)
					.start();
			return;
		}
		// 判断当前账户是否已经锁定
		RequestParams params = new RequestParams();
		// The lock query sends the login name, device identifier, app version and platform.
		params.put("action", "disabled");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("imei", AppUtils.getDeviceIdentifier(getApplicationContext()));
		params.put("version", AppUtils.getVersionName(BaseApplication.getInstance()));
		params.put("device", "android");
		String url = "http://server.example:8090" + getString(R.string.check_disabled);
		NetworkUtils.getAsyncClient().get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String responseString = null;
				try {
					responseString = new String(responseBody, "UTF-8");
					try {
						// Two replies act. Result "ok" with msg "disabled" locks the account
						// through logoutWithMessage; result "bad_imei" logs out and reopens login
						// with the server's msg. Any other reply, a missing key (JSONException) or
						// an HTTP failure leaves the session as it is.
						JSONObject json = new JSONObject(responseString);
						String result = json.getString("result");
						String msg = json.getString("msg");
						if (result.equals("ok") && msg.equals("disabled")) {// 账号已经锁定
							logoutWithMessage("提示", "当前账户已经锁定！如有疑问请联系系统管理员！");
						}else if ("bad_imei".equals(result)) {// 账户的唯一识别码不一致，需要退出登录
							Logger.log("串号不一样，需要退出登录 checkDisabled");
							Bundle bundle = new Bundle();
							bundle.putString("msg", msg);
							bundle.putBoolean("showErrorDialog", true);
							BaseApplication.getInstance().performLogout(null);
							// The activity is closed before the login screen is started, the
							// reverse of the order in logoutWithMessage.
							closeActivity();
							BaseApplication.getInstance().startLoginActivity(context, bundle);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								   Throwable error) {
			}
		});
	}

	private void onCheckDisabledPermissionGranted(List list) {
		// Re-checks only when phone state was granted, so a denial cannot loop back into another
		// request.
		if (list.contains("android.permission.READ_PHONE_STATE")) {
			checkDisabled();
		}

	}

	private void onCheckDisabledPermissionDenied(List list) {
		ToastUtils.show(getApplicationContext(), "您有权限未授权，部分功能无法使用，建议授权使用！");
	}

	@Override
	public void onError(int code, String message) {
		// A failed IM callback clears the current user id.
		BaseApplication.getInstance().setCurrentUserId(null);
	}

	@Override
	public void onSuccess() {
		// After the IM callback succeeds, the user id is set and the chat manager logs in under
		// the current username. Groups and conversations are then loaded and the joined groups
		// fetched from the server; a HyphenateException there is only printed.
		BaseApplication.getInstance().setCurrentUserId(username);
		ChatManager.getInstance().login(BaseApplication.getInstance().getCurrentUsername());
		EMClient.getInstance().groupManager().loadAllGroups();
		EMClient.getInstance().chatManager().loadAllConversations();
		try {
			EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现{ViewPager}Page改变监听
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 实现{ViewPager}Page滚动监听
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixel) {
	}

	/**
	 * 实现{ViewPager}Page选择监听
	 */
	@Override
	public void onPageSelected(int position) {
		// Converts a pager page back to a button index. Without the data page, page 0 is the
		// message button (index 1), so 1 is added; for example, page 2 becomes button 3, settings.
		position = dataAnalysisVisible ? position : (position + 1);
		onTabClicked(tabButtons[position]);
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {

	}

	@Override
	public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
		// Delivery and read acknowledgements both just mark each message acked.
		if (messages == null) {
			return;
		}
		for (EMMessage message : messages) {
			ackMessage(message);
		}
	}

	@Override
	public void onMessageReadAckReceived(List<EMMessage> messages) {
		if (messages == null) {
			return;
		}
		for (EMMessage message : messages) {
			ackMessage(message);
		}
	}

	@Override
	public void onProgress(int progress, String status) {

	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
		if (messages == null) {
			return;
		}
		for (EMMessage message : messages) {
			// The body is cast to EMCmdMessageBody, and its action is logged and shown in a short
			// toast.
			EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
			String action = body.action();
			EMLog.d("MainActivity",
					String.format("透传消息：action:%s,message:%s", action,
							message.toString()));
			Toast.makeText(this, "收到透传：action：" + action, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 显示生日提示
	 *
	 * @param context
	 */
	private void showBirthdayNotification(Context context) {
		// Tapping the notification reopens this activity with its current intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				this.getIntent(), 0);
		String title = "您有新消息";
		String content = "客户生日要到了，送个祝福吧！";
		int icon = com.hyphenate.easeui.R.drawable.ic_launcher;
		Notification notification = NotificationUtils2.buildNotification(context, pendingIntent, title, content, icon);
		notification.tickerText = "客户生日要到了，送个祝福吧！";
		notification.when = System.currentTimeMillis();
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		// The notification id is the launcher drawable id, the same number getUnreadMessageCount
		// cancels with.
		birthdayNotificationManager.notify(com.hyphenate.easeui.R.drawable.ic_launcher, notification);
		// Setting the flag stops getUnreadMessageCount from showing this notification and the
		// dialog again.
		BirthdayReminderCache.getInstance(this).setReminded(true);
	}

	/**
	 * Attached only while the screen is in front. It plays the tone and vibration for each new
	 * message, then refreshes the badges and the conversation list; its other callbacks do
	 * nothing.
	 */
	EMMessageListener chatMessageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				ChatManager.getInstance().getNotifier().vibrateAndPlayTone(message);
			}
			refreshAll();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};
}
