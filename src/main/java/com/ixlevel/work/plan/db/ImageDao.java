/*
 * Stores and reads image records in image_table of the chat database, and removes the image's
 * local file on delete. insert writes one row and returns its row id, and findById rebuilds an
 * ImageVo from a row. delete calls findById first, because the file path is only known from the
 * row. Each method checks that the database handle is open and returns 0 or null if it is not.
 */
package com.ixlevel.work.plan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.domain.ImageVo;

import java.io.File;

public class ImageDao implements BaseColumns {

	private ChatDbHelper dbHelper;

	public ImageDao(Context context) {
		dbHelper = ChatDbHelper.getInstance(context);
	}

	/**
	 * Returns the new _id, -1 when SQLiteDatabase.insert cannot write the row, or 0 when the
	 * database is not open.
	 */
	public synchronized long insert(ImageVo vo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("localPath", vo.getLocalPath());
			values.put("servicePath", vo.getImgPath());
			values.put("slt", vo.getSlt());
			values.put("pid", vo.getPid());
			long imageID = db.insert("image_table", null, values);
			return imageID;
		}
		return 0;
	}

	public int delete(long imageID) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ImageVo vo = findById(imageID);
			// A missing row returns 0 and leaves the file and the table untouched.
			if (vo == null) {
				return 0;
			}
			String localPath = vo.getLocalPath();
			if (!TextUtils.isEmpty(localPath)) {
				File imageFile = new File(localPath);
				if (imageFile.exists()) {
					// The result of File.delete is ignored, so a file that cannot be removed does
					// not stop the row from being deleted.
					imageFile.delete();
				}
			}
			int n = db.delete("image_table", "_id = ? ",
					new String[] { String.valueOf(imageID) });
			return n;
		}
		return 0;
	}

	public ImageVo findById(long imageID) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			String sql = "select * from  image_table where _id = ?";
			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(imageID) });
			try {
				if (cursor.moveToFirst()) {
					String imgPath = cursor.getString(cursor
							.getColumnIndex("servicePath"));
					String localPath = cursor.getString(cursor
							.getColumnIndex("localPath"));
					String slt = cursor.getString(cursor.getColumnIndex("slt"));
					String pid = cursor.getString(cursor.getColumnIndex("pid"));
					ImageVo vo = new ImageVo();
					vo.setImageId(imageID);
					vo.setLocalPath(localPath);
					vo.setImgPath(imgPath);
					vo.setSlt(slt);
					vo.setPid(pid);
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
