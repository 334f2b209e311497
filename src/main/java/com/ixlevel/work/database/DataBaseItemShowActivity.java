/*
 * Shows one library item in detail: title, HTML content and time, plus an optional image grid as
 * list headers, with the attached files as the list body and their download states. setupDefaults
 * fetches the full item by id, and showItem binds the headers and starts a background scan (run
 * calls checkDownloadStates). The scan reads each file's row from the download provider and posts
 * to handler, which creates or redraws the file adapter. A ContentObserver on the downloads URI,
 * registered in initViews and unregistered in onDestroy, reruns the scan on provider changes.
 * handleDownloadClick turns a file's stored state into pause, resume, open, restart or a new
 * download.
 */
package com.ixlevel.work.database;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.EMLog;
import com.ixlevel.adapter.ImageGridAdapter;
import com.ixlevel.base.BaseActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.base.DataCallback;
import com.ixlevel.domain.FileVo;
import com.ixlevel.domain.RequestVo;
import com.ixlevel.download.DownloadManager;
import com.ixlevel.download.Downloads;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.FileOpenUtils;
import com.ixlevel.utils.HtmlImageGetter;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.ToastUtils;
import com.ixlevel.widget.ExpandGridView;
import com.ixlevel.work.database.adapter.FileDownloadAdapter;
import com.ixlevel.work.database.domain.DataBaseVo;
import com.ixlevel.work.database.parser.DataBaseVoParser;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

/**
 * 资料库详情
 * 
 */
public class DataBaseItemShowActivity extends BaseActivity implements Runnable {
	private TextView titleView;
	private ListView listView;

	// header
	private TextView titleText;
	private TextView contentView;
	private TextView timeView;
	private ExpandGridView imageGrid;

	/**
	 * Starts as the copy passed in the intent and is replaced by the server's item when the
	 * request succeeds with a body.
	 */
	private DataBaseVo item;
	private FileDownloadAdapter fileAdapter;

	private DownloadManager downloadManager;
	private DownloadObserver observer = null;
	/**
	 * Makes the first scan post a message even when no file has a download row, so the adapter is
	 * still created and the progress dialog dismissed.
	 */
	private boolean firstLoad = true;

	/**
	 * Shared by the scan thread and the handler: the scan writes state into these objects and the
	 * handler displays them.
	 */
	private List<FileVo> files;

	@Override
	public void back(View v) {
		closeActivity();
	}

	@Override
	protected void setupDefaults() {
		Intent intent = getIntent();
		item = (DataBaseVo) intent.getSerializableExtra("data");

		// Returns without requesting anything, so showItem never runs and no views are bound.
		if (item == null) {
			ToastUtils.show(getApplicationContext(), "对象未找到");
			return;
		}
		// 获取服务器数据。
		RequestParams params = new RequestParams();
		params.put("id", item.getId());
		RequestVo requestVo = new RequestVo(getString(R.string.getDataBase_item), params, new DataBaseVoParser());
		requestData(requestVo, new DataCallback() {

			@Override
			public void processData(Object result, int resultCode) {
				handleResult((DataBaseVo) result, resultCode);
			}

			public void handleResult(DataBaseVo result, int status) {
				// On failure showItem still runs with the item from the intent, so whatever the
				// list passed is shown.
				if (status != 1) {
					ToastUtils.show(getApplicationContext(), "获取数据失败...");
				} else {
					if (result != null) {
						item = result;
					}
				}
				showItem();
			}
		}, true, "正在加载数据...");
	}

	private void showItem() {
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.database_item_head_layout, null);
		titleText = (TextView) headerView.findViewById(R.id.title_tv);
		titleText.setText(item.getTitle());

		contentView = (TextView) headerView.findViewById(R.id.content_tv);
		String content = item.getContent();
		// Images in the HTML are fetched by HtmlImageGetter into contentView; null content gives
		// an empty text rather than a parse.
		Spanned spanned = content == null ? null
				: Html.fromHtml(content, new HtmlImageGetter(context, contentView), null);
		contentView.setText(content == null ? "" : spanned);

		timeView = (TextView) headerView.findViewById(R.id.time_tv);
		timeView.setText(item.getTime() + "发布");
		// Headers are added here, before the handler first sets the adapter on the list.
		listView.addHeaderView(headerView);

		if (item.getImgData() != null && item.getImgData().size() > 0) {
			View gridView = inflater.inflate(R.layout.img_gv_layout, null);
			imageGrid = (ExpandGridView) gridView.findViewById(R.id.img_list_GV);
			ImageGridAdapter adapter = new ImageGridAdapter(context, item.getImgData());
			imageGrid.setAdapter(adapter);
			listView.addHeaderView(gridView);
		}

