/*
 * Reads and writes cached approval data in the shenpi_data table through the shared ChatDbHelper,
 * keying each row by type, page and an isfinish flag. insert adds a row, getData and exists look
 * rows up by all three keys, and the two delete methods clear rows either by type and flag or by
 * flag alone.
 */
package com.ixlevel.work.shenpi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class ShenPiDao implements BaseColumns
{
	private ChatDbHelper dbHelper;

	public ShenPiDao(Context context)
	{
		dbHelper = ChatDbHelper.getInstance(context);
	}
	
	/**
	 * Returns the new row id, -1 if SQLite reports an insert failure, or 0 when the database is
	 * not open; it never replaces an existing row that has the same keys.
	 */
	public synchronized long insert(String data, int page, int type, int isFinish){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			long id = 0;
			ContentValues cv = new ContentValues();
			cv.put("data", data);
			cv.put("page", page);
			cv.put("type", type);
			cv.put("isfinish", isFinish);

			id = db.insert("shenpi_data", null, cv);
			return id;
		}
		return 0;
	}
	
	public int deleteByTypeAndFinish(int type, int isFinish){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		if (db.isOpen()){
			count = db.delete("shenpi_data", "type = ?  and isfinish = ?", new String[]{ String.valueOf(type), String.valueOf(isFinish)});
		}
		return count;
	}

	public int deleteByFinish(int isFinish){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		if (db.isOpen()){
			count = db.delete("shenpi_data", "isfinish = ?", new String[]{ String.valueOf(isFinish)});
		}
		return count;
	}

	public String getData(int type, int page, int isFinish){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String data = null;
		if (db.isOpen()){
			// The query has no ORDER BY, so when several rows match, which one moveToFirst lands
			// on is not fixed; when no row matches, data stays null.
			Cursor c = db.query("shenpi_data", null, "type = ?  and page = ?  and isfinish = ?", new String[]{ String.valueOf(type), String.valueOf(page), String.valueOf(isFinish)}, null, null, null);
			try
			{
				if (c != null )
				{
					if (c.moveToFirst())
					{
						data = c.getString(c.getColumnIndex("data"));
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally
			{
				// Closing here runs on both the success path and the exception path, so the cursor
				// is released either way.
				if (c != null && !c.isClosed()) c.close();
			}
		}
		return data;
	}

	/**
	 * Gives true only when at least one row matches all three keys; query errors are printed and
	 * give false.
	 */
	public boolean exists(int type, int page, int isFinish){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()){
			Cursor c = db.query("shenpi_data", null, "type = ?  and page = ? and isfinish = ?", new String[]{ String.valueOf(type), String.valueOf(page), String.valueOf(isFinish)}, null, null, null);
		try
		{
			if (c != null )
			{
				if (c.moveToFirst())
				{
					return true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally
		{
			if (c != null && !c.isClosed()) c.close();
		}
		}
		return false;
	}
}
