/*
 * Background thread that waits for upload URIs, turns each into a DataInfo from the upload content
 * provider and runs it through a fixed handler chain. After each URI it keeps taking the newest
 * pending row from the database until none is left or new URIs arrive. A URI whose id parses to -1
 * skips the row lookup and goes straight to the database. The handlers are added in the
 * constructor in order: UUID, geocode, MD5, submitted files, file, upload. shutdown sets a flag
 * and interrupts the thread so run can return.
 */
package com.ixlevel.service.upload;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.service.CoreService.DataInfo;
import com.ixlevel.utils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 后台线程自动执行TaskHandlerChain中的代码
 * .通过 addHandler 方法添加新的 TaskHandler<DataInfo> <br/>
 * DataInfo 当前消息的数据封装  <br/>
 * 
 */
public class UploadWorker extends Thread {

	private static final String TAG = "com.ixlevel.service.upload.a";

	private Context context;

	private Handler handler;

	/**
	 * setUriQueue replaces this, and run takes from whichever queue the field holds at that
	 * moment.
	 */
	private PriorityBlockingQueue<Uri> uriQueue = new PriorityBlockingQueue<Uri>();

	private Gson gson = new Gson();

	private TaskHandlerChain handlerChain = new TaskHandlerChain();

	private TaskUploadHanlder uploadHandler;

	private boolean stopRequested = false;

	/**
	 * Set on every URI taken and cleared by the next resetAndQueryPending, so the retry reset runs
	 * once per wake-up.
	 */
	private boolean resetPending = false;

	public UploadWorker(Context context, Handler handler) {

		super();

		this.context = context;

		this.handler = handler;

		handlerChain.addHandler(new TaskAddUUIDHanlder(context));

		handlerChain.addHandler(new TaskGeocodeHanlder(context)); // 我们添加了一个逆地址编码的处理

		handlerChain.addHandler(new TaskFileMd5Hanlder(context));

		handlerChain.addHandler(new TaskSubmittedFileHanlder(context)); // 文件上传的handler

		handlerChain.addHandler(new TaskFileHandler(context)); // 文件上传的handler

		uploadHandler = new TaskUploadHanlder(context);

		handlerChain.addHandler(uploadHandler);

	}

	public void setUriQueue(PriorityBlockingQueue<Uri> q) {
		uriQueue = q;
	}

	@Override
	public void run() {

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		while (true) {

			try {

				Uri uri = null;

				DataInfo dataInfo = null;

				// Repeats until it holds a record to process; each continue goes back to waiting
				// on the queue.
				while (true) {
					uri = uriQueue.take();
					resetPending = true;
					long idTemp = ContentUris.parseId(uri); // -1 ID号修改为-1，已经联网了
					if (idTemp == -1) {
						dataInfo = null;
						LogUtils.logDebugMessage(TAG, "有网络了，看看本地有没有需要上传的数据");
					} else {
						// 根据uri 获取到dataInfo
						dataInfo = loadInfoByUri(uri);
					}
					// Also covers a URI whose row is missing or fails to parse.
					if (dataInfo == null) {

						// 从数据库中取出一条未完成的记录
						dataInfo = pollFromDatabase();
						if (dataInfo != null) {

						} else {
							LogUtils.logDebugMessage(TAG, "URI 和 数据库中没有获取到需要上传的数据");
							continue;
						}
					}
					// 类型 4 且请求失败原因为 fail_ckdh_repeat 的数据跳过
					if (dataInfo.type == 4) {
						if (dataInfo.formFields.containsKey("requestFail")) {
							String req = dataInfo.formFields.get("requestFail");
							if ("fail_ckdh_repeat".equals(req)) {
								continue;
							}
						}
					}
					break;
				}
				// 核心代码 //
				DataInfo interceptorResult = handlerChain.execute(dataInfo, handler);
				LogUtils.logDebugMessage(TAG, "上传成功了:----->" + interceptorResult);

				/** 接着从数据库中拿出就应该上传的数据 **/
				dataInfo = pollFromDatabase();
				/** 循环上传这次查询出来的才应该上传的数据 **/
				while (dataInfo != null) {
					interceptorResult = handlerChain.execute(dataInfo, handler);
					// 查询下一条
					dataInfo = pollFromDatabase();
					LogUtils.logDebugMessage(TAG, "数据库中的数据----->" + dataInfo);
				}
				LogUtils.logDebugMessage(TAG, "没有数据可以上传 了----->");

			} catch (InterruptedException e) {
				// An interrupt without a stop request only returns the thread to waiting.
				if (stopRequested) {
					return;
				} else {
					continue;
				}
			}
			if (stopRequested) {
				return;
			}
		}
	}

