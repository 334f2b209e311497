/*
 * Runs the login screen: it validates input, posts the credentials with the device identifier, and
 * on success swaps to a splash layout and runs a chain of data-loading tasks on a background
 * thread, using this class as the Runnable. Results reach the main thread through the handler
 * field, whose message codes drive the next steps: 6 queues a login log and then 5 opens
 * MainActivity, while 7 restores the login form with a toast. Login state, the remembered password
 * and the logged-in flag live in ChatManager, and initViews skips the form when that state says
 * the user is already logged in. The activity also blocks emulators, shows a one-time permission
 * notice, and listens for location results, which become a login log only while locating is true.
 */
package com.ixlevel.login;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.SPUtils;
import com.emulator.check.DeviceInfoCallback;
import com.emulator.check.EmulatorDetector;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.util.HanziToPinyin;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.activity.RegisterPhoneActivity;
import com.ixlevel.base.AppInitializer;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.dept.DeptListParser;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ChatManager;
import com.ixlevel.login.domain.TaskStateVo;
import com.ixlevel.parse.KqDateParser;
import com.ixlevel.utils.AppConfig;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UserConfigUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khda.v2.KhDaListFragment;
import com.ixlevel.work.parse.FeaturesParser;
import com.ixlevel.work.subordinate_task.parser.UserListParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lxj.xpopup.XPopup;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.utils.LocationLog;
import com.welvotec.location.utils.LocationParameterUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher for the username box, LocationCallback for the location facade registered
 * in initViews, and Runnable as the body of loginThread.
 */