		files = item.getFiles();
		// The provider queries run off the main thread, and their results reach the views only
		// through handler.
		new Thread(this).start();
	}

	/**
	 * For each file it queries the provider by the normalized absolute URL. The first matching row
	 * gives the id, sizes and status, and no row resets the file to 0, which handleDownloadClick
	 * treats as not yet downloaded.
	 */
	private void checkDownloadStates(List<FileVo> files) {
		boolean hasLog = false;
		if (files != null && !files.isEmpty()) {
			for (FileVo f : files) {
				// Built the same way as the URI enqueued in handleDownloadClick, so the lookup
				// matches the stored row.
				String url = "http://server.example:8090" + f.getUrl();
				Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, null, "uri = ?",
						new String[] { NetworkUtils.normalizeUrl(url) }, null);
				int count = cursor.getCount();
				LogUtils.logDebug("DataBaseItemShowActivity", count);
				try {
					if (cursor.moveToFirst()) {// 判断是否已经下载
						long downId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
						long totolSize = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
						long nowSize = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
						int downState = cursor.getInt(cursor.getColumnIndexOrThrow("status"));

						LogUtils.logDebugMessage("DataBaseItemShowActivity", "下载状态:" + downState);

						// Example: total_bytes 2,000,000 and current_bytes 500,000 give 25.
						int progress = calcProgress(totolSize, nowSize);

						f.setDownId(downId);
						f.setDownState(downState);
						f.setProgress(progress);
						hasLog = true;
					} else {
						f.setDownId(0);
						f.setDownState(0);
						f.setProgress(0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}

		// After the first scan, a scan that finds no rows posts nothing, so the list is not
		// redrawn.
		if (hasLog || firstLoad) {
			handler.sendEmptyMessage(0);
		}
		firstLoad = false;

	}

	@Override
	protected void bindListeners() {
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.database_item_show_layout);

		downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		downloadManager.setAccessAllDownloads(true);
		// The Handler is created on the main thread, so onChange is delivered there.
		observer = new DownloadObserver(new Handler());

		// Descendant notifications are included, so a change to any single download under
		// CONTENT_URI also triggers onChange.
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, observer);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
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
		getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void run() {
		checkDownloadStates(files);
	}

	/**
	 * Returns a whole percentage. A total of 0 or less returns 0 instead of dividing, and the
	 * product nowSize*100 is computed in long, e.g. (750 * 100) / 1000 = 75.
	 */
	public int calcProgress(long totolSize, long nowSize) {
		if (totolSize <= 0) {
			return 0;
		}
		return (int) ((nowSize * 100) / totolSize);
	}

	/**
	 * 按下载状态处理按钮点击。
	 */
	public void handleDownloadClick(FileVo file, Button bt) {
		// The state comes either from the provider's status column or from case 0 below setting 1.
		// Grouped values share an action: 1, 2, 190 and 192 pause; 4 and 193 resume; 8 and 200
		// open; 16 and 412 restart.
		switch (file.getDownState()) {
		case 1:
		case 2:
		case 190:
		case 192:
			// 点击之后暂停。
			downloadManager.pauseDownload(file.getDownId());
			bt.setText("下载");
			break;
		case 4:
		case 193:// 开始继续
			downloadManager.resumeDownload(file.getDownId());
			bt.setText("暂停");
			break;
		case 8:
		case 200:// 下载结束
			// A null intent is taken to mean the local file is missing, so the download is
			// restarted under the same id.
			Intent intent = FileOpenUtils.getOpenFileIntent(AppUtils.getCacheDirPath() + file.getName());
			if (intent != null) {
				startActivity(intent);
			} else {
				downloadManager.restartDownload(file.getDownId());
				Toast.makeText(getApplicationContext(), "本地文件不存在，正在重新下载", Toast.LENGTH_LONG).show();
				EMLog.d("DataBaseItemShowActivity", "本地文件不存在，重新下载");
				bt.setText("暂停");
			}
			break;
		case 16:
		case 412:
			downloadManager.restartDownload(file.getDownId());
			EMLog.d("DataBaseItemShowActivity", "重新下载");
			bt.setText("暂停");
			break;

		case 0:
			// A new download starts only when no id is stored; state 0 with a stored id does
			// nothing.
			if (file.getDownId() == 0) {
				String unCompleteName = file.getName();
				// A leftover file with the same name is deleted first so the new download doesn't
				// collide with it.
				File unPendingCfile = new File(AppUtils.getCacheDirPath() + unCompleteName);
				if (unPendingCfile.exists()) {
					unPendingCfile.delete();
				}
				Uri uri = Uri.parse(NetworkUtils.normalizeUrl("http://server.example:8090" + file.getUrl()));
				DownloadManager.Request req = new DownloadManager.Request(uri);
				req.setDestinationInExternalFilesDir(BaseApplication.getInstance(), "dir",
						file.getName());

				long downId = downloadManager.enqueue(req);
				file.setDownId(downId);
				// The state is set to 1 locally so that the next click pauses even before the
				// observer's scan has updated it.
				file.setDownState(1);
				file.setProgress(0);
				file.setLocalPath(AppUtils.getCacheDirPath() + file.getName());

				bt.setText("暂停");
			}
			break;
		default:
			ToastUtils.show(getApplicationContext(), "未知错误" + file.getDownState());
			break;
		}
	}

	/**
	 * 下载进度
	 * 
	 */
	public class DownloadObserver extends ContentObserver {

		public DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Views and the file list are bound by the server response, which starts its own scan.
			if (titleText == null) {
				return;
			}
			// Each change starts a separate thread that runs this activity's run method.
			synchronized (this) {
				new Thread(DataBaseItemShowActivity.this).start();
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int flag = msg.what;

			// The first message creates the adapter over files; later messages only redraw,
			// because the scan updates the same FileVo objects. dismissProgress closes the dialog
			// opened by requestData.
			if (fileAdapter == null) {
				fileAdapter = new FileDownloadAdapter(DataBaseItemShowActivity.this, files);
				listView.setAdapter(fileAdapter);
			} else {
				fileAdapter.notifyDataSetChanged();
			}
			dismissProgress();
		}
	};
}
