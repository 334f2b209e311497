/*
 * Builds the settings screen: it binds the layout's rows, shows each stored chat preference as a
 * pair of open/close icons, and on tap flips the pair and writes the new value back to
 * ChatManager's settings. It shows the current user's department, name and avatar, and opens other
 * screens for password, offline maps, help, feedback, blacklist and user details. Logout clears
 * the user data, stops location, signs out of the chat SDK and moves to the login screen on either
 * outcome. The location callback turns a fix into an address text and passes it to
 * uploadLogoutLog, which queues a logout record in the upload content provider. That path runs
 * only while waitingForLocation is true.
 */
package com.ixlevel.chat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.ixlevel.activity.AboutActivity;
import com.ixlevel.activity.DownOffBaiduMapActivity;
import com.ixlevel.activity.HelpActivity;
import com.ixlevel.activity.MainActivity;
import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.alarmClock.Alarms;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.BaseFragment;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ChatManager;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.ResetPasswordActivity;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.xxfk.XxFkMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.utils.LocationConverter;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, LocationCallback {

    private LinearLayout blackListLayout;
    private Button logoutButton;
    private LinearLayout clearCacheLayout;
    private LinearLayout changePwdLayout;
    private LinearLayout mapDownLayout;
    private LinearLayout diagnoseLayout;
    private LinearLayout checkUpdateLayout;
    private LinearLayout aboutLayout;
    private LinearLayout helpLayout;
    private LinearLayout shareLayout;
    private RelativeLayout kqtxLayout;
    /**
     * Created by logout and closed from the logout callbacks in both logout and uploadLogoutLog,
     * so those callbacks share this one dialog.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout notificationSwitchLayout, soundSwitchLayout, vibrateSwitchLayout;
    private RelativeLayout speakerSwitchLayout;
    private ImageView openNotificationIcon;
    private ImageView closeNotificationIcon;
    private ImageView openSoundIcon;
    private ImageView closeSoundIcon;
    private ImageView openVibrateIcon;
    private ImageView closeVibrateIcon;
    private ImageView openSpeakerIcon;
    private ImageView closeSpeakerIcon;
    private ImageView openKqtxIcon;
    private ImageView closeKqtxIcon;
    private TextView nameText, textView1, textView2, deptText;
    private ImageView headImage;
    private LinearLayout userLayout;
    private DisplayImageOptions displayOptions;
    /**
     * Cached by refreshUserInfo on first use; later refreshes reuse this object instead of asking
     * BaseApplication again.
     */
    private User user;
    /**
     * onLocationResult acts only while this is true, and it clears the flag on the first non-null
     * location so later fixes are dropped.
     */
    private boolean waitingForLocation = false;
    /**
     * Read only by uploadLogoutLog to choose the dwlx value; while it is null that value is "gps".
     */
    private BDLocation bdLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered here and removed in onDestroy rather than onDestroyView, so the listener
        // stays in place while the fragment lives without a view.
        LocationFacade.getInstance(getActivity()).addLocationListener(this);
        // Shared by every avatar load in refreshUserInfo: the loading image also covers an empty
        // URI, results are cached in memory and on disk, and RGB_565 takes 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading)
                .showImageForEmptyUri(R.drawable.url_image_loading)
                .showImageOnFail(R.drawable.url_image_failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // widgets inside it are looked up later in onActivityCreated through getView.
        return inflater
                .inflate(R.layout.fragment_conversation_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationFacade.getInstance(getActivity()).removeLocationListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored state marked isConflict (see onSaveInstanceState) stops setup here, so no row
        // gets a listener and deptText stays null, which also makes onResume skip its refresh.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
          return; 
        shareLayout = (LinearLayout)getView().findViewById(R.id.ll_share);
        shareLayout.setOnClickListener(this);
        clearCacheLayout = (LinearLayout) getView().findViewById(R.id.ll_clearCache);
        clearCacheLayout.setOnClickListener(this);
        
        notificationSwitchLayout = (RelativeLayout) getView().findViewById(R.id.rl_switch_notification);
        soundSwitchLayout = (RelativeLayout) getView().findViewById(R.id.rl_switch_sound);
        vibrateSwitchLayout = (RelativeLayout) getView().findViewById(R.id.rl_switch_vibrate);
        speakerSwitchLayout = (RelativeLayout) getView().findViewById(R.id.rl_switch_speaker);
        
        openNotificationIcon = (ImageView) getView().findViewById(R.id.iv_switch_open_notification);
        closeNotificationIcon = (ImageView) getView().findViewById(R.id.iv_switch_close_notification);
        openSoundIcon =  (ImageView) getView().findViewById(R.id.iv_switch_open_sound);
        closeSoundIcon =  (ImageView) getView().findViewById(R.id.iv_switch_close_sound);
        openVibrateIcon = (ImageView) getView().findViewById(R.id.iv_switch_open_vibrate);
        closeVibrateIcon =  (ImageView) getView().findViewById(R.id.iv_switch_close_vibrate);
        openSpeakerIcon =  (ImageView) getView().findViewById(R.id.iv_switch_open_speaker);
        closeSpeakerIcon =  (ImageView) getView().findViewById(R.id.iv_switch_close_speaker);
        logoutButton = (Button) getView().findViewById(R.id.btn_logout);
        checkUpdateLayout = (LinearLayout) getView().findViewById(R.id.check_update);

        kqtxLayout = (RelativeLayout) getView().findViewById(R.id.rl_kqtx);
        openKqtxIcon =  (ImageView) getView().findViewById(R.id.iv_kqtx_open_sound);
        closeKqtxIcon =  (ImageView) getView().findViewById(R.id.iv_kqtx_close);

        TextView tvUpdate = (TextView) checkUpdateLayout.findViewById(R.id.tv_update);
        // The version name fills the %s placeholder, so version name 2.1.0 shows as "…当前版本
        // V2.1.0".
        tvUpdate.setText(String.format("检查更新（当前版本 V%s）", AppUtils.getVersionName(getActivity())));
        
        aboutLayout = (LinearLayout) getView().findViewById(R.id.ll_about);
        
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        
        // The button is relabeled only when a user name is stored; otherwise it keeps the text
        // from the layout.
        if(!TextUtils.isEmpty(BaseApplication.getInstance().getUserName())){
            logoutButton.setText(getString(com.hyphenate.easeui.R.string.button_logout));
        }
        textView1 = (TextView) getView().findViewById(R.id.textview1);
        textView2 = (TextView) getView().findViewById(R.id.textview2);
        blackListLayout = (LinearLayout) getView().findViewById(R.id.ll_black_list);
        diagnoseLayout = (LinearLayout) getView().findViewById(R.id.ll_diagnose);
        helpLayout = (LinearLayout) getView().findViewById(R.id.ll_czsc);
        helpLayout.setOnClickListener(this);

        blackListLayout.setOnClickListener(this);
        notificationSwitchLayout.setOnClickListener(this);
        soundSwitchLayout.setOnClickListener(this);
        vibrateSwitchLayout.setOnClickListener(this);
        speakerSwitchLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        diagnoseLayout.setOnClickListener(this);
        kqtxLayout.setOnClickListener(this);
        // Each switch is two stacked icons with exactly one VISIBLE; INVISIBLE rather than GONE
        // keeps the row's space. onClick reads the open icon's visibility as the current state, so
        // these startup states must match the stored settings. With notifications off, the sound
        // and vibrate rows and their two labels are hidden.
        if (ChatManager.getInstance().getSettings().isNotificationEnabled()) {
            openNotificationIcon.setVisibility(View.VISIBLE);
            closeNotificationIcon.setVisibility(View.INVISIBLE);
        } else {
            openNotificationIcon.setVisibility(View.INVISIBLE);
            closeNotificationIcon.setVisibility(View.VISIBLE);
            soundSwitchLayout.setVisibility(View.GONE);
            vibrateSwitchLayout.setVisibility(View.GONE);
            
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        }
        // Sound and vibrate icons are set even when their rows are hidden, so turning
        // notifications back on shows them already in the stored state.
        if (ChatManager.getInstance().getSettings().isSoundEnabled()) {
            openSoundIcon.setVisibility(View.VISIBLE);
            closeSoundIcon.setVisibility(View.INVISIBLE);
        } else {
            openSoundIcon.setVisibility(View.INVISIBLE);
            closeSoundIcon.setVisibility(View.VISIBLE);
        }
        if (ChatManager.getInstance().getSettings().isVibrateEnabled()) {
            openVibrateIcon.setVisibility(View.VISIBLE);
            closeVibrateIcon.setVisibility(View.INVISIBLE);
        } else {
            openVibrateIcon.setVisibility(View.INVISIBLE);
            closeVibrateIcon.setVisibility(View.VISIBLE);
        }
        if (ChatManager.getInstance().getSettings().isSpeakerEnabled()) {
            openSpeakerIcon.setVisibility(View.VISIBLE);
            closeSpeakerIcon.setVisibility(View.INVISIBLE);
        } else {
            openSpeakerIcon.setVisibility(View.INVISIBLE);
            closeSpeakerIcon.setVisibility(View.VISIBLE);
        }
        
        userLayout = (LinearLayout) getView().findViewById(R.id.ll_user);
        userLayout.setOnClickListener(this);
        
        changePwdLayout = (LinearLayout) getView().findViewById(R.id.ll_change_pwd);
        mapDownLayout = (LinearLayout) getView().findViewById(R.id.ll_map_down);
        changePwdLayout.setOnClickListener(this);
        mapDownLayout.setOnClickListener(this);

        // Only the icons are set here; the alarms are switched in onClick through enableAlarms,
        // not at startup.
        if (ChatManager.getInstance().getSettings().isKqtxEnabled()) {
            openKqtxIcon.setVisibility(View.VISIBLE);
            closeKqtxIcon.setVisibility(View.INVISIBLE);
        } else {
            openKqtxIcon.setVisibility(View.INVISIBLE);
            closeKqtxIcon.setVisibility(View.VISIBLE);
        }
        // The header views are looked up once per view. onDestroyView clears the references.
        if (headImage == null) {
            headImage = (ImageView) getView().findViewById(R.id.head_iv);
        }

        if (nameText == null) {
            nameText = (TextView) getView().findViewById(R.id.name_tv);
        }

        if (deptText == null) {
            deptText = (TextView) getView().findViewById(R.id.tv_dept);
        }

        // Must run after the three header views are found, because refreshUserInfo writes to all
        // of them without a null check.
        refreshUserInfo();
    }

    /**
     * Reads the cached or current user into the header. A null department or name becomes an empty
     * string, and without a head path the image view keeps whatever it last showed. With no user
     * at all both texts are cleared.
     */
    private void refreshUserInfo() {
        if (user == null) {
            user = BaseApplication.getInstance().getCurrentUser();
        }

        if (user != null) {
            // The concatenation gives setText a String; the null check keeps a missing value from
            // showing as the text "null".
            deptText.setText(user.getF_dept() != null ? "" + user.getF_dept() : "");
            nameText.setText(user.getName() != null ? "" + user.getName() : "");
            if (!TextUtils.isEmpty(user.getF_Head())) {
                // The stored head value is a relative path appended to a fixed server base, so a
                // head of "/img/a.png" gives the base followed by "/img/a.png". The same URL is
                // set as the view's tag before loading.
                String url = "http://sales.example:8090" + user.getF_Head();
                headImage.setTag(url);
                ImageLoader.getInstance().displayImage(url, headImage, displayOptions);
            }
        } else {
            deptText.setText(null);
            nameText.setText(null);
            user = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // deptText is non-null only between binding in onActivityCreated and onDestroyView, so
        // this skips the refresh when no view is bound, including after the isConflict early
        // return.
        if (deptText != null) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the null checks in onActivityCreated look up fresh views for the
        // next view hierarchy instead of keeping widgets from the destroyed one.
        headImage = null;
        nameText = null;
        deptText = null;
    }

    @Override
    public void onClick(View v) {
        // Each toggle case takes the current state from the open icon's visibility, swaps the icon
        // pair, then stores the opposite value in ChatManager's settings.
        switch (v.getId()) {
            case R.id.rl_switch_notification:
                if (openNotificationIcon.getVisibility() == View.VISIBLE) {
                    openNotificationIcon.setVisibility(View.INVISIBLE);
                    closeNotificationIcon.setVisibility(View.VISIBLE);
                    // Turning notifications off hides the sound and vibrate rows but leaves their
                    // stored values unchanged.
                    soundSwitchLayout.setVisibility(View.GONE);
                    vibrateSwitchLayout.setVisibility(View.GONE);
                    textView1.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    ChatManager.getInstance().getSettings().setNotificationEnabled(false);
                } else {
                    openNotificationIcon.setVisibility(View.VISIBLE);
                    closeNotificationIcon.setVisibility(View.INVISIBLE);
                    soundSwitchLayout.setVisibility(View.VISIBLE);
                    vibrateSwitchLayout.setVisibility(View.VISIBLE);
                    textView1.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    ChatManager.getInstance().getSettings().setNotificationEnabled(true);
                }
                break;
            case R.id.rl_switch_sound:
                if (openSoundIcon.getVisibility() == View.VISIBLE) {
                    openSoundIcon.setVisibility(View.INVISIBLE);
                    closeSoundIcon.setVisibility(View.VISIBLE);
                    ChatManager.getInstance().getSettings().setSoundEnabled(false);
                } else {
                    openSoundIcon.setVisibility(View.VISIBLE);
                    closeSoundIcon.setVisibility(View.INVISIBLE);
                    ChatManager.getInstance().getSettings().setSoundEnabled(true);
                }

                break;
            case R.id.rl_switch_vibrate:

                if (openVibrateIcon.getVisibility() == View.VISIBLE) {
                    openVibrateIcon.setVisibility(View.INVISIBLE);
                    closeVibrateIcon.setVisibility(View.VISIBLE);
                    ChatManager.getInstance().getSettings().setVibrateEnabled(false);
                } else {
                    openVibrateIcon.setVisibility(View.VISIBLE);
                    closeVibrateIcon.setVisibility(View.INVISIBLE);
                    ChatManager.getInstance().getSettings().setVibrateEnabled(true);
                }

                break;
            case R.id.rl_switch_speaker:
                if (openSpeakerIcon.getVisibility() == View.VISIBLE) {
                    openSpeakerIcon.setVisibility(View.INVISIBLE);
                    closeSpeakerIcon.setVisibility(View.VISIBLE);
                    ChatManager.getInstance().getSettings().setSpeakerEnabled(false);
                } else {
                    openSpeakerIcon.setVisibility(View.VISIBLE);
                    closeSpeakerIcon.setVisibility(View.INVISIBLE);
                    ChatManager.getInstance().getSettings().setSpeakerEnabled(true);
                }

                break;
            case R.id.ll_black_list:
                startActivity(new Intent(getActivity(), BlacklistActivity.class));
                break;
            case R.id.ll_czsc:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.ll_clearCache:
                // Only calls KhbfConfigUtils.resetBaiFangMingXi and then shows "清空成功！"; no result
                // is checked before the toast.
                KhbfConfigUtils.resetBaiFangMingXi(getActivity());
                ToastUtils.showToast(BaseApplication.getInstance(), "清空成功！");
                break;
            case R.id.ll_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.ll_diagnose:// 问题反馈
                startActivity(new Intent(getActivity(), XxFkMainActivity.class));
                break;
            case R.id.ll_user:// 用户信息
                Intent intentUser = new Intent(getActivity(), UserShowActivity.class);
                // The target screen receives the stored app user name under the user_id key.
                intentUser.putExtra("user_id", BaseApplication.getInstance().getUserName());
                startActivity(intentUser);
                break;
            case R.id.check_update:
                // The update check needs READ_PHONE_STATE. If it is held the check runs at once;
                // otherwise a runtime request sends a grant to onPermissionGranted and a denial to
                // onPermissionDenied.
                if (AndPermission.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                    getBaseActivity().checkForUpdate(true);
                } else {
                    AndPermission.with(this)
                            .runtime()
                            .permission(Manifest.permission.READ_PHONE_STATE)
                            .onGranted(this::onPermissionGranted)
                            .onDenied(this::onPermissionDenied)
                            .start();
                }
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(getActivity(), ResetPasswordActivity.class));
                break;
            case R.id.ll_map_down:
                Intent intent = new Intent(getActivity(), DownOffBaiduMapActivity.class);
                // isbind is passed as false for this entry point.
                intent.putExtra("isbind", false);
                startActivity(intent);
                break;
            case R.id.rl_kqtx:
                // The alarms are switched on a background thread by enableAlarms, while the
                // setting is written right away, so the stored flag can be updated before the
                // alarms are.
                if (openKqtxIcon.getVisibility() == View.VISIBLE) {
                    openKqtxIcon.setVisibility(View.INVISIBLE);
                    closeKqtxIcon.setVisibility(View.VISIBLE);
                    enableAlarms(false);
                    ChatManager.getInstance().getSettings().setKqtxEnabled(false);
                } else {
                    openKqtxIcon.setVisibility(View.VISIBLE);
                    closeKqtxIcon.setVisibility(View.INVISIBLE);
                    enableAlarms(true);
                    ChatManager.getInstance().getSettings().setKqtxEnabled(true);
                }
                break;
            case R.id.ll_share:
                showRecommendDialog();
                break;
            default:
                break;
        }

    }

    /**
     * The list is not read because the request that leads here asks for READ_PHONE_STATE alone; it
     * runs the same update check as the already-granted branch.
     */
    private void onPermissionGranted(List<String> permissions) {

        getBaseActivity().checkForUpdate(true);
    }

    /**
     * Shared denial handler for both the phone-state request and the SMS request in
     * showRecommendDialog.
     */
    private void onPermissionDenied(List<String> permissions) {
        ToastUtils.showToast(getContext(), "权限未授权，部分功能将无法使用！建议授权");
    }

    private void showRecommendDialog() {
        // A phone-type input built in code is the dialog's content view; its text is read only
        // when the dialog's confirm listener fires.
        final EditText inputView = new EditText(getActivity());
        inputView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputView.setHint("请输入对方手机号码");
        inputView.setInputType(InputType.TYPE_CLASS_PHONE);
        MyDialog dialog = new MyDialog(getActivity(), "推荐给同事", inputView, new MyDialog.MyDialogListener() {
            @Override
            public void onClickListener() {
                String phone = inputView.getText().toString().trim();
                // The value is trimmed first, so input made only of spaces is rejected as empty
                // and no SMS is sent.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(BaseApplication.getInstance(), "电话号码不能为空！");
                    return;
                }
                // With SEND_SMS held the invite goes out at once; otherwise the grant lambda sends
                // to the same captured number after the runtime request succeeds.
                if (AndPermission.hasPermissions(SettingsFragment.this, Manifest.permission.SEND_SMS)) {
                    sendInviteSms(phone);
                } else {
                    AndPermission.with(SettingsFragment.this)
                            .runtime()
                            .permission(Manifest.permission.SEND_SMS)
                            .onGranted(permissions -> sendInviteSms(phone))
                            .onDenied(SettingsFragment.this::onPermissionDenied)
                            .start();
                }
            }
        });
        dialog.show();
    }

    private void sendInviteSms(String phone) {
        // divideMessage splits the invite text into parts that each fit one SMS, and
        // sendMultipartTextMessage sends them as one message. Null sent and delivery intents mean
        // nothing reports back, so the toast follows straight after the parts are handed over.
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> list = smsManager.divideMessage("您的好友推荐您使用云帆销售管理软件http://sales.example:8090/Platform/App/app.apk");
        smsManager.sendMultipartTextMessage(phone, null, list, null, null);
        ToastUtils.showToast(BaseApplication.getInstance(), "发送成功！");
    }

    /**
     * logout
     */
    void logout() {
        // The dialog cannot be dismissed by an outside touch. User info is cleared and location
        // stopped before the SDK logout, so local state is already gone whichever callback
        // follows.
        progressDialog = new ProgressDialog(getActivity());
        String st = "正在退出登陆..";
        progressDialog.setMessage(st);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        BaseApplication.getInstance().clearUserInfo();
        BaseApplication.getInstance().stopLocation();
        // Both callbacks move to the UI thread with runOnUiThread because they close a dialog and
        // start activities. Success and error do the same thing, so the user always ends up on the
        // login screen.
        BaseApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        ((MainActivity) getActivity()).finish();
                        // finish only schedules the activity's end, so getActivity still returns
                        // it here as the context for starting the login screen.
                        BaseApplication.getInstance().startLoginActivity(getActivity(), null);

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        ((MainActivity) getActivity()).finish();
                        BaseApplication.getInstance().startLoginActivity(getActivity(), null);
                    }
                });
            }
        });
    }

    /**
     * These BaseFragment hooks are left empty and loadViewLayout returns null; this fragment
     * inflates its layout in onCreateView and binds views in onActivityCreated instead.
     */
    @Override
    protected void findViewByid(View view) {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast assumes the host is MainActivity. When its accountLocked flag is set, the saved
        // state gets isConflict, which onActivityCreated checks to skip setup on restore.
        if(((MainActivity)getActivity()).accountLocked)
          outState.putBoolean("isConflict", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * 注销上传
     */
    @Deprecated
    private void uploadLogoutLog(double longitude, double latitude, String wz) {
        // Builds a string map of logout fields, turns it into JSON with Gson, and inserts it as a
        // row into the upload content provider, which holds the record for later sending. Then it
        // signs out of the chat SDK.
        Map<String, String> map = new HashMap<>();
        map.put("sjhm", BaseApplication.getInstance().getUserName());
        map.put("leType", "退出");
        // The dwlx value is "gps" when bdLocation is null or its loc type equals 61, and "jz" for
        // any other type.
        if(bdLocation==null){
            map.put("dwlx", "gps");
        }else if (bdLocation.getLocType() == 61) {
            map.put("dwlx", "gps");
        } else {
            map.put("dwlx", "jz");
        }
        map.put("imei", AppUtils.getDeviceIdentifier(BaseApplication.getInstance()));
        // Appending to "" uses Double.toString, so 116.4 becomes "116.4" and the zero fallback
        // from onLocationResult becomes "0.0".
        map.put("longitude", longitude + "");
        map.put("latitude", latitude + "");
        map.put("wz", wz);
       
        //判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // A local timestamp in yyyy-MM-dd HH:mm:ss is added only when the network is
            // unavailable at queue time; online records go without it.
            map.put("logoutTime", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
        String json = new Gson().toJson(map);
        // The row carries the target URL from the send_login_log string resource, the JSON
        // payload, empty file paths and fixed _type, _state and info_id values, which the upload
        // provider reads.
        ContentValues values = new ContentValues();
        values.put("_url", getString(R.string.send_login_log));
        values.put("_data", json);
        values.put("file_path", "");
        values.put("imagePath", "");
        values.put("_type", 10);
        values.put("_state", -1);
        values.put("info_id", 0);
        getActivity().getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
        // Only onSuccess closes the shared progress dialog and moves to the login screen; onError
        // here has an empty body.
        BaseApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        ((MainActivity) getActivity()).finish();
                        BaseApplication.getInstance().startLoginActivity(getActivity(), null);

                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * The work runs on a new thread because it queries the content resolver and updates alarms.
     * The same enabled flag goes to the alarms found by hashAlarm for keys 202, 203, 204 and 205,
     * and a key with no alarm is skipped.
     */
    private void enableAlarms(final boolean enabled) {
        new Thread() {
            @Override
            public void run() {
                Alarm alarm = Alarms.hashAlarm(getActivity().getContentResolver(), 202);
                if (alarm != null) {
                    Alarms.enableAlarm(getActivity(), alarm.id, enabled);
                }


                alarm = Alarms.hashAlarm(getActivity().getContentResolver(), 203);
                if (alarm != null) {
                    Alarms.enableAlarm(getActivity(), alarm.id, enabled);
                }

                alarm = Alarms.hashAlarm(getActivity().getContentResolver(), 204);
                if (alarm != null) {
                    Alarms.enableAlarm(getActivity(), alarm.id, enabled);
                }

                alarm = Alarms.hashAlarm(getActivity().getContentResolver(), 205);
                if (alarm != null) {
                    Alarms.enableAlarm(getActivity(), alarm.id, enabled);
                }
            }
        }.start();

    }


    @Override
    public void onLocationResult(Location location) {
        // Any result that arrives while not waiting is dropped. A null location while waiting
        // uploads zero coordinates with "未知地区" and leaves the flag set, so a later non-null fix
        // can still upload again.
        if (location == null || !waitingForLocation) {
            if (waitingForLocation) {
                uploadLogoutLog(0, 0, "未知地区");
            }
            return;
        }
        // Cleared before any upload or geocode request, so a second fix arriving during reverse
        // geocoding is ignored.
        waitingForLocation = false;
        LocationParameter parameter = LocationConverter.getLocationParameter(location);
        // The ternary is true only when a parameter exists and its address is not empty; in that
        // case the parameter's toString text becomes the location text and no geocoding is done.
        if(parameter!=null?!TextUtils.isEmpty(parameter.getAddress()):false){
            uploadLogoutLog(location.getLongitude(),location.getLatitude(),parameter.toString());
            return;
        }
        // reverse geocoding
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            LocationUtils.reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                    // A null result or any error code still uploads the coordinates, with "无位置信息"
                    // as the text.
                    if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        uploadLogoutLog(location.getLongitude(), location.getLatitude(), "无位置信息");
                        return;
                    }
                    // The text is the address followed by at most three POI names, each after a
                    // comma. The post-increment check breaks after the third append, so address
                    // "A" with POIs P1 to P5 gives "A,P1,P2,P3".
                    StringBuilder builder = new StringBuilder(reverseGeoCodeResult.getAddress());
                    List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
                    if (poiInfoList != null && !poiInfoList.isEmpty()) {
                        int i = 0;
                        for (PoiInfo poiInfo : poiInfoList) {
                            builder.append(',').append(poiInfo.name);
                            if (i++ == 2) {
                                break;
                            }
                        }
                    }
                    uploadLogoutLog(location.getLongitude(), location.getLatitude(), builder.toString());
                }
            });
        } else {
            // No upload happens on this path.
            LogUtils.logErrorMessage("SettingsFragment", "解析详细地址失败");
        }
    }

}
