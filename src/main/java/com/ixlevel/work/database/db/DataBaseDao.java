/*
 * Stores rows of the database_data table, each a data string tagged with a page number, through
 * the shared ChatDbHelper instance. Each method gets its own database handle and returns a neutral
 * value when the database is not open.
 */
package com.ixlevel.work.database.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class DataBaseDao implements  BaseColumns{

	private ChatDbHelper database;

	public DataBaseDao(Context context) {
		database = ChatDbHelper.getInstance(context);
	}

	public void close() {
		database.closeAndReset();
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0 when
	 * the database is not open.
	 */
	public synchronized long insertRecord(String data,int page) {
		SQLiteDatabase db = database.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("data", data);
			cv.put("page", page);
			return db.insert("database_data", null, cv);
		}
		return 0l;
	}

	public int deleteAll() {
		SQLiteDatabase db = database.getWritableDatabase();
		if (db.isOpen()) {
			return db.delete("database_data", null, null);
		}
		return 0;
	}
	/**
	 * True when at least one row has this page, for example page 3 bound as the argument "3";
	 * query errors are printed and give false.
	 */
	public boolean hasPage(int page){
		SQLiteDatabase db = database.getReadableDatabase();
		if (db.isOpen()) {
			String selection = "page = ? ";
			String[] selectionArgs = new String[] { page + "" };
			Cursor cursor = db.query("database_data", null, selection, selectionArgs, null, null,null);
			try {
				if(cursor!=null&&cursor.moveToFirst()){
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
