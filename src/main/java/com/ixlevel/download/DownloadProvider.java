/*
 * Backs the downloads table with SQLite and runs each download on its own thread. insert always
 * marks a new row pending and starts a worker, and update starts one only when a single row URI is
 * set to pending. The worker claims the row by switching pending to running, then streams the body
 * into the destination file. It writes progress every 64 KiB while the row is still running and
 * ends with success or failed. Any other status written meanwhile, such as paused, stops it at the
 * next progress write, and the running set keeps it to one worker per id.
 */
package com.ixlevel.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载表（Downloads.CONTENT_URI，"/#" 为一行）。
 * 状态改为等待（新加入、继续、重新下载）时，在后台线程用 HttpURLConnection 下载，
 * 边下载边更新进度；状态被改成别的（如暂停）时停止。每次改动都通知观察者。
 */
public class DownloadProvider extends ContentProvider {

	private static final String TABLE = "downloads";
	private SQLiteOpenHelper helper;
	// 正在下载的编号，每个编号只有一个线程
	private final Set<Long> running = new HashSet<>();

	@Override
	public boolean onCreate() {
		// Version 1 schema: total_bytes defaults to -1, the value transfer also stores for an
		// unknown length, and current_bytes defaults to 0.
		helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Downloads.COLUMN_URI + " TEXT, " + Downloads.COLUMN_DESTINATION + " TEXT, "
						+ Downloads.COLUMN_STATUS + " INTEGER, " + Downloads.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
						+ Downloads.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	// 行地址时只取这一行
	private static String where(Uri uri, String selection) {
		// A collection URI has one path segment and a row URI adds the id as a second. Example: a
		// row URI for id 5 with selection "status = ?" gives "(status = ?) AND _id = 5".
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String byId = BaseColumns._ID + " = " + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Any status the caller put in values is overwritten, and values is changed in place, so
		// every new row starts pending.
		values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		notifyChange(id);
		start(id);
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
		// Observers of the given URI are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		Integer status = values.getAsInteger(Downloads.COLUMN_STATUS);
		// Only a row URI starts a worker. An update that sets pending across the whole collection
		// changes rows but starts nothing, and count > 0 skips unknown ids.
		if (count > 0 && uri.getPathSegments().size() >= 2 && status != null && status == Downloads.STATUS_PENDING) {
			start(ContentUris.parseId(uri));
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private void notifyChange(long id) {
		getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), null);
	}

	private void start(final long id) {
		synchronized (running) {
			// add returns false when a worker for this id already exists; that worker's loop will
			// claim the new pending status, so no second thread is started.
			if (!running.add(id)) {
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 下载中途又被设为等待（继续、重新下载）时再下一次
				while (true) {
					synchronized (running) {
						// The claim and the removal share the lock that start() uses. A pending
						// status written just as the worker gives up is therefore either claimed
						// by this loop or handled by a new thread once the id has left the set.
						if (!setStatusIf(id, Downloads.STATUS_PENDING, Downloads.STATUS_RUNNING)) {
							running.remove(id);
							return;
						}
					}
					// After each transfer the loop claims again. It goes on only if the row was
					// reset to pending, for example by resume or restart; a paused, finished or
					// deleted row ends the thread.
					transfer(id);
				}
			}
		}).start();
	}

	// 状态为 from 时改为 to
	private boolean setStatusIf(long id, int from, int to) {
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_STATUS, to);
		// The expected status is part of the WHERE clause, so checking and changing it is one
		// UPDATE and a competing status write can't slip in between.
		boolean changed = updateIfStatus(id, values, from);
		if (changed) {
			notifyChange(id);
		}
		return changed;
	}

	/**
	 * True only if the row still exists with the expected status; a deleted row or a changed
	 * status gives false and writes nothing.
	 */
	private boolean updateIfStatus(long id, ContentValues values, int status) {
		return helper.getWritableDatabase().update(TABLE, values,
				BaseColumns._ID + " = ? AND " + Downloads.COLUMN_STATUS + " = ?",
				new String[]{String.valueOf(id), String.valueOf(status)}) > 0;
	}

	private void transfer(long id) {
		String url;
		File file;
		long done;
		// Reading the row returns early if it was deleted, before any network work, and the row
		// stays as it is.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, BaseColumns._ID + " = " + id, null, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return;
			}
			url = c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_URI));
			file = new File(c.getString(c.getColumnIndexOrThrow(Downloads.COLUMN_DESTINATION)));
			done = c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_CURRENT_BYTES));
		} finally {
			c.close();
		}
		// 重新下载时删掉旧文件，继续时从已有的文件末尾接着下
		if (done == 0) {
			// current_bytes 0 means a new or restarted download, so any old file is removed and
			// writing starts from empty.
			file.delete();
		} else {
			// The file's real length, not the stored count, is the resume point, because bytes
			// written since the last 64 KiB progress write are on disk but not in the table.
			done = file.length();
		}
		ContentValues values = new ContentValues();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (done > 0) {
				// Example: 1048576 bytes on disk sends "Range: bytes=1048576-", asking only for
				// the rest.
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 reply means the server sent the whole body, even to a range request, so
				// the count resets and the file is opened without append and overwritten.
				done = 0;
			}
			long length = conn.getContentLength();
			// The total is the full size, counting bytes already on disk. Example: 1048576 on disk
			// plus a 524288-byte body gives 1572864; it is -1 when the server gives no length.
			long total = length < 0 ? -1 : done + length;
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			// Append only when resuming; otherwise any existing content is truncated.
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buf = new byte[8192];
				long reported = done;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Progress is written once at least 65536 bytes have arrived since the last
					// write, so the table is updated about once per 64 KiB.
					if (done - reported >= 65536) {
						reported = done;
						values.put(Downloads.COLUMN_TOTAL_BYTES, total);
						values.put(Downloads.COLUMN_CURRENT_BYTES, done);
						// 状态已不是下载中（暂停、重新下载）时停止
						if (!updateIfStatus(id, values, Downloads.STATUS_RUNNING)) {
							// Returning here skips the final status write. The finally block still
							// closes the streams and the connection, and the row keeps the status
							// that was written over running.
							return;
						}
						notifyChange(id);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// At a clean end of stream the byte count becomes both total and current, so the total
			// is exact even when the length was unknown.
			values.put(Downloads.COLUMN_TOTAL_BYTES, done);
			values.put(Downloads.COLUMN_CURRENT_BYTES, done);
			values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_SUCCESS);
		} catch (IOException e) {
			// A failure keeps the count reached so far; a later resume still uses the file length.
			values.put(Downloads.COLUMN_CURRENT_BYTES, done);
			values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_FAILED);
		}
		// The final write also requires running, so a pause or restart that arrives during the
		// last chunk isn't overwritten by success or failure.
		if (updateIfStatus(id, values, Downloads.STATUS_RUNNING)) {
			notifyChange(id);
		}
	}
}
