/*
 * A lazily created singleton that keeps customer records in memory, backed by a DAO. init must run
 * first to store the application context and DAO, or updateList and getAllKhda throw
 * NullPointerException. updateList overwrites the database with the given list, reloads the flag-0
 * and flag-1 subsets from it, then has the birthday reminder cache reload. getAllKhda falls back
 * to the database when nothing is held, and clear drops the lists but keeps the DAO and context.
 */
package com.ixlevel.utils;

import android.content.Context;

import com.ixlevel.work.khbf.utils.BirthdayReminderCache;
import com.ixlevel.work.khda.db.FenJiuKhdaDao;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.util.List;

/**
 * 客户档案缓存类
 *
 */
public class KhdaCache {

    /**
     * 客户档案列表
     */
    private List<FenJiuKhdaVo> allKhda = null;

    /**
     * 标记为1的客户档案
     */
    private List<FenJiuKhdaVo> listOfType1 = null;

    /**
     * 标记为0的客户档案
     */
    private List<FenJiuKhdaVo> listOfType0 = null;

    private FenJiuKhdaDao khdaDb = null; // 在init中初始化

    private Context appContext = null; // 在init中初始化

    private static KhdaCache instance;


    private KhdaCache() {

    }


    public static KhdaCache getInstance() {
        if (instance == null) {
            instance = new KhdaCache();
        }
        return instance;
    }

    public void init(Context context) {

        this.appContext = context.getApplicationContext();
        khdaDb = FenJiuKhdaDao.getInstance(context);

    }

    private void checkInitialized() {
        if (khdaDb == null || appContext == null) {
            throw new NullPointerException("KhdaCache 请初始化后使用");
        }

    }

    public void updateList(List<FenJiuKhdaVo> allKhda) {
        // 检查是否已经初始化
        checkInitialized();

        this.allKhda = allKhda;
        //将客户档案保存到数据库中
        khdaDb.replaceAll(allKhda);
        //按标记获取客户档案列表
        this.listOfType0 = khdaDb.findByBhFlag(0);
        this.listOfType1 = khdaDb.findByBhFlag(1);

        BirthdayReminderCache.getInstance(appContext).loadData(
                appContext);
    }


    public List<FenJiuKhdaVo> getAllKhda() {
        // 检查是否已经初始化
        checkInitialized();
        /**
         * 如果allKhda为空，需要从数据库中查找所有的客户档案
         */
        if (this.allKhda == null || allKhda.isEmpty()) {
            // An empty list is treated like a missing one, so after clear or an empty update this
            // re-queries the database.
            this.allKhda = khdaDb.findAll();
        }
        return this.allKhda;
    }

    public void clear() {
        this.allKhda = null;
        this.listOfType0 = null;
        this.listOfType1 = null;

    }


}
