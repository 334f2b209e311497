/*
 * Stores and reads text rows in the khbf_data table of the shared ChatDbHelper database, keyed by
 * an id and a page number. insertData writes a row, getData and exists look one up by the (id,
 * page) pair, and deleteData removes the rows for an id. Every method first checks that the
 * database is open and returns 0, null or false when it is not.
 */
package com.ixlevel.work.khbf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

/**
 * 客户拜访（代办、标记）
 */
public class KhBfDao implements BaseColumns {
	/**
	 * Shared helper from ChatDbHelper.getInstance, so each DAO works on the same database.
	 */
	private ChatDbHelper dbHelper;

	public KhBfDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
	}

	/**
	 * 添加客户拜访（代办、标记）
	 */
	public synchronized long insertData(String id, String data, int page) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// When the database is closed this returns 0, while a failed insert returns -1.
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("data", data);
			values.put("page", page);
			// No check for an existing (id, page) row is made, so repeated inserts add duplicates.
			return db.insert("khbf_data", null, values);
		}
		return 0;
	}

	/**
	 * 删除客户拜访（代办、标记）
	 */
	public int deleteData(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Matches on id only, so the rows for every page of that id go; returns the count
			// removed.
			return db.delete("khbf_data", "id = ? ", new String[] { id });
		}
		return 0;
	}

	/**
	 * 获取客户拜访详情
	 */
	public String getData(String id, int page) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("khbf_data", null,
					"page = ? and id = ? ",
					new String[] { String.valueOf(page), id }, null, null,
					null);
			try {
				// An empty result makes moveToFirst false, and the method falls through to return
				// null.
				if (cursor != null && cursor.moveToFirst()) {
					int cIndex = cursor
							.getColumnIndex("data");
					return cursor.getString(cIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even after the return above, so the cursor is closed on every path.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 判断是否存在此条数据
	 */
	public boolean exists(String id, int page) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("khbf_data", null,
					"page = ? and id = ? ",
					new String[] { String.valueOf(page), id }, null, null,
					null);
			try {
				// True as soon as one matching row exists, whatever its data.
				if (cursor != null && cursor.moveToFirst()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return false;
	}
}
