/*
 * Switches LitePal to a named database at version 5 that maps three model classes. The given name
 * gets _litepal appended, so abc opens abc_litepal.
 */
package com.ixlevel.utils;

import com.ixlevel.chat.db.UploadOffDao;
import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * 使用LitePal第三方持久化工具，来存储数据库
 */
public class LitePalInitializer {

    public static void initDatabase(String dbName) {
        dbName = dbName + "_litepal";
        LitePalDB litePalDB = new LitePalDB(dbName, 5);
        litePalDB.addClassName(FenJiuKhdaVo.class.getName());
        litePalDB.addClassName(UploadOffDao.class.getName());
        litePalDB.addClassName(FenXiaoShangListResponse.class.getName());
        LitePal.use(litePalDB);
    }
}
