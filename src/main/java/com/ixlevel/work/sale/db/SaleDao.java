/*
 * Caches raw order-list responses in the sale_data table, one text row per order type and page
 * number. insertSale writes a row, getData and exists look one up by both keys, and deleteByType
 * and deleteAll clear rows. Nothing here stops two rows from sharing a key, so callers check
 * exists before inserting, as OrderFragment.cacheData does.
 */
package com.ixlevel.work.sale.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class SaleDao implements BaseColumns{
    private ChatDbHelper dbHelper;
    
    public SaleDao(Context context){
        dbHelper = ChatDbHelper.getInstance(context);
    }
    
    /**
     * 保存数据到db
     * @param data 数据内容
     * @param page 分页页码
     * @param type 销售订单的类型
     */
    synchronized public long insertSale(String data,int page, int type){
        // Returns the new row id, -1 if SQLite rejects the insert, or 0 when the database is not
        // open.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues cv = new ContentValues();
            cv.put("data", data);
            cv.put("page", page);
            cv.put("type", type);
      	    return db.insert("sale_data", null,cv);
        }
        return 0l;
    }
    
    /**
     * 根据销售订单的类型删除数据
     */
    public int deleteByType(int type){
    	int deletedRows = 0;
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
        	// Removes every cached page of one type, e.g. all pages of type 2, and leaves other
        	// types untouched.
        	deletedRows = db.delete("sale_data", "type = ? ", new String[]{String.valueOf(type)});
        }
        return deletedRows;
    }
    
    /**
     * 删除所有数据
     */
    public int deleteAll(){
    	int deletedRows = 0;
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
        	deletedRows = db.delete("sale_data", null, null);
        }
        return deletedRows;
    }
    
    /**
     * 查询数据
     */
    public String getData(int type, int page){
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
        	// Both keys are bound as string arguments, e.g. type 1 and page 3 become "1" and "3".
        	Cursor cursor = db.query("sale_data", null, "type = ?  and page = ? ", 
        			new String[]{String.valueOf(type), String.valueOf(page)}, 
        			null, null, null);
        	
        	try {
        		if(cursor != null){
        			if(cursor.moveToFirst()){
        				// Only the first matching row is read; returning here still runs the
        				// finally block that closes the cursor.
        				return cursor.getString(cursor.getColumnIndex("data"));
        			} 
        		}
        	} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null && !cursor.isClosed())
		            cursor.close();
			}
        }
        // Null covers no match, a closed database and a read error alike.
        return null;
    }
    
    /**
     * 判断某页的数据是否存在
     */
    public boolean exists(int type, int page){
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
        	Cursor cursor = db.query("sale_data", null, "type = ?  and page = ? ", 
        			new String[]{String.valueOf(type), String.valueOf(page)}, 
        			null, null, null);
        	
        	try {
        		if(cursor != null){
        			// Any matching row is enough; the whole row is fetched, although only its
        			// presence is used.
        			if(cursor.moveToFirst()){
        				return true;
        			}
        		}
        	} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor != null && !cursor.isClosed())
		            cursor.close();
			}
        }
        // False also results when the database is not open or the query throws.
        return false;
    }

}
