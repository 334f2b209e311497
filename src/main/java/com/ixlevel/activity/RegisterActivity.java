/*
 * Collects account, password, company, name and address, validates them, and posts them to the
 * registration endpoint together with the verified phone number from the launching Intent.
 * setupDefaults closes the screen when no phone extra was passed. bindListeners looks up the
 * views, and loadData wires the register button to onClick, which calls submitForm. On a "success"
 * result, the enterprise and personal credentials returned by the server appear in a
 * non-cancelable dialog whose button copies them to the clipboard and closes the screen. Any other
 * result shows the server's msg as a toast.
 */
package com.ixlevel.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private EditText usernameEdit, passwordEdit, confirmPasswordEdit,companyEdit, addressEdit, emailEdit, phoneEdit,nameEdit;
    private Button registerButton;
    /**
     * The number passed in as the "phone" extra; it is sent as mbPhone and becomes the current
     * username after success, separate from the optional phone field the user types.
     */
    private String phoneNumber;

    @Override
    public void onClick(View v) {
        // Only the register button is handled; loadData makes this activity its listener.
        if (v.getId() == R.id.btn_register) {
            submitForm();
        }
    }

    /**
     * Checks fields in form order and stops at the first failure with a single toast, so the user
     * sees one message at a time.
     */
    private void submitForm() {
        String userName = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(getApplicationContext(), "用户名不能为空！");
            return;
        }
        String pwd = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getApplicationContext(), "密码不能为空！");
            return;
        }
        String confirmPwd = confirmPasswordEdit.getText().toString().trim();
        // An empty confirmation and a mismatch give the same toast; because both values are
        // trimmed, "abc" and "abc " count as equal.
        if (TextUtils.isEmpty(confirmPwd) || !pwd.equals(confirmPwd)) {
            ToastUtils.showToast(getApplicationContext(), "两次密码输入不一致！");
            return;
        }

        String epName = companyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(epName)) {
            ToastUtils.showToast(getApplicationContext(), "企业名称不能为空！");
            return;
        }

        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getApplicationContext(), "姓名不能为空！");
            return;
        }

        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(getApplicationContext(), "地址不能为空！");
            return;
        }
        // Email and phone are not checked and are sent even when empty.
        String email = emailEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();

        RequestParams params = new RequestParams();
        params.put("account", userName);
        params.put("pwd", pwd);
        params.put("epName", epName);
        params.put("address", address);
        params.put("email", email);
        params.put("phone", phone);
        params.put("mbPhone", phoneNumber);
        params.put("userName", name);

        AsyncHttpClient loginClient = NetworkUtils.getAsyncClient();
        // The address is a fixed base joined with a path read from a string resource in the easeui
        // library's R class.
        String registeUrl = "http://service.example:8090" + getString(com.hyphenate.easeui.R.string.register);
        loginClient.post(registeUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is dismissed in onFinish, which follows both success and
                // failure.
                showProgress("正在注册...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decoding fails only if UTF-8 is unsupported; that case is logged without a
                    // toast.
                    String result = new String(responseBody, "UTF-8");
                    try {
                        JSONObject jsObj = new JSONObject(result);
                        String msg = jsObj.getString("result");
                        if ("success".equals(msg)) {
                            String epAccount = jsObj.getString("epAccount");
                            String epAccountPwd = jsObj.getString("epAccountPwd");
                            String personalAccount = jsObj.getString("personalAccount");
                            String personalPwd = jsObj.getString("personalPwd");

                            // The verified phone number, not the chosen account name, is recorded
                            // as the current username.
                            BaseApplication.getInstance().setCurrentUsername(phoneNumber);
                            // Final so that the dialog listener copies exactly the text that was
                            // shown.
                            final StringBuilder builder = new StringBuilder();
                            builder.append("您的企业帐号为：").append("" + epAccount).append('\n');
                            builder.append("企业密码为:").append("" + epAccountPwd).append('\n');
                            builder.append("用户帐号为:").append("" + personalAccount).append('\n');
                            builder.append("用户密码为：").append("" + personalPwd);
                           
                            // The listener copies the credentials text and then closes this
                            // screen, whichever clipboard branch runs.
                            MyDialog dialog = createMessageDialog("恭喜您注册成功", builder.toString(),
                                    new MyDialog.MyDialogListener() {
                                        @SuppressLint("NewApi")
                                        @Override
                                        public void onClickListener() {
                                            // Levels above HONEYCOMB use
                                            // android.content.ClipboardManager and the rest use
                                            // the older android.text one; the two conditions are
                                            // complements, so one branch always runs.
                                            int sdk = Build.VERSION.SDK_INT;
                                            if (sdk > Build.VERSION_CODES.HONEYCOMB) {
                                                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                                clip.setText(builder.toString());
                                                ToastUtils.showToast(getApplicationContext(), "复制成功！");
                                            } else if (sdk <= Build.VERSION_CODES.HONEYCOMB) {
                                                android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                                clip.setText(builder.toString());
                                                ToastUtils.showToast(getApplicationContext(), "复制成功！");
                                            }
                                            closeActivity();
                                        }
                                    });
                            // Not cancelable, so the back key cannot dismiss it; the button is the
                            // way on, and it also closes the activity.
                            dialog.setCancelable(false);
                            dialog.show();
                            // The button label is changed after show() on the dialog that
                            // createMessageDialog returned.
                            dialog.setBtn_confirText("复制");
                        } else {
                            // A non-success reply must still carry msg, or getString throws and
                            // the catch below only logs it.
                            String tip = jsObj.getString("msg");
                            ToastUtils.showToast(getApplicationContext(), tip + "");
                        }
                    } catch (JSONException e) {
                        // getString throws for any missing key, so a success reply lacking one of
                        // the four credential fields also ends here, with a log line and no
                        // message to the user.
                        e.printStackTrace();
                        LogUtils.logErrorMessage("RegisterActivity", "解析返回数据失败");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.logErrorMessage("RegisterActivity", "获取返回数据失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The toast comes before the body check, so every failure shows one with the
                // status code.
                ToastUtils.showToast(getApplicationContext(), "注册失败" + statusCode);
                // 网络异常时没有响应内容
                if (responseBody == null) {
                    return;
                }
                try {
                    LogUtils.logErrorMessage("RegisterActivity", new String(responseBody, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void setupDefaults() {
        // The previous screen passes the verified number under "phone"; without it registration
        // cannot go on, so the activity closes at once.
        phoneNumber = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(getApplicationContext(), "手机号码获取失败！");
            closeActivity();
            return;
        }
    }

    @Override
    protected void loadData() {
        // Relies on bindListeners having assigned registerButton: views are looked up there and
        // the listener is set here.
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        // Looks up the fields of the layout set in initViews, so it must run after initViews.
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        companyEdit = (EditText) findViewById(R.id.et_qiye_name);
        addressEdit = (EditText) findViewById(R.id.et_address);
        emailEdit = (EditText) findViewById(R.id.et_email);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        registerButton = (Button) findViewById(R.id.btn_register);
        nameEdit = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.register_activity_layout);
    }

}
