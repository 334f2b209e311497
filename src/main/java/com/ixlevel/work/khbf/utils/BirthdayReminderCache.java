/*
 * Keeps, for the signed-in user, the customers whose birthday is today and which of them have
 * already been shown, so other screens can read a list and an unread count. One shared instance
 * asks FenJiuKhdaDao for today's customers by the solar "MM-dd" date and a lunar month#day string.
 * It reads the ids already shown from a JSON set in a per-user SharedPreferences file. Every
 * public read or write first compares today's "MM-dd" with the stored date and calls loadData when
 * they differ, so a long-lived instance moves to the new day on its next use.
 */
package com.ixlevel.work.khbf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.carbs.android.gregorianlunarcalendar.library.data.ChineseCalendar;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.utils.DateUtils;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;
import com.welvotec.location.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 客户生日提醒的缓存类
 */
public class BirthdayReminderCache {

    // 用于单例
    private static BirthdayReminderCache instance;
    /**
     * Static and set only when null, under the user name seen at construction; release() clears
     * it, so the next user's cache opens his own file.
     */
    private static SharedPreferences prefs;

    /**
     * Joined to the current user name when prefs is first opened; for example, user "abc" opens
     * the file "abc_CustomerBirthdayUnreadCinfig".
     */
    private final String prefsName = "CustomerBirthdayUnreadCinfig";
    private final String keyCurrentDate = "key_curren_date";
    private final String keyDataJson = "key_data_json_value";
    private final String keyReminded = "key_Reminded";

    /**
     * Ids of today's birthday customers, rebuilt on each loadData; being a set, a customer listed
     * twice counts once.
     */
    private Set<String> unreadIds = new HashSet<>();
    /**
     * Ids already shown today, taken from the JSON under keyDataJson; a day change leaves it empty
     * because clearAll removes that JSON.
     */
    private Set<String> remindedIds = new HashSet<>();
    private Context appContext;
    private FenJiuKhdaDao khdaDao;
    /**
     * 用于展示的客户生日，提供给其他界面
     */
    private List<FenJiuKhdaVo> birthdayList;
    private Gson gson = new Gson();

    /**
     * The flag sits in the same file as the date, so it reads false again after a day change wipes
     * the file.
     */
    public void setReminded(boolean reminded) {
        prefs.edit().putBoolean(keyReminded, reminded).apply();
    }

    public boolean isReminded() {
        return prefs.getBoolean(keyReminded, false);
    }

    /**
     * Returns the list from the latest loadData after reloading on a new day; it is null when the
     * DAO returned null.
     */
    public List<FenJiuKhdaVo> getBirthdayList() {
        final boolean currentDate = isCurrentDate(DateUtils.getNowString("MM-dd"));
        if (!currentDate) {
            loadData(appContext);
        }
        return birthdayList;
    }

