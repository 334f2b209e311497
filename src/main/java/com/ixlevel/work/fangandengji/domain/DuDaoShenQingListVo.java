/*
 * Same page shape as the approval list, holding DuDaoShenQingVo rows. Both fields have getters and
 * no setters.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 核销申请列表的一页：data 为本页的申请，hasNext 表示是否还有下一页
 */
public class DuDaoShenQingListVo implements Serializable {
    private boolean hasNext;
    private List<DuDaoShenQingVo> data;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<DuDaoShenQingVo> getData() {
        return data;
    }
}