	/**
	 * This returns null while URIs are queued, so queued work interrupts the drain loop. The first
	 * call after each wake-up resets types 0, 10 and 11 to retry_count 0; every call then picks the
	 * newest eligible row.
	 */
	private DataInfo pollFromDatabase() {

		if (uriQueue.size() == 0) {
			Cursor cursor = resetAndQueryPending(context);
			// 先 重置 定位、日志、异常 的上传记录 ，再选择出需要上传的记录
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return parseInfo(cursor);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}
			}
		}
		return null;

	}

	/**
	 * Any exception while parsing yields null, and run then falls back to the database; the cursor
	 * is closed on every path.
	 */
	private DataInfo loadInfoByUri(Uri uri) {
		if (uri == null)
			return null;

		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			try {
				return parseInfo(cursor);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return null;
	}

	/**
	 * Maps columns to fields: _id to createdAt (also the row key in later updates), _data JSON to
	 * formFields and params, imagePath to keys and remark, file_path to url and values, info_id to
	 * totalBytes, retry_count to maxRetry, and a nonzero hash_md5 to uploaded. Comma lists split
	 * as "a.jpg,b.jpg" to ["a.jpg", "b.jpg"], and an empty column leaves the array null.
	 */
	private DataInfo parseInfo(Cursor cursor) throws FileNotFoundException {
		long createdAt = cursor.getLong(cursor.getColumnIndex("_id"));

		String name = cursor.getString(cursor.getColumnIndex("_url"));

		String dataStr = cursor.getString(cursor.getColumnIndex("_data"));

		String keys = cursor.getString(cursor.getColumnIndex("imagePath"));

		String values = cursor.getString(cursor.getColumnIndex("file_path"));

		int type = cursor.getInt(cursor.getColumnIndex("_type"));

		long totalBytes = cursor.getLong(cursor.getColumnIndex("info_id"));

		HashMap<String, String> formFields = gson.fromJson(dataStr, new TypeToken<HashMap<String, String>>() {
		}.getType());

		int retryCount = cursor.getInt(cursor.getColumnIndex("retry_count"));
		int isUploaded =cursor.getInt(cursor.getColumnIndex("hash_md5"));
		DataInfo dataInfo = new DataInfo();
		dataInfo.uploaded = isUploaded!=0;
		RequestParams params = new RequestParams(formFields);
		ArrayList<File> files = new ArrayList<File>();
		dataInfo.createdAt = createdAt;
		dataInfo.name = name;
		dataInfo.totalBytes = totalBytes;
		dataInfo.params = params;
		dataInfo.type = type;
		dataInfo.formFields = formFields;
		dataInfo.files = files;   
		dataInfo.maxRetry = retryCount;
		dataInfo.url = values;
		dataInfo.remark = keys;
		if (!TextUtils.isEmpty(values)) {
			dataInfo.values = values.split(",");
		}

		if (!TextUtils.isEmpty(keys)) {
			dataInfo.keys = keys.split(",");
		}
		return dataInfo;
	}

	/**
	 * After the once-per-wake-up reset, types 0, 10 and 11 become eligible again even if they
	 * failed before; a row of another type with retry_count 1 stays excluded.
	 */
	private Cursor resetAndQueryPending(Context context) {
		if (resetPending) {
			resetPending = false;
			ContentValues values = new ContentValues();
			values.put("retry_count", 0);
			int updateCount = context.getContentResolver().update(UploadVo.Upload.CONTENT_URI, values,
					"_type = ? or _type = ? or _type = ?",
					new String[] { "0", "11", "10" });
			LogUtils.logErrorMessage(TAG, "更新定位，日志，异常" + updateCount + "条");
		}
		return context.getContentResolver().query(UploadVo.Upload.CONTENT_URI, null,
				"retry_count is null or retry_count < 1", null, "_id DESC LIMIT 1");
	}

	/**
	 * The flag is set before the interrupt so that run's catch block sees it and returns.
	 */
	public void shutdown() {
		stopRequested = true;
		interrupt();

	}
}
