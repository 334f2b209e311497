/*
 * Stores customer records in khda_table through ChatDbHelper and builds KhDaVo objects back from
 * rows. Writes map each KhDaVo getter to a fixed column name; save checks getById first and either
 * inserts or delegates to update, while saveAll wipes the table and saves each record. Reads
 * reverse the mapping, then enrich each record: province, city and area codes are resolved to
 * names through this object's CityDBManager and joined with the street address into addr, and the
 * type id is resolved to a KhLxVo through KhLxDao. Methods that need an open database give 0 or
 * null when it is not open.
 */
package com.ixlevel.work.khda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixlevel.chat.db.ChatDbHelper;
import com.ixlevel.utils.LogUtils;
import com.ixlevel.work.khda.domain.CityVo;
import com.ixlevel.work.khda.domain.KhDaVo;
import com.ixlevel.work.khda.domain.KhLxVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户档案Dao
 */
public class KhDaDao implements BaseColumns {

    private ChatDbHelper dbHelper;
    private KhLxDao khLxDao;
    private CityDBManager cityDBManager;

    /**
     * A fresh CityDBManager is built here instead of taken from getInstance, so each KhDaDao opens
     * its own city database handle; if that open fails, every place lookup gives null and the
     * composed address falls back to the street part alone.
     */
    public KhDaDao(Context context) {
        dbHelper = ChatDbHelper.getInstance(context);
        khLxDao = new KhLxDao(context);
        cityDBManager = new CityDBManager(context);
    }

    public void close() {
        dbHelper.closeAndReset();
    }

    /**
     * 新增客户档案数据，已存在则更新
     */
    public synchronized long save(final KhDaVo vo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = 0;
        if (db.isOpen()) {
            // Existence is decided by a separate read before writing. When a row already exists
            // the update's row count is not kept, so save returns 0 for an update and the new row
            // id, or -1 on failure, for an insert.
            KhDaVo tmp = getById(vo.getId());
            if (tmp == null) {
                ContentValues cv = new ContentValues();
                cv.put("khdaid", vo.getId());
                cv.put("gsmc", vo.getName());
                cv.put("address", vo.getAddress());
                cv.put("dh", vo.getPhone());
                cv.put("lxr", vo.getContact());
                cv.put("sj", vo.getMoble_phone());
                cv.put("email", vo.getEmail());
                cv.put("qq", vo.getQq());
                cv.put("longitude", vo.getLongitude());
                cv.put("latitude", vo.getLatitude());
                cv.put("slaveDistrict", vo.getSlaveDistrict());
                cv.put("provinceCode", vo.getProvinceCode());
                cv.put("cityCode", vo.getCityCode());
                cv.put("msid", vo.getMsid());
                cv.put("cz", vo.getFax());
                cv.put("lxrsr", vo.getContactBirthday());
                cv.put("khlxid", vo.getType());
                cv.put("bz", vo.getRemark());
                cv.put("hzzt", vo.getCooperativeState());
                // ContentValues holds one value per key, so these repeated provinceCode, cityCode
                // and slaveDistrict puts only write the same values again.
                cv.put("provinceCode", vo.getProvinceCode());
                cv.put("cityCode", vo.getCityCode());
                cv.put("slaveDistrict", vo.getSlaveDistrict());
                cv.put("contactJob", vo.getContactJob());
                result = db.insert("khda_table", null, cv);
            } else {
                update(vo);
            }
        }
        return result;
    }

