/*
 * Adds each visible screen to ChatManager's activity list between onResume and onPause, so
 * new-message alerts skip the system notification while such a screen is showing.
 */
package com.ixlevel.im.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixlevel.im.ChatManager;

/**
 * 聊天界面的基类：可见时登记到 ChatManager（新消息只响铃震动，不发通知）
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		ChatManager.getInstance().registerActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChatManager.getInstance().unregisterActivity(this);
	}

	/**
	 * 标题栏返回按钮
	 */
	public void back(View view) {
		finish();
	}
}
