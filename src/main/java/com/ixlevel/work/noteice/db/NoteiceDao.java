/*
 * Caches notice data as rows of the "noteice_data" table, keyed by type and page, in the database
 * held by ChatDbHelper. Each method gets a database from the helper and works only if it is open.
 * If it is closed, a method falls back to 0, false or null. Only insert is synchronized.
 */
package com.ixlevel.work.noteice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class NoteiceDao implements BaseColumns {

	private ChatDbHelper database;

	public NoteiceDao(Context context) {
		database = ChatDbHelper.getInstance(context);
	}

	public void clear() {
		database.closeAndReset();
	}

	public synchronized long insert(String result, int page, int type) {
		SQLiteDatabase db = database.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("data", result);
			values.put("page", page);
			values.put("type", type);
			// SQLiteDatabase.insert returns the new row id, or -1 on error. The 0 returned below
			// for a closed database is a different value. Rows are always appended and never
			// replaced, so one type and page can hold several rows.
			long line = db.insert("noteice_data", null, values);
			return line;
		}
		return 0;
	}

	public int deleteByType(int type) {
		SQLiteDatabase db = database.getWritableDatabase();
		int line = 0;
		if (db.isOpen()) {
			// Returns the number of rows removed. The type is bound as a string argument, so type
			// 3 matches rows whose type is 3.
			line = db.delete("noteice_data", "type = ? ",
					new String[] { String.valueOf(type) });
		}
		return line;
	}

	public int deleteAll() {
		SQLiteDatabase db = database.getWritableDatabase();
		int line = 0;
		if (db.isOpen()) {
			// A null where clause makes SQLite delete every row of the table.
			line = db.delete("noteice_data", null, null);
		}
		return line;
	}

	public String getData(int type, int page) {
		SQLiteDatabase db = database.getReadableDatabase();
		if (db.isOpen()) {
			// Passing null columns selects all columns. If several rows share this type and page,
			// only the first row's data is returned.
			Cursor cursor = db.query("noteice_data", null, "type = ?  and page = ? ",
					new String[] { String.valueOf(type), String.valueOf(page) }, null, null, null);
			String result = null;
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						result = cursor.getString(cursor.getColumnIndex("data"));
						// Returning here still runs the finally block, so the cursor is closed on
						// every path.
						return result;
					}
				} catch (Exception e) {
					// getColumnIndex gives -1 for a missing "data" column, and getString then
					// throws. The exception is logged and the method falls through to return null.
					e.printStackTrace();
				} finally {
					if (null != cursor && !cursor.isClosed()) {
						cursor.close();
					}
				}

			}
		}
		return null;
	}

	public boolean exists(int type, int page) {
		SQLiteDatabase db = database.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.query("noteice_data", null, "type = ?  and page = ? ",
					new String[] { String.valueOf(type), String.valueOf(page) }, null, null, null);
			if (cursor != null) {
				try {
					// Only whether a first row exists is checked. The row's data is never read.
					if (cursor.moveToFirst()) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor && !cursor.isClosed()) {
						cursor.close();
					}
				}

			}
		}
		return false;
	}
}
