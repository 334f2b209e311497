/*
 * Stores device location fixes in track_table of the per-user database, then reads them back as
 * android.location.Location objects and deletes them by row id. saveTrack writes one row per fix
 * and tags it with the current username. loadTracks rebuilds each Location and puts the row's _id
 * into the Location's extras, so that deleteTrack can later remove exactly that row.
 */
package com.ixlevel.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.ixlevel.base.BaseApplication;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 轨迹数据
 */
public class TrackDB implements BaseColumns {

    /**
     * The same singleton helper that DeptDao uses, so tracks go into the current user's database
     * file.
     */
    private ChatDbHelper mHelper;

    public TrackDB(Context app) {
        mHelper = ChatDbHelper.getInstance(app);
    }

    /**
     * 加载轨迹数据
     */
    public List<Location> loadTracks() {
        List<Location> locations = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Reads all rows, for every user tag, with no ordering.
            Cursor cursor = db.rawQuery("select * from track_table", null);
            try {
                // Any exception inside the loop is swallowed, which ends the loop early. The list
                // then holds only the rows read before the failing row.
                while (cursor.moveToNext()) {
                    Location l = new Location("");
                    LocationParameter locPar = new LocationParameter();
                    String   msid = cursor.getString(cursor.getColumnIndex("msid"));
                    String   lat  = cursor.getString(cursor.getColumnIndex("lat"));
                    String   lng  = cursor.getString(cursor.getColumnIndex("lng"));
                    String   time = cursor.getString(cursor.getColumnIndex("locTime"));
                    String   speed  = cursor.getString(cursor.getColumnIndex("speed"));
                    String   direction  = cursor.getString(cursor.getColumnIndex("direction"));
                    String   loctype  = cursor.getString(cursor.getColumnIndex("locType"));
                    Bundle extras = new Bundle();
                    // This row id is what deleteTrack expects, so a caller can delete a track
                    // after it has been handled.
                    String _id = cursor.getString(cursor.getColumnIndex("_id"));

                    //设置位置数据
                    locPar.setDateTimeStr(time);
                    extras.putString("_id", _id);
                    extras.putString("msid", msid);
                    extras.putSerializable("location_parameter", locPar);

                    // The stored texts are parsed back into numbers. For example, "30.5" becomes
                    // 30.5. A null or non-numeric value throws, and that stops the loop.
                    l.setLatitude(Double.valueOf(lat));
                    l.setLongitude(Double.valueOf(lng));
                    l.setSpeed(Float.valueOf(speed));
                    // The direction column holds the value that saveTrack took from getAccuracy,
                    // so reading it into accuracy gives back the same value.
                    l.setAccuracy(Float.valueOf(direction));
                    l.setProvider(loctype);
                    l.setExtras(extras);

                    locations.add(l);
                }
            } catch (Exception e) {
            } finally {
                cursor.close();
            }
        }
        return locations;
    }

    /**
     * save the location to database
     *
     * @param location  待保存的位置信息
     */
    public void saveTrack(Location location) {
        // A null location is ignored and nothing is written.
        if (location == null) {
            return;
        }

        // The timestamp text is taken from the LocationParameter that LocationUtils builds, not
        // directly from the Location.
        LocationParameter locpar = LocationUtils.getLocationParameter(location);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            // Rows are tagged with the username that BaseApplication reports at the time of
            // saving.
            values.put("msid", BaseApplication.getInstance().getCurrentUsername());
            // These numbers go into TEXT columns, where SQLite stores them as text. For example,
            // 30.5 is kept as "30.5", which loadTracks then parses back.
            values.put("lat", location.getLatitude());
            values.put("lng", location.getLongitude());
            values.put("locTime", locpar.getDateTimeStr());
            values.put("speed", location.getSpeed());
            values.put("direction", location.getAccuracy());
            values.put("locType", location.getProvider());
            db.insert("track_table", null, values);
        }
    }

    /**
     * 删除位置信息
     *
     * @param _id 记录编号
     */
    public void deleteTrack(String _id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db.isOpen()) {
            // The _id is bound as a parameter. An id that matches no row deletes nothing.
            db.delete("track_table", "_id = ?", new String[]{_id});
        }
    }

}
