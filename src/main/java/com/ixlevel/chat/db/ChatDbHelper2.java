/*
 * Reads and deletes rows of the new_friends_msgs table in whatever database
 * ChatDbHelper.getInstance returns at the time of the call. Only the application context is kept,
 * and the helper is looked up again on every call. After ChatDatabase closes and resets the
 * helper, the next call therefore works on the database that is open then.
 */
package com.ixlevel.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 新朋友消息（表 new_friends_msgs）：未读数和按用户删除
 */
public class ChatDbHelper2 {

    private static final String TABLE_NAME = "new_friends_msgs";

    private static ChatDbHelper2 instance;

    private Context context;

    private ChatDbHelper2(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 不缓存 ChatDbHelper，每次操作的都是当前用户的数据库
     */
    public static synchronized ChatDbHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDbHelper2(context);
        }
        return instance;
    }

    /**
     * 所有新朋友消息的未读数之和
     */
    public int getUnreadMessagesCount() {
        SQLiteDatabase db = ChatDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select sum(unreadMsgCount) from " + TABLE_NAME, null);
        try {
            // The aggregate query yields one row, and the cursor is closed in finally, so it is
            // released even if reading the value throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Alias of getUnreadMessagesCount, with the same result.
     */
    public int getUnreadCount() {
        return getUnreadMessagesCount();
    }

    /**
     * 删除某个用户的新朋友消息
     */
    public void deleteMessage(String username) {
        SQLiteDatabase db = ChatDbHelper.getInstance(context).getWritableDatabase();
        // The username is a bound argument, so a name with no rows simply deletes nothing.
        db.delete(TABLE_NAME, "username = ?", new String[]{username});
    }

    /**
     * Alias of deleteMessage.
     */
    public void deleteByUsername(String username) {
        deleteMessage(username);
    }
}
