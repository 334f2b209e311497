/*
 * Lets the user write text for the customer from the "data" extra and posts it to the server along
 * with msid and cusId. submitData checks for non-empty text and a network, then shows a progress
 * dialog that onFinish always dismisses. Only a response body of exactly "success" counts as
 * success: it sets RESULT_OK and closes the screen, which makes the list screen refresh. Going
 * back while text is still unsubmitted first asks for confirmation.
 */
package com.ixlevel.work.khsb;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khda.domain.KhDaVo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class KhsbAddActivity extends BaseActivity {
    private EditText contentEdit;
    private Button submitButton;
    private TextView titleView;
    /**
     * Required by both paths: setupDefaults closes the screen when it is missing, and submitData
     * reads its getId().
     */
    private KhDaVo customer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Trimmed as in submitData, so input made only of whitespace exits without a prompt.
        String content = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            createMessageDialog("提示", "您填写的数据还未提交，确定退出吗？",
                    new MyDialog.MyDialogListener() {

                        @Override
                        public void onClickListener() {
                            // Confirming closes the screen without setting a result, so the list
                            // screen does not refresh.
                            closeActivity();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    private void submitData() {
        String content = contentEdit.getText().toString().trim();
        // The text is trimmed before both the empty check and the upload.
        if (TextUtils.isEmpty(content)) {
            ToastUtils
                    .show(getApplicationContext(), "内容不能为空");
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
            ToastUtils.show(getApplicationContext(), com.hyphenate.easeui.R.string.network_unavailable);
            return;
        }
        showProgress("正在提交数据...");
        // A fixed base address is joined with the send_khsb path resource.
        String url = "http://api.example:8090" + getString(R.string.send_khsb);
        RequestParams params = new RequestParams();
        params.put("msid", BaseApplication.getInstance().getMsid());
        params.put("content", content);
        params.put("cusId", customer.getId());
        NetworkUtils.getAsyncClient().post(
                url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, so the progress dialog is
                        // always dismissed.
                        super.onFinish();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is decoded as UTF-8 and must equal "success" exactly; an
                            // empty or different body is reported together with the HTTP status
                            // code.
                            String result = new String(responseBody, "UTF-8");
                            if (TextUtils.isEmpty(result)) {
                                ToastUtils.show(getApplicationContext(),
                                        "上传失败" + statusCode);
                            } else {
                                if (result.equals("success")) {
                                    ToastUtils.show(
                                            getApplicationContext(),
                                            "上传成功！");
                                    // RESULT_OK is what KhSbMainActivity checks before it
                                    // refreshes.
                                    setResult(RESULT_OK);
                                    closeActivity();
                                } else {
                                    ToastUtils.show(getApplicationContext(),
                                            "上传失败" + statusCode);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Network and HTTP errors only show the status code; the text stays in the
                        // editor so it can be sent again.
                        ToastUtils.show(getApplicationContext(),
                                "上传失败" + statusCode);
                    }
                });
    }

    @Override
    protected void setupDefaults() {
        customer = (KhDaVo) getIntent().getSerializableExtra("data");
        if (customer == null) {
            ToastUtils.show(getApplicationContext(), "对象未找到！");
            // Without a customer the screen closes before the title is set.
            closeActivity();
            return;
        }
        titleView.setText(customer.getName() + "的" + "客户随笔");
    }

    @Override
    protected void loadData() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        titleView = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.content_tv);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.khsb_add_layout);
    }
}
