/*
 * DuDaoShenPiListFragment reads both fields: hasNext turns load-more on or off, and data replaces
 * or extends the list.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 核销审批列表的一页：data 为本页待我审批或已审批的申请，hasNext 表示是否还有下一页
 */
public class DuDaoShenPiListVo implements Serializable {
    private boolean hasNext;
    private List<DuDaoShenPiVo> data;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<DuDaoShenPiVo> getData() {
        return data;
    }
}
