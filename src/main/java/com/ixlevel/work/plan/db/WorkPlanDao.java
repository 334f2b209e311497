/*
 * Persists work plans in the workPlan table and keeps their attached images in step through
 * WorkPlanImgDao. Each row has two keys. The id column is matched by getById, saveAll and
 * updateById, and the local _id links a plan to its images. Reads build WorkPlanVo objects column
 * by column, close the cursor, and then load images only for rows whose imgCount is above 0.
 * insert and update recompute imgCount from the image list, store only the date part of createTime
 * with slashes turned to dashes, and then write the linked images.
 */
package com.ixlevel.work.plan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.work.plan.domain.WorkPlanImgVo;
import com.ixlevel.work.plan.domain.WorkPlanVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkPlanDao implements BaseColumns {

	private ChatDbHelper dbHelper;
	/**
	 * Created here with the same Context; reads, inserts and deletes images keyed by a plan's
	 * local _id.
	 */
	private WorkPlanImgDao imgDao;

	public WorkPlanDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
		imgDao = new WorkPlanImgDao(context);
	}

	/**
	 * Calls closeAndReset on the helper from ChatDbHelper.getInstance; the image DAOs built in the
	 * constructor obtain their helper the same way.
	 */
	public void close() {
		dbHelper.closeAndReset();
	}

	/**
	 * Looks up by the id column, not the local _id. Only the first matching row is read, and null
	 * is returned when nothing matches or the database is not open.
	 */
	public WorkPlanVo getById(String id) {
		WorkPlanVo vo = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select * from workPlan where id = ?  ";
			Cursor cursor = db.rawQuery(sql, new String[] { id });
			try {
				if (cursor.moveToNext()) {
					vo = new WorkPlanVo();
					long local_id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					String taskId = cursor.getString(cursor
							.getColumnIndex("taskId"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					String msid = cursor
							.getString(cursor.getColumnIndex("msid"));
					String createTime = cursor.getString(cursor
							.getColumnIndex("createTime"));
					int urgentDegree = cursor.getInt(cursor
							.getColumnIndex("urgentDegree"));
					int isFinished = cursor.getInt(cursor
							.getColumnIndex("isFinished"));
					String realFinishTime = cursor.getString(cursor
							.getColumnIndex("realFinishTime"));
					int isTask = cursor.getInt(cursor.getColumnIndex("isTask"));
					String remindTime = cursor.getString(cursor
							.getColumnIndex("remindTime"));
					int ly = cursor.getInt(cursor.getColumnIndex("ly"));
					String lrsj = cursor
							.getString(cursor.getColumnIndex("lrsj"));
					int state = cursor.getInt(cursor
							.getColumnIndex("_state"));
					int imgCount = cursor.getInt(cursor
							.getColumnIndex("imgCount"));
					String fujian = cursor.getString(cursor
							.getColumnIndex("fujian"));
					String fjmc = cursor
							.getString(cursor.getColumnIndex("fjmc"));
					long downId = cursor.getLong(cursor.getColumnIndex("down_id"));
					int downState = cursor.getInt(cursor.getColumnIndex("downState"));
					int downSize = cursor.getInt(cursor.getColumnIndex("down_size"));
					String localPath = cursor.getString(cursor.getColumnIndex("file_local_path"));
					// The cursor is released here, before the image queries run. The finally block
					// still covers the path where no row was found.
					cursor.close();
					// imgCount is the value stored when the row was written; a row stored with 0
					// gets no image query and its image data stays unset.
					if (imgCount>0) {
						vo.setImgData(imgDao.getByWorkPlanLocalId(local_id));
					}
					vo.setFujian(fujian);
					vo.setFjmc(fjmc);
					vo.setDown_id(downId);
					vo.setDown_size(downSize);
					vo.setDownState(downState);
					vo.setFile_local_path(localPath);
					vo.setImgCount(imgCount);
					vo.setLocal_id(local_id);
					vo.setState(state);
					vo.setContent(content);
					vo.setCreateTime(createTime);
					// Taken from the argument, which equals the row's id column because the query
					// matched on it.
					vo.setId(id);
					vo.setIsFinished(isFinished);
					vo.setIsTask(isTask);
					vo.setLrsj(lrsj);
					vo.setLy(ly);
					vo.setMsid(msid);
					vo.setRealFinishTime(realFinishTime);
					vo.setRemindTime(remindTime);
					vo.setTaskId(taskId);
					vo.setUrgentDegree(urgentDegree);
				}
			} finally {
				cursor.close();
			}
		}
		return vo;
	}

	/**
	 * Returns every plan whose createTime equals the argument exactly, skipping rows with _state
	 * 2. The list is empty when nothing matches or the database is not open.
	 */
	public List<WorkPlanVo> getByCreateTime(String createTime) {
		WorkPlanVo vo = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<WorkPlanVo> voList = new ArrayList<WorkPlanVo>();
		List<WorkPlanVo> imgList = new ArrayList<WorkPlanVo>();
		if (db.isOpen()) {
			// insert stores only the date part, for example yyyy-MM-dd, so the argument must be in
			// that same form to match those rows.
			String sql = "select * from workPlan where createTime = ?  and _state != 2";
			Cursor cursor = db.rawQuery(sql, new String[] { createTime});
			try {
				while (cursor.moveToNext()) {
					vo = new WorkPlanVo();
					long local_id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					String id = cursor.getString(cursor
							.getColumnIndex("id"));
					String taskId = cursor.getString(cursor
							.getColumnIndex("taskId"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					String msid = cursor
							.getString(cursor.getColumnIndex("msid"));
					// Reassigns the parameter, which the method no longer needs after the query.
					createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					int urgentDegree = cursor.getInt(cursor
							.getColumnIndex("urgentDegree"));
					int isFinished = cursor.getInt(cursor
							.getColumnIndex("isFinished"));
					String realFinishTime = cursor.getString(cursor
							.getColumnIndex("realFinishTime"));
					int isTask = cursor.getInt(cursor.getColumnIndex("isTask"));
					String remindTime = cursor.getString(cursor
							.getColumnIndex("remindTime"));
					int ly = cursor.getInt(cursor.getColumnIndex("ly"));
					String lrsj = cursor
							.getString(cursor.getColumnIndex("lrsj"));
					int state = cursor.getInt(cursor
							.getColumnIndex("_state"));
					int imgCount = cursor.getInt(cursor
							.getColumnIndex("imgCount"));
					String fujian = cursor.getString(cursor
							.getColumnIndex("fujian"));
					String fjmc = cursor
							.getString(cursor.getColumnIndex("fjmc"));
					long downId = cursor.getLong(cursor.getColumnIndex("down_id"));
					int downState = cursor.getInt(cursor.getColumnIndex("downState"));
					int downSize = cursor.getInt(cursor.getColumnIndex("down_size"));
					String localPath = cursor.getString(cursor.getColumnIndex("file_local_path"));
					
					vo.setFujian(fujian);
					vo.setFjmc(fjmc);
					vo.setDown_id(downId);
					vo.setDown_size(downSize);
					vo.setDownState(downState);
					vo.setFile_local_path(localPath);
					vo.setImgCount(imgCount);
					vo.setState(state);
					vo.setLocal_id(local_id);
					vo.setContent(content);
					vo.setCreateTime(createTime);
					vo.setId(id);
					vo.setIsFinished(isFinished);
					vo.setIsTask(isTask);
					vo.setLrsj(lrsj);
					vo.setLy(ly);
					vo.setMsid(msid);
					vo.setRealFinishTime(realFinishTime);
					vo.setRemindTime(remindTime);
					vo.setTaskId(taskId);
					vo.setUrgentDegree(urgentDegree);
					voList.add(vo);
				}
			} finally {
				cursor.close();
			}
			// Images are loaded only after the cursor is closed. imgList ends up holding the same
			// objects as voList, in the same order.
			for (WorkPlanVo temp : voList) {
				if (temp.getImgCount()>0) {
					long workPlanLocalId = temp.getLocal_id();
					temp.setImgData(imgDao.getByWorkPlanLocalId(workPlanLocalId));
				}
				imgList.add(temp);
			}
		}
		return imgList;
	}
	
	/**
	 * Works like getByCreateTime with an extra filter _state = state. Passing 2 always gives an
	 * empty list, because the query also excludes _state 2.
	 */
	public ArrayList<WorkPlanVo> getByCreateTimeAndState(String createTime,int state){
		WorkPlanVo vo = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<WorkPlanVo> voList = new ArrayList<WorkPlanVo>();
		ArrayList<WorkPlanVo> imgList = new ArrayList<WorkPlanVo>();
		if (db.isOpen()) {
			String sql = "select * from workPlan where createTime = ?  and _state != 2 and  _state = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { createTime,String.valueOf(state)});
			try {
				while (cursor.moveToNext()) {
					vo = new WorkPlanVo();
					long local_id = cursor.getLong(cursor
							.getColumnIndex("_id"));
					String id = cursor.getString(cursor
							.getColumnIndex("id"));
					String taskId = cursor.getString(cursor
							.getColumnIndex("taskId"));
					String content = cursor.getString(cursor
							.getColumnIndex("content"));
					String msid = cursor
							.getString(cursor.getColumnIndex("msid"));
					createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					int urgentDegree = cursor.getInt(cursor
							.getColumnIndex("urgentDegree"));
					int isFinished = cursor.getInt(cursor
							.getColumnIndex("isFinished"));
					String realFinishTime = cursor.getString(cursor
							.getColumnIndex("realFinishTime"));
					int isTask = cursor.getInt(cursor.getColumnIndex("isTask"));
					String remindTime = cursor.getString(cursor
							.getColumnIndex("remindTime"));
					int ly = cursor.getInt(cursor.getColumnIndex("ly"));
					String lrsj = cursor
							.getString(cursor.getColumnIndex("lrsj"));
					int imgCount = cursor.getInt(cursor
							.getColumnIndex("imgCount"));
					String fujian = cursor.getString(cursor
							.getColumnIndex("fujian"));
					String fjmc = cursor
							.getString(cursor.getColumnIndex("fjmc"));
					long downId = cursor.getLong(cursor.getColumnIndex("down_id"));
					int downState = cursor.getInt(cursor.getColumnIndex("downState"));
					int downSize = cursor.getInt(cursor.getColumnIndex("down_size"));
					String localPath = cursor.getString(cursor.getColumnIndex("file_local_path"));
					
					vo.setFujian(fujian);
					vo.setFjmc(fjmc);
					vo.setDown_id(downId);
					vo.setDown_size(downSize);
					vo.setDownState(downState);
					vo.setFile_local_path(localPath);
					vo.setImgCount(imgCount);
					// The parameter equals the row's _state, because the query filters on it.
					vo.setState(state);
					vo.setLocal_id(local_id);
					vo.setContent(content);
					vo.setCreateTime(createTime);
					vo.setId(id);
					vo.setIsFinished(isFinished);
					vo.setIsTask(isTask);
					vo.setLrsj(lrsj);
					vo.setLy(ly);
					vo.setMsid(msid);
					vo.setRealFinishTime(realFinishTime);
					vo.setRemindTime(remindTime);
					vo.setTaskId(taskId);
					vo.setUrgentDegree(urgentDegree);
					voList.add(vo);
				}
			} finally {
				cursor.close();
			}
			for (WorkPlanVo temp : voList) {
				if (temp.getImgCount()>0) {
					long workPlanLocalId = temp.getLocal_id();
					temp.setImgData(imgDao.getByWorkPlanLocalId(workPlanLocalId));
				}
				imgList.add(temp);
			}
		}
		// voList holds the same objects as imgList, so the images loaded above are part of the
		// returned list.
		return voList;
	}

	/**
	 * Returns the new local _id, -1 if SQLiteDatabase.insert fails, or 0 if the database is not
	 * open. The plan's createTime must not be null.
	 */
	public Long insert(WorkPlanVo vo) {
		synchronized (this) {

			// imgCount is always derived from the image list, replacing any value the caller set,
			// so that later reads know whether to query images.
			vo.setImgCount(vo.getImgData() != null ? vo.getImgData().size() : 0);
			long insertID = 0;
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("id", vo.getId());
				values.put("taskId", vo.getTaskId());
				values.put("content", vo.getContent());
				values.put("msid", vo.getMsid());
				// Slashes become dashes, then only the text before the first space is kept; for
				// example yyyy/MM/dd HH:mm is stored as yyyy-MM-dd.
				String time = vo.getCreateTime().replaceAll("/", "-");
				
				String[] timeAry = time.split(" ");
				System.out.println(timeAry[0]);
				values.put("createTime", timeAry[0]);
				values.put("urgentDegree", vo.getUrgentDegree());
				values.put("isFinished", vo.getIsFinished());
				values.put("realFinishTime", vo.getRealFinishTime());
				values.put("isTask", vo.getIsTask());
				values.put("remindTime", vo.getRemindTime());
				values.put("ly", vo.getLy());
				values.put("lrsj", vo.getLrsj());
				values.put("_state", vo.getState());
				values.put("imgCount", vo.getImgCount());
				values.put("fujian", vo.getFujian());
				values.put("fjmc", vo.getFjmc());
				values.put("down_id", vo.getDown_id());
				values.put("downState", vo.getDownState());
				values.put("down_size", vo.getDown_size());
				values.put("file_local_path", vo.getFile_local_path());

				insertID = db.insert("workPlan", null, values);
				if (vo.getImgCount() > 0) {
					List<WorkPlanImgVo> imgDatas = vo.getImgData();
					for (WorkPlanImgVo imgVo : imgDatas) {
						// Each image is linked to the new local _id before WorkPlanImgDao.insert
						// stores both the image row and the link row.
						imgVo.setWorkPlanLocalID(insertID);
						imgDao.insert(imgVo);
					}
				}
			}
			return insertID;
		}
	}

	/**
	 * Upserts each plan by its id. When a row exists, its local _id is copied so that update
	 * rewrites that row and replaces its images; otherwise the plan is inserted. The lock on this
	 * object is held for the whole list, and insert re-enters it.
	 */
	public void saveAll(List<WorkPlanVo> voList) {
		synchronized (this) {
			for (WorkPlanVo vo : voList) {
				WorkPlanVo workPlan = getById(vo.getId());
				if (workPlan != null) {
					vo.setLocal_id(workPlan.getLocal_id());
					update(vo);
				} else {
					insert(vo);
				}
			}
		}
	}

	/**
	 * Deletes by id only, so linked images and their files stay in place, unlike in
	 * deleteByLocalId.
	 */
	public void deleteById(String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("workPlan", "id = ?", new String[] { id });
		}
	}

	public void deleteByLocalId(long local_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("workPlan", "_id = ?",
					new String[] { String.valueOf(local_id) });
			// Removes the images linked to the same local _id, including their rows and local
			// files.
			imgDao.deleteByWorkPlanLocalId(local_id);
		}
	}

	/**
	 * Writes only the columns present in values to rows matching id. A createTime value has its
	 * slashes replaced but keeps any time part, unlike in insert and update.
	 */
	public void updateById(String id, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			if (values.containsKey("createTime")) {
				String createTime = values.getAsString("createTime");
				String ss = createTime.replaceAll("/", "-");
				values.put("createTime", ss);
			}
			int i = db.update("workPlan", values, "id = ?",
					new String[] { id });
			// The number of updated rows is logged at error level and is not returned.
			LogUtils.logErrorMessage("WorkPlanDao", "更新计划" + i);
		}
	}

	/**
	 * Same as updateById but matched on the local _id, and the count is not logged.
	 */
	public void updateByLocalId(long local_id, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			if (values.containsKey("createTime")) {
				String createTime = values.getAsString("createTime");
				String ss = createTime.replaceAll("/", "-");
				values.put("createTime", ss);
			}
			db.update("workPlan", values, "_id = ?",
					new String[] { String.valueOf(local_id) });
		}
	}

	/**
	 * Rewrites the row whose _id is the vo's local _id, so that id must be set first, as saveAll
	 * does. down_id, downState, down_size and file_local_path are not written and keep their
	 * stored values.
	 */
	public void update(WorkPlanVo vo) {
		vo.setImgCount(vo.getImgData() != null ? vo.getImgData().size() : 0);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("id", vo.getId());
			values.put("taskId", vo.getTaskId());
			values.put("content", vo.getContent());
			values.put("msid", vo.getMsid());
			String createTime = vo.getCreateTime();
			// Splitting before the slash replacement further down still gives the date part;
			// yyyy/MM/dd HH:mm becomes yyyy/MM/dd and then yyyy-MM-dd.
			String[] timeAry = createTime.split(" ");
			System.out.println(timeAry[0]);
			values.put("createTime", timeAry[0]);
			values.put("urgentDegree", vo.getUrgentDegree());
			values.put("isFinished", vo.getIsFinished());
			values.put("realFinishTime", vo.getRealFinishTime());
			values.put("isTask", vo.getIsTask());
			values.put("remindTime", vo.getRemindTime());
			values.put("ly", vo.getLy());
			values.put("lrsj", vo.getLrsj());
			values.put("_state", vo.getState());
			values.put("imgCount", vo.getImgCount());
			values.put("fujian", vo.getFujian());
			values.put("fjmc", vo.getFjmc());

			if (values.containsKey("createTime")) {
				String createTime1 = values.getAsString("createTime");
				String ss = createTime1.replaceAll("/", "-");
				values.put("createTime", ss);
			}

			int i = db.update("workPlan", values, "_id = ?",
					new String[] { String.valueOf(vo.getLocal_id()) });
			// Images are replaced only when a row was updated. Every old image and its file is
			// deleted, then the current list is inserted and linked to the same local _id; with no
			// matching row, the existing images stay as they are.
			if (i > 0) {
				imgDao.deleteByWorkPlanLocalId(vo.getLocal_id());
				if (vo.getImgCount() > 0) {
					List<WorkPlanImgVo> imgDatas = vo.getImgData();
					for (WorkPlanImgVo imgVo : imgDatas) {
						imgVo.setWorkPlanLocalID(vo.getLocal_id());
						imgDao.insert(imgVo);
					}
				}
			}
			LogUtils.logErrorMessage(WorkPlanDao.class.getName(), "更新" + i);
		}
	}

	/**
	 * Puts each distinct createTime in as a key with a null value, so the map acts as a set of
	 * dates that have plans, including rows with _state 2. A read error is swallowed, and the map
	 * keeps whatever keys were already collected.
	 */
	public HashMap<String, String> getCreateTimes() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = " select distinct createTime from workPlan";
			Cursor cursor = db.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					String createTime = cursor.getString(cursor
							.getColumnIndex("createTime"));
					map.put(createTime, null);
				}
			} catch (Exception e) {

			} finally {
				cursor.close();
			}

		}
		return map;
	}
}
