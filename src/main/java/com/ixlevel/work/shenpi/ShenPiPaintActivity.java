/*
 * Drawing screen sized to the full display width and half its height. Those two sizes are written
 * into static fields of ShenPiShowActivity and then read back to lay out the paint view, so other
 * code that reads those fields sees the values set here. Finishing saves the drawing through
 * baocun and returns its path to the caller. The close button ends the screen without setting a
 * result.
 */
package com.ixlevel.work.shenpi;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.widget.ScreenPaintView;

/**
 * 画笔界面
 *
 */
public class ShenPiPaintActivity extends BaseActivity {

	private ScreenPaintView paintView;
	private Button clearButton;
	private Button undoButton;
	private Button finishButton;
	private ImageView deleteButton;

	/**
	 * This must run before the paint view's layout params are built, because initViews reads the
	 * static sizes set here. For example, a 1080 by 1920 display gives a width of 1080 and a
	 * height of 960.
	 */
	private void initContentView() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ShenPiShowActivity.screenWidth = metrics.widthPixels;
		ShenPiShowActivity.screenHeight = metrics.heightPixels / 2;
		setContentView(R.layout.paint_layout);
	}

	@Override
	protected void initViews() {
		initContentView();
		paintView = (ScreenPaintView) findViewById(R.id.screenPaintView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ShenPiShowActivity.screenWidth,
				ShenPiShowActivity.screenHeight);
		paintView.setLayoutParams(params);

		clearButton = (Button) findViewById(R.id.btn_qingkong);
		finishButton = (Button) findViewById(R.id.btn_wancheng);
		undoButton = (Button) findViewById(R.id.btn_chexiao);
		deleteButton = (ImageView) findViewById(R.id.btn_shanchu);

	}

	@Override
	protected void bindListeners() {
		clearButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_qingkong:
			paintView.redo();

			break;
		case R.id.btn_wancheng:
			// The saved path goes back under the key "path" with RESULT_OK, and the caller reads
			// it in onActivityResult.
			String path = paintView.baocun();
			Intent data = new Intent();
			data.putExtra("path", path);
			setResult(RESULT_OK, data);
			closeActivity();
			break;
		case R.id.btn_chexiao:
			paintView.undo();

			break;
		case R.id.btn_shanchu:
			// No result is set on this path, so the caller receives the default RESULT_CANCELED
			// and no "path" extra.
			closeActivity();
			break;

		default:
			break;
		}

	}

	@Override
	protected void setupDefaults() {
	}
}
