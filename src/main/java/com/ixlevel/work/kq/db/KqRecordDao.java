/*
 * Stores and reads text in the kq_data table of the database from ChatDbHelper.getInstance, keyed
 * by kqlx type and page number. Each method first checks that the opened database is open and
 * returns 0, null or false if it is not. insertRecord appends without replacing, so only
 * deleteByType removes older rows for a type.
 */
package com.ixlevel.work.kq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class KqRecordDao implements BaseColumns {
    private ChatDbHelper database;

    public KqRecordDao(Context context) {
		this.database = ChatDbHelper.getInstance(context);
	}

    public void close() {
    	database.closeAndReset();
    }

    /**
     * Returns the new row id from insert, which is -1 on failure, or 0 when the database is not
     * open.
     */
    public synchronized long insertRecord(String type, String data, int page) {
    	SQLiteDatabase db = database.getWritableDatabase();
    	if (!db.isOpen()) {
    		return 0;
    	}
		ContentValues values = new ContentValues();
		values.put("kqlx", type);
		values.put("data", data);
		values.put("page", page);
		return db.insert("kq_data", null, values);
    }

    /**
     * Removes every page stored for the type and returns the number of rows deleted.
     */
    public int deleteByType(String type) {
    	SQLiteDatabase db = database.getWritableDatabase();
    	if (!db.isOpen()) {
    		return 0;
    	}
		return db.delete("kq_data", "kqlx = ? ", new String[] { type });
    }
    
    public String queryData(String type, int page) {
    	SQLiteDatabase db = database.getReadableDatabase();
    	if (!db.isOpen()) {
    		return null;
    	}
    	// If several rows share a type and page, the first row the cursor yields is used.
    	Cursor cursor = db.query("kq_data", null, "kqlx = ? and page = ?", new String[]{type, String.valueOf(page)}, null, null, null);
    	try {
    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				String data = cursor.getString(cursor.getColumnIndex("data"));
        			return data;
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// The cursor is closed in finally on both the return path and the exception path.
    		if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}
    	return null;
    }
    
    public boolean exists(String type, int page) {
    	SQLiteDatabase db = database.getReadableDatabase();
    	if (!db.isOpen()) {
    		return false;
    	}
    	Cursor cursor = db.query("kq_data", null, "kqlx = ? and page = ?", new String[]{type, String.valueOf(page)}, null, null, null);
    	try {
    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
        			return true;
        		}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}
    	return false;
    }
}
