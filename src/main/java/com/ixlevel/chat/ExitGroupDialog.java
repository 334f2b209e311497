/*
 * Confirmation screen for leaving a group, run as an activity. It shows a default hint, or the
 * text passed in the deleteToast extra, above an exit button. logout returns RESULT_OK and closes.
 * cancel closes without setting a result, and so does any touch that no view consumes, so in both
 * cases the caller receives RESULT_CANCELED.
 */
package com.ixlevel.chat;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;

/**
 * 自定义的dialog activity
 * 
 */
public class ExitGroupDialog extends BaseActivity {
	private TextView tv_text;
	private Button btn_exit;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_actionsheet);
		// The text view id comes from the base library's resources, while the button id comes from
		// the app's own resources.
		tv_text = (TextView) findViewById(xin.lsxjh.baselibrary.R.id.tv_text);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		tv_text.setText(com.hyphenate.easeui.R.string.exit_group_hint);
		String deleteToast = this.getIntent().getStringExtra("deleteToast");
		if (deleteToast != null) {
			tv_text.setText(deleteToast);
		}
		btn_exit.setText(com.hyphenate.easeui.R.string.exit_group);
	}

	public void logout(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void setupDefaults() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void bindListeners() {

	}

	@Override
	protected void initViews() {

	}
}
