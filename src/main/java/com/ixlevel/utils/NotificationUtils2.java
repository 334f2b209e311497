/*
 * Builds a notification that runs the given PendingIntent when tapped and removes itself after the
 * tap.
 */
package com.ixlevel.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * 创建点击后打开指定界面的通知
 */
public class NotificationUtils2 {

	public static Notification buildNotification(Context context, PendingIntent pendingIntent, String title, String content, int icon) {
		// 创建通知渠道
		new NotificationUtils(context);
		return NotificationUtils.newBuilder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
	}
}
