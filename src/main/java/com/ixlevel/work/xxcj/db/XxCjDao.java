/*
 * Stores and reads page-numbered text in the xxcj_data table through the helper returned by
 * ChatDbHelper.getInstance. insertPage adds a row, getPage returns the data column of a page,
 * hasPage tests whether a page row exists, and clearPages empties the table. close passes the
 * helper to closeAndReset.
 */
package com.ixlevel.work.xxcj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class XxCjDao implements BaseColumns {

	private ChatDbHelper dbHelper;

	public XxCjDao(Context mContext) {
		dbHelper = ChatDbHelper.getInstance(mContext);
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		dbHelper.closeAndReset();
	}

	/**
	 * 保存
	 * 
	 * @param page
	 * @return
	 */
	public synchronized long insertPage(int page, String data) {
		// Stays 0 when the database is not open; SQLiteDatabase.insert itself returns the new row
		// id or -1 on failure, so 0 and -1 mean different things to the caller.
		long result = 0L;
		SQLiteDatabase db = dbHelper.getWritableDatabase();// 获取更新的权限
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("data", data);
			cv.put("page", page);
			// Only adds a row and removes no earlier row for the same page; getPage and hasPage
			// both look at the first matching row only.
			result = db.insert("xxcj_data", null, cv);
		}
		return result;
	}

	/**
	 * 删除
	 * 
	 * @return
	 */
	public int clearPages() {
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();// 获取更新的权限
		if (db.isOpen()) {
			// A null where clause deletes every row; the count removed is returned, 0 for an empty
			// table.
			result = db.delete("xxcj_data", null, null);
		}
		return result;
	}

	/**
	 * 获取
	 * 
	 * @param page
	 * @return
	 */
	public String getPage(int page) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();// 获取只读的权限
		if (db.isOpen()) {
			// The int page is bound through the selection argument as its string form.
			Cursor cursor = db.query("xxcj_data", null,
					"page = ? ",
					new String[] { String.valueOf(page) }, null, null, null);
			if (cursor != null) {
				try {
					// No matching row gives null; a missing data column makes getColumnIndex
					// return -1, and the getString failure is caught, also giving null. The
					// finally block closes the cursor even on the early return.
					if (cursor.moveToFirst()) {
						String data = cursor.getString(cursor
								.getColumnIndex("data"));
						return data;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}
			}
		}

		return null;
	}

	/**
	 * 是否存在指定页数据
	 * 
	 * @param page
	 * @return
	 */
	public boolean hasPage(int page) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();// 获取只读的权限
		if (db.isOpen()) {
			Cursor cursor = db.query("xxcj_data", null,
					"page = ? ",
					new String[] { String.valueOf(page) }, null, null, null);
			if (cursor != null) {
				try {
					// True when at least one row has this page number.
					return cursor.moveToFirst();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed())
						cursor.close();
				}
			}
		}

		return false;
	}
}
