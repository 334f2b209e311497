/*
 * The front end for the downloads table, working only through the ContentResolver. enqueue inserts
 * a row with the source URI and destination path, and DownloadProvider's insert marks it pending
 * and starts the transfer. Pause, resume and restart each rewrite one row through its id URI. The
 * provider decides what each status change triggers.
 */
package com.ixlevel.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 下载管理：在下载表中加入、暂停、继续和重新下载，实际下载由 DownloadProvider 完成
 */
public class DownloadManager {

	private final ContentResolver resolver;

	public DownloadManager(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
	}

	// 只有一张下载表，所有下载本来就都能查到
	public void setAccessAllDownloads(boolean accessAllDownloads) {
	}

	/**
	 * @return 下载编号（表中的 _id）
	 */
	public long enqueue(Request request) {
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_URI, request.uri.toString());
		values.put(Downloads.COLUMN_DESTINATION, request.destination);
		// parseId reads the id off the row URI returned by insert; a URI ending in /7 gives 7.
		return ContentUris.parseId(resolver.insert(Downloads.CONTENT_URI, values));
	}

	public void pauseDownload(long id) {
		setStatus(id, Downloads.STATUS_PAUSED, false);
	}

	// 从已下载的位置继续
	public void resumeDownload(long id) {
		setStatus(id, Downloads.STATUS_PENDING, false);
	}

	// 从头下载
	public void restartDownload(long id) {
		setStatus(id, Downloads.STATUS_PENDING, true);
	}

	private void setStatus(long id, int status, boolean fromStart) {
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_STATUS, status);
		if (fromStart) {
			values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
		}
		// Resume leaves current_bytes alone, so the provider continues from the existing file.
		// Restart sets it to 0, which makes the provider delete the file and fetch from the start.
		resolver.update(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), values, null, null);
	}

	public static class Request {
		private final Uri uri;
		private String destination;

		public Request(Uri uri) {
			this.uri = uri;
		}

		// 保存到 context.getExternalFilesDir(dirType)/subPath
		public Request setDestinationInExternalFilesDir(Context context, String dirType, String subPath) {
			// The path is resolved when the request is built, under the app-specific external
			// directory for dirType; destination stays null if this is never called.
			destination = new File(context.getExternalFilesDir(dirType), subPath).getPath();
			return this;
		}
	}
}
