/*
 * Screen for composing a report and queueing it for upload. On start it fetches report types from
 * sjsb_url into a spinner topped by a placeholder. The user fills in a title and content, picks
 * recipients (request code 2), attaches files (code 1) and photos from the camera (code 0).
 * Sending validates the form and stores the request as a row in the UploadVo provider. It then
 * registers a receiver that matches upload broadcasts to that row id and drives a progress dialog
 * until success.
 */
package com.ixlevel.work.sjsb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.BitmapUtils;
import com.ixlevel.utils.CameraLauncher;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.utils.UriPathUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.widget.UpLoadDialog;
import com.ixlevel.work.select_users.SelectUsersMainActivity;
import com.ixlevel.work.sjsb.adapter.FilePathAdapter;
import com.ixlevel.work.sjsb.adapter.SjsbImageAdapter;
import com.ixlevel.work.sjsb.adapter.SjsbTypeAdapter;
import com.ixlevel.work.sjsb.parser.SjsbTypeListParser;
import com.ixlevel.work.sjsb.domain.SjsbTypeVo;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上级上报添加界面
 * 
 *
 */
public class SjsbAddActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{
	
	private Button sendButton;
	private TextView usersText;
	private ImageButton selectContactsButton;
	private EditText titleEdit, contentEdit;
	private ExpandGridView imageGrid; 
	private Button fileButton;
	private ExpandListView fileListView;
	

	/**
	 * Attached photos in order; sendReport joins their local paths, and LoadImageTask appends to
	 * this list on the main thread.
	 */
	private List<ImageVo> images;  //图片集合
	/**
	 * Set by takePhoto before the camera starts and read back for request code 0; cleared when the
	 * capture is cancelled.
	 */
	private String photoPath; //拍摄图片的本地路径
	
	private String filePath;  //本地文件路径
	/**
	 * Picked files in pick order; the same file picked twice is kept twice.
	 */
	private List<String> filePaths;  //添加的文件集合
	

	private SjsbImageAdapter imageAdapter;  //图片适配器
	private FilePathAdapter fileAdapter;  //文件适配器
	
	/**
	 * Login names from the user picker, replaced rather than merged on each pick; sendReport
	 * refuses to send while this is null or empty.
	 */
	private List<String> members; 
	
	private Spinner typeSpinner;   //上报类型
	private SjsbTypeAdapter typeAdapter;   //上报类型适配器
	/**
	 * Id of the current spinner entry, written by onItemSelected and sent only when non-empty.
	 */
	private String typeId;
	
	private UpLoadDialog uploadDialog;  //上传进度对话框
	
	/**
	 * Null until a send inserts an upload row; onDestroy unregisters it only when set.
	 */
	private UploadReceiver uploadReceiver;
	
	@Override
	protected void loadData() {
	}
	
	@Override
	protected void setupDefaults() {
		// Needs initViews to have run first, since imageGrid and fileListView are assigned there.
		images = new ArrayList<ImageVo>();
		filePaths = new ArrayList<String>();
		imageAdapter = new SjsbImageAdapter(context, images, false);
		imageGrid.setAdapter(imageAdapter);
		
		fileAdapter = new FilePathAdapter(context, filePaths);
		fileListView.setAdapter(fileAdapter);
		
		
		
		RequestParams params = new RequestParams();
		params.put("action", "GetReportType");
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		
		RequestVo requestVo = new RequestVo(
				getString(R.string.sjsb_url), params, new SjsbTypeListParser());
		requestData(requestVo, new DataCallback() {
			
			@Override
			public void processData(Object result, int resultCode) {
				
				// Unchecked cast that relies on SjsbTypeListParser yielding a List of SjsbTypeVo
				// or null.
				handleTypeResult((List<SjsbTypeVo>)result, resultCode);
			}
			
			public void handleTypeResult(List<SjsbTypeVo> types,
					int resultCode) {
				// Code 1 fills the spinner, which also dismisses the progress indicator; -2 and -4
				// show a toast and dismiss it; other codes are not handled here.
				switch (resultCode) {
				case 1:
					setupTypeSpinner(types);
					break;
				case -2: //网络异常
					ToastUtils.showToast(getApplicationContext(), "获取类型失败！请检查网络连接");
					dismissProgress();
					break;
				case -4: //用户未注册
					ToastUtils.showToast(getApplicationContext(), "您的手机没有注册，请注册后使用");
					dismissProgress();
					break;

				}
			}

		}, true, "正在加载数据...");
	}
	
