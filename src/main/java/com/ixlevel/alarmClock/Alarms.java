/*
 * Stores reminders through a content provider and keeps one pending AlarmManager broadcast aimed
 * at the enabled reminder that is due soonest. Every add, update, delete or enable change ends
 * with setNextAlert. That method scans the enabled rows, asks nextTime for each one's next firing
 * and schedules the earliest. AlarmReceiver calls back in after each firing. Types 202 to 205
 * repeat daily at their hour and minute; the other types fire once at their time.
 */
package com.ixlevel.alarmClock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

/**
 * 提醒的增删改查。每次修改后 setNextAlert 用 AlarmManager 安排最近的一个提醒，到时由 AlarmReceiver 发出通知。
 */
public class Alarms {

    static final String ALARM_ID = "alarm_id";
    static final String ALARM_TIME = "alarm_time";

    public static void addAlarm(Context context, Alarm alarm) {
        Uri uri = context.getContentResolver().insert(Alarm.CONTENT_URI, alarm.toValues());
        if (uri != null) {
            // If the insert returns no uri, alarm.id keeps the value it had before.
            alarm.id = (int) ContentUris.parseId(uri);
        }
        setNextAlert(context);
    }

    /**
     * 按 alarm.id 更新
     */
    public static void setAlarm(Context context, Alarm alarm) {
        context.getContentResolver().update(Alarm.CONTENT_URI, alarm.toValues(), "_id = ?", new String[]{String.valueOf(alarm.id)});
        setNextAlert(context);
    }

    public static void deleteAlarm(Context context, int id) {
        context.getContentResolver().delete(Alarm.CONTENT_URI, "_id = ?", new String[]{String.valueOf(id)});
        setNextAlert(context);
    }

    public static void enableAlarm(Context context, int id, boolean enabled) {
        ContentValues values = new ContentValues();
        // Only the enabled column is written; the row's other columns keep their values.
        values.put("enabled", enabled ? 1 : 0);
        context.getContentResolver().update(Alarm.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(id)});
        setNextAlert(context);
    }

    /**
     * 查找某类提醒，没有时返回 null
     */
    public static Alarm hashAlarm(ContentResolver resolver, int type) {
        return findAlarm(resolver, "type = ?", String.valueOf(type));
    }

    /**
     * 查找某条数据（info_id）的某类提醒，没有时返回 null
     */
    public static Alarm hashAlarm(ContentResolver resolver, int type, long infoId) {
        return findAlarm(resolver, "type = ? AND info_id = ?", String.valueOf(type), String.valueOf(infoId));
    }

    static Alarm getAlarm(ContentResolver resolver, int id) {
        return findAlarm(resolver, "_id = ?", String.valueOf(id));
    }

    private static Alarm findAlarm(ContentResolver resolver, String selection, String... args) {
        Cursor cursor = resolver.query(Alarm.CONTENT_URI, null, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read, so with several matches the provider's order
            // decides the result; the finally block closes the cursor even if the Alarm
            // constructor throws.
            return cursor.moveToFirst() ? new Alarm(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 考勤提醒（202–205）每天按时分重复
     */
    static boolean isRepeating(Alarm alarm) {
        return alarm.type >= 202 && alarm.type <= 205;
    }

    /**
     * 提醒下一次响的时间；只响一次且早于 now 的返回 0
     */
    static long nextTime(Alarm alarm, long now) {
        if (!isRepeating(alarm)) {
            // A one-shot reminder due exactly at now still counts, so one sharing the time of the
            // alarm just fired can be scheduled. Earlier ones return 0, which setNextAlert skips.
            return alarm.time >= now ? alarm.time : 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Example: at now 09:00, an 08:30 reminder gives today 08:30, which is not after now, so
        // it becomes 08:30 tomorrow; a 12:00 reminder stays today. Because of <=, a repeating
        // reminder that fired exactly at now moves to the next day instead of firing twice.
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    /**
     * 安排最近要响的已启用提醒；没有时取消
     */
    public static void setNextAlert(Context context) {
        setNextAlert(context, System.currentTimeMillis());
    }

    /**
     * 从 now 起安排最近要响的已启用提醒；AlarmReceiver 传入刚响的提醒的时间，同时或其后已到时的提醒随即响
     */
    static void setNextAlert(Context context, long now) {
        Alarm next = null;
        long nextTime = Long.MAX_VALUE;
        Cursor cursor = context.getContentResolver().query(Alarm.CONTENT_URI, null, "enabled = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                long time = nextTime(alarm, now);
                // The strict < keeps the first row in cursor order when two reminders share a
                // time; the other one is picked on the pass after the first fires.
                if (time > 0 && time < nextTime) {
                    next = alarm;
                    nextTime = time;
                }
            }
            cursor.close();
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        if (next != null) {
            intent.putExtra(ALARM_ID, next.id);
            intent.putExtra(ALARM_TIME, nextTime);
        }
        // Request code 0 and the same target class make every call reuse one PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras, so only one reminder is queued at a time.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (next == null) {
            // Intent matching ignores extras, so the extras-free intent still matches the queued
            // PendingIntent and cancel removes it.
            alarmManager.cancel(operation);
        } else {
            // A trigger time already in the past, such as a reminder sharing the time of the one
            // just fired, is delivered by AlarmManager at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, operation);
        }
    }
}
