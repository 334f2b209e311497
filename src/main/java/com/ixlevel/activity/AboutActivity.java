/*
 * Shows the app's name and version and lets the user start an update check: initViews sets the
 * layout, setupDefaults writes the version text, and the check-update button's click goes through
 * the activity's own onClick.
 */
package com.ixlevel.activity;

import android.view.View;
import android.widget.TextView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;

/**
 * 关于：应用名称、版本号，检查更新
 */
public class AboutActivity extends BaseActivity {
	private TextView versionView;

	@Override
	protected void initViews() {
		setContentView(R.layout.about_layout);
	}

	@Override
	protected void bindListeners() {
		versionView = (TextView) findViewById(R.id.tv_version);
		findViewById(R.id.btn_check_update).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void setupDefaults() {
		versionView.setText(getString(R.string.app_name) + " V" + AppUtils.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_check_update) {
			checkForUpdate(true);
		}
	}
}