    /**
     * Loads at once, so getInstance hands back a cache already filled for today.
     */
    private BirthdayReminderCache(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(BaseApplication.getInstance().getCurrentUsername() + "_" + prefsName, Context.MODE_PRIVATE);
        }
        loadData(context);
    }

    public static synchronized BirthdayReminderCache getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayReminderCache(context);
        }
        return instance;
    }

    public synchronized void release() {
        instance = null;
        prefs = null;
    }

    /**
     * getCurrentDate is null when no date is stored yet; equals then gives false, which makes
     * callers reload.
     */
    private boolean isCurrentDate(String date) {
        // 判断日期是否和保存的日期相等，不等则返回false
        if (!date.equals(getCurrentDate())) {
            return false;
        } else {
            return true;
        }
    }

    public void loadData(Context context) {
        if (context == null) {
            throw new NullPointerException("Context 不能为空！");
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (khdaDao == null) {
            khdaDao = FenJiuKhdaDao.getInstance(appContext);
        }
        final String date = DateUtils.getNowString("MM-dd");
        ChineseCalendar calendar = new ChineseCalendar();
        final int lunarmonth = calendar.get(802);
        final int lunardata = calendar.get(803);

        // The two calendar values are joined with "#", for example 8 and 15 give "8#15", and this
        // string is passed to the DAO search beside the solar date.
        String lunarDate = lunarmonth + "#" + lunardata;
        // 判断日期是否和保存的日期不等，不等则清空缓存，并保存当前日期
        if (!isCurrentDate(date)) {
            // clearAll has to run before saveCurrentDate, because it empties the whole file,
            // including the stored date, the reminded flag and the shown-ids JSON.
            clearAll();
            saveCurrentDate(date);
        }
        if (unreadIds == null) {
            unreadIds = new HashSet<>();
        }
        // Both sets are emptied before refilling, so no id from an earlier load survives.
        unreadIds.clear();
        if (remindedIds == null) {
            remindedIds = new HashSet<>();
        }
        remindedIds.clear();
        birthdayList = khdaDao.searchByKeyword(date,lunarDate);
        // With no list the method stops here, so both sets stay empty and the unread count is 0.
        if (birthdayList == null) return;
        for (FenJiuKhdaVo vo : birthdayList) {
            if (!unreadIds.contains(vo.getKhdaid())) {
                unreadIds.add(vo.getKhdaid());
            }
        }
        String dataJson = prefs.getString(keyDataJson, null);
        // No stored JSON means nothing has been shown today, and remindedIds stays empty.
        if (TextUtils.isEmpty(dataJson)) return;
        Set<String> cacheReminded;
        Type type = new TypeToken<Set<String>>() {
        }.getType();
        cacheReminded = gson.fromJson(dataJson, type);
        LogUtils.logNoTag("获取的已读数据是：" + cacheReminded);
        // The JSON text null parses to null with Gson, and remindedIds then stays the empty set.
        if (cacheReminded == null) return;
        remindedIds = cacheReminded;
    }

    /**
     * 获取生日提醒未读的数量
     *
     * @return
     */
    public int getUnreadCount() {
        final boolean currentDate = isCurrentDate(DateUtils.getNowString("MM-dd"));
        if (!currentDate) {
            loadData(appContext);
        }
        // Counts by set sizes; for example, 3 birthday ids and 1 shown id give 3 - 1 = 2.
        return unreadIds.size() - getRemindedCount();
    }

    private int getRemindedCount() {
        final boolean currentDate = isCurrentDate(DateUtils.getNowString("MM-dd"));
        if (!currentDate) {
            loadData(appContext);
        }
        int count = remindedIds != null ? remindedIds.size() : 0;
        return count;
    }

    private String currentDate;

    /**
     * Reads prefs only while the field is empty, so after the first read the in-memory value
     * answers; saveCurrentDate updates both together.
     */
    private String getCurrentDate() {
        if (StringUtils.isEmpty(currentDate)) {
            currentDate = prefs.getString(keyCurrentDate, null);
        }
        return currentDate;
    }

    private void saveCurrentDate(String date) {
        this.currentDate = date;
        prefs.edit().putString(keyCurrentDate, date).apply();
    }

    /**
     * 判断该消息是否被展示
     *
     * @param khdaid
     * @return
     */
    public boolean isKhdaReminded(String khdaid) {
        boolean currentDate = isCurrentDate(DateUtils.getNowString("MM-dd"));
        if (!currentDate) {
            loadData(appContext);
        }
        // 如果当前对象为空 则直接为展示过
        if (StringUtils.isEmpty(khdaid)) {
            return true;
        }
        return remindedIds.contains(khdaid);
    }

    public void setKhdaReminded(String khdaid, boolean reminded) {
        boolean currentDate = isCurrentDate(DateUtils.getNowString("MM-dd"));
        if (!currentDate) {
            loadData(appContext);
        }

        if (StringUtils.isEmpty(khdaid)) return;
        // Works on a copy and returns early when the id is already in the wanted state, so a no-op
        // writes nothing; for example, marking a shown id as shown again changes nothing.
        Set<String> sets = new HashSet<>(remindedIds);
        boolean contains = remindedIds.contains(khdaid);
        if (reminded) {// 本次展示该消息 添加到缓存
            if (contains) {
                return;
            } else {
                sets.add(khdaid);
            }
        } else {// 取消已展示的标记
            if (contains) {
                sets.remove(khdaid);
            } else {
                return;
            }
        }


        // The whole set is written as a JSON array, for example ["12","34"], and only then
        // replaces remindedIds, so memory and file hold the same ids.
        String dataJson = gson.toJson(sets);
        prefs.edit().putString(keyDataJson, dataJson).apply();
        remindedIds = sets;
    }

    public void clearAll() {
        // clear() removes every key in this user's file, not only the shown-ids JSON.
        prefs.edit().clear().apply();
        LogUtils.logNoTag("清除所有数据。。。。。。。");
    }


}
