/*
 * Stores product records in the product_data table of the database reached through ChatDbHelper,
 * and reads them back. insertProduct maps one ProductVo onto the table's columns, and
 * insertProducts calls it once per list entry. deleteAll empties the table, and queryAll builds a
 * new ProductVo for every row. Each call fetches its database from the helper, so no database
 * handle is kept between calls.
 */
package com.ixlevel.work.sale.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.work.sale.domain.ProductVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductDao implements Serializable{
	private static final long serialVersionUID = 3067207844906885616L;
	/**
	 * Set once in the constructor; every method asks it for a readable or writable database.
	 */
	private ChatDbHelper dbHelper;
    
    public ProductDao(Context context){
        dbHelper = ChatDbHelper.getInstance(context);
    }
    
    /**
     * 保存产品到db
     */
    synchronized public long insertProduct(ProductVo pvo){
        // The method is synchronized on this DAO instance, so concurrent inserts through the same
        // object run one at a time. The result is the new row id from SQLiteDatabase.insert, which
        // is -1 when the insert fails.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues cv = new ContentValues();
            cv.put("pid", pvo.getPid());
            cv.put("typeId", pvo.getTypeId());
            cv.put("productName", pvo.getProductName());
            cv.put("spec", pvo.getSpec());
            cv.put("unit", pvo.getUnit());
            cv.put("price", pvo.getPrice());
            cv.put("description", pvo.getDescription());
            cv.put("type_name", pvo.getTypeName());
    	    // Column names here must match the ones queryAll reads, e.g. type_name, which differs
    	    // from the VO property typeName.
    	    return db.insert("product_data", null,cv);
        }
        // 0 is returned when the database is not open, which is distinct from the -1 that insert
        // gives on failure.
        return 0l;
    }
    
    /**
     * 插入产品
     */
    public int insertProducts(List<ProductVo> products){
    	// Every entry goes through insertProduct one at a time. The value returned is the list
    	// size, so a list of 3 returns 3 whatever each insert yields.
    	int totalSize= products.size();
    	for(ProductVo pvo:products){
    		insertProduct(pvo);
    	}
    	return totalSize;
    }
    
    /**
     * 删除所有产品
     */
    public int deleteAll(){
    	int deletedRows = 0;
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
        	// A null where-clause removes every row; the result is the number of rows deleted, or
        	// 0 if the database was not open.
        	deletedRows = db.delete("product_data", null, null);
        }
        
        return deletedRows;
    }
    
    /**
     * 查询所有产品
     */
    public List<ProductVo> queryAll(){
    	List<ProductVo> data = new ArrayList<ProductVo>();
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
        	// All columns are fetched with no filter or sort order, so rows come back in the order
        	// SQLite gives them.
        	Cursor cursor = db.query("product_data", null, null, null, null, null, null);
        	
        	try {
        		// Column indices are looked up by name on each row, and each row becomes one
        		// ProductVo appended in cursor order.
        		while(cursor != null && cursor.moveToNext()){
        			String description = cursor.getString(cursor.getColumnIndex("description"));
        			float price = cursor.getFloat(cursor.getColumnIndex("price"));
        			String productName = cursor.getString(cursor.getColumnIndex("productName"));
        			String spec = cursor.getString(cursor.getColumnIndex("spec"));
        			String typeId = cursor.getString(cursor.getColumnIndex("typeId"));
        			String unit = cursor.getString(cursor.getColumnIndex("unit"));
        			String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
        			String pid = cursor.getString(cursor.getColumnIndex("pid"));
        			
        			ProductVo pvo = new ProductVo();
        			pvo.setDescription(description);
        			pvo.setPid(pid);
        			pvo.setPrice(price);
        			pvo.setProductName(productName);
        			pvo.setSpec(spec);
        			pvo.setTypeId(typeId);
        			pvo.setTypeName(typeName);
        			pvo.setUnit(unit);
        			data.add(pvo);
        		}
        	} catch (Exception e) {
        		// A failure while reading ends the loop, and the rows read so far stay in the
        		// returned list.
        		;
        	}finally{
        		cursor.close();
        	}
        }
        
        return data;
    }

    

}
