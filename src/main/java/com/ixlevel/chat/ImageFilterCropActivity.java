/*
 * Loads the image whose file path arrives in the "path" extra, keeps the largest centred square,
 * scales it to HEAD_SIZE by HEAD_SIZE and previews it. The sure button writes that bitmap as a new
 * JPEG and returns its path under the same "path" key, while cancel just finishes. The layout
 * comes from initViews, previewImage is found in bindListeners, and the bitmap is built in
 * loadData. setupDefaults can only show the bitmap if bindListeners has already run, because
 * previewImage is set there.
 */
package com.ixlevel.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：把 extra path 的图片从中间裁成正方形并缩到 200x200，确定后保存为新文件，新路径放在 "path" 中返回
 */
public class ImageFilterCropActivity extends BaseActivity {
	/**
	 * The result is always this many pixels on each side, whatever the source resolution, and the
	 * scaling uses filtering to smooth it.
	 */
	private static final int HEAD_SIZE = 200;
	private ImageView previewImage;
	private Bitmap headBitmap;

	@Override
	protected void initViews() {
		setContentView(R.layout.image_filter_crop_layout);
	}

	@Override
	protected void bindListeners() {
		previewImage = (ImageView) findViewById(R.id.iv_preview);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		String path = getIntent().getStringExtra("path");
		// A missing extra and an undecodable file both give null here, so one toast-and-finish
		// path covers both, and headBitmap stays null.
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			ToastUtils.showToast(getApplicationContext(), "图片读取失败！");
			finish();
			return;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		// The offsets centre the square. Example: a 400x300 source gives size 300 and offsets (50,
		// 0), so the middle 300x300 is kept.
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		headBitmap = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
	}

	@Override
	protected void setupDefaults() {
		if (headBitmap != null) {
			previewImage.setImageBitmap(headBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The millisecond timestamp gives each save a new file name, so an earlier head image
			// is never overwritten.
			File file = new File(AppUtils.getExternalDir(BaseApplication.getInstance()), "head_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				headBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				ToastUtils.showToast(getApplicationContext(), "图片保存失败！");
				// On a write failure the activity stays open with no result set, so the user can
				// try again or cancel.
				return;
			}
			// The caller reads the saved file from the same key it used to pass the source path.
			setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
