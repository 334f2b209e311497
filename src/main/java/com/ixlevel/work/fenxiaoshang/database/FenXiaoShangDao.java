/*
 * Stores the distributor list locally with LitePal: loadAll reads every stored row and replaceAll
 * swaps the whole table for a new list.
 */
package com.ixlevel.work.fenxiaoshang.database;

import com.ixlevel.work.fenxiaoshang.domain.FenXiaoShangListResponse;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 分享商Dao
 */

public class FenXiaoShangDao {

    /**
     * 获取所有的数据
     *
     * @return
     */
    public List<FenXiaoShangListResponse> loadAll() {
        return DataSupport.findAll(FenXiaoShangListResponse.class);
    }

    /**
     * 替换所有的数据
     *
     * @param list
     */
    public void replaceAll(List<FenXiaoShangListResponse> list) {
        // 删除所有
        DataSupport.deleteAll(FenXiaoShangListResponse.class);
        // The delete runs first, so the table afterward holds only the given list and no rows from
        // an earlier load.
        DataSupport.saveAll(list);
    }
}
