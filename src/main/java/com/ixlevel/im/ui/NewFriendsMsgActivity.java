/*
 * Reads every row of new_friends_msgs from ChatDbHelper, newest id first, and turns each into a
 * plain string for a simple list. It then sets unreadMsgCount to 0 on all rows, so opening the
 * screen marks everything read.
 */
package com.ixlevel.im.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.fenjiugongjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知：列出 new_friends_msgs 中的消息（新的在前），打开后全部标为已读
 */
public class NewFriendsMsgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		SQLiteDatabase db = ChatDbHelper.getInstance(this).getWritableDatabase();
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select username, groupname, reason from new_friends_msgs order by id desc", null);
		try {
			while (cursor.moveToNext()) {
				// Column 0 is username, 1 is groupname and 2 is reason. For example, "alice",
				// "Sales" and "hi" give "alice（Sales）：hi"; a null groupname drops the brackets,
				// and a null reason leaves nothing after the colon.
				String from = cursor.getString(1) == null ? cursor.getString(0) : cursor.getString(0) + "（" + cursor.getString(1) + "）";
				rows.add(from + "：" + (cursor.getString(2) == null ? "" : cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		ContentValues values = new ContentValues();
		values.put("unreadMsgCount", 0);
		// The null where clause updates every row.
		db.update("new_friends_msgs", values, null, null);
	}
}