public class JHLoginActivity extends BaseActivity
        implements TextWatcher, LocationCallback, Runnable {
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView forgotPasswordView;
    private TextView registerView;
    private CheckBox rememberCheckBox;
    private InputMethodManager inputMethodManager;
    /**
     * Trimmed values captured by attemptLogin; run() and message 7 reuse them after the login form
     * has been replaced by the splash layout.
     */
    private String userName;
    /**
     * Starts as the saved password loaded in initViews and is overwritten with the typed one on
     * each login attempt.
     */
    private String password;
    /**
     * Set only when initViews finds an existing session; onResume then skips refilling the form
     * because the activity is already closing.
     */
    private boolean loggedIn = false;
    /**
     * The functionConfig preferences; the same editor is handed to FunctionLoadTask and
     * AttendanceLoadTask, and getBooleanConfig reads flags such as function_KaoQing from here.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Created lazily in fetchUserInfo and never cleared, so every call appends to what earlier
     * calls added.
     */
    private List<User> users;
    private BDLocation location;
    /**
     * Gate for onLocationResult: a location becomes a login log only while this is true, and it is
     * reset on the first such result.
     */
    private boolean locating = false;
    /**
     * Status line on the splash layout, assigned only after a successful login; message 1000
     * writes to it while the splash is showing.
     */
    private TextView msgView;
    private boolean ready = true;
    /**
     * Runs this activity's run() after a successful login, keeping the blocking task chain off the
     * main thread.
     */
    private Thread loginThread = null;

    /**
     * Button entry point. Only READ_PHONE_STATE is checked; when it is missing, the whole set of
     * phone state, SMS and the camera, location, microphone and storage groups is requested, and
     * login continues only through onLoginPermissionGranted. A denial just shows a toast, so the
     * user must tap again.
     */
    public void login(View view) {
        if (!AndPermission.hasPermissions(this, "android.permission.READ_PHONE_STATE")) {
            AndPermission.with(this).runtime()

                    .permission(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS"},
                            Permission.Group.CAMERA, Permission.Group.LOCATION, Permission.Group.MICROPHONE, Permission.Group.STORAGE)

                    .onGranted(list -> this.onLoginPermissionGranted(list)).onDenied(list -> this.onLoginPermissionDenied(list)).start();
        } else {
            attemptLogin();
        }
    }

    private void onLoginPermissionGranted(List list) {
        attemptLogin();
    }

    private void onLoginPermissionDenied(List list) {
        ToastUtils.show(getApplicationContext(),
                "权限未授权，部分功能将无法使用！建议授权");
    }

    /**
     * Checks run in order and stop at the first failure: empty username, empty password, no
     * network, then no device identifier, which gets a modal dialog instead of a toast. Both
     * fields are trimmed first, so a password of only spaces counts as empty.
     */
    private void attemptLogin() {
        hideSoftKeyboard();
        userName = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(getApplicationContext(), R.string.show_error_format_s, "用户名");
            return;
        }
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getApplicationContext(), R.string.show_error_format_s, "密码");
            return;
        }

        if (!AppUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getApplicationContext(), R.string.network_isnot_available);
            return;
        }

        String imei = AppUtils.getDeviceIdentifier(getApplicationContext());
        if (TextUtils.isEmpty(imei)) {
            showDialog("提示", "手机串号未获取到，请检查手机权限！");
            return;
        }

        // Set before the request is sent, so it holds the typed name even when the login is then
        // rejected.
        BaseApplication.sessionKey = userName;
        showProgress("正在验证登录...");
        AsyncHttpClient client = NetworkUtils.getAsyncClient();
        RequestParams params = new RequestParams();
        params.put("msid", userName);
        params.put("pwd", password);
        // 获取设备imei
        params.put("imei", imei);
        // 获取版本号
        params.put("version", AppUtils.getVersionName(BaseApplication.getInstance()));
        // android客户端
        params.put("device", "android");
        // Sends msid, pwd, imei, version and device as form parameters; the reply is expected to
        // be JSON with result and msg fields.
        client.post("http://server.example:8090/Platform/Mobile/Login.ashx", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] respBody) {
                        try {
                            String result = new String(respBody, "UTF-8");
                            // An empty body is treated as a rejection and reported together with
                            // the HTTP status code.
                            if (TextUtils.isEmpty(result)) {
                                dismissProgress();
                                ToastUtils.show(getApplicationContext(), "登录失败！用户名或密码错误 code：" + statusCode);
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("result");
                                String msg = json.getString("msg");
                                // Only the exact string success counts; any other result shows the
                                // server's msg followed by that result value.
                                if (code.equals("success")) {
                                    // 记录当前登录用户
                                    BaseApplication.getInstance().setCurrentUsername(userName);
                                    KhDaListFragment.needReload = true;
                                    ChatManager.getInstance().setPassword(password);
                                    ChatManager.getInstance().setRememberPassword(rememberCheckBox.isChecked());
                                    ChatManager.getInstance().setLoggedIn(true);
                                    ChatManager.getInstance().save();
                                    AppInitializer.getInstance().initLoginServices(getApplicationContext());

                                    // 清除缓存的用户编号
                                    UserConfigUtils ctx = UserConfigUtils.getInstance(getApplicationContext());
                                    ctx.setUserId(null);

                                    // run() executes on this new thread, and its outcome comes
                                    // back only through handler messages 6 or 7.
                                    loginThread = new Thread(JHLoginActivity.this);
                                    loginThread.start();
                                    dismissProgress();

                                    // The login form is replaced by the splash layout while data
                                    // loads; message 7 brings the form back by setting
                                    // activity_login again and rebinding the views.
                                    setContentView(R.layout.splash_layout);
                                    msgView = (TextView) findViewById(R.id.tv_msg);
                                } else {
                                    dismissProgress();
                                    ToastUtils.show(getApplicationContext(), msg + " code：" + code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dismissProgress();
                        ToastUtils.show(getApplicationContext(), "请求登录失败！ code：" + statusCode);
                    }
                });
    }

    /**
     * Handles the forgot-password and register links wired in loadData; the forgot link only shows
     * an informational dialog and changes nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wjmm:
                showForgotPasswordDialog();
                break;

            case R.id.tv_register:
                Intent intent = new Intent(context, RegisterPhoneActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void showForgotPasswordDialog() {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText("请联系上级领导重置密码！");
        tv.setTextSize(20);

        MyDialog dialog = new MyDialog(this, "提示", tv, false,
                new MyDialog.MyDialogListener() {
                    @Override
                    public void onClickListener() {

                    }
                });
        dialog.show();
    }

    /**
     * The update check runs only once phone-state permission is already held. A caller can pass
     * showErrorDialog together with a msg extra to have a modal notice shown when this screen
     * opens.
     */
    @Override
    protected void setupDefaults() {
        boolean queryPhoneStatePermission = AndPermission.hasPermissions(this, "android.permission.READ_PHONE_STATE");

        if (queryPhoneStatePermission) {
            checkForUpdate(false);
        }

        boolean showErrorDialog = getIntent().getBooleanExtra("showErrorDialog", false);
        String msg = getIntent().getStringExtra("msg");

        if (showErrorDialog) {
            showDialog("提示", msg);
        }
    }

    /**
     * Shared modal notice; setCancelable(false) means the back key does not dismiss it, and its
     * button listener does nothing beyond the dialog's own handling.
     */
    private void showDialog(String title, String msg) {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText(msg);
        tv.setTextSize(20);

        MyDialog dialog = new MyDialog(this, title, tv, false,
                new MyDialog.MyDialogListener() {
                    @Override
                    public void onClickListener() {

                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Also called again from message 7 after the form layout is restored, because the newly
     * inflated views need their listeners attached again.
     */
    @Override
    protected void loadData() {
        usernameInput.addTextChangedListener(this);
        forgotPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    /**
     * On an emulator a blocking dialog appears whose only action closes the activity, and the
     * first-run notice is never shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 禁止在模拟器使用
        if (EmulatorDetector.isEmulator(this, new DeviceInfoCallback() {
            @Override
            public void onDeviceInfo(String result) {
                LocationLog.log("手机信息：" + result);
            }
        })) {
            // 是模拟器,调用退出方法
            TextView tv = new TextView(this);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText("禁止在模拟器中使用！");
            tv.setTextSize(20);

            MyDialog dialog = new MyDialog(this, "提示", tv, false,
                    new MyDialog.MyDialogListener() {
                        @Override
                        public void onClickListener() {
                            closeActivity();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show();
        } else {

            // 初次安装时显示权限授权文字
            boolean firstInstall = SPUtils.getInstance().getBoolean("firstOpen", true);
            if (firstInstall) {
                new XPopup.Builder(this)
                        .asConfirm("可能使用您以下权限",
                                "设备信息：使用设备标识码进行推送\n\n存储权限：客户拜访、信息采集等上传图片/附件\n\n位置信息：考勤、获取周边终端店、轨迹服务\n\n录音权限：语音聊天、视频对话\n\n短信权限：推荐应用给同事",
                                () -> this.requestStartupPermissions(), () -> doNothing())
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .show();

                // The flag is written as soon as the popup is shown, whatever the user picks, so
                // cancelling also means the notice never comes back.
                SPUtils.getInstance().put("firstOpen", false);
            }
        }
    }

    private static void doNothing() {

    }

    /**
     * Requests the same set as login(); both result callbacks are empty, so the outcome only
     * matters when login() and setupDefaults check the permission again later.
     */
    private void requestStartupPermissions() {
        // 设备信息：使用设备标识码进行推送
        // 存储权限：客户拜访、信息采集等上传图片/附件
        // 位置信息：考勤、获取周边终端店、轨迹服务
        // 录音权限：语音聊天、视频对话
        // 短信权限：推荐应用给同事
        AndPermission.with(this).runtime()

                .permission(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS"},
                        Permission.Group.CAMERA, Permission.Group.LOCATION, Permission.Group.MICROPHONE, Permission.Group.STORAGE)

                .onGranted(list -> this.onStartupPermissionGranted(list)).onDenied(list -> this.onStartupPermissionDenied(list)).start();
    }

    private static void onStartupPermissionGranted(List list) {
    }

    private static void onStartupPermissionDenied(List list) {
    }

    /**
     * Only looks up the views; listeners are attached in loadData. Message 7 calls it again after
     * setContentView because the earlier references belong to the replaced layout.
     */
    @Override
    protected void bindListeners() {
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        forgotPasswordView = findViewById(R.id.tv_wjmm);
        registerView = findViewById(R.id.tv_register);
        rememberCheckBox = findViewById(R.id.cb_jzmm);
    }

    /**
     * Loads preferences and the saved password, then takes one of three paths. needRelogin wins
     * over an existing session: it logs out, except for login type 1, and leaves the form showing.
     * An existing session skips the form and opens MainActivity. Otherwise the form stays up for a
     * fresh login.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        preferences = this.getSharedPreferences("functionConfig", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        password = ChatManager.getInstance().getSavedPassword();
        // Registered here and removed in onDestroy, so location results reach this activity for
        // its whole lifetime.
        LocationFacade.getInstance(getApplicationContext()).addLocationListener(this);

        if (AppConfig.getInstance().needRelogin()) {
            // 需要重新登录
            int loginType = AppConfig.getInstance().getLoginType();
            if (loginType != 1) {
                BaseApplication.getInstance().performLogout((EMCallBack) null);
            }
            LogUtils.logErrorMessage("JHLoginActivity", "需要重新登录.");
        } else if (ChatManager.getInstance().isLoggedIn()) {
            // 已经登录过
            LogUtils.logErrorMessage("JHLoginActivity", "已经登录了");
            loggedIn = true;

            preferencesEditor.putBoolean("location_service_exit", false);
            startActivity(new Intent(this, MainActivity.class));
            closeActivity();
        } else {
            LogUtils.logErrorMessage("JHLoginActivity", "登录过期...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getApplicationContext()).removeLocationListener(this);
    }

    /**
     * Refills the form from stored state. The username is set before the password because any
     * change to the username box clears the password through onTextChanged; in the other order the
     * remembered password would be wiped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (loggedIn)
            return;
        if (BaseApplication.getInstance().getCurrentUsername() != null) {
            // 填充用户名
            usernameInput.setText(BaseApplication.getInstance().getCurrentUsername());
        }
        // 是否填充密码
        if (ChatManager.getInstance().isRememberPassword()) {
            // 填充密码
            passwordInput.setText(password);
            rememberCheckBox.setChecked(true);
        }
    }

    /**
     * Missing keys read as false, so a feature flag that was never written counts as off.
     */
    private boolean getBooleanConfig(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * commit writes synchronously and returns whether it succeeded, which is only logged.
     */
    private void saveBooleanConfig(String key, boolean value) {
        preferencesEditor.putBoolean(key, value);
        boolean success = preferencesEditor.commit();
        LogUtils.logErrorMessage("JHLoginActivity", key + ", 添加成功？" + success);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit to the username clears the password box, so a filled password never stays under a
     * different name.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        passwordInput.setText(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Hides the keyboard only when the window is not already in the hidden state and some view has
     * focus, because the window token comes from that focused view.
     */
    private void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Writes the given users to the database, then reads back the whole table rather than only
     * these users, and installs that map as the application-wide user cache.
     */
    private Map<String, User> saveAndCacheUsers(List<User> users) {
        UserDao userDao = UserDao.getInstance(getApplicationContext());
        userDao.saveUsers(users);

        Map<String, User> userMap = userDao.getAllUsers();
        BaseApplication.getInstance().setUserCache(userMap);
        return userMap;
    }

    // 获取联系人信息
    private void fetchUserInfo(ArrayList<User> userList) {

        // Joins the usernames and drops the trailing comma: users a and b give a,b, which is sent
        // as the ids parameter.
        StringBuilder ids = new StringBuilder();
        for (User user : userList) {
            ids.append(user.getUsername() + ",");
        }

        // 删除结尾逗号
        ids.deleteCharAt(ids.length() - 1);
        RequestParams params = new RequestParams();
        params.put("ids", ids.toString());
        AsyncHttpClient client = NetworkUtils.getAsyncClient();
        // Every outcome (empty body, unparsable body, exception or request failure) ends the same
        // way: users receives either the fetched details or the original list, is saved and
        // cached, and message 2 is posted.
        client.get("http://server.example:8090" + getString(R.string.getUserInfo), params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                        try {
                            String jsonStr = new String(result, "UTF-8");
                            if (TextUtils.isEmpty(jsonStr)) {
                                LogUtils.logErrorMessage("JHLoginActivity", "获取数据为空");
                                if (users == null)
                                    users = new ArrayList<User>();
                                users.addAll(userList);
                                saveAndCacheUsers(users);

                                handler.sendEmptyMessage(2);
                            } else {
                                UserListParser userParser = new UserListParser();
                                List<User> userInfos = userParser.parseUserList(jsonStr);
                                if (userInfos == null) {
                                    LogUtils.logErrorMessage("JHLoginActivity", "解析用户数据为空");
                                    if (users == null)
                                        users = new ArrayList<User>();
                                    users.addAll(userList);
                                    saveAndCacheUsers(users);
                                    handler.sendEmptyMessage(2);
                                } else {
                                    LogUtils.logErrorMessage("JHLoginActivity", "获取其他组织用户成功");
                                    // Server entries are keyed by login: username takes the login
                                    // value, nick takes the name, and the index header is then
                                    // derived from those.
                                    for (int i = 0; i < userInfos.size(); i++) {
                                        userInfos.get(i).setUsername(userInfos.get(i).getLogin());
                                        userInfos.get(i).setNick(userInfos.get(i).getName());
                                        setUserHeader(userInfos.get(i).getUsername(), userInfos.get(i));
                                    }

                                    if (users == null)
                                        users = new ArrayList<User>();
                                    users.addAll(userInfos);
                                    saveAndCacheUsers(users);
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            LogUtils.logErrorMessage("JHLoginActivity", "服务器根据用户编号查询回错误！");
                            if (users == null)
                                users = new ArrayList<User>();
                            users.addAll(userList);
                            saveAndCacheUsers(users);
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LogUtils.logErrorMessage("JHLoginActivity", "根据用户编号查询用户信息获取失败！");

                        if (users == null)
                            users = new ArrayList<User>();
                        users.addAll(userList);
                        saveAndCacheUsers(users);
                        handler.sendEmptyMessage(2);
                    }
                });
    }

    /**
     * Derives a one-character index header from nick, falling back to username. The entry
     * item_new_friends gets an empty header, and a leading digit gives #, as in 123abc. Otherwise
     * the first character's pinyin initial is upper-cased, so a Hanzi nick whose pinyin starts
     * with z gives Z, and any initial outside a to z falls back to #.
     */
    protected void setUserHeader(String username, User user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * The log is not sent from this activity: it is queued as a row in the upload content
     * provider, holding the target URL and a JSON body of number, log type and device id. Message
     * 5 then opens MainActivity without waiting for the upload.
     */
    private void sendLoginLog() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sjhm", BaseApplication.getInstance().getCurrentUsername());// 设置联系号码
        map.put("leType", "登录");
        map.put("imei", AppUtils.getDeviceIdentifier(getApplicationContext()));

        String dataStr = new Gson().toJson(map);
        String urlStr = getString(R.string.send_login_log);
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("_url", urlStr);
        mContentValues.put("_data", dataStr);
        mContentValues.put("file_path", "");
        mContentValues.put("imagePath", "");
        mContentValues.put("_type", 10);
        mContentValues.put("_state", -1);
        mContentValues.put("info_id", 0);
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(UploadVo.Upload.CONTENT_URI, mContentValues);

        handler.sendEmptyMessage(5);
    }

    /**
     * Builds the same queued row as sendLoginLog, adding coordinates, the address and a location
     * type of gps for a GPS fix or jz for any other fix, then posts message 5 the same way.
     */
    @Deprecated
    private void sendLocationLog(double longitude, double latitude, String address) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sjhm", BaseApplication.getInstance().getCurrentUsername());// 设置联系号码
        map.put("leType", "登录");
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            map.put("dwlx", "gps");
        } else {
            map.put("dwlx", "jz");
        }
        map.put("longitude", longitude + "");// 经度
        map.put("latitude", latitude + "");// 纬度
        map.put("wz", address);// 当前位置
        map.put("imei", AppUtils.getDeviceIdentifier(getApplicationContext()));

        Gson gson = new Gson();
        String dataStr = gson.toJson(map);

        String urlStr = getString(R.string.send_login_log);
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("_url", urlStr);
        mContentValues.put("_data", dataStr);
        mContentValues.put("file_path", "");
        mContentValues.put("imagePath", "");
        mContentValues.put("_type", 10);
        mContentValues.put("_state", -1);
        mContentValues.put("info_id", 0);
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(UploadVo.Upload.CONTENT_URI, mContentValues);

        handler.sendEmptyMessage(5);
    }

    /**
     * Runs on loginThread. Handlers are added in the order departments, users, features,
     * attendance, and the chain is executed synchronously on this thread with the handler passed
     * in. A SUCCESS state posts 6; anything else posts 7 carrying the state's message for the
     * toast.
     */
    @Override
    public void run() {
        TaskChain chain = new TaskChain();

        RequestParams params = new RequestParams();
        params.put("action", "all_tree");
        params.put("login", userName);
        DeptListParser departmentParser = new DeptListParser();
        RequestVo requestVo = new RequestVo(getString(R.string.get_dept), params, departmentParser);
        chain.addHandler(new DepartmentLoadTask(requestVo, getApplicationContext()));

        LoadUsersTaskHandler userListListener = new LoadUsersTaskHandler();
        userListListener.setContext(getApplicationContext());
        // This URL is built from a fixed host plus the resource path, while the other requests
        // pass only the resource string to RequestVo.
        userListListener.setUrl("http://server.example:8090" + getString(R.string.getAllUsers));
        userListListener.setMsid(userName);
        chain.addHandler(userListListener);

        FunctionLoadTask functionTask = new FunctionLoadTask();
        // Shares the activity's editor, so whatever this task writes goes into the same
        // functionConfig preferences that getBooleanConfig reads.
        functionTask.setEditor(preferencesEditor);
        functionTask.setContext(getApplicationContext());
        RequestParams param = new RequestParams();
        param.put("msid", userName);
        requestVo = new RequestVo(getString(R.string.get_features), param,
                new FeaturesParser());
        functionTask.setRequest(requestVo);
        chain.addHandler(functionTask);

        // 考勤时间：功能点加载之后才判断是否有考勤
        RequestParams params2 = new RequestParams();
        params2.put("sjhm", BaseApplication.getInstance().getCurrentUsername());
        RequestVo requestVo2 = new RequestVo(getString(R.string.getKqSj), params2, new KqDateParser());
        AttendanceLoadTask attendanceTask = new AttendanceLoadTask(requestVo2, getApplicationContext(), preferencesEditor);
        // The lambda is evaluated when the chain reaches it, not when it is built, so it reads
        // function_KaoQing as the preferences stand after the earlier steps; with the flag off it
        // returns SUCCESS without sending a request.
        chain.addHandler((data, h) -> getBooleanConfig("function_KaoQing") ? attendanceTask.execute(data, h)
                : new TaskStateVo(TaskHandler.TaskState.SUCCESS, "无考勤"));

        TaskStateVo taskStateVo = chain.execute(null, handler);
        if (taskStateVo.state == TaskHandler.TaskState.SUCCESS) {
            System.out.println("成功获取数据" + taskStateVo.msg);
            handler.sendEmptyMessage(6);
        } else {
            System.out.println("获取数据失败" + taskStateVo.msg);
            handler.obtainMessage(7, taskStateVo.msg).sendToTarget();
        }
    }

    /**
     * Created during field initialisation on the main thread, so messages from loginThread and
     * from the tasks are handled there. Codes: 3 fetches details for the user list in obj, 5 opens
     * MainActivity and closes this screen, 6 queues the login log, which in turn sends 5, 7
     * reports failure and restores the form, 1000 shows a status string on the splash.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    LogUtils.logErrorMessage("JHLoginActivity", "根据用户编号获取用户数据");
                    ArrayList<User> userList = (ArrayList<User>) msg.obj;
                    fetchUserInfo(userList);
                    break;
                case 5:
                    // 登录服务ok
                    saveBooleanConfig("location_service_exit", false);
                    startActivity(new Intent(context, MainActivity.class));
                    closeActivity();
                    break;
                case 6:
                    sendLoginLog();
                    break;
                case 7:
                    ToastUtils.show(getApplicationContext(), "获取数据失败！" + msg.obj);
                    // Restores the form in the order the views need: layout, then view lookups,
                    // then listeners, then values. The username is set before the password because
                    // the username watcher clears the password box.
                    setContentView(R.layout.activity_login);
                    bindListeners();
                    loadData();
                    usernameInput.setText(userName);
                    passwordInput.setText(password);
                    rememberCheckBox.setChecked(ChatManager.getInstance().isRememberPassword());
                    break;

                case 1000:
                    String message = (String) msg.obj;
                    // msgView exists only on the splash layout, which is the one showing while the
                    // chain runs.
                    msgView.setText(message);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Acts only on a non-null result while locating is true, and clears the flag first so later
     * fixes are ignored. The address comes from the location parameter when it has one, otherwise
     * from reverse geocoding when online, otherwise a toast ends the attempt.
     */
    @Override
    public void onLocationResult(Location currentLocation) {
        // 提交登录成功日志
        if (currentLocation != null && locating) {
            locating = false;
            // 获取当前地址
            LocationParameter parameter = LocationParameterUtils.getLocationParameter(currentLocation);
            // A null parameter is treated the same as an empty address.
            if (parameter != null ? !TextUtils.isEmpty(parameter.getAddress()) : false) {
                sendLocationLog(currentLocation.getLongitude(), currentLocation.getLatitude(),
                        parameter.getAddress());
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                LogUtils.logErrorMessage("JHLoginActivity", "准备运行反地址解析...");
                LocationUtils.reverseGeocodeLocation(currentLocation, new OnGetGeoCoderResultListener() {

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        dismissProgress();
                        if (result == null
                                || result.error != SearchResult.ERRORNO.NO_ERROR) {// 检索失败
                            // A failed lookup still queues the log, using a fixed text in place of
                            // the address.
                            sendLocationLog(currentLocation.getLongitude(), currentLocation.getLatitude(), "无位置信息");
                        } else {// 检索成功

                            // The address is followed by at most three nearby place names: with
                            // places A, B, C and D the text becomes address,A,B,C.
                            StringBuilder sb = new StringBuilder(result.getAddress());
                            List<PoiInfo> poiList = result.getPoiList();
                            if (poiList != null && !poiList.isEmpty()) {
                                int count = 0;
                                // 最多追加三个周边地点
                                for (PoiInfo poi : poiList) {
                                    sb.append(',');
                                    sb.append(poi.name);
                                    if (++count == 3) {
                                        break;
                                    }
                                }
                            }

                            sendLocationLog(currentLocation.getLongitude(), currentLocation.getLatitude(),
                                    sb.toString());
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {

                    }
                });

            } else {
                ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
                dismissProgress();
            }

        } else {
            LogUtils.logErrorMessage("JHLoginActivity", "加载定位");
        }
    }

}
