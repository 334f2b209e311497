/*
 * Runs when the scheduled broadcast fires. It looks up the alarm by the id in the intent and posts
 * a notification for an enabled one. It then turns off a one-shot alarm and has Alarms queue the
 * next one.
 */
package com.ixlevel.alarmClock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlevel.utils.NotificationUtils;

/**
 * 提醒到时：发出通知，只响一次的提醒随后停用，再安排下一个提醒
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), intent.getIntExtra(Alarms.ALARM_ID, -1));
        // A missing id (-1 by default), or a deleted or disabled alarm, still reschedules so the
        // queue moves on.
        if (alarm == null || !alarm.enabled) {
            Alarms.setNextAlert(context);
            return;
        }
        Notification notification = new NotificationUtils(context).createNotification("提醒", alarm.label);
        notification.defaults |= Notification.DEFAULT_SOUND;
        if (alarm.vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Offsetting by the alarm id gives each alarm its own notification, so two alarms that
        // fire together both stay visible.
        manager.notify(1000 + alarm.id, notification);
        if (!Alarms.isRepeating(alarm)) {
            Alarms.enableAlarm(context, alarm.id, false);
        }
        // Rescheduling from the fired alarm's own time, not the clock, lets another alarm due at
        // that same moment be queued next.
        Alarms.setNextAlert(context, intent.getLongExtra(Alarms.ALARM_TIME, System.currentTimeMillis()));
    }
}
