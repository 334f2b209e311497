/*
 * Stores and loads the images attached to a work progress record, using the link table
 * workPlanProgressimage_table, whose rows pair an image id from ImageDao with the local row id of
 * a progress. Inserting writes the image through ImageDao first and then the link row. Deleting
 * first finds the links, removes each image record and then removes the links. Listing reads the
 * link rows and then fetches each full image from ImageDao.
 */
package com.ixlevel.work.plan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.work.plan.domain.WorkPlanProgressImgVo;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanProgressImgDao implements BaseColumns{
	private ChatDbHelper dbHelper;
	/**
	 * Owns the image records themselves; this class only keeps the link rows that point at them.
	 */
	private ImageDao imageDao;
	
	public WorkPlanProgressImgDao(Context context){
		dbHelper = ChatDbHelper.getInstance(context);
		imageDao = new ImageDao(context);
	}
	
	/**
	 * 保存工作汇报对应的图片
	 */
	public synchronized long insertProgressImg(WorkPlanProgressImgVo progressImg) {
		long ret = 0;
		// The image record is written before the link row because the link needs the id this call
		// returns; the method then returns the link row's id, not the image id.
		long imgId = imageDao.insert(progressImg);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			
			values.put("imgID", imgId);
			values.put("workPlanProgressLocalID", progressImg.getWorkPlanProgressLocalID());
			ret = db.insert("workPlanProgressimage_table", null, values);

		}
		return ret;
	}
	
	/**
	 * Removes every image linked to one progress local id and returns the number of link rows
	 * deleted, 0 when there were none.
	 */
	public int deleteByProgressId(long progressId){
		int ret = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			// The image records are deleted while the link rows still exist, since the links are
			// the only way to find which image ids belong to this progress.
			List<WorkPlanProgressImgVo> list = listByProgressId(progressId);
			for(WorkPlanProgressImgVo temp : list){
				long id = temp.getImageId();
				imageDao.delete(id);
			}
			
			String selection = "workPlanProgressLocalID = ? ";
			String[] selectionArgs = {String.valueOf(progressId)};
			ret = db.delete("workPlanProgressimage_table", selection, selectionArgs);
		}
		return ret; 
	}
	
	/**
	 * Each result first gets a placeholder ImageVo holding only the image id, which the second
	 * loop replaces with the stored record.
	 */
	public List<WorkPlanProgressImgVo> listByProgressId(long progressId){
		List<WorkPlanProgressImgVo> ret = new ArrayList<WorkPlanProgressImgVo>();
		List<WorkPlanProgressImgVo> results = new ArrayList<WorkPlanProgressImgVo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()){
			String sql="select * from workPlanProgressimage_table where workPlanProgressLocalID = ? ";
			String[] selectionArgs = {String.valueOf(progressId)};
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			try{
				while(cursor.moveToNext()){
					long imgID = cursor.getLong(cursor.getColumnIndex("imgID"));
					long childLocalId = cursor.getLong(cursor.getColumnIndex(_ID));
					WorkPlanProgressImgVo progressImg = new WorkPlanProgressImgVo();
					progressImg.setChildLocalId(childLocalId);
					progressImg.setWorkPlanProgressLocalID(progressId);
					ImageVo image = new ImageVo();
					image.setImageId(imgID);
					progressImg.setImageVo(image);
					
					ret.add(progressImg);
				}
			}catch(Exception e){
				
			}finally{
				cursor.close();
			}
			
			// load the full image records after the cursor is closed
			for(WorkPlanProgressImgVo temp : ret){
				// One ImageDao lookup per link row, so a progress with 4 images costs 1 link query
				// plus 4 image queries.
				ImageVo image = imageDao.findById(temp.getImageId());
				temp.setImageVo(image);
				results.add(temp);
			}
		}
		
		return results;
	}
}
