/*
 * Verifies a mobile number by code before registration. The get-code button posts the number to
 * the server. On "success", the returned msg is saved with the number and time in the
 * "functionConfig" preferences, and a 60-second countdown starts while requesting blocks further
 * requests. The next button compares the typed code and number with the saved ones. Within five
 * minutes of the saved time, a match opens RegisterActivity with the number as the "phone" extra.
 * The agreement text opens CzscActivity with a title and an address.
 */
package com.ixlevel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {
    private EditText phoneNumberEdit, codeEdit;
    private Button getCodeButton, nextButton;
    private TextView unreceivedText, agreementText;
    private String phoneNumber;
    private SharedPreferences prefs;
    /**
     * Seconds left in the countdown; set back to 60 when it reaches zero.
     */
    private int secondsLeft = 60;
    /**
     * Set when a code request starts and cleared on every failure path or when the countdown ends,
     * so a successful request keeps the button blocked for the whole countdown.
     */
    private boolean requesting = false;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Used only to repost countdownTask once a second on the thread that built the activity.
     */
    private Handler handler = new Handler();
    /**
     * Each run subtracts one and either ends the countdown or updates both labels and schedules
     * itself again; after a success, the first run one second later shows 59, and the sixtieth run
     * reaches 0 and re-enables the button.
     */
    final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            System.out.println(secondsLeft);
            if (secondsLeft == 0) {
                getCodeButton.setEnabled(true);
                unreceivedText.setEnabled(true);
                // Hidden in both branches, so the countdown never makes this text visible.
                unreceivedText.setVisibility(View.GONE);
                secondsLeft = 60;
                getCodeButton.setText("获取验证码");
                // Clearing the flag here is what lets a new request start once the 60 seconds are
                // over.
                requesting = false;
            } else {
                unreceivedText.setVisibility(View.GONE);
                getCodeButton.setEnabled(false);
                unreceivedText.setEnabled(false);

                unreceivedText.setText(Html.fromHtml(getResources().getString(R.string.smssdk_receive_msg,
                        secondsLeft)));
                getCodeButton.setText(Html.fromHtml(getResources().getString(R.string.smssdk_receive_msg, secondsLeft)));
                startCountdown();
            }
        }
    };

    @Override
    protected void setupDefaults() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_getyzm:
            // The flag is checked and set together, so a tap while a request or countdown is
            // running is ignored.
            synchronized (v) {
                if (requesting) {
                    return;
                }
                requesting = true;
                requestVerificationCode();
            }
            break;
        case R.id.btn_next:
            phoneNumber = phoneNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.showToast(getApplicationContext(), "手机号码不能为空！");
                return;
            }
            String code = codeEdit.getText().toString().trim();
            // Defaults to empty when no code was saved; that can only match an empty typed code,
            // which is rejected just below.
            String yzmNumber = prefs.getString("YZM_NUM", "");
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(getApplicationContext(), "验证码不能为空！");
                return;
            }
            // Age of the saved code in milliseconds; with no saved time the default 0 makes the
            // age the whole current epoch time, so it counts as expired.
            long lastYZMTime = prefs.getLong("YZM_TIME", 0);
            long currentYZM = System.currentTimeMillis() - lastYZMTime;
            // 300000 ms is five minutes: a code saved 299 seconds ago is still checked, while one
            // saved 301 seconds ago is reported expired.
            if (currentYZM < 300000) {
                // Both the code and the number must match what was saved for the request, so
                // editing the number after getting a code fails verification.
                if (yzmNumber.equals(code) && phoneNumber.equals(prefs.getString("YZM_PHONE", ""))) {
                    // The "phone" extra set here is what RegisterActivity's setupDefaults requires
                    // before it stays open.
                    closeActivity();
                    ToastUtils.showToast(getApplicationContext(), "验证成功！");
                    Intent intent = new Intent(context, RegisterActivity.class);
                    intent.putExtra("phone", phoneNumber);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "验证失败！");
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), "验证码已过期，请重新获取！");
            }

            break;
        case R.id.tv_fu_wu_xie_yi:
            Intent intent = new Intent(context, CzscActivity.class);
            intent.putExtra("title", "服务协议");
            intent.putExtra("url", "http://www.service.example/oa/Protocol.htm");
            startActivity(intent);
            break;
        }
    }

    /**
     * Validates the number before any request; each early return clears requesting so the user can
     * tap again.
     */
    private void requestVerificationCode() {
        phoneNumber = phoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(getApplicationContext(), "手机号码不能为空");
            requesting = false;
            return;
        }
        // Accepts exactly 11 characters starting with '1'; a 10-character entry or one starting
        // with '0' is rejected, and other characters are not checked.
        if (phoneNumber.length() != 11 || phoneNumber.charAt(0) != '1') {
            ToastUtils.showToast(getApplicationContext(), "请输入正确的手机号码");
            requesting = false;
            return;
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext()) == false) {
            ToastUtils.showToastRes(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            requesting = false;
            return;
        }

        RequestParams params = new RequestParams();
        params.put("mobile", phoneNumber);
        // Captured as final so that the number saved on success is the one actually sent, even if
        // phoneNumber changes before the reply.
        final String requestedPhone = phoneNumber;

        AsyncHttpClient loginClient = NetworkUtils.getAsyncClient();
        String yzmUrl = "http://service.example:8090" + getString(R.string.getyzm);
        loginClient.post(yzmUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress("正在获取...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    // An empty body is treated like a failed request and clears the flag.
                    if (TextUtils.isEmpty(result)) {
                        requesting = false;
                        ToastUtils.showToast(getApplicationContext(), "获取验证码失败，请重试！");
                        return;
                    }
                    try {
                        JSONObject jsObj = new JSONObject(result);
                        String msg = jsObj.getString("result");
                        // getString throws for a missing key, so a reply lacking either result or
                        // msg falls into the JSONException branch.
                        String tip = jsObj.getString("msg");
                        if ("success".equals(msg)) {
                            // On success, the msg value is stored under YZM_NUM together with the
                            // time and number that the next button checks against.
                            prefsEditor.putLong("YZM_TIME", System.currentTimeMillis());
                            prefsEditor.putString("YZM_NUM", tip);
                            prefsEditor.putString("YZM_PHONE", requestedPhone);
                            // commit writes all three values before the countdown starts.
                            prefsEditor.commit();
                            // requesting stays true here; only the end of the countdown clears it.
                            startCountdown();
                        } else {
                            requesting = false;
                            ToastUtils.showToast(getApplicationContext(), tip + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requesting = false;
                        ToastUtils.showToast(getApplicationContext(), "获取验证码失败，请重试！");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    requesting = false;
                    ToastUtils.showToast(getApplicationContext(), "获取验证码失败，请重试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Clears the flag so the user can retry; the body is not read.
                requesting = false;
                ToastUtils.showToast(getApplicationContext(), "获取验证码失败！" + statusCode);
            }
        });

    }

    @Override
    protected void loadData() {
        // Relies on bindListeners having assigned these views: views are looked up there and
        // listeners are set here.
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
        codeEdit = (EditText) findViewById(R.id.et_yzm);
        getCodeButton = (Button) findViewById(R.id.btn_getyzm);
        nextButton = (Button) findViewById(R.id.btn_next);
        unreceivedText = (TextView) findViewById(R.id.tvUnreceiveIdentify);
        agreementText = (TextView) findViewById(R.id.tv_fu_wu_xie_yi);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.register_phone_layout);
        // onClick and the request callback both use prefs and prefsEditor, so these must exist
        // before either button can be pressed.
        prefs = getSharedPreferences("functionConfig", MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    private void startCountdown() {
        // Stops rescheduling once the activity is finishing, which ends the countdown chain.
        if (isFinishing()) {
            return;
        }
        handler.postDelayed(countdownTask, 1000);
    }
}