	private void setupTypeSpinner(List<SjsbTypeVo> types) {
		
		// A null list becomes empty so the spinner still shows the placeholder; a non-null list is
		// changed in place by the insert.
		if(types == null)
			types = new ArrayList<SjsbTypeVo>();
		
		// The placeholder at position 0 has no id set. sendReport sends typeId only when it
		// is non-empty.
		SjsbTypeVo typeVo = new SjsbTypeVo();
		typeVo.setName("请选择");
		types.add(0, typeVo);
		typeAdapter = new SjsbTypeAdapter(context, android.R.layout.simple_spinner_item,
				types);
		typeSpinner.setAdapter(typeAdapter);
		typeAdapter.setDropDownResourceId(android.R.layout.simple_spinner_dropdown_item);
		
		dismissProgress();
	}

	@Override
	protected void bindListeners() {
		fileButton.setOnClickListener(this);
		selectContactsButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		typeSpinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.sjsb_add_layout);
		typeSpinner = (Spinner) findViewById(R.id.spinner);
		sendButton = (Button) findViewById(R.id.btn_send);
		usersText = (TextView) findViewById(R.id.users_tv);
		selectContactsButton = (ImageButton) findViewById(R.id.select_contacts_btn);
		titleEdit = (EditText) findViewById(R.id.title_et);
		contentEdit = (EditText) findViewById(R.id.content_et);
		imageGrid = (ExpandGridView) findViewById(R.id.img_list_GV);
		fileButton = (Button) findViewById(R.id.btn_file);
		fileListView = (ExpandListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendReport();
			break;
		case R.id.btn_file:
			openFileChooser();
			break;
			
		case R.id.select_contacts_btn:
			startActivityForResult(new Intent(SjsbAddActivity.this, SelectUsersMainActivity.class), 2);
			break;
		}
	}
	
	/**
	 * Checks the title, then the content, then the recipients, stopping with a toast at the first
	 * missing one. Both texts are trimmed, so whitespace-only input counts as empty. The request
	 * is not sent over HTTP here; it becomes an upload row.
	 */
	private void sendReport() {
		
		String title = titleEdit.getText().toString().trim();
		if(TextUtils.isEmpty(title)){
			ToastUtils.showToast(getApplicationContext(), "标题不能为空！");
			return;
		}
		
		String content = contentEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast(getApplicationContext(), "内容不能为空！");
			return;
		}
		
		if(members==null||members.isEmpty()){
			ToastUtils.showToast(getApplicationContext(), "接收人不能为空！");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "Report");
		params.put("subject", title);
		params.put("content", content);
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		if(!TextUtils.isEmpty(typeId)){
			params.put("typeId", typeId);
		}
		
		// The map becomes one JSON object with string fields action, subject, content, login and
		// optionally typeId; HashMap gives no fixed key order.
		Gson gson = new Gson();
		String json = gson.toJson(params);
		
		//图片路径
		StringBuilder imageBuilder = new StringBuilder();
		// Paths are joined with commas and the final comma is removed, so images at /a.jpg and
		// /b.jpg give "/a.jpg,/b.jpg"; an empty list leaves an empty string.
		if(images != null&&!images.isEmpty()){
			for (ImageVo vo : images) {
				imageBuilder.append(vo.getLocalPath()+"");
				imageBuilder.append(',');
			}
			imageBuilder.deleteCharAt(imageBuilder.length()-1);
		}
		
		//文件路径
		StringBuffer filePathBuffer = new StringBuffer();
		// Same joining as for the images, giving an empty string when no file is attached.
		if(filePaths != null&&!filePaths.isEmpty()){
			for (String filePath : filePaths) {
				filePathBuffer.append(filePath+"");
				filePathBuffer.append(',');
			}
			filePathBuffer.deleteCharAt(filePathBuffer.length()-1);
		}
		
		ContentValues values = new ContentValues();
		values.put("_url", getString(R.string.sjsb_url));
		values.put("_data", json);
		values.put("file_path", filePathBuffer.toString());
		values.put("imagePath", imageBuilder.toString());
		// _type 14 is the same value UploadReceiver requires on progress broadcasts.
		values.put("_type", 14);
		values.put("_state", -1);
		values.put("info_id", 0);
		
		// When insert returns null the method ends with no receiver, no dialog and no message.
		Uri uri = getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
		if(uri!=null){
			// This row id is what UploadReceiver compares against the _id extra of each broadcast.
			long id = ContentUris.parseId(uri);
			LogUtils.logErrorMessage("SjsbAddActivity", "上传的唯一编号是：---- "+id);
			
			registerUploadReceiver(id);
			
			// The dialog's button closes this screen; on success its text changes to 确定.
			uploadDialog = new UpLoadDialog(context, "正在上传",new UpLoadDialog.MyDialogListener() {
				
				@Override
				public void onClickListener() {
					closeActivity();
				}
			});
			uploadDialog.show();
		}
	}

	private void registerUploadReceiver(long id) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixlevel.fenjiugongjian.uploadReceiver");
		// Priority only affects ordered broadcasts.
		intentFilter.setPriority(Integer.MAX_VALUE);
		uploadReceiver = new UploadReceiver(id);
		registerReceiver(uploadReceiver, intentFilter);
	}

	private class UploadReceiver extends BroadcastReceiver {
		
		private long uploadId = 0;

		public UploadReceiver(long id) {
			this.uploadId = id;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the states progress and success are acted on; a missing or empty state is
			// ignored.
			String intentState = intent.getStringExtra("state");
			if (TextUtils.isEmpty(intentState))
				return;

			int type = intent.getIntExtra("type", 0);
			// Progress needs type 14, and its value is read from the extra named after the state,
			// that is the key progress, defaulting to 0.
			if (intentState.equals("progress")
					&& type == 14) {
				int progress = intent.getIntExtra(intentState, 0);
				long id = intent.getLongExtra("_id", 0);

				if (uploadId == id) {
					uploadDialog.setProgress(progress);
					LogUtils.logErrorMessage("SjsbAddActivity", "上传进度：" + progress);
				}

			} else if (intentState.equals("success")) {
				// The success branch checks only the row id, not the type; a broadcast without _id
				// yields 0.
				long id = intent.getLongExtra("_id", 0);
				if (uploadId == id) {
					uploadDialog.setProgress(100);
					uploadDialog.setBtnMsg("确定");
					// Marks the result OK, so a caller that started this screen for a result sees
					// success once it finishes.
					SjsbAddActivity.this.setResult(Activity.RESULT_OK);
				}
			}
		}
	}


	private void openFileChooser() {
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any MIME type, limited to openable content; the pick comes back under request code 1.
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择"), 1);
		} catch (ActivityNotFoundException ex) {
			ToastUtils.showToast(getApplicationContext(), "请安装一个文件管理器");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel, codes 0 and 1 clear the pending path, and code 2 keeps the previous members.
		if (resultCode != Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				photoPath = "";
				break;
			case 1:
				filePath = "";
				break;
			}
			return;
		}

		
			
		switch (requestCode) {
		case 0:
			// An empty photoPath means takePhoto set no capture, so there is nothing to load.
			if(TextUtils.isEmpty(photoPath)||TextUtils.isEmpty(photoPath)){
				break;
			}
			loadImage(photoPath);
			break;
		case 1:
			if (data == null)
				return;
			
			// The returned content URI is turned into a file path; an unresolved URI shows a toast
			// and nothing is added.
			filePath = UriPathUtils.getPathFromUri(SjsbAddActivity.this, data.getData());
			if (TextUtils.isEmpty(filePath)) {
				ToastUtils.showToast(getApplicationContext(), "文件未找到！");
				return;
			}
			
			filePaths.add(filePath);
			fileAdapter.notifyDataSetChanged();
			updateFileCount();
			
			break;
		case 2:
			// Each picked name is shown as a display name: the current user's name comes from the
			// application, others come from UserDao, and unknown names fall back to the login
			// name. Every entry gets a trailing comma, so two known users named N1 and N2 display
			// as "N1,N2,".
			UserDao userDao = UserDao.getInstance(getApplicationContext());
			if (data == null)
				return;
			members = data
					.getStringArrayListExtra("newmembers");

			StringBuilder stringBuilder = new StringBuilder();
			if (members != null && members.size() > 0) {
				for (String membername : members) {
					if (membername == null) {
						continue;
					}
					User tmpUser = null;
					if (membername.equals(BaseApplication.getInstance()
							.getCurrentUsername())) {
						tmpUser = BaseApplication.getInstance()
								.getCurrentUser();
					} else {
						tmpUser = userDao.getUser(membername);
					}
					if (tmpUser == null) {
						stringBuilder.append(membername);
						stringBuilder.append(',');
					} else {
						stringBuilder.append(tmpUser.getName());
						stringBuilder.append(',');
					}
				}
			}
			usersText.setText(stringBuilder);
			break;
		}
		
	}
	
	private void updateFileCount() {
		// The file button's label becomes the count, so two attached files show 2.
		fileButton.setText(""+filePaths.size());
		
	}

	/**
	 * Shows a progress indicator that addImage dismisses once the bitmap is ready.
	 */
	public void loadImage(String path)
	  {
	    LoadImageTask localDecodeImageTask = new LoadImageTask();
	    showProgress("正在处理图片...");
	    localDecodeImageTask.execute(new String[] { path });
	  }
	  
	  public void takePhoto()
	  {
	    // The file is named after the current time in milliseconds under the app's external dir.
	    // The stock camera package is preferred unless CameraLauncher.isVivo. The output goes to a
	    // FileProvider URI for that file.
	    this.photoPath = (AppUtils.getExternalDir(BaseApplication.getInstance()).getPath() + File.separator + System.currentTimeMillis() + ".jpg");
	    Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
	    if ((!CameraLauncher.isVivo) && (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null)) {
	      localIntent.setPackage("com.android.camera");
	    }
	    localIntent.putExtra("output", FileProvider.getUriForFile(this, FileOpenUtils.AUTHORITY, new File(this.photoPath)));
	    startActivityForResult(localIntent, 0);
	  }
	  
	  
	  public void removeImage(ImageVo image)
	  {
	    this.images.remove(image);
	  }
	  
	  
	  /**
	   * Raw AsyncTask handling one path per run. doInBackground decodes on a worker thread and
	   * stores the path in localPath, which onPostExecute then reads on the main thread.
	   */
	  public class LoadImageTask extends AsyncTask{
		  
		  private String localPath = "";

		  
		  
		  
		@Override
		protected void onPostExecute(Object result) {
			addImage((Bitmap) result);
		}



		@Override
		protected Object doInBackground(Object[] params) {
			return decodeImage((String[]) params);
		}

		
		
		
		protected void addImage(Bitmap bitmap) {
			ImageVo imageVo = new ImageVo();
			imageVo.setSltBitmap(bitmap);
			imageVo.setLocalPath(this.localPath);
			// Recreates the list if it is null so the add cannot throw.
			if (images == null)
				images = new ArrayList<ImageVo>();
			images.add(imageVo);
			imageAdapter.setImages(images);
			dismissProgress();
		}

		protected Bitmap decodeImage(String... paths) {
			// Only the first path is used; any further paths are ignored.
			localPath = paths[0];
			// The bitmap returned by BitmapUtils.watermarkWithTimestamp for this path becomes the
			// thumbnail stored in the ImageVo.
			return BitmapUtils.watermarkWithTimestamp(this.localPath);
		}
	  }



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Also fires for the placeholder, whose unset id then replaces any earlier choice.
		typeId = ((SjsbTypeVo)parent.getItemAtPosition(position)).getId();
	}



	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Checked because the receiver exists only after a successful insert in sendReport.
		if(uploadReceiver!=null){
			unregisterReceiver(uploadReceiver);
		}
	}

}
