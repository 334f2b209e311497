/*
 * Keeps text keyed by a string id in the xxcj_info_data table, using the same ChatDbHelper
 * instance as the page store: saveInfo inserts an id and data row, and getInfo reads the data
 * column of the first row with that id.
 */
package com.ixlevel.work.xxcj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class XxCjInfoDao implements BaseColumns {

	private ChatDbHelper dbHelper;

	public XxCjInfoDao(Context mContext) {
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
	 * @param id
	 * @param data
	 * @return
	 */
	public synchronized long saveInfo(String id, String data) {
		// 0 signals the database was not open; a failed insert gives -1 instead.
		long result = 0L;
		SQLiteDatabase db = dbHelper.getWritableDatabase();// 获取更新的权限
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("id", id);
			cv.put("data", data);
			// Inserts without checking for an existing id, so whether repeated saves add rows
			// depends on the table's schema; getInfo reads only the first match.
			result = db.insert("xxcj_info_data", null, cv);
		}
		return result;
	}

	/**
	 * 获取
	 * 
	 * @param id
	 * @return
	 */
	public String getInfo(String id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();// 获取只读的权限
		if (db.isOpen()) {
			Cursor cursor = db.query("xxcj_info_data", null,
					"id = ? ",
					new String[] { id }, null, null, null);
			if (cursor != null) {
				try {
					// Null comes back when no row matches, when reading throws, or when the
					// database is not open; the finally block closes the cursor on every path that
					// opened it.
					if (cursor.moveToFirst()) {
						String data = cursor
								.getString(cursor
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
}
