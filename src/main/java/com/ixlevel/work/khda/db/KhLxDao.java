/*
 * Keeps customer types, service_id to type text, in khlx_table through ChatDbHelper. save checks
 * getById and then writes with replace or update, and saveAll deletes every row before saving the
 * list. getAll and getById read rows back into KhLxVo, copying service_id into id and type into
 * text.
 */
package com.ixlevel.work.khda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.work.khda.domain.KhLxVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户类型业务类型dao
 */
public class KhLxDao implements BaseColumns {

    private ChatDbHelper dbHelper;

    public KhLxDao(Context context) {
        dbHelper = ChatDbHelper.getInstance(context);
    }

    public synchronized long save(final KhLxVo vo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = 0;
        if (db.isOpen()) {
            // Only an id not yet stored is written here; a stored id goes to update, whose row
            // count is dropped, so save returns the replace row id (or -1) for new ids and 0 for
            // existing ones.
            KhLxVo tmp = getById(vo.id);
            if (tmp == null) {
                ContentValues cv = new ContentValues();
                cv.put("service_id", vo.id);
                cv.put("type", vo.text);
                result = db.replace("khlx_table", null, cv);
            } else {
                update(vo);
            }
        }
        return result;
    }

    public void saveAll(final List<KhLxVo> listVos) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // 删除旧数据
                int num = db.delete("khlx_table", null, null);
                LogUtils.logErrorMessage("khlx_table", "删除" + num + "行数据");
                // After the wipe each save starts from an empty table, so a repeated id in the
                // list is first inserted and then updated with its later text; the lock held here
                // is reentrant for save.
                for (KhLxVo vo : listVos) {
                    save(vo);
                }
            }
        }
    }

    public int update(final KhLxVo vo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("service_id", vo.id);
            cv.put("type", vo.text);
            // Matches by service_id, with String.valueOf turning a null id into the text "null";
            // returns the count of rows changed.
            result = db.update("khlx_table", cv, "service_id = ? ",
                    new String[]{String.valueOf(vo.id)});
        }
        return result;
    }

    /**
     * 客户类型列表
     */
    public List<KhLxVo> getAll() {
        // Gives null when the database is not open and an empty list for no rows; a read error
        // stops the loop and keeps the rows already gathered.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<KhLxVo> listVos = null;
        Cursor cursor = null;
        if (db.isOpen()) {
            listVos = new ArrayList<KhLxVo>();
            cursor = db.query("khlx_table", null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    KhLxVo vo = new KhLxVo();
                    String id = cursor.getString(cursor.getColumnIndex("service_id"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    vo.id = id;
                    vo.text = type;
                    listVos.add(vo);
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return listVos;
    }

    /**
     * 根据类型id 查询客户类型
     */
    public KhLxVo getById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // The result's id is copied from the argument, not read back from the row; no match or
            // a read error gives null.
            Cursor cursor = db.query("khlx_table", null, "service_id =? ",
                    new String[]{String.valueOf(id)}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    KhLxVo vo = new KhLxVo();
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    vo.id = id;
                    vo.text = type;
                    return vo;
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
