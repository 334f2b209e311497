/*
 * Screen for sending a free-text feedback message: the text is trimmed, refused if empty, and
 * posted with the current username to a feedback endpoint whose path comes from a string resource.
 * A progress dialog spans the request, and the screen closes only after a reply containing
 * "success". The BaseActivity hooks must run as initViews, bindListeners, then loadData, since
 * each relies on the layout or views set up by the one before.
 */
package com.ixlevel.work.xxfk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 信息反馈
 *
 */
public class XxFkMainActivity extends BaseActivity{
	private EditText contentEt;
	private Button submitBtn; 

	@Override
	public void back(View v) {
		closeActivity();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		}
	}
	private void submit(){
		// Trimming means input of only spaces counts as empty and is refused before any request is
		// sent.
		String content = contentEt.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast(getApplicationContext(), "反馈内容不能为空！");
			return;
		}
		AsyncHttpClient client = NetworkUtils.getAsyncClient();
		RequestParams params = new RequestParams();
		// msid carries the logged-in username and content the trimmed text.
		params.put("msid", BaseApplication.getInstance().getCurrentUsername());
		params.put("content", content);
		client.post("http://server.example:8090" + getString(R.string.xxfk), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在提交...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String data = new String(responseBody, "UTF-8");
					// A reply without the substring success leaves the screen open and shows no
					// message.
					if(data.contains("success")){
						ToastUtils.showToast(getApplicationContext(), "提交成功，谢谢您的反馈！");
						closeActivity();
					}
				} catch (UnsupportedEncodingException e) {
					ToastUtils.showToast(getApplicationContext(), "反馈失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// getMessage() can return null, in which case the toast ends with the text null.
				ToastUtils.showToast(getApplicationContext(), "反馈失败！"+error.getMessage());
			}
		});
	}
	@Override
	protected void setupDefaults() {
	}
	@Override
	protected void loadData() {
		// Relies on bindListeners having already assigned submitBtn.
		submitBtn.setOnClickListener(this);
	}
	@Override
	protected void bindListeners() {
		contentEt = (EditText) findViewById(R.id.content_et);
		submitBtn = (Button) findViewById(R.id.btn_submit);
	}
	@Override
	protected void initViews() {
		setContentView(R.layout.xxfk_main_activity_layout);
	}
}
