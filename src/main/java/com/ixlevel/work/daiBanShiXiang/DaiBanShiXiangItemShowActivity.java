/*
 * Shows one to-do item: its header, content, images, attachments and a list of messages and
 * replies. It also lets the user post a message on the item or a reply to a chosen entry. The task
 * arrives as an intent extra, and its F_ID keys every request. Details load through requestData.
 * Attachment states are scanned on a worker thread, with the activity itself as the Runnable, and
 * the results are posted to messageHandler, which updates the file list on the UI thread. A
 * ContentObserver on the downloads table starts a new scan whenever download rows change. The
 * views that setupDefaults uses must first be looked up by bindListeners.
 */
package com.ixlevel.work.daiBanShiXiang;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.EMLog;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.download.DownloadManager;
import com.ixlevel.download.Downloads;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.widget.ExpandListView;
import com.ixlevel.work.daiBanShiXiang.adapter.FileListAdapter;
import com.ixlevel.work.task.adapter.TaskDetailAdapter;
import com.ixlevel.work.task.domain.ReplieVo;
import com.ixlevel.work.task.domain.TaskItemShowVo;
import com.ixlevel.work.task.domain.TaskItemStateVo;
import com.ixlevel.work.task.parser.TaskItemShowParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 任务项目显示
 */
public class DaiBanShiXiangItemShowActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, Runnable{
	private static final String logTag = DaiBanShiXiangItemShowActivity.class.getCanonicalName();
	private ListView listView;
	private Button submitButton;
	/**
	 * Task passed in under the "task" extra; when it is null, setupDefaults returns early, so no
	 * header, adapter or request is set up.
	 */
	private TaskItemStateVo taskState;
	/**
	 * Chooses the name line: the sender and category when true, the current user's name otherwise.
	 */
	private boolean sentToMe = false;
	private TaskDetailAdapter taskReplyAdapter;
	private LinearLayout noteLayout;
	private TextView titleView;
	private TextView nameView;
	private TextView dateView;
	private TextView replyButton;
	private View headView;
	private TextView contentView;
	private TextView receiverView;
	private EditText inputEdit;
	private Button sendButton;
	/**
	 * Decides what the send button does: null posts a message on the item, non-null posts a reply
	 * to this entry. onItemClick sets it; the reply button and a successful reply clear it.
	 */
	private ReplieVo selectedReply;
	private InputMethodManager inputMethodManager;