    /**
     * 新增多条客户档案数据
     */
    public void saveAll(final List<KhDaVo> listVos) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // All customer rows are removed first, so afterwards the table holds only the
                // given list; a repeated id within the list is inserted once and then overwritten
                // by update through save. save locks this same object, and that lock is reentrant.
                int num = db.delete("khda_table", null, null);
                LogUtils.logErrorMessage("khda_table", "删除" + num + "行");
                for (KhDaVo vo : listVos) {
                    save(vo);
                }
            }
        }
    }

    /**
     * 根据khdaid更新数据
     */
    public int update(final KhDaVo vo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            // khdaid is also in the values, so the matched row keeps its key; the result is the
            // number of rows matched, 0 when the id is absent or the database is not open.
            cv.put("khdaid", vo.getId());
            cv.put("gsmc", vo.getName());
            cv.put("address", vo.getAddress());
            cv.put("dh", vo.getPhone());
            cv.put("lxr", vo.getContact());
            cv.put("sj", vo.getMoble_phone());
            cv.put("email", vo.getEmail());
            cv.put("qq", vo.getQq());
            cv.put("longitude", vo.getLongitude());
            cv.put("latitude", vo.getLatitude());
            cv.put("slaveDistrict", vo.getSlaveDistrict());
            cv.put("provinceCode", vo.getProvinceCode());
            cv.put("cityCode", vo.getCityCode());
            cv.put("msid", vo.getMsid());
            cv.put("cz", vo.getFax());
            cv.put("lxrsr", vo.getContactBirthday());
            cv.put("khlxid", vo.getType());
            cv.put("bz", vo.getRemark());
            cv.put("hzzt", vo.getCooperativeState());
            cv.put("provinceCode", vo.getProvinceCode());
            cv.put("cityCode", vo.getCityCode());
            cv.put("slaveDistrict", vo.getSlaveDistrict());
            cv.put("contactJob", vo.getContactJob());
            result = db.update("khda_table", cv, "khdaid = ? ",
                    new String[]{String.valueOf(vo.getId())});
        }
        return result;
    }

    /**
     * The caller chooses both the columns and their values, so keys must be khda_table column
     * names; vid is bound as the khdaid to match, and the result is the count of rows changed.
     */
    public int updateValues(String vid, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        if (db.isOpen()) {
            result = db.update("khda_table", values, "khdaid = ? ",
                    new String[]{vid});
        }
        return result;
    }

    /**
     * 查询所有客户档案列表
     */
    public List<KhDaVo> getAll() {
        // Gives null when the database is not open and an empty list when the table has no rows.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<KhDaVo> listVos = null;
        Cursor cursor = null;
        if (db.isOpen()) {
            listVos = new ArrayList<KhDaVo>();
            cursor = db.query("khda_table", null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    KhDaVo vo = new KhDaVo();
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String remark = cursor.getString(cursor.getColumnIndex("bz"));
                    String fax = cursor.getString(cursor.getColumnIndex("cz"));
                    String phone = cursor.getString(cursor.getColumnIndex("dh"));
                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    String name = cursor.getString(cursor.getColumnIndex("gsmc"));
                    String cooperativeState = cursor.getString(cursor.getColumnIndex("hzzt"));
                    String khdaid = cursor.getString(cursor.getColumnIndex("khdaid"));
                    String khlx = cursor.getString(cursor.getColumnIndex("khlxid"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    String lxr = cursor.getString(cursor.getColumnIndex("lxr"));
                    String lxrsr = cursor.getString(cursor.getColumnIndex("lxrsr"));
                    String msid = cursor.getString(cursor.getColumnIndex("msid"));
                    String qq = cursor.getString(cursor.getColumnIndex("qq"));
                    String sj = cursor.getString(cursor.getColumnIndex("sj"));
                    String contactJob = cursor.getString(cursor.getColumnIndex("contactJob"));
                    int sdistrict = cursor.getInt(cursor.getColumnIndex("slaveDistrict"));
                    int pcode = cursor.getInt(cursor.getColumnIndex("provinceCode"));
                    int ccode = cursor.getInt(cursor.getColumnIndex("cityCode"));
                    // Each row triggers three city-database queries here plus one type lookup
                    // below, so a list of n records costs about 4n extra queries.
                    CityVo provinceVo = cityDBManager.getProvince(pcode);
                    CityVo cityVo = cityDBManager.getCity(ccode);
                    CityVo areaVo = cityDBManager.getArea(sdistrict);
                    String province = provinceVo != null ? provinceVo.getName() : "";
                    String city = cityVo != null ? cityVo.getName() : "";
                    String area = areaVo != null ? areaVo.getName() : "";

                    vo.setCityCode(ccode);
                    vo.setProvinceCode(pcode);
                    vo.setSlaveDistrict(sdistrict);
                    vo.setAddress(address);
                    // A level with no match adds an empty string, e.g. 广东省, 广州市, no area match and
                    // address 中山路1号 give 广东省广州市中山路1号.
                    vo.setAddr(province + city + area + address);
                    vo.setRemark(remark);
                    vo.setFax(fax);
                    vo.setPhone(phone);
                    vo.setEmail(email);
                    vo.setName(name);
                    vo.setCooperativeState(cooperativeState);
                    vo.setId(khdaid);
                    vo.setType(khlx);
                    // A type id with no row in khlx_table leaves the record's KhLxVo null.
                    KhLxVo khLxVo = khLxDao.getById(khlx);
                    vo.setKhLxVo(khLxVo);
                    vo.setLatitude(latitude);
                    vo.setLongitude(longitude);
                    vo.setContact(lxr);
                    vo.setContactBirthday(lxrsr);
                    vo.setMsid(msid);
                    vo.setQq(qq);
                    vo.setMoble_phone(sj);
                    vo.setContactJob(contactJob);
                    listVos.add(vo);
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return listVos;
    }

    /**
     * 根据khdaid 查询客户档案
     */
    public KhDaVo getById(String khdaid) {
        // Unlike getAll, a read error here gives null, as do no match and a closed database; only
        // the first matching row is used.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query("khda_table", null, "khdaid = ? ",
                    new String[]{khdaid}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    KhDaVo vo = new KhDaVo();
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String remark = cursor.getString(cursor.getColumnIndex("bz"));
                    String fax = cursor.getString(cursor.getColumnIndex("cz"));
                    String phone = cursor.getString(cursor.getColumnIndex("dh"));
                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    String name = cursor.getString(cursor.getColumnIndex("gsmc"));
                    String cooperativeState = cursor.getString(cursor.getColumnIndex("hzzt"));
                    String id = cursor.getString(cursor.getColumnIndex("khdaid"));
                    String khlx = cursor.getString(cursor.getColumnIndex("khlxid"));
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    String lxr = cursor.getString(cursor.getColumnIndex("lxr"));
                    String lxrsr = cursor.getString(cursor.getColumnIndex("lxrsr"));
                    String msid = cursor.getString(cursor.getColumnIndex("msid"));
                    String qq = cursor.getString(cursor.getColumnIndex("qq"));
                    String sj = cursor.getString(cursor.getColumnIndex("sj"));
                    int sdistrict = cursor.getInt(cursor.getColumnIndex("slaveDistrict"));
                    int pcode = cursor.getInt(cursor.getColumnIndex("provinceCode"));
                    int ccode = cursor.getInt(cursor.getColumnIndex("cityCode"));
                    // Same column mapping as getAll, with contactJob set first.
                    String contactJob = cursor.getString(cursor.getColumnIndex("contactJob"));
                    CityVo provinceVo = cityDBManager.getProvince(pcode);
                    CityVo cityVo = cityDBManager.getCity(ccode);
                    CityVo areaVo = cityDBManager.getArea(sdistrict);
                    String province = provinceVo != null ? provinceVo.getName() : "";
                    String city = cityVo != null ? cityVo.getName() : "";
                    String area = areaVo != null ? areaVo.getName() : "";

                    vo.setContactJob(contactJob);
                    vo.setCityCode(ccode);
                    vo.setProvinceCode(pcode);
                    vo.setSlaveDistrict(sdistrict);
                    vo.setAddress(address);
                    vo.setAddr(province + city + area + address);
                    vo.setRemark(remark);
                    vo.setFax(fax);
                    vo.setPhone(phone);
                    vo.setEmail(email);
                    vo.setName(name);
                    vo.setCooperativeState(cooperativeState);
                    vo.setId(id);
                    vo.setType(khlx);
                    KhLxVo khLxVo = khLxDao.getById(khlx);
                    vo.setKhLxVo(khLxVo);
                    vo.setLatitude(latitude);
                    vo.setLongitude(longitude);
                    vo.setContact(lxr);
                    vo.setContactBirthday(lxrsr);
                    vo.setMsid(msid);
                    vo.setQq(qq);
                    vo.setMoble_phone(sj);
                    return vo;
                }
            } catch (Exception e) {

            } finally {
                cursor.close();
            }
        }
        return null;
    }

}
