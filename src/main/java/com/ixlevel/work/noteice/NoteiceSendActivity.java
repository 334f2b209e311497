/*
 * Lets the user compose a notice or a task with a title, content, receivers, images and one
 * attached file, then queues it for upload by inserting a row into the upload content provider.
 * Request codes 0, 1 and 2 carry the file picker, the camera and the receiver picker back through
 * onActivityResult. A draft is written to a private SharedPreferences file on back press and read
 * back in setupDefaults, while image paths also survive activity recreation through the saved
 * instance state. After the insert, an observer registered with TaskUploadHanlder keeps only
 * callbacks for the inserted row id and drives the progress dialog, and onDestroy unregisters it.
 */
package com.ixlevel.work.noteice;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.service.CoreService;
import com.ixlevel.service.upload.TaskUploadHanlder;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.utils.ImageCompressAddTimeWaterHandler;
import com.ixlevel.utils.ImageCompressTask;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.UpLoadDialog;
import com.ixlevel.work.noteice.adapter.ImageGridAdapter;
import com.ixlevel.work.select_users.SelectUsersMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteiceSendActivity extends BaseActivity {

	private EditText titleEt, contentEt;
	private List<ImageVo> images;
	private ExpandGridView imageGrid;
	/**
	 * Path returned by the camera screen for request code 1; it is set to "" when that request is
	 * cancelled and is saved as "imgPath" only while no images exist yet.
	 */
	private String imagePath;
	/**
	 * Absolute path of the single attachment; null or "" means there is none.
	 */
	private String filePath;
	private Button fileButton, saveButton;
	private TextView fileText;
	/**
	 * Only the exact value "noteice" picks the notice labels; any other value, null included,
	 * picks the task labels.
	 */
	private String type;
	private UpLoadDialog uploadDialog;
	private UploadReceiver receiver;
	private UploadProgressObserver uploadObserver;

	private ImageGridAdapter imageAdapter;

	private TextView titleTv;
	private TextView usersTv;
	private RelativeLayout selectUsersLayout;
	private ImageButton selectContactsBtn;

	/**
	 * Login names of the chosen recipients, joined with commas for both the draft and the request.
	 */
	private ArrayList<String> receivers;
	private SharedPreferences prefs;

	/**
	 * Matches broadcasts to this upload by the long extra "_id". Progress is applied only for type
	 * 3, the type sendNoteice inserts, while success is applied for any type.
	 */
	private class UploadReceiver extends BroadcastReceiver {
		NoteiceSendActivity activity;
		private long uploadId;

		@Override
		public void onReceive(Context context, Intent intent) {

			String state = intent.getStringExtra("state");
			if (TextUtils.isEmpty(state)) {
				return;
			}

			int type = intent.getIntExtra("type", 0);
			if (state.equals("progress") && type == 3) {
				// The percent is read from the extra whose key is the state string itself, so here
				// the key is "progress".
				int percent = intent.getIntExtra(state, 0);
				long id = intent.getLongExtra("_id", 0);
				if (uploadId == id) {
					activity.uploadDialog.setProgress(percent);
				}
			} else if (state.equals("success")) {
				long id = intent.getLongExtra("_id", 0);
				if (uploadId == id) {
					activity.uploadDialog.setProgress(100);
					activity.uploadDialog.setBtnMsg("确定");
					activity.setResult(RESULT_OK);
				}
			}
		}
	}

	private class UploadProgressObserver implements UploadObserver {

		/**
		 * Row id parsed from the inserted URI, compared with DataInfo.createdAt to ignore other
		 * uploads.
		 */
		private long uploadId;

		public UploadProgressObserver(long uploadId) {
			super();
			this.uploadId = uploadId;
		}

		@Override
		public void onStateChanged(final CoreService.DataInfo info) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Any state that the switch does not name keeps this title, so it shows the
					// failure text.
					String title = "上传失败";
					// As in onProgress, only state changes for this upload are applied.
					if (info.createdAt != uploadId) {
						return;
					}
					switch (info.state) {
					case WAITING:
						title = "等待";
						break;
					case STARTED:
						title = "开始上传";
						break;
					case RETRY:
						// A retry also redraws the bar with the last percent reported.
						uploadDialog.setProgress(info.percent);
						title = "重试中";
						break;
					case LOADING:
						title = "上传中";
						break;
					case SUCCESS:
						title = "上传成功";
						uploadDialog.setProgress(100);
						uploadDialog.setBtnMsg("确定");
						// Success already sets RESULT_OK, so the caller gets the result even if
						// the dialog button is never tapped.
						setResult(RESULT_OK);
						break;
					case FAILURE:
						title = "上传失败";
						break;
					case CANCELLED:
						title = "上传已取消";
						break;
					default:
						break;
					}

					uploadDialog.setProgresstitle(title);
				}
			});
		}

		@Override
		public void onProgressChanged(final CoreService.DataInfo info) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (info.createdAt == uploadId) {
						uploadDialog.setProgress(info.percent);
						uploadDialog.setProgresstitle("正在上传");
					}
				}
			});
		}
	}

	@Override
	protected void initViews() {
		// Holds the draft; sendNoteice clears the whole file once the insert returns a URI.
		prefs = getSharedPreferences("sp_noteice",
				Context.MODE_PRIVATE);
		setContentView(R.layout.add_layout);
	}

	@Override
	protected void bindListeners() {
		// Only finds the views; setupDefaults uses them, so it must run after this, and loadData
		// attaches the click listeners.
		selectUsersLayout = (RelativeLayout) findViewById(R.id.rl_select_users);
		saveButton = (Button) findViewById(R.id.save);
		fileButton = (Button) findViewById(R.id.btn_file);
		fileText = (TextView) findViewById(R.id.file_text);
		titleEt = (EditText) findViewById(R.id.title_et);
		contentEt = (EditText) findViewById(R.id.content_et);
		titleTv = (TextView) findViewById(R.id.title_tv);
		usersTv = (TextView) findViewById(R.id.users_tv);// 用来显示联系人列表文本框
		imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);

		selectContactsBtn = (ImageButton) findViewById(R.id.select_contacts_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_text:
			openFilePicker();
			break;
		case R.id.save:
			sendNoteice();
			break;
		case R.id.select_contacts_btn:
		// Both the button and the whole row open the user picker under request code 2.
		case R.id.rl_select_users: {
			// 添加成员
			Intent starsendIntent = new Intent(this,
					SelectUsersMainActivity.class);
			startActivityForResult(starsendIntent, 2);
		}
		break;

		}

	}

	/**
	 * 选择文件
	 */
	private void openFilePicker() {
		// Any openable content type may be picked; the result arrives under request code 0.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(Intent.createChooser(intent, "请选择"),
					0);
		} catch (ActivityNotFoundException ex) {
			// Thrown when no installed app can handle the chooser intent.
			ToastUtils.show(getApplicationContext(),"请安装一个文件管理器");
		}
	}

	public void openCamera() {
		// The result arrives under request code 1 with the image path in the extra "path".
		CameraLauncher.startCamera(this, 1);
	}

	/**
	 * Every key is written, null when the field is empty, so a commit replaces the whole previous
	 * draft instead of keeping stale values.
	 */
	private void saveDraft() {
		SharedPreferences.Editor editor = prefs.edit();
		String users = usersTv.getText().toString().trim();
		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();

		if (!TextUtils.isEmpty(users)) {
			editor.putString("sp_users_name", users);
		} else {
			editor.putString("sp_users_name", null);
		}
		if (receivers != null && !receivers.isEmpty()) {
			StringBuilder userLoginNames = new StringBuilder();
			for (String u : receivers) {
				userLoginNames.append(u).append(',');
			}
			// The list is non-empty, so exactly one trailing comma is removed, e.g. [a, b] gives
			// "a,b".
			userLoginNames.deleteCharAt(userLoginNames.length() - 1);
			editor.putString("sp_user_login_name",
					userLoginNames.toString());
		} else {
			editor.putString("sp_user_login_name", null);
		}

		if (!TextUtils.isEmpty(title)) {
			editor.putString("sp_title", title);
		} else {
			editor.putString("sp_title", null);
		}

		if (!TextUtils.isEmpty(content)) {
			editor.putString("sp_content", content);
		} else {
			editor.putString("sp_content", null);
		}

		if (images != null && !images.isEmpty()) {
			StringBuffer photos = new StringBuffer();
			for (ImageVo image : images) {
				photos.append(image.getLocalPath()).append(',');
			}
			photos.deleteCharAt(photos.length() - 1);
			editor.putString("sp_photos", photos.toString());
		} else {
			editor.putString("sp_photos", null);
		}

		if (!TextUtils.isEmpty(filePath)) {
			editor.putString("sp_file", filePath);
		} else {
			editor.putString("sp_file", null);
		}
		editor.commit();
	}

	/**
	 * Reverses saveDraft. Receivers and images are replaced only when their stored string is
	 * non-empty; otherwise the current lists stay as they are. It calls imageAdapter, so the
	 * adapter must exist first, as setupDefaults ensures.
	 */
	private void restoreDraft() {
		String users = prefs.getString("sp_users_name", null);
		usersTv.setText(users);
		String userLoginNames = prefs.getString(
				"sp_user_login_name", null);
		if (!TextUtils.isEmpty(userLoginNames)) {
			String[] temp = userLoginNames.split(",");
			if (receivers == null) {
				receivers = new ArrayList<String>();
			} else {
				receivers.clear();
			}
			for (String u : temp) {
				receivers.add(u);
			}
		}

		String title = prefs.getString("sp_title", null);
		titleEt.setText(title);

		String content = prefs.getString("sp_content", null);
		contentEt.setText(content);

		String photos = prefs.getString("sp_photos", null);
		if (!TextUtils.isEmpty(photos)) {
			String[] temp = photos.split(",");
			if (images == null) {
				images = new ArrayList<ImageVo>();
			} else {
				images.clear();
			}
			for (String img : temp) {
				ImageVo i = new ImageVo();
				i.setLocalPath(img);
				images.add(i);
			}
			imageAdapter.setImages(images);
		}

		filePath = prefs.getString("sp_file", null);
		if (!TextUtils.isEmpty(filePath)) {
			// Only the last path segment is shown, e.g. "/sdcard/docs/report.pdf" shows
			// "report.pdf".
			String[] temp = filePath.split("/");
			fileText.setText("附件名称：" + temp[temp.length - 1]);
		}
	}

	@Override
	public void onBackPressed() {
		// The draft is committed before super finishes the activity.
		saveDraft();
		super.onBackPressed();
	}

	/**
	 * 发送
	 */
	private void sendNoteice() {
		// Checks run in the order title, content, receivers; the first failing check shows a toast
		// and nothing is inserted.
		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();

		if (TextUtils.isEmpty(title)) {
			ToastUtils.show(getApplicationContext(), "标题不能为空！");
			return;
		}

		if (TextUtils.isEmpty(content)) {
			ToastUtils.show(getApplicationContext(), "内容不能为空！");
			return;
		}

		if (receivers != null && receivers.size() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			map.put("content", content);
			map.put("sender", BaseApplication.getInstance().getLoginName());
			StringBuilder rs = new StringBuilder();
			for (String u : receivers) {
				rs.append(u).append(',');
			}
			rs.deleteCharAt(rs.length() - 1);
			map.put("receivers", rs.toString());
			// JSON object with the four string keys title, content, sender and receivers.
			String json = new Gson().toJson(map);
			ContentValues values = new ContentValues();
			values.put("_url", getString(R.string.send_noteice));
			values.put("_data", json);
			// Local image paths are joined with commas and sent only when at least one image
			// exists.
			StringBuilder images = new StringBuilder();
			if (this.images != null && this.images.size() > 0) {
				for (ImageVo i : this.images) {
					images.append(i.getLocalPath()).append(',');
				}
				images.deleteCharAt(images.length() - 1);
				values.put("imagePath", images.toString());
			}
			if (!TextUtils.isEmpty(filePath)) {
				values.put("file_path", filePath);
			}
			// Type 3 is the type UploadReceiver filters progress on; _state -1 and info_id 0 are
			// the values a new row starts with.
			values.put("_type", 3);
			values.put("_state", -1);
			values.put("info_id", 0);
			// A null URI means nothing was queued; in that case no dialog is shown and the draft
			// is kept.
			Uri uri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values); // 发布通知
			if (uri != null) {
				SharedPreferences.Editor editor = prefs.edit();
				// The stored draft is dropped only after the row exists, so reopening the screen
				// starts empty.
				editor.clear();
				editor.commit();
				// The row id becomes the key that UploadProgressObserver compares with createdAt.
				long uploadId = ContentUris.parseId(uri);
				LogUtils.logErrorMessage("TaskOrNoteiceSendActivity",
						"上传的唯一编号是：---- " + uploadId);
				// The observer is registered before the dialog is created; its callbacks post to
				// the UI thread, which runs them after this method returns, by which time
				// uploadDialog is set.
				observeUpload(uploadId);
				uploadDialog = new UpLoadDialog(context, "正在上传",
						new UpLoadDialog.MyDialogListener() {

							@Override
							public void onClickListener() {
								// The dialog button returns RESULT_OK and closes the screen
								// whatever state the upload is in.
								setResult(RESULT_OK);
								closeActivity();
							}
						});
				uploadDialog.show();
			}
		} else {
			ToastUtils.show(getApplicationContext(), "发送人不能为空！");
		}
	}

	/**
	 * The observer is kept in a field so that onDestroy can unregister it.
	 */
	private void observeUpload(long uploadId) {
		uploadObserver = new UploadProgressObserver(uploadId);
		TaskUploadHanlder.registerObserver(uploadObserver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick clears the pending camera path (1) and keeps the chosen file (0).
		if (resultCode != RESULT_OK) {
			switch (requestCode) {
			case 1:
				imagePath = "";
				break;

			default:
				break;
			}
			return;
		}

		switch (requestCode) {
		case 0: {
			// A content URI is resolved to a file path; an empty result shows a toast and keeps no
			// attachment.
			filePath = UriPathUtils.getPathFromUri(this, data.getData());
			if (TextUtils.isEmpty(filePath)) {
				ToastUtils.show(getApplicationContext(), "文件不存在！");
				return;
			} else {
				// 判断文件是否超过最大限定20MB
				File file = new File(filePath);
				// 20971520 is 20 × 1024 × 1024 bytes; a file above that size is rejected and
				// filePath is reset to "".
				if (file.length() > 20971520) {
					ToastUtils.show(getApplicationContext(), "上传单个文件最大20M！");
					filePath = "";
					return;
				}
			}
			String[] temp = filePath.split("/");
			fileText.setText("附件名称：" + temp[temp.length - 1]);
		}
			break;
		case 1: {
			if (data != null) {
				// Without data the earlier imagePath, e.g. one restored from the saved state, is
				// used instead.
				imagePath = data.getStringExtra("path");
			}
			if (!TextUtils.isEmpty(imagePath)) {
				compressImage(imagePath);
			}
		}
			break;
		case 2:
			ArrayList<String> newmembers;
			final UserDao userDao = UserDao.getInstance(
					getApplicationContext());
			if (null != data) {
				// 获取新选择的联系人
				newmembers = data.getStringArrayListExtra("newmembers");
			} else {
				return;
			}
			// The picked list replaces the receivers entirely; when data is null the method
			// returns and the receivers stay unchanged.
			this.receivers = newmembers;
			StringBuilder text = new StringBuilder();
			if (receivers != null && receivers.size() > 0) {
				for (String l : receivers) {
					if (l == null) {
						continue;
					}
					User user = null;
					// The current user comes from the application object; other users come from
					// UserDao, and unknown login names are shown as they are.
					if (l.equals(BaseApplication.getInstance()
							.getLoginName())) {
						user = BaseApplication.getInstance()
								.getCurrentUser();
					} else {
						user = userDao.getUser(l);
					}
					if (user == null) {
						text.append(l).append(',');
					} else {
						text.append(user.getName()).append(',');
					}
					
				}
			}

			// The text keeps a trailing comma, e.g. "Alice,Bob,".
			usersTv.setText(text);
			break;
		default:
			break;
		}
	}

	/**
	 * 压缩图片
	 */
	public void compressImage(String path) {
		// Compresses the image and adds a time watermark; the listener gets the path of the
		// result, which is appended to images and pushed to the adapter.
		showProgress("正在处理图片...");
		new ImageCompressAddTimeWaterHandler.Builder(this).setAddTime(true)
				.setTag(path).setHeader(path)
				.setListener(new ImageCompressTask.OnCompleteListener() {

					@Override
					public void onComplete(String result) {
						// Once the activity is finishing, the result is dropped and the list is
						// left untouched.
						if (isFinishing()) {
							return;
						}
						ImageVo image = new ImageVo();
						image.setLocalPath(result);
						if (images == null) {
							images = new ArrayList<ImageVo>();
						}
						images.add(image);
						imageAdapter.setImages(images);
						dismissProgress();
					}
				})
				.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one key is written: "imgs" when images exist, otherwise "imgPath" when a camera
		// path is pending.
		if (images == null || images.isEmpty()) {
			if (!TextUtils.isEmpty(imagePath)) {
				outState.putString("imgPath", imagePath);
			}
			return;
		}
		String[] imgPaths = new String[images.size()];
		for (int i = 0; i < images.size(); i++) {
			imgPaths[i] = images.get(i).getLocalPath();
		}
		outState.putStringArray("imgs", imgPaths);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		boolean isImg = savedInstanceState.containsKey("imgs");
		if (savedInstanceState.containsKey("imgPath")) {
			imagePath = savedInstanceState.getString("imgPath");
		}

		// Restored paths replace any images already loaded, for example from the draft.
		if (isImg) {
			String[] imgs = savedInstanceState.getStringArray("imgs");
			if (images == null) {
				images = new ArrayList<ImageVo>();
			} else {
				images.clear();
			}

			for (int i = 0; i < imgs.length; i++) {
				ImageVo image = new ImageVo();
				image.setLocalPath(imgs[i]);
				images.add(image);
			}

			// The adapter is created here if none exists yet; otherwise it only receives the new
			// list.
			if (imageAdapter == null) {
				imageAdapter = new ImageGridAdapter(context,
						images, false);
				imageGrid.setAdapter(imageAdapter);
			} else {
				imageAdapter.setImages(images);
			}
		}
	}

	@Override
	protected void setupDefaults() {
		type = getIntent().getStringExtra("type");

		if ("noteice".equals(type)) {
			titleTv.setText("添加通知");
			contentEt.setHint("请填写通知内容...");
		} else {
			titleTv.setText("添加任务");
			contentEt.setHint("请填写任务内容...");
		}

		// images may still be null here; restoreDraft, called next, fills the list and hands it to
		// this adapter.
		imageAdapter = new ImageGridAdapter(context, images, false);
		imageGrid.setAdapter(imageAdapter);

		restoreDraft();
	}

	@Override
	protected void loadData() {
		// onClick dispatches on these view ids.
		fileText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		selectContactsBtn.setOnClickListener(this);
		selectUsersLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only when the field was set.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (uploadObserver != null) {
			TaskUploadHanlder.unregisterObserver(uploadObserver);
		}
	}

	/**
	 * Draft saves, sends and the saved state all read this list, so the removed image is left out
	 * of them.
	 */
	public void removeImage(ImageVo image) {
		images.remove(image);
	}
}
