/*
 * Builds notifications on a single app channel. On Android O and later, the constructor registers
 * that channel and newBuilder picks the channel-aware builder constructor. A NotificationUtils
 * must therefore be constructed before newBuilder is used there.
 */
package com.ixlevel.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知工具：在应用的通知渠道上创建通知
 */
public class NotificationUtils {

	public static final String CHANNEL_ID = "ixlevel_default";

	private Context context;

	public NotificationUtils(Context context) {
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The platform allows re-creating a channel with the same id, so constructing this
			// class more than once does not fail.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * 没有应用图标时使用系统的信息图标
	 */
	public Notification createNotification(String title, String content) {
		// icon is 0 when the app declares no icon, which is why the fallback check is made.
		int icon = context.getApplicationInfo().icon;
		return newBuilder(context)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(content)
				.setWhen(System.currentTimeMillis())
				.build();
	}

	static Notification.Builder newBuilder(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new Notification.Builder(context, CHANNEL_ID);
		}
		return new Notification.Builder(context);
	}
}
