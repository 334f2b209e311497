/*
 * Shows a web page inside the app, using the url and title extras; the back key first walks back
 * through the page history and only then leaves the activity.
 */
package com.ixlevel.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

/**
 * 网页查看（操作手册、权限设置说明、服务协议）：extra url 为网址，title 为标题
 */
public class CzscActivity extends BaseActivity {
	private WebView webView;
	private TextView titleView;

	@Override
	protected void initViews() {
		setContentView(R.layout.czsc_layout);
	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void loadData() {
		// Uses webView, so it has to run after bindListeners has found it.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void setupDefaults() {
		String title = getIntent().getStringExtra("title");
		// A missing or empty title extra shows the permission-settings title.
		titleView.setText(TextUtils.isEmpty(title) ? "权限设置" : title);
	}

	@Override
	public void onBackPressed() {
		// 网页能后退时先后退
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {

	}
}
