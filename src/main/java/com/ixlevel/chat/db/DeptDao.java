/*
 * Caches department and user data as a JSON string in the dept_user table of the per-user
 * database. The data can be stored, read back and cleared. All three methods use the shared helper
 * and return a neutral value when the database is not open.
 */
package com.ixlevel.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlevel.utils.LogUtils;

/**
 * Holds no state of its own apart from the shared helper, so any number of instances all work on
 * the same database.
 */
public class DeptDao {

    private ChatDbHelper mHelper;

    /**
     * DeptDao 构造函数
     *
     * @param context 上下文
     */
    public DeptDao(Context context) {
        mHelper = ChatDbHelper.getInstance(context);
    }

    /**
     * 保存json
     */
    public long saveDeptJson(String json) {
        // Each call inserts a new row. It returns the new row id, or -1 if the insert fails, and 0
        // when the database is not open. Because loadDeptJson reads only the first row, calling
        // clearDepts before saving keeps a single current row.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("json_data", json);
            return db.insert("dept_user", null, values);
        }
        return 0;
    }

    /**
     * 清空部门数据
     */
    public int clearDepts() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Passing null as the where clause deletes every row. The return value is the number
            // of rows removed.
            return db.delete("dept_user", null, null);
        }
        return 0;
    }

    /**
     * 加载保存json
     */
    public String loadDeptJson() {
        String jsonData = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (db.isOpen()) {
            // The query has no ORDER BY, so which row comes first is up to SQLite.
            Cursor cursor = db.query("dept_user", null, null, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    jsonData = cursor.getString(cursor.getColumnIndex("json_data"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDebug("DeptDao", "部门查询出现错误" + e.getMessage());
            } finally {
                cursor.close();
            }
        }
        // Returns null when the table is empty, when the database is not open, or when reading the
        // row fails.
        return jsonData;
    }

}
