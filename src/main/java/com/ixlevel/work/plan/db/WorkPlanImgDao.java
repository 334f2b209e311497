/*
 * Links images to work plans through workPlanimage_table, whose rows pair an image_table _id
 * (imgID) with a plan's local _id. insert stores the image through ImageDao before writing the
 * link. deleteByWorkPlanLocalId removes the images and their files before the links.
 * getByWorkPlanLocalId reads the links and then fills each one from image_table.
 */
package com.ixlevel.work.plan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.domain.ImageVo;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanImgDao implements BaseColumns {

	private ChatDbHelper dbHelper;
	private ImageDao imageDao;

	public WorkPlanImgDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
		imageDao = new ImageDao(context);
	}

	public synchronized long insert(WorkPlanImgVo vo) {
		// The image row is written first so that its id can go into the link; if the database is
		// then found closed, the image is already stored and 0 is returned.
		long imageID = imageDao.insert(vo);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("imgID", imageID);
			values.put("workPlanLocalID", vo.getWorkPlanLocalID());
			return db.insert("workPlanimage_table", null, values);
		}
		return 0;
	}

	/**
	 * Returns the number of link rows deleted. Each image is deleted through ImageDao, which also
	 * removes its local file.
	 */
	public int deleteByWorkPlanLocalId(long workPlanLocalID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			List<WorkPlanImgVo> imgDatas = getByWorkPlanLocalId(workPlanLocalID);
			for (WorkPlanImgVo vo : imgDatas) {
				imageDao.delete(vo.getImageId());
			}
			return db.delete("workPlanimage_table", "workPlanLocalID = ? ",
					new String[] { String.valueOf(workPlanLocalID) });
		}
		return 0;
	}

	public ArrayList<WorkPlanImgVo> getByWorkPlanLocalId(long workPlanLocalID) {
		List<WorkPlanImgVo> list = new ArrayList<WorkPlanImgVo>();
		ArrayList<WorkPlanImgVo> list2 = new ArrayList<WorkPlanImgVo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select * from workPlanimage_table where workPlanLocalID = ? ";
			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(workPlanLocalID) });
			try {
				while (cursor.moveToNext()) {
					long imgId = cursor.getLong(cursor
							.getColumnIndex("imgID"));
					long _id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					WorkPlanImgVo imgVo = new WorkPlanImgVo();
					imgVo.setChildLocalId(_id);
					imgVo.setWorkPlanLocalID(workPlanLocalID);
					
					ImageVo vo = new ImageVo();
					// Only the image id is known at this point; the full image is loaded after the
					// cursor is closed.
					vo.setImageId(imgId);
					
					imgVo.setImageVo(vo);
					list.add(imgVo);
				}

			} catch (Exception e) {

			} finally {
				cursor.close();
			}
			for(WorkPlanImgVo vo:list){
				// findById returns null for a missing image row, and that null replaces the
				// placeholder. A read error earlier leaves only the links read before it.
				vo.setImageVo(imageDao.findById(vo.getImageId()));
				list2.add(vo);
			}
		}

		return list2;
	}

}
