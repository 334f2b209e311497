/*
 * Lets the user attach protocol images by camera or gallery, watermarks each one, and saves the
 * image list as JSON in the khbf config. setupDefaults needs two things set up earlier: the Gson
 * made in initViews and the grid found in bindListeners. It then reloads a previously confirmed
 * image list into the grid. Adding an image passes through createImg, a source dialog, an external
 * activity, onActivityResult, processImage and an ImageLoadTask, which appends to imageList on the
 * UI thread. The title-bar confirm action writes imageList back to the config and returns the same
 * JSON to the caller.
 */
package com.ixlevel.work.khbf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.JTitleBar;
import com.ixlevel.widget.MyDialog;
import com.ixlevel.work.khbf.utils.KhbfConfigUtils;
import com.ixlevel.work.khda.adapter.ImageGridAdapter2;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 协议更改：选择协议图片并保存
 * 
 */
public class XieYiGengGaiActivity extends BaseActivity implements
		ImageGridAdapter.CreateImgListener {

	private JTitleBar titleBar;
	private ExpandGridView imageGrid;
	private List<ImageVo> imageList;
	private ImageGridAdapter2 imageAdapter;
	/**
	 * Path of the picture being captured or picked; it is set before the camera starts, and
	 * onActivityResult reads it for request 0 instead of the returned Intent.
	 */
	private String imagePath;
	/**
	 * Parsed config content; it stays null when the stored JSON parses to nothing, and the confirm
	 * action then creates it.
	 */
	private XieYiContent content;
	private Gson gson;

	@Override
	protected void setupDefaults() {
		String cjson = KhbfConfigUtils.getClxyContent(getApplicationContext());
		Type type = new TypeToken<XieYiContent>(){}.getType();
		content = gson.fromJson(cjson,type);
		// Stored images are reused only if the content was confirmed; otherwise imageList stays
		// null until the first image is added.
		if(content != null && content.confirmed){
			imageList = content.images;
		}
		imageAdapter = new ImageGridAdapter2(context, imageList, this);
		imageAdapter.setAddEnabled(false);
		imageGrid.setAdapter(imageAdapter);
	}

	@Override
	protected void loadData() {
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});

		titleBar.addAction(new JTitleBar.TextAction("确定") {

			@Override
			public void performAction(View view) {
				// The first confirm with no stored content builds a new object; confirmed is set
				// so the next visit reloads these images in setupDefaults.
				if(content == null){
					content = new XieYiContent();
				}
				content.confirmed = true;
				content.images = imageList;
				String cjson = gson.toJson(content);
				KhbfConfigUtils.setClxyContent(getApplicationContext(), cjson);
				// The same JSON that was saved is handed back under khbf_clxy_content, so the
				// caller gets it without reading the config again.
				setResult(RESULT_OK, getIntent().putExtra("khbf_clxy_content", cjson));
				XieYiGengGaiActivity.this.finish();
			}
		});
	}

	@Override
	protected void bindListeners() {
		titleBar = (JTitleBar) findViewById(R.id.title_bar);
		imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.xie_yi_geng_gai_layout);
		gson = new Gson();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void createImg() {
		showPhotoSourceDialog();
	}

	private void showPhotoSourceDialog() {
		// A one-element array lets the anonymous listeners update and read the choice; it starts
		// at the take-photo button, so confirming without touching the radio group opens the
		// camera.
		final int[] checkedId = { R.id.rb_take_img };
		LayoutInflater inflater = LayoutInflater
				.from(XieYiGengGaiActivity.this.getApplicationContext());
		View layout = inflater.inflate(R.layout.select_photo_layout, null);
		RadioGroup group = (RadioGroup) layout
				.findViewById(R.id.rg_select_photo);
		RadioButton takingRb = (RadioButton) layout
				.findViewById(R.id.rb_take_img);
		RadioButton selectRb = (RadioButton) layout
				.findViewById(R.id.rb_select_img);
		selectRb.setText("图片");
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId2) {
				checkedId[0] = checkedId2;
			}
		});
		new MyDialog(context, "提示", layout, new MyDialog.MyDialogListener() {

			@Override
			public void onClickListener() {
				switch (checkedId[0]) {
				case R.id.rb_take_img:
					// 拍照
					bindViewCallback();
					break;
				case R.id.rb_select_img:
					// 从图库中选择
					pickImage();
					break;
				}
			}
		}).show();
	}

	private void pickImage() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		// 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
		// 如果版本号小于19，使用ACTION_GET_CONTENT。大于19使用ACTION_OPEN_DOCUMENT
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		else{
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Request code 1 routes the result to the gallery branch of onActivityResult; if no app
		// can handle the chooser, a toast is shown instead.
		try{
			/* 取得相片后返回本画面 */
			startActivityForResult(Intent.createChooser(intent,"请选择"), 1);
			
		}catch(ActivityNotFoundException e){
			ToastUtils.show(getApplicationContext(), "请安装一个图库");
		}
		
	}

	/**
	 * 拍照
	 */
	public void bindViewCallback() {
		// A new file name is built from the current time in milliseconds before launching, and the
		// camera writes to it through a FileProvider URI, so FileOpenUtils.AUTHORITY must match a
		// provider declared for the app.
		imagePath = AppUtils.getExternalDir(BaseApplication.getInstance()).getPath()
				+ File.separator + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Unless CameraLauncher.isVivo is set, the intent is pinned to the com.android.camera
		// package when that package has a launch intent; otherwise the system picks the camera
		// app.
		if (!CameraLauncher.isVivo) {
			PackageManager manager = getPackageManager();
			if (manager.getLaunchIntentForPackage("com.android.camera") != null) {
				intent.setPackage("com.android.camera");
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(imagePath)));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 只处理成功返回的结果
		if (resultCode != RESULT_OK)
			return;
		// Request 0 is the camera, whose file is already at imagePath and is watermarked in place;
		// request 1 is the gallery, whose path is resolved from the URI and then copied with
		// compression.
		switch (requestCode) {
		case 0:
			// 拍照返回
			if (!TextUtils.isEmpty(imagePath)) {
				processImage(imagePath, false);
			}
			break;
		case 1:
			// 相册返回
			imagePath = UriPathUtils.getPathFromUri(XieYiGengGaiActivity.this, data.getData());
			if (TextUtils.isEmpty(imagePath)) {
				ToastUtils.show(getApplicationContext(), "文件不存在！");
				return;
			}
			// 获取图片
			if (!TextUtils.isEmpty(imagePath)) {
				processImage(imagePath, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty paths are ignored, and a missing file also clears imagePath; otherwise a progress
	 * dialog is shown, which ImageLoadTask dismisses after the image is added.
	 */
	private void processImage(String path, boolean compress) {
		if (TextUtils.isEmpty(path))
			return;
		File file = new File(path);
		if (!file.exists()) {
			imagePath = null;
			return;
		}
		showProgress("正在处理图片...");
		new ImageLoadTask(compress).execute(path);
	}

	/**
	 * Decodes and watermarks off the UI thread, then appends to imageList in onPostExecute. Its
	 * own imagePath field shadows the activity's, so the ImageVo records the task's path: the
	 * original file, or the new copy when compress is true.
	 */
	public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private String imagePath = "";
		private boolean compress = false;

		public ImageLoadTask(boolean compress) {
			this.compress = compress;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			addImage(result);
		}

		protected void addImage(Bitmap result) {
			ImageVo vo = new ImageVo();
			vo.setLocalPath(imagePath);
			if (imageList == null) {
				imageList = new ArrayList<ImageVo>();
			}
			imageList.add(vo);
			imageAdapter.setItems(imageList);
			// The bitmap only serves the decode step; only the path is kept in the ImageVo, so the
			// bitmap is recycled right after.
			result.recycle();
			dismissProgress();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeImage(params);

		}

		protected Bitmap decodeImage(String... path) {
			imagePath = path[0];
			if (compress) {
				// Gallery images are written to a fresh timestamped file in the app's external
				// dir, and imagePath then points at that copy.
				String savePath = AppUtils.getExternalDir(BaseApplication.getInstance())
						.getPath() + File.separator
						+ System.currentTimeMillis() + ".jpg";
				Bitmap bm = BitmapUtils.decodeAndWatermarkFile(imagePath, savePath,
						null);
				imagePath = savePath;
				return bm;
			}
			else{
				return BitmapUtils.watermarkFileInPlace(imagePath, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Stored form of the selection, read in setupDefaults and written by the confirm action.
	 */
	public static class XieYiContent implements Serializable{
		// 保存的JSON中使用的键名
		@SerializedName("b")
		public List<ImageVo> images;
		/**
		 * The JSON keys are a and b, not the field names, so fields can be renamed, but changing
		 * these annotations stops stored content from loading.
		 */
		@SerializedName("a")
		public boolean confirmed = false;
	}
}