	private ExpandGridView imageGrid;
	private ExpandListView fileListView;
	private FileListAdapter fileAdapter;
	private TaskItemShowVo taskDetail;
	private DownloadManager downloadManager;
	/**
	 * Registered in initViews and unregistered in onDestroy.
	 */
	private DownloadObserver downloadObserver;
	// 附件列表
	private List<FileVo> fileList;
	// 是否第一次扫描下载状态
	private boolean firstScan = true;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there even though
	 * queryDownloadStates sends from a worker thread. A null adapter is rebuilt around the current
	 * fileList, because loadTaskDetail nulls it whenever a new list arrives; otherwise the same
	 * FileVo objects were changed in place, so notifying is enough.
	 */
	private Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(fileAdapter == null){
				fileAdapter = new FileListAdapter(DaiBanShiXiangItemShowActivity.this, fileList);
				fileListView.setAdapter(fileAdapter);
			}else{
				fileAdapter.notifyDataSetChanged();
			}
			dismissProgress();
		}
	};
	/**
	 * Attachment section of the header, hidden when the item has no files.
	 */
	private View fileView;
	private LinearLayout bottomLayout;

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_hf:
				selectedReply = null;
				inputEdit.setHint(null);
				showInputBar();
				break;
			case R.id.btn_send:
				if(selectedReply == null){
					sendLeaveMessage();
				}else{
					sendReply();
				}
				break;
		}
	}

	/**
	 * Focus and keyboard are requested 300 ms after the bar becomes visible rather than in the
	 * same pass.
	 */
	private void showInputBar() {
		bottomLayout.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				inputEdit.setFocusable(true);
				inputEdit.setFocusableInTouchMode(true);
				inputEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(inputEdit, 0);
			}
		}, 300);
	}

	/**
	 * Posts action=reply with the item id, the chosen entry's respondent and reply ids, the login
	 * and the trimmed text. A "result" key in the response carries a server message to show. A
	 * "respondentBy" key counts as success: the details reload and the selection, bar and text are
	 * reset.
	 */
	private void sendReply() {
		if(selectedReply == null){
			ToastUtils.showToast(getApplicationContext(), "回复的人不能为空！");
			return;
		}
		String replyContent = inputEdit.getText().toString().trim();
		if(TextUtils.isEmpty(replyContent)){
			ToastUtils.showToast(getApplicationContext(), "回复的内容不能为空！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "reply");
		params.put("dbsxId", taskState.F_ID);
		params.put("respondentId", selectedReply.getRespondentId());
		params.put("replyId", selectedReply.getReplyId());
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("content", replyContent);

		LogUtils.logDebug(logTag, "-----"+ params.toString());
		NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.dai_ban_shi_xiang), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在提交数据...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				bindViewCallback();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "UTF-8");
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("result")){
						String msg = jsonObject.getString("msg");
						ToastUtils.showToast(getApplicationContext(), "" + msg);
					}else if(jsonObject.has("respondentBy")){
						loadTaskDetail();
						ToastUtils.showToast(getApplicationContext(), "回复成功！");
						inputEdit.setHint(null);
						selectedReply = null;
						bottomLayout.setVisibility(View.GONE);
						inputEdit.getText().clear();
					}else{
						ToastUtils.showToast(getApplicationContext(), "回复失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtils.showToast(getApplicationContext(), "回复失败！"+i);
				if(bytes != null){
					try {
						String result = new String(bytes, "UTF-8");
						LogUtils.logDebug(logTag, "错误了"+result);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Posts action=message with the item id under "id", unlike the reply request's "dbsxId".
	 * Success is recognised by a "respondent" key. On any other outcome the bar and text stay, so
	 * the user can send again.
	 */
	private void sendLeaveMessage() {
		String content = inputEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast(getApplicationContext(), "回复内容不能为空！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "message");
		params.put("id", taskState.F_ID);
		params.put("login", BaseApplication.getInstance().getCurrentUsername());
		params.put("content", content);
		NetworkUtils.getAsyncClient().post("http://server.example:8090" + getString(R.string.dai_ban_shi_xiang), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在提交数据...");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				bindViewCallback();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes, "UTF-8");
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.has("result")){
						String msg = jsonObject.getString("msg");
						ToastUtils.showToast(getApplicationContext(), "" + msg);
					}else if(jsonObject.has("respondent")){
						ToastUtils.showToast(getApplicationContext(), "留言成功！");
						bottomLayout.setVisibility(View.GONE);
						inputEdit.getText().clear();
						// 重新加载任务明细
						loadTaskDetail();
					}else{
						ToastUtils.showToast(getApplicationContext(), "提交失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtils.showToast( getApplicationContext(), "留言失败!"+i);
			}
		});
	}

	@Override
	protected void setupDefaults() {
		taskState = (TaskItemStateVo) getIntent().getSerializableExtra("task");
		sentToMe = getIntent().getBooleanExtra("isSendToMe", false);
		if(taskState == null){
			ToastUtils.showToast(getApplicationContext(), "对象未找到！");
			return;
		}

		headView = getLayoutInflater().inflate(R.layout.task_head_view_layout, null);
		noteLayout = (LinearLayout) headView.findViewById(R.id.ll_note);
		titleView = (TextView) headView.findViewById(R.id.tv_title);
		nameView = (TextView) headView.findViewById(R.id.tv_name);
		dateView = (TextView) headView.findViewById(R.id.tv_date);
		receiverView = (TextView) headView.findViewById(R.id.tv_note);
		replyButton = (TextView) headView.findViewById(R.id.btn_hf);
		fileView = headView.findViewById(R.id.file_view);
		replyButton.setOnClickListener(this);
		replyButton.setVisibility(View.INVISIBLE);
		contentView = (TextView) headView.findViewById(xin.lsxjh.baselibrary.R.id.tv_content);
		imageGrid = (ExpandGridView) headView.findViewById(R.id.img_list_GV);
		fileListView = (ExpandListView) headView.findViewById(R.id.listview_file);

		listView.addHeaderView(headView);
		replyButton.setVisibility(View.VISIBLE);
		View footView = getLayoutInflater().inflate(R.layout.dai_ban_shi_xiang_header_liu_yan_view, null);
		listView.addHeaderView(footView);

		// 绑定数据
		titleView.setText(taskState.F_Title);
		dateView.setText(taskState.F_Time);
		if(sentToMe){
			// A null category would print as "Name(null)"; replacing it gives "Name()".
			if(taskState.CategoryName == null){
				taskState.CategoryName = "";
			}
			nameView.setText(taskState.UserName+"("+taskState.CategoryName+")");
		}else{
			nameView.setText(BaseApplication.getInstance().getCurrentUser().getName());
		}

		// 绑定适配器
		taskReplyAdapter = new TaskDetailAdapter(context, null, null);
		listView.setAdapter(taskReplyAdapter);

		// 加载详细数据
		loadTaskDetail();
	}

	/**
	 * resultCode 1 and -3 both bind the data. -4 and -2 show a toast and return. Any other code
	 * returns without binding.
	 */
	private void loadTaskDetail() {
		RequestParams params = new RequestParams();
		params.put("action", "getDbsxInfo");
		params.put("id", taskState.F_ID);
		requestData(new RequestVo(getString(R.string.dai_ban_shi_xiang), params, new TaskItemShowParser()), new DataCallback() {
			@Override
			public void processData(Object result, int resultCode) {
				TaskItemShowVo taskItem = (TaskItemShowVo) result;
				if (resultCode != 1) {
					switch (resultCode) {
						case -4:
							ToastUtils.showToast(getApplicationContext(), "您的手机没有注册！请注册后使用！");
							dismissProgress();
							return;
						case -3:
							// 与成功时一样绑定数据
							break;
						case -2:
							ToastUtils.showToast(getApplicationContext(), "获取数据失败！");
							dismissProgress();
							return;
						default:
							return;
					}
				}
				taskDetail = taskItem;
				receiverView.setText("接收人："+taskDetail.getJsrs());
				// Concatenating with "" turns the Spanned into plain text, so the HTML's text is
				// shown without its styling.
				contentView.setText(""+Html.fromHtml(taskDetail.getContent()));
				// 绑定留言列表
				taskReplyAdapter.setMode(0);
				taskReplyAdapter.setReplies(taskDetail.getReplies());

				List<ImageVo> images = taskDetail.getImages();
				if(images != null && !images.isEmpty()){
					// 构造图片数据
					ImageGridAdapter imgAdapter = new ImageGridAdapter(context, images);
					imgAdapter.setBaseUrl("http://server.example:8090");
					imageGrid.setAdapter(imgAdapter);
				}
				// A new list replaces the old one, so the adapter is dropped and firstScan is set.
				// That forces one handler message even if no file has a download row yet.
				fileList = taskDetail.getFiles();
				if(fileList != null && !fileList.isEmpty()){
					fileAdapter = null;
					firstScan = true;
					new Thread(DaiBanShiXiangItemShowActivity.this).start();
				}else {
					fileListView.setVisibility(View.GONE);
					fileView.setVisibility(View.GONE);
				}
				dismissProgress();
			}
		}, true, "正在加载数据...");
	}

	@Override
	protected void loadData() {
		submitButton.setOnClickListener(this);
		listView.setOnTouchListener(this);
		sendButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void bindListeners() {
		submitButton = (Button) findViewById(R.id.btn_submit);
		listView = (ListView) findViewById(R.id.listview);
		submitButton.setVisibility(View.GONE);
		bottomLayout = (LinearLayout) findViewById(com.hyphenate.easeui.R.id.rl_bottom);
		inputEdit = (EditText) findViewById(R.id.et_sendcontext);
		sendButton = (Button) findViewById(R.id.btn_send);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.dai_ban_shi_xiang_item_show_layout);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 后台下载文件
		downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		downloadManager.setAccessAllDownloads(true);
		// 注册监听器
		downloadObserver = new DownloadObserver(new Handler());
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, downloadObserver);
	}

	/**
	 * Hides the soft keyboard when some view holds focus and the window's soft-input mode is not
	 * the hidden state.
	 */
	void bindViewCallback() {
		if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) &&
				getCurrentFocus() != null ) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		bindViewCallback();
		return false;
	}

	@Override
	public void run() {
		queryDownloadStates(fileList);
	}

	/**
	 * For each file, the normalised full URL is matched against the provider's uri column. The
	 * first matching row supplies the download id, status and progress. With no row, id, state and
	 * progress are reset to 0, which handleDownloadClick treats as not yet started.
	 */
	private void queryDownloadStates(List<FileVo> names) {
		boolean states_changed=false;
		// 查询每个附件的下载状态
		if(names != null && !names.isEmpty()){
			for (FileVo file : names) {
				String downUrl = NetworkUtils.normalizeUrl("http://server.example:8090" + file.getUrl());
				Cursor downCursor = this.getContentResolver().query(Downloads.CONTENT_URI, null, "uri = ?", new String[]{downUrl}, null);
				int downCursorCount = downCursor.getCount();
				LogUtils.logDebug(logTag, downCursorCount);
				try {
					if (downCursor.moveToFirst()) {
						long id = downCursor.getLong(downCursor.getColumnIndexOrThrow("_id"));
						long total_bytes = downCursor.getLong(downCursor.getColumnIndexOrThrow("total_bytes"));
						long current_bytes = downCursor.getLong(downCursor.getColumnIndexOrThrow("current_bytes"));
						int state = downCursor.getInt(downCursor.getColumnIndexOrThrow("status"));
						LogUtils.logDebugMessage(logTag, "下载状态:"+state);
						int progress = calcProgress(total_bytes, current_bytes);
						file.setDownId(id);
						file.setDownState(state);
						file.setProgress(progress);
						states_changed=true;
					} else {
						file.setDownId(0);
						file.setDownState(0);
						file.setProgress(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					downCursor.close();
				}
			}
		}
		// Repaints only when some file matched a row, or on the first scan after new data.
		if (states_changed||firstScan)messageHandler.sendEmptyMessage(0);
		firstScan=false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.getContentResolver().unregisterContentObserver(this.downloadObserver);
	}

	/**
	 * 计算下载进度
	 */
	public int calcProgress(long total_bytes, long current_bytes) {
		if (total_bytes <= 0L)
		{
			return 0;
		}
		return (int)(current_bytes * 100L / total_bytes);
	}

	/**
	 * 处理下载事件
	 */
	public void handleDownloadClick(FileVo file, Button downloadTextView)
	{
		switch (file.getDownState())
		{
			case 1:
			case 2:
			case 190:
			case 192:
				// 暂停下载
				this.downloadManager.pauseDownload(file.getDownId());
				downloadTextView.setText("下载");
				break;
			case 412:
				downloadManager.restartDownload(file.getDownId());
				EMLog.d(logTag, "重新下载");
				downloadTextView.setText("暂停");
				break;
			case 200:
			case 8:
				// A null result means the name resolves outside the cache directory, so no open
				// intent is built from it.
				if(resolveCacheFile(file.getName()) == null){
					ToastUtils.showToast(getApplicationContext(), "文件名无效");
					break;
				}
				Intent openFile = FileOpenUtils.getOpenFileIntent(AppUtils.getCacheDirPath()+file.getName());
				// When no intent can be built for the local path, the download is restarted
				// instead.
				if(openFile != null){
					startActivity(openFile);
				}else{
					downloadManager.restartDownload(file.getDownId());
					Toast.makeText(this.getApplicationContext(), "本地文件不存在，正在重新下载", Toast.LENGTH_LONG).show();
					EMLog.d(logTag, "本地文件不存在，重新下载");
					downloadTextView.setText("暂停");
				}
				break;
			case 4:
			case 193:
				// 继续下载
				this.downloadManager.resumeDownload(file.getDownId());
				downloadTextView.setText("暂停");
				break;
			case 16:
				this.downloadManager.restartDownload(file.getDownId());
				EMLog.d(logTag, "重新下载");
				downloadTextView.setText("暂停");
				break;
			// 还未开始下载
			case 0:
				// Only a file with no download id is enqueued; state 0 with a nonzero id does
				// nothing.
				if (file.getDownId() == 0) {
					// 如果存在同名文件，主动删除
					File cacheFile = resolveCacheFile(file.getName());
					if(cacheFile == null){
						ToastUtils.showToast(getApplicationContext(), "文件名无效");
						break;
					}
					// Any existing file with the same name is removed before the new download
					// starts.
					if(cacheFile.exists()){
						cacheFile.delete();
					}
					Uri uri = Uri.parse(NetworkUtils.normalizeUrl("http://server.example:8090" + file.getUrl()));
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setDestinationInExternalFilesDir(BaseApplication.getInstance(), "dir", file.getName());
					long downId = downloadManager.enqueue(request);
					file.setDownId(downId);
					// Set locally so the next press pauses, until the observer's scan replaces it
					// with the provider's status.
					file.setDownState(1);
					file.setProgress(0);
					file.setLocalPath(AppUtils.getCacheDirPath() + file.getName());
					downloadTextView.setText("暂停");
				}
				break;
			default:
				ToastUtils.showToast(getApplicationContext(), "未知错误"+file.getDownState());
				break;
		}
	}



	/**
	 * Compares canonical paths so names containing ".." or links cannot leave the cache directory.
	 * With base "/c/cache/", "a.pdf" is accepted, but "../x" becomes "/c/x" and yields null. The
	 * separator is appended so "/c/cacheX/..." does not pass as inside "/c/cache". An IOException
	 * also yields null.
	 */
	private static File resolveCacheFile(String name) {
		String base = AppUtils.getCacheDirPath();
		File file = new File(base + name);
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Its handler is the one given in initViews, so onChange is delivered through that handler's
	 * thread.
	 */
	public class DownloadObserver extends ContentObserver {
		public DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The lock covers only starting the thread, so scans started by changes in quick
			// succession can run at the same time.
			synchronized (this) {
				new Thread(DaiBanShiXiangItemShowActivity.this).start();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Header rows have no data item, so a click on either header yields null and returns here.
		// The hint names respondentBy when it is set, and respondent otherwise.
		selectedReply = (ReplieVo) adapterView.getItemAtPosition(i);
		if(selectedReply == null) return;
		if(TextUtils.isEmpty(selectedReply.getRespondentBy())){
			inputEdit.setHint("回复"+selectedReply.getRespondent());
		}else{
			inputEdit.setHint("回复"+selectedReply.getRespondentBy());
		}
		showInputBar();
	}
}
