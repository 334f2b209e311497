/*
 * Keeps one process-wide wrapper around the ChatDbHelper singleton. close() asks the helper to
 * close and reset, then clears the instance, so the next getInstance call builds a fresh wrapper
 * and fetches the helper again. The context only matters on the first call after each close.
 */
package com.ixlevel.chat.db;

import android.content.Context;

/**
 * 当前用户的聊天数据库（文件按用户名命名，见 ChatDbHelper）。退出登录时关闭，下一个用户登录后重新打开。
 */
public class ChatDatabase {

    private static ChatDatabase instance;

    private ChatDbHelper helper;

    private ChatDatabase(Context context) {
        helper = ChatDbHelper.getInstance(context);
    }

    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabase(context);
        }
        return instance;
    }

    public synchronized void close() {
        helper.closeAndReset();
        instance = null;
    }
}
