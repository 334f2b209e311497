/*
 * Keeps a local table of handling types, cllx_id to cllx_name, in the database reached through
 * ChatDbHelper. saveAll clears the table and writes each entry through save, and getById reads one
 * name back by its id. When the database is not open, save returns 0 and nothing is written.
 */
package com.ixlevel.work.khda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.work.khda.domain.KhCllxVo;

import java.util.List;

/**
 * 客户处理类型操作表
 */
public class KhCllxDao implements BaseColumns {

    private ChatDbHelper dbHelper;

    public KhCllxDao(Context context) {
        dbHelper = ChatDbHelper.getInstance(context);
    }

    public void close() {
        dbHelper.closeAndReset();
    }

    /**
     * 新增数据到处理类型表
     */
    public synchronized long save(final KhCllxVo vo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = 0;
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("cllx_id", vo.getCllxId());
            cv.put("cllx_name", vo.getCllxName());
            // replace inserts the row or, when it clashes with a unique or primary key, removes
            // the clashing row first; it returns the new row id, or -1 on error.
            result = db.replace("khda_cllx_table", null, cv);
        }
        return result;
    }

    /**
     * 新增多条数据到处理类型表
     */
    public void saveAll(final List<KhCllxVo> listVos) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // Every row is deleted before the null check, so saveAll(null) leaves the table
                // empty. save is synchronized on this same object, and Java monitors are
                // reentrant, so the nested calls do not block.
                int num = db.delete("khda_cllx_table", null, null);
                LogUtils.logErrorMessage("khda_cllx_table", "删除" + num + "行数据");
                if (listVos == null) return;
                for (KhCllxVo vo : listVos) {
                    save(vo);
                }
            }
        }
    }

    /**
     * 根据cllxId 查询数据
     */
    public KhCllxVo getById(String cllxId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // String.valueOf on a null id gives the text "null", which is then matched as a
            // literal value.
            Cursor cursor = db.query("khda_cllx_table", null, "cllx_id =? ", new String[]{String.valueOf(cllxId)}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    KhCllxVo vo = new KhCllxVo();
                    String cllxName = cursor.getString(cursor.getColumnIndex("cllx_name"));
                    vo.setCllxId(cllxId);
                    vo.setCllxName(cllxName);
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
