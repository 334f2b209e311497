/*
 * Stores string payloads in the table "khsb_data", one row per id and page, through the shared
 * ChatDbHelper. Each method asks the helper for a database and checks isOpen; a closed database
 * yields 0, null or false instead of an error. Callers typically check exists before insertRecord,
 * read a page back with queryData, and drop every page of an id with deleteByType.
 */
package com.ixlevel.work.khsb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

/**********************************************************
 * 类描述：缓存数据的数据库操作类
 **********************************************************/

public class KhsbDao implements BaseColumns {
    /**
     * This is the helper returned by getInstance, so it may be shared with other DAOs.
     */
    private ChatDbHelper database;

    public KhsbDao(Context context) {
        // Uses the shared helper instance. close() releases it through closeAndReset rather than close.
        database = ChatDbHelper.getInstance(context);
    }

    /**
     * 释放资源
     */
    public void close() {
        // This releases the shared helper, so other users of ChatDbHelper are affected as well.
        database.closeAndReset();
    }

    /**
     * 数据添加
     * 
     * @param id
     * @param data
     * @param page
     */
    public synchronized long insertRecord(String id, String data, int page) {
        // Only this method is synchronized, so only concurrent inserts on one DAO are serialized.
        SQLiteDatabase db = database.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("data", data);
            values.put("page", page);
            // The result is the new row id, or -1 if SQLite reports an error.
            return db.insert("khsb_data", null, values);
        }
        // 0 here means the database was not open, which differs from insert's -1 failure value.
        return 0;
    }

    /**
     * 数据删除
     * 
     * @param id
     * @return
     */
    public int deleteByType(String id) {
        SQLiteDatabase db = database.getWritableDatabase();
        if (db.isOpen()) {
            // This removes every page stored under the id and returns how many rows were deleted.
            return db.delete("khsb_data", "id = ? ",
                    new String[] { id });
        }
        return 0;
    }

    /**
     * 查询数据
     * 
     * @param id
     * @param page
     */
    public String queryData(String id, int page) {
        SQLiteDatabase db = database.getReadableDatabase();
        if (db.isOpen()) {
            String[] selectionArgs = null;
            String selection = "page = ? and id = ? ";
            // The page number is sent as a string bind argument to match the "page = ?"
            // placeholder.
            selectionArgs = new String[] { String.valueOf(page), id };

            Cursor cursor = db.query("khsb_data", null, selection, selectionArgs, null,
                    null, null);
            try {
                // Only the first matching row is read, so if duplicate id and page rows exist the
                // rest are ignored.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("data");
                    String record = cursor.getString(index);
                    return record;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor even after the early return above.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 根据页号判断是否已经存在
     * 
     * @param id
     * @param page
     */
    public boolean exists(String id, int page) {
        SQLiteDatabase db = database.getReadableDatabase();
        if (db.isOpen()) {
            String[] selectionArgs = null;
            String selection = "page = ? and id = ? ";
            selectionArgs = new String[] { String.valueOf(page), id };

            Cursor cursor = db.query("khsb_data", null, selection, selectionArgs, null,
                    null, null);
            try {
                // One matching row is enough to report true.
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
