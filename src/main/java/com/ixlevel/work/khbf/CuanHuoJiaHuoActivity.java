/*
 * Edits whether a visit found cross-region selling (窜货) and price disorder (价格混乱), with a remark
 * for each. setupDefaults restores the flags, the remarks and which sections are visible from the
 * starting intent. Checking a radio button updates hasCh or hasJh. The add button writes the flags
 * and the trimmed remarks back onto that same intent and returns it as RESULT_OK. Section
 * visibility follows loadCh and loadJh, but both flags and both remarks are returned either way.
 */
package com.ixlevel.work.khbf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;

/**
 * 窜货和价格混乱的填写界面
 */
public class CuanHuoJiaHuoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private Button addButton;

	private LinearLayout chLayout, jhLayout;

	private RadioGroup chRadioGroup; // 窜货
	private RadioButton chYesButton, chNoButton;
	private EditText chRemarkEdit;
	private RadioGroup jhRadioGroup; // 价格混乱
	private RadioButton jhYesButton, jhNoButton;
	private EditText jhRemarkEdit;

	/**
	 * Kept in step with the radio groups by onCheckedChanged and read when the result is built.
	 */
	private boolean hasCh, hasJh; // 这次拜访是否存在窜货现象和价格混乱

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add) {
			// Reusing the starting intent means its other extras, such as loadCh and loadJh, go
			// back with the result. The four keys written here replace the incoming values.
			Intent intent = getIntent();
			intent.putExtra("hasCh", hasCh);
			intent.putExtra("hasJh", hasJh);
			String chRemark = chRemarkEdit.getText().toString().trim();
			String jhRemark = jhRemarkEdit.getText().toString().trim();
			intent.putExtra("chContent", chRemark);
			intent.putExtra("jhContent", jhRemark);
			setResult(RESULT_OK, intent);

			// Records through KhbfConfigUtils that this data has been edited, before the screen
			// closes.
			KhbfConfigUtils.setChJhEdit(context, true);
			closeActivity();
		}
	}

	@Override
	protected void setupDefaults() {
		hasCh = getIntent().getBooleanExtra("hasCh", false);
		hasJh = getIntent().getBooleanExtra("hasJh", false);
		boolean loadCh = getIntent().getBooleanExtra("loadCh", false);
		boolean loadJh = getIntent().getBooleanExtra("loadJh", false);
		if (loadCh) {
			chLayout.setVisibility(View.VISIBLE);
		} else {
			chLayout.setVisibility(View.GONE);
		}
		if (loadJh) {
			jhLayout.setVisibility(View.VISIBLE);
		} else {
			jhLayout.setVisibility(View.GONE);
		}
		String chContent = getIntent().getStringExtra("chContent");
		String jhContent = getIntent().getStringExtra("jhContent");
		chRemarkEdit.setText(chContent);
		jhRemarkEdit.setText(jhContent);
		// One button in each group is always checked here, so the No button stands for a false or
		// missing flag.
		if (hasCh) {
			chYesButton.setChecked(true);
		} else {
			chNoButton.setChecked(true);
		}
		if (hasJh) {
			jhYesButton.setChecked(true);
		} else {
			jhNoButton.setChecked(true);
		}
	}

	@Override
	protected void loadData() {
		addButton.setOnClickListener(this);
		chRadioGroup.setOnCheckedChangeListener(this);
		jhRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void bindListeners() {
		addButton = (Button) findViewById(R.id.btn_add);
		chLayout = (LinearLayout) findViewById(R.id.ll_ch);
		jhLayout = (LinearLayout) findViewById(R.id.ll_jh);
		
		chRadioGroup = (RadioGroup) findViewById(R.id.rg_ch);
		chYesButton = (RadioButton) findViewById(R.id.rb_ych);
		chNoButton = (RadioButton) findViewById(R.id.rb_wch);
		chRemarkEdit = (EditText) findViewById(R.id.et_chbz);
		jhRadioGroup = (RadioGroup) findViewById(R.id.rg_jh);
		jhYesButton = (RadioButton) findViewById(R.id.rb_yjh);
		jhNoButton = (RadioButton) findViewById(R.id.rb_wjh);
		jhRemarkEdit = (EditText) findViewById(R.id.et_jhbz);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.khbf_cuan_huo_jia_huo_layout);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The switch uses the group id because one listener serves both groups. Any checked id
		// other than the Yes button clears the flag.
		switch (group.getId()) {
		case R.id.rg_ch:
			if (checkedId == R.id.rb_ych) {
				hasCh = true;
			} else {
				hasCh = false;
			}
			break;
		case R.id.rg_jh:
			if (checkedId == R.id.rb_yjh) {
				hasJh = true;
			} else {
				hasJh = false;
			}
			break;
		default:
			break;
		}

	}
}
