/*
 * Content provider over a single SQLite table. Every operation ignores the Uri and passes
 * selection, arguments and values straight to that table, and insert answers with a Uri built from
 * the new row id.
 */
package com.ixlevel.alarmClock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 提醒数据：数据库 alarms.db 的 alarms 表，按 selection 增删改查
 */
public class AlarmProvider extends ContentProvider {

    public static final String AUTHORITY = "com.ixlevel.fenjiugongjian.AlarmProvider";

    /**
     * Created in onCreate; the database itself opens only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return dbHelper.getReadableDatabase().query("alarms", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/com.ixlevel.alarm";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert("alarms", null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null Uri; Alarms.addAlarm
        // then leaves alarm.id unchanged.
        return id < 0 ? null : ContentUris.withAppendedId(Alarm.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row.
        return dbHelper.getWritableDatabase().delete("alarms", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update("alarms", values, selection, selectionArgs);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // This is database version 1; a higher number would trigger onUpgrade.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // These column names must match the ones read in Alarm(Cursor) and written in
            // Alarm.toValues.
            db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minutes INTEGER, "
                    + "alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, type INTEGER, info_id INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
