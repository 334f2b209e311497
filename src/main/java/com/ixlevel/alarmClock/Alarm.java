/*
 * Plain record of one reminder. It is read from a database cursor row and written back as
 * ContentValues, using the same column names in both directions.
 */
package com.ixlevel.alarmClock;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 一条提醒（闹钟）。type：200 工作计划（info_id 为计划本地编号），202–205 考勤，206 销假
 */
public class Alarm {

    public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/alarm");

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    /**
     * 提醒的时间（毫秒），只响一次的提醒使用
     */
    public long time;
    public boolean vibrate;
    public String label;
    public int type;
    public long info_id;

    public Alarm() {
    }

    /**
     * Looks columns up by name, so the cursor must come from a query that includes them all, such
     * as one with a null projection.
     */
    Alarm(Cursor c) {
        id = c.getInt(c.getColumnIndex("_id"));
        // Booleans are stored as integer 1 or 0; any other value reads as false.
        enabled = c.getInt(c.getColumnIndex("enabled")) == 1;
        hour = c.getInt(c.getColumnIndex("hour"));
        minutes = c.getInt(c.getColumnIndex("minutes"));
        time = c.getLong(c.getColumnIndex("alarmtime"));
        vibrate = c.getInt(c.getColumnIndex("vibrate")) == 1;
        label = c.getString(c.getColumnIndex("message"));
        type = c.getInt(c.getColumnIndex("type"));
        info_id = c.getLong(c.getColumnIndex("info_id"));
    }

    /**
     * Leaves out _id, so an insert gets a fresh autoincrement id and an update never changes the
     * id.
     */
    ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("enabled", enabled ? 1 : 0);
        values.put("hour", hour);
        values.put("minutes", minutes);
        values.put("alarmtime", time);
        values.put("vibrate", vibrate ? 1 : 0);
        values.put("message", label);
        values.put("type", type);
        values.put("info_id", info_id);
        return values;
    }
}
