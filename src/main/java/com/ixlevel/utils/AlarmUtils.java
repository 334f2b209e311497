/*
 * Schedules and cancels a repeating inexact alarm that broadcasts a check action to
 * NotifyReceiver; on logout it also deletes all alarm rows. Both methods build the PendingIntent
 * through checkIntent, so cancel matches the intent that was scheduled.
 */
package com.ixlevel.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ixlevel.alarmClock.Alarm;
import com.ixlevel.receiver.NotifyReceiver;

/**
 * 定时检查轨迹服务是否还在运行（NotifyReceiver 在需要时重新开启定位）
 */
public class AlarmUtils {

	/**
	 * 检查间隔：5 分钟
	 */
	private static final long INTERVAL = 5 * 60 * 1000;

	private static PendingIntent checkIntent(Context context) {
		Intent intent = new Intent(context, NotifyReceiver.class);
		intent.setAction("com.ixlevel.fenjiugongjian.CHECK_TRACK_SERVICE");
		// The request code 0, the component and the action are the same on every call, so the
		// PendingIntent matches the scheduled one. FLAG_UPDATE_CURRENT lets an existing one be
		// reused.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void schedule(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The WAKEUP type wakes the device. The first check fires one interval (300,000 ms) from
		// now, and an inexact repeat lets the system batch it with other alarms.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, checkIntent(context));
	}

	/**
	 * 退出登录：停止检查，并删除当前用户的所有提醒
	 */
	public static void cancelAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(checkIntent(context));
		// A null selection deletes every row in the alarm table.
		context.getContentResolver().delete(Alarm.CONTENT_URI, null, null);
	}
}
