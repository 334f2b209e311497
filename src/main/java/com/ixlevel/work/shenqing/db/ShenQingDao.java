/*
 * Caches approval-list server responses as JSON text in the shenqing_data table, one row per list
 * type and page number. insertData stores a page, hasPage tells whether a type and page pair
 * already has a row, and deleteByType or deleteAll clear rows. Every method first checks that its
 * database handle is open and returns 0 or false when it is not.
 */
package com.ixlevel.work.shenqing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

/**
 * 审批中心
 */
public class ShenQingDao implements BaseColumns {

	private ChatDbHelper dbHelper;

	/**
	 * 审批中心构造函数
	 */
	public ShenQingDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);

	}

	/**
	 * 插入服务器数据
	 */
	public synchronized long insertData(String json, int page, int type) {
		// 往数据库写入数据时使用
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// A closed handle yields 0, which differs from the -1 that SQLiteDatabase.insert returns
		// when the insert itself fails.
		if (!db.isOpen()) {
			return 0;
		}

		ContentValues value = new ContentValues();

		value.put("data", json);
		value.put("page", page);
		value.put("type", type);

		// 执行插入语句
		return db.insert("shenqing_data", null, value);

	}

	public int deleteByType(int type0) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return 0;
		}
		// 删除语句
		return db.delete("shenqing_data", "type = ? ",
			new String[] { String.valueOf(type0) });
	}

	public int deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (!db.isOpen()) {
			return 0;
		}
		// 删除语句
		return db.delete("shenqing_data", null, null);
	}

	public boolean hasPage(int type, int page) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (!db.isOpen()) {
			return false;
		}
		Cursor cursor = null;
		// 表名
		cursor = db.query("shenqing_data", null, "type = ?  and page = ? ",
				new String[] { String.valueOf(type), String.valueOf(page) }, null, null, null);

		try {
			// moveToFirst succeeds only if at least one row matched both values, e.g. type 1 with
			// page 3.
			if (cursor != null && cursor.moveToFirst()) {

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs on the early true return, so the cursor is closed on
			// every path after the query.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
}
