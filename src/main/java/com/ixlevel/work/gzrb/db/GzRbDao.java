/*
 * Keeps the ChatDbHelper from getInstance(context); implementing BaseColumns brings in the
 * standard _ID and _COUNT column names.
 */
package com.ixlevel.work.gzrb.db;

import android.content.Context;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;

public class GzRbDao implements BaseColumns {
	private ChatDbHelper chatDatabase;

	public GzRbDao(Context context) {
		super();
		chatDatabase = ChatDbHelper.getInstance(context);
	}

}
