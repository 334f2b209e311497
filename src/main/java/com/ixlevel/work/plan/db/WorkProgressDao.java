/*
 * Reads and writes work progress rows in the workPlanProgress table and keeps their image lists in
 * step through WorkPlanProgressImgDao. Each row has two keys: the server id in column "id" and the
 * local _ID. Most lookups and saveAll go by the server id, while images are linked by the local
 * _ID. The stored imgCount column decides whether a read goes on to load images: images are
 * fetched only after the cursor has closed, and only for rows whose count is above 0. Inserts and
 * updates reset imgCount from the size of the object's image list, then write the link rows
 * against the local id.
 */
package com.ixlevel.work.plan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.work.plan.domain.WorkPlanProgressImgVo;
import com.ixlevel.work.plan.domain.WorkProgress;

import java.util.ArrayList;
import java.util.List;

public class WorkProgressDao implements BaseColumns {
	private ChatDbHelper dbHelper;
	/**
	 * Used for every image read and write, always keyed by a progress's local _ID.
	 */
	private WorkPlanProgressImgDao progressImgDao;

	public WorkProgressDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
		progressImgDao = new WorkPlanProgressImgDao(context);
	}

	/**
	 * Closes through the helper shared by this DAO and its image DAO, both of which obtain it with
	 * ChatDbHelper.getInstance.
	 */
	public void close() {
		dbHelper.closeAndReset();
	}

	/**
	 * Matches on the server id column, not _ID, and returns null when no row matches or the
	 * database is not open.
	 */
	public WorkProgress getById(String id) {
		WorkProgress workProgress = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean isOk = db.isOpen();
		if (isOk) {
			String sql = "select * from workPlanProgress where id= ?  ";
			String[] aregs = { String.valueOf(id) };

			Cursor cursor = db.rawQuery(sql, aregs);
			try {
				if (cursor.moveToFirst()) {
					workProgress = new WorkProgress();
					String content = cursor.getString(cursor.getColumnIndex("content"));
					String msid = cursor.getString(cursor.getColumnIndex("msid"));
					String fujian = cursor.getString(cursor.getColumnIndex("fujian"));
					String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					int ly = cursor.getInt(cursor.getColumnIndex("ly"));
					String fjmc = cursor.getString(cursor.getColumnIndex("fjmc"));
					long down_id = cursor.getLong(cursor.getColumnIndex("down_id"));
					int downState = cursor.getInt(cursor.getColumnIndex("downState"));
					int down_size = cursor.getInt(cursor.getColumnIndex("down_size"));
					String workplanId = cursor.getString(cursor.getColumnIndex("workplan_id"));
					String file_loacl_path = cursor.getString(cursor.getColumnIndex("file_local_path"));
					int _state = cursor.getInt(cursor.getColumnIndex("_state"));
					long localId = cursor.getLong(cursor.getColumnIndex(_ID));
					
					// imgCount is the value saved by insertProgress or updateProgress, not a count
					// of link rows, so images are only loaded when it is above 0.
					String key = "imgCount";
					int imgCount = cursor.getInt(cursor.getColumnIndex(key));
					workProgress.setImgCount(imgCount);
					
					workProgress.setLocal_id(localId);
					workProgress.setFile_loacl_path(file_loacl_path);
					workProgress.setState(_state);
					workProgress.setContent(content);
					workProgress.setCreateTime(createTime);
					workProgress.setDown_id(down_id);
					workProgress.setDown_size(down_size);
					workProgress.setDownState(downState);
					workProgress.setFjmc(fjmc);
					workProgress.setFujian(fujian);
					workProgress.setId(id);
					workProgress.setLy(ly);
					workProgress.setMsid(msid);
					workProgress.setWorkPlanid(workplanId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
			
			// Images are loaded after the cursor is closed, keyed by the local _ID just read.
			if (workProgress != null && workProgress.getImgCount() > 0){
				List<WorkPlanProgressImgVo> list = progressImgDao
						.listByProgressId(workProgress.getLocal_id());
				workProgress.setImgData(list);
			}
		}

		return workProgress;
	}

	/**
	 * Returns the progress rows of one work plan except those whose _state is 2; the result is an
	 * empty list, never null, when nothing matches.
	 */
	public List<WorkProgress> listByWorkPlanId(String workPlanId) {
		List<WorkProgress> list = new ArrayList<WorkProgress>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean isOk = db.isOpen();
		if (isOk) {
			// state 2 rows are excluded
			String sql = "select * from workPlanProgress where workplan_id= ?  and _state != 2";
			String[] aregs = { workPlanId };

			Cursor cursor = db.rawQuery(sql, aregs);
			try {
				while (cursor.moveToNext()) {
					WorkProgress workProgress = new WorkProgress();
					String content = cursor.getString(cursor.getColumnIndex("content"));
					String msid = cursor.getString(cursor.getColumnIndex("msid"));
					String fujian = cursor.getString(cursor.getColumnIndex("fujian"));
					String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					int ly = cursor.getInt(cursor.getColumnIndex("ly"));
					String fjmc = cursor.getString(cursor.getColumnIndex("fjmc"));
					long down_id = cursor.getLong(cursor.getColumnIndex("down_id"));
					int downState = cursor.getInt(cursor.getColumnIndex("downState"));
					int down_size = cursor.getInt(cursor.getColumnIndex("down_size"));
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String file_loacl_path = cursor.getString(cursor.getColumnIndex("file_local_path"));
					int _state = cursor.getInt(cursor.getColumnIndex("_state"));
					long localId = cursor.getLong(cursor.getColumnIndex(_ID));
					
					int imgCount = cursor.getInt(cursor.getColumnIndex("imgCount"));
					workProgress.setImgCount(imgCount);
					
					workProgress.setLocal_id(localId);
					workProgress.setFile_loacl_path(file_loacl_path);
					workProgress.setState(_state);
					workProgress.setContent(content);
					workProgress.setCreateTime(createTime);
					workProgress.setDown_id(down_id);
					workProgress.setDown_size(down_size);
					workProgress.setDownState(downState);
					workProgress.setFjmc(fjmc);
					workProgress.setFujian(fujian);
					workProgress.setId(id);
					workProgress.setLy(ly);
					workProgress.setMsid(msid);
					// The work plan id is taken from the argument, which equals the row's
					// workplan_id because of the query filter.
					workProgress.setWorkPlanid(workPlanId);

					list.add(workProgress);
				}
			} finally {
				cursor.close();
			}
			
			// One extra image query runs for each progress whose stored imgCount is positive; rows
			// with 0 keep whatever image data a new WorkProgress starts with.
			for(WorkProgress temp : list){
				if (temp != null && temp.getImgCount() > 0){
					List<WorkPlanProgressImgVo> imgs = progressImgDao
							.listByProgressId(temp.getLocal_id());
					temp.setImgData(imgs);
				}
			}
		}

		return list;
	}

	/**
	 * Same read as listByWorkPlanId, but keeps only rows whose _state equals the given state, so
	 * state 2 rows can be fetched here.
	 */
	public List<WorkProgress> listByWorkPlanIdAndState(String workPlanId,
			int state) {
		List<WorkProgress> list = new ArrayList<WorkProgress>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		boolean isOk = db.isOpen();
		if (isOk) {
			String sql = "select * from workPlanProgress where workplan_id= ?  and _state = ?";
			String[] aregs = { workPlanId, String.valueOf(state) };

			Cursor cursor = db.rawQuery(sql, aregs);
			try {
				while (cursor.moveToNext()) {
					WorkProgress workProgress = new WorkProgress();
					String content = cursor.getString(cursor.getColumnIndex("content"));
					String msid = cursor.getString(cursor.getColumnIndex("msid"));
					String fujian = cursor.getString(cursor.getColumnIndex("fujian"));
					String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					int ly = cursor.getInt(cursor.getColumnIndex("ly"));
					String fjmc = cursor.getString(cursor.getColumnIndex("fjmc"));
					long down_id = cursor.getLong(cursor.getColumnIndex("down_id"));
					int downState = cursor.getInt(cursor.getColumnIndex("downState"));
					int down_size = cursor.getInt(cursor.getColumnIndex("down_size"));
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String file_loacl_path = cursor.getString(cursor.getColumnIndex("file_local_path"));
					int _state = cursor.getInt(cursor.getColumnIndex("_state"));
					long localId = cursor.getLong(cursor.getColumnIndex(_ID));

					int imgCount = cursor.getInt(cursor.getColumnIndex("imgCount"));
					workProgress.setImgCount(imgCount);
					
					workProgress.setLocal_id(localId);
					workProgress.setFile_loacl_path(file_loacl_path);
					workProgress.setState(_state);
					workProgress.setContent(content);
					workProgress.setCreateTime(createTime);
					workProgress.setDown_id(down_id);
					workProgress.setDown_size(down_size);
					workProgress.setDownState(downState);
					workProgress.setFjmc(fjmc);
					workProgress.setFujian(fujian);
					workProgress.setId(id);
					workProgress.setLy(ly);
					workProgress.setMsid(msid);
					workProgress.setWorkPlanid(workPlanId);

					list.add(workProgress);
				}
			} finally {
				cursor.close();
			}
			
			for(WorkProgress temp : list){
				if (temp != null && temp.getImgCount() > 0){
					List<WorkPlanProgressImgVo> imgs = progressImgDao
							.listByProgressId(temp.getLocal_id());
					temp.setImgData(imgs);
				}
			}
		}
		return list;
	}

	public Long insertProgress(WorkProgress progress) {
		synchronized (this) {
			// ret is returned unchanged as 0 when the database is not open.
			long ret = 0;
			List<WorkPlanProgressImgVo> imgs = progress.getImgData();
			// The count is taken from the list so that later reads know whether to load images; a
			// null list counts as 0.
			int imgCount = imgs != null ? imgs.size() : 0;
			progress.setImgCount(imgCount);
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("id", progress.getId());
				values.put("content", progress.getContent());
				values.put("msid", progress.getMsid());
				values.put("fujian", progress.getFujian());
				values.put("createTime", progress.getCreateTime());
				values.put("ly", progress.getLy());
				values.put("fjmc", progress.getFjmc());
				values.put("workplan_id", progress.getWorkPlanid());
				values.put("file_local_path", progress.getFile_loacl_path());
				values.put("_state", progress.getState());
				values.put("imgCount", progress.getImgCount());
				
				// SQLiteDatabase.insert returns the new row's _ID, which becomes the local id that
				// the image links point to.
				ret = db.insert("workPlanProgress", null, values);
				
				if (progress.getImgCount() > 0){
					for(WorkPlanProgressImgVo image : imgs){
						// For example, a progress with 3 images inserted as row 12 gives 3 link
						// rows whose workPlanProgressLocalID is 12.
						image.setWorkPlanProgressLocalID(ret);
						progressImgDao.insertProgressImg(image);
					}
				}
			}

			return ret;
		}
	}
 
	// inserts unknown progress records, updates the ones already stored under the same id
	public void saveAll(List<WorkProgress> list) {
		// Java monitors are reentrant, so the nested insertProgress call, which also locks this
		// object, does not block here.
		synchronized (this) {
			for (WorkProgress temp : list) {
				// Looks up by server id: an unknown id is inserted as a new row, and a known one
				// is updated in place.
				WorkProgress oldProgress = this.getById(temp.getId());
				if (oldProgress == null) {
					this.insertProgress(temp);
				} else {
					// updateProgress selects its row by _ID, so the stored local id must be copied
					// onto the incoming object first or no row would match.
					temp.setLocal_id(oldProgress.getLocal_id());
					this.updateProgress(temp);
				}
			}
		}
	}
	
	/**
	 * Writes only createTime, fujian, id, _state and imgCount; the other columns keep their stored
	 * values. The image list is replaced as a whole.
	 */
	public void updateProgress(WorkProgress newProgress){
		List<WorkPlanProgressImgVo> imgs = newProgress.getImgData();
		int imgCount = imgs != null ? imgs.size() : 0;
		newProgress.setImgCount(imgCount);
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("createTime", newProgress.getCreateTime());
			values.put("fujian", newProgress.getFujian());
			values.put("id", newProgress.getId());
			values.put("_state", newProgress.getState()); 
			values.put("imgCount", newProgress.getImgCount());

			// The row is chosen by local _ID, so getLocal_id must already be set, as saveAll does.
			String where = _ID + " = ? ";
			String[] whereArgs = { String.valueOf(newProgress.getLocal_id()) };
			int count = db.update("workPlanProgress", values, where,
					whereArgs);
			
			// Images are replaced only when a row was updated. For local id 12 with 2 new images,
			// the old links and image records for 12 are deleted and 2 new ones are inserted.
			if (count > 0){
				progressImgDao.deleteByProgressId(newProgress.getLocal_id());
				
				if (imgCount > 0){
					for(WorkPlanProgressImgVo temp : imgs){
						temp.setWorkPlanProgressLocalID(newProgress.getLocal_id());
						progressImgDao.insertProgressImg(temp);
					}
				}
			}
		}
	}
	
	/**
	 * Deletes by server id and touches only the workPlanProgress table.
	 */
	public void deleteById(String id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			String where = "id = ?";
			String[] whereArgs = { String.valueOf(id) };
			
			db.delete("workPlanProgress", where, whereArgs);
		}
	}
	
	/**
	 * Deletes the progress row by _ID, then removes the image records and link rows that point to
	 * that same local id.
	 */
	public void deleteByLocalId(long id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			String where = _ID + " = ?";
			String[] whereArgs = { String.valueOf(id) };
			
			db.delete("workPlanProgress", where, whereArgs);
			
			progressImgDao.deleteByProgressId(id);
		}
	}
	
	/**
	 * The caller's ContentValues are written as given, so their keys must be workPlanProgress
	 * column names; imgCount and the image links are not adjusted.
	 */
	public void updateById(String id, ContentValues values){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			String where = "id = ?";
			String[] whereArgs = { String.valueOf(id) };
			
			db.update("workPlanProgress", values, where, whereArgs);
		}
	}
	
	/**
	 * Same as updateById, but the row is selected by local _ID instead of the server id.
	 */
	public void updateByLocalId(long localId, ContentValues values){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()){
			String where = _ID + " = ?";
			String[] whereArgs = { String.valueOf(localId) };
			
			db.update("workPlanProgress", values, where, whereArgs);
		}
	}
}
