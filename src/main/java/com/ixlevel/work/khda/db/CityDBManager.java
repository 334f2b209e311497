/*
 * Serves province, city and area names and codes from a SQLite file that ships as a raw resource
 * and is copied into the app's database folder on first use. The constructor opens that file once
 * and keeps the handle in database. Every query method first returns null if that handle is null,
 * then runs one rawQuery and maps rows to CityVo code/name pairs. Single-row lookups read the
 * first row themselves, while list lookups hand the cursor to queryList, which picks the id and
 * name columns by level and closes the cursor.
 */
package com.ixlevel.work.khda.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.work.khda.domain.CityVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据管理工具类
 */
public class CityDBManager {

    private Context context;
    private SQLiteDatabase database;
    public static final String appDataPath;

    /**
     * Filled lazily by getInstance; the constructor is public too, so other instances can exist
     * beside this one.
     */
    private static CityDBManager instance;

    static {
        // Prefixes "/data" to the system data directory and appends the package name; with the
        // usual "/data" data directory this gives "/data/data/com.ixlevel.fenjiugongjian".
        appDataPath = "/data" + Environment.getDataDirectory().getAbsolutePath()
                + "/" + "com.ixlevel.fenjiugongjian";
    }

    /**
     * Copies the bundled raw city database into appDataPath only when the file is absent, then
     * opens it. An existing file is never overwritten, so changed bundled data only reaches
     * devices under a new file name. Any exception is logged and gives null, and the constructor
     * then stores that null, so every query of this instance gives null.
     */
    public SQLiteDatabase openDatabase(Context context) {
        try {
            // The file lives in the app's database folder under the fixed name city_v1.db, and
            // that same path is checked, written and opened below.
            String dbPath = context.getDatabasePath("city_v1.db").getPath();
            // mkdir creates only this last directory level, not any missing levels above it.
            File file = new File(dbPath).getParentFile();// 判断路径存不存在
            if (!file.exists())
                file.mkdir();

            file = new File(dbPath);// 判断数据库存不存在，如果不存在则默认释放一个数据库
            if (!file.exists()) {
                InputStream is = context.getResources().openRawResource(
                        R.raw.city);
                // Writing to a .tmp sibling and renaming it afterwards keeps a half-copied file
                // from sitting at dbPath, where the exists check would accept it on the next
                // launch.
                File tmpFile = new File(dbPath + ".tmp");
                FileOutputStream fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[8192];
                int count = 0;
                // read gives -1 at end of stream, so the loop stops there; each pass writes just
                // the bytes read, e.g. a 20000-byte resource goes out as 8192 + 8192 + 3616.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                // A failed rename throws, and the catch below turns that into a logged null
                // result.
                if (!tmpFile.renameTo(file))
                    throw new IOException("rename failed: " + dbPath);
            }
            // A null cursor factory makes the database use its default cursors.
            return SQLiteDatabase
                    .openOrCreateDatabase(dbPath, null);
        } catch (Exception e) {
            LogUtils.logInfo("open error", e.getMessage());
            return null;
        }
    }

    /**
     * Opening happens here, once per instance; KhDaDao calls this constructor directly, so each of
     * its instances holds its own handle.
     */
    public CityDBManager(Context context) {
        this.context = context;
        database = openDatabase(context);
    }

    /**
     * Only the first call's context is used; later calls return the stored instance whatever
     * context they pass.
     */
    public static CityDBManager getInstance(Context context) {
        if (instance == null)
            instance = new CityDBManager(context);
        return instance;
    }

    /**
     * Gives null, not an empty list, when the table has no rows, because queryList creates its
     * list only on the first row.
     */
    public List<CityVo> getProvinces() {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("select * from province", null);
        return queryList(cursor, 1);
    }

    public CityVo getProvinceByName(String name) {
        if (database == null)
            return null;
        // The returned CityVo carries the name passed in together with the stored pid; no row, or
        // any error while reading, gives null, and finally closes the cursor on every path.
        Cursor cursor = database.rawQuery("select * from province where pname =? ", new String[]{name});
        try {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("pid"));
                return new CityVo(id, name);
            }
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * Lists the cities whose pid matches, e.g. a pid taken from getProvinces; no match gives null.
     */
    public List<CityVo> getCities(int pid) {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("select * from city where pid =?",
                new String[]{String.valueOf(pid)});
        return queryList(cursor, 2);
    }

    /**
     * Same pattern one level down: areas keyed by their city's cid.
     */
    public List<CityVo> getAreas(int cid) {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("select * from area where cid = ?", new String[]{String.valueOf(cid)});
        return queryList(cursor, 3);
    }

    /**
     * Reverse of getProvinceByName: looks up by pid and returns the stored pname paired with the
     * code passed in.
     */
    public CityVo getProvince(int pcode) {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("select * from province where pid = ?", new String[]{String.valueOf(pcode)});
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("pname"));
                return new CityVo(pcode, name);
            }
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Looks up one city by cid; no row or a read error gives null.
     */
    public CityVo getCity(int ccode) {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("select * from city where cid = ?", new String[]{String.valueOf(ccode)});
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("cname"));
                return new CityVo(ccode, name);
            }
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
        return null;
    }

    public CityVo getArea(int acode) {
        if (database == null)
            return null;
        Cursor cursor = database.rawQuery("select * from area where aid = ?", new String[]{String.valueOf(acode)});
        try {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("aname"));
                return new CityVo(acode, name);
            }
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * @param tag : 1 省 2 市 3 县
     * **/
    private List<CityVo> queryList(Cursor cursor, int tag) {
        // tag picks the column pair: 1 reads pid/pname, 2 cid/cname, 3 aid/aname, so it has to
        // match the table the cursor was queried from.
        String id = null;
        String name = null;
        List<CityVo> datas = null;
        switch (tag) {
            case 1:
                id = "pid";
                name = "pname";
                break;
            case 2:
                id = "cid";
                name = "cname";
                break;
            case 3:
                id = "aid";
                name = "aname";
                break;
        }
        try {
            // Takes ownership of the cursor: it is read to the end and closed in finally. Any
            // exception while reading drops the rows already read and gives null.
            while (cursor.moveToNext()) {
                int code = cursor.getInt(cursor.getColumnIndex(id));
                String title = cursor.getString(cursor.getColumnIndex(name));
                CityVo city = new CityVo(code, title);
                if (datas == null) {
                    datas = new ArrayList<CityVo>();
                }
                datas.add(city);
            }
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
        return datas;
    }

}
