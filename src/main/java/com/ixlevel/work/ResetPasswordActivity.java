/*
 * Drives a screen where the signed-in user changes their password. Setup is split across three
 * hooks: initViews sets the layout and opens the "functionConfig" preferences, bindListeners looks
 * up the input views, and loadData attaches the click listener. Submitting validates the three
 * trimmed fields locally, then posts the current username and new password asynchronously. On a
 * reply containing "success", the new password is written both to preferences and to ChatManager
 * so later logins use it.
 */
package com.ixlevel.work;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.im.ChatManager;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 修改密码界面
 *
 */
public class ResetPasswordActivity extends BaseActivity {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    private SharedPreferences sharedPreferences;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {

        String oldPwd = oldPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast(
                    getApplicationContext(), "原密码不能为空");
            return;
        }
        String newPwd = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showToast(
                    getApplicationContext(), "新密码不能为空");
            return;
        }
        // Declared final so the asynchronous callback can capture it and persist it on success.
        final String confirmPwd = confirmPasswordEdit.getText().toString().trim();
        // The check is strictly less than 6, so a trimmed length of 5 is rejected and 6 passes.
        if(newPwd.length()<6)
        {
            ToastUtils.showToast(
                    getApplicationContext(), "密码长度必须大于6");
            return;
        }


        /**
         * 验证原密码
         */
        if (!oldPwd.equals(ChatManager.getInstance().getPassword())) {
            ToastUtils.showToast(
                    getApplicationContext(), "原密码错误！");
            return;
        }
        /**
         * 验证两次输入的密码一致
         */
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(
                    getApplicationContext(), "两次密码输入不一致");
            return;
        }



        RequestParams params = new RequestParams();
        params.put("msid",
                BaseApplication.getInstance().getCurrentUsername());
        // Sends the confirmation value, which equals newPwd once the check above has passed.
        params.put("pwd", confirmPwd);
        showProgress("正在修改...");
        NetworkUtils.getAsyncClient().post(
                "http://api.example:8090" + getString(R.string.resetwwd), params, new AsyncHttpResponseHandler() {


            @Override
            public void onFinish() {
                // onFinish runs on both the success and failure paths, so the progress shown
                // before the post is always dismissed here.
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String enty = new String(responseBody, "UTF-8");
                    // Success is a plain substring test on the decoded body; any reply without
                    // "success" falls through to the failure toast below.
                    if (enty
                            .contains("success")) {
                        ToastUtils.showToast(
                                getApplicationContext(), "修改成功！");
                        // Stores the new password under the auto-login key; commit writes it
                        // synchronously before the screen closes.
                        sharedPreferences.edit().putString("autoLogin_pwd", confirmPwd).commit();
                        ChatManager.getInstance().setPassword(confirmPwd);
                        closeActivity();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(
                            getApplicationContext(), "修改失败！");
                }
                ToastUtils.showToast(
                        getApplicationContext(), "修改失败！");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // The HTTP status code is appended to the message, for example 500 shows as
                // "修改失败500".
                ToastUtils.showToast(
                        getApplicationContext(), "修改失败"+statusCode);
            }
        });

    }


    @Override
    protected void loadData() {
        // Relies on bindListeners having already assigned submitButton; otherwise this
        // dereferences null.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_ypwd);
        newPasswordEdit = (EditText) findViewById(R.id.et_newpwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_newpwd2);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.resetpwd_layout);
        sharedPreferences = getSharedPreferences(
                "functionConfig", MODE_PRIVATE);
    }

    @Override
    protected void setupDefaults() {

    }

}
