/*
 * Foreground service that owns the upload thread and feeds it URIs through one shared priority
 * queue. A content observer on the upload table queues each changed row's URI. A connectivity
 * receiver queues the id -1 URI whenever a network is available, and onCreate queues it once at
 * start. UploadWorker drains the queue and sends toast text back through the main-thread handler,
 * and bound clients reach the service via LocalBinder.
 */
package com.ixlevel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ixlevel.domain.UploadVo;
import com.ixlevel.service.upload.UploadObserver;
import com.ixlevel.service.upload.UploadWorker;
import com.ixlevel.utils.NetworkUtils;
import com.ixlevel.utils.NotificationUtils;
import com.ixlevel.utils.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 核心服务：前台运行上传线程 UploadWorker。
 * 上传表每插入一行，新行的 URI 进入队列；网络恢复时放入 id 为 -1 的 URI，让线程从数据库中取未完成的记录。
 */
public class CoreService extends Service {

	private final IBinder binder = new LocalBinder();

	/**
	 * PriorityBlockingQueue is thread-safe, so the observer, the receiver and the worker thread
	 * share it without extra locking. Its elements must be Comparable, which Uri is.
	 */
	private final PriorityBlockingQueue<Uri> uriQueue = new PriorityBlockingQueue<Uri>();

	private UploadWorker uploadWorker;

	/**
	 * 上传线程通过消息 102 发送提示文字
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 102) {
				ToastUtils.show(getApplicationContext(), String.valueOf(msg.obj));
			}
		}
	};

	/**
	 * With a null handler, onChange runs on a binder thread rather than the main thread. Only
	 * non-null URIs are queued.
	 */
	private final ContentObserver uploadObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			if (uri != null) {
				uriQueue.add(uri);
			}
		}
	};

	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				// This runs on every connectivity broadcast that reports a network, so the same -1
				// marker can be queued several times.
				uriQueue.add(ContentUris.withAppendedId(UploadVo.Upload.CONTENT_URI, -1));
			}
		}
	};

	public class LocalBinder extends Binder {
		public CoreService getService() {
			return CoreService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(1, new NotificationUtils(this).createNotification("数据上传服务", "正在后台上传数据"));
		uploadWorker = new UploadWorker(getApplicationContext(), handler);
		// The queue is handed over before start() so the worker never runs without it.
		uploadWorker.setUriQueue(uriQueue);
		uploadWorker.start();
		// With notifyForDescendants set to true, inserts that produce row URIs under CONTENT_URI
		// are also reported.
		getContentResolver().registerContentObserver(UploadVo.Upload.CONTENT_URI, true, uploadObserver);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// 先把上次没有上传完的数据传完
		uriQueue.add(ContentUris.withAppendedId(UploadVo.Upload.CONTENT_URI, -1));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Both URI sources are removed before the worker shuts down, so nothing is queued for a
		// stopped thread.
		unregisterReceiver(networkReceiver);
		getContentResolver().unregisterContentObserver(uploadObserver);
		uploadWorker.shutdown();
		stopForeground(true);
		super.onDestroy();
	}

	/**
	 * 一条上传记录：_id 存在 createdAt，_url 存在 name，info_id 存在 totalBytes，
	 * file_path 存在 url/values，imagePath 存在 remark/keys
	 */
	public static class DataInfo {
		public long id;
		public long createdAt;
		public String name;
		public String url;
		public String remark;
		public int type;
		public long totalBytes;
		public long done;
		public int percent;
		public int retries;
		public int maxRetry;
		public boolean uploaded;
		public boolean paused;
		public String[] keys;
		public String[] values;
		public RequestParams params;
		public HashMap<String, String> formFields;
		public List<File> files;
		public UploadObserver.State state = UploadObserver.State.WAITING;

		/**
		 * 记录已上传的字节数，返回百分比
		 */
		public int setProgress(long done, long total) {
			this.done = done;
			// A total of 0 or less gives 0 percent. For example, done 512 of total 2048 gives
			// 512*100/2048 = 25. Multiplying before dividing keeps whole percents without floating
			// point.
			percent = total > 0 ? (int) (done * 100 / total) : 0;
			return percent;
		}
	}
}
