/*
 * There are no setters. data can be null and hasNext false when a page arrives without those keys.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 已执行方案列表的一页（核销时选择方案用）：data 为本页方案，hasNext 表示是否还有下一页
 */
public class DadjListVo implements Serializable {
    private boolean hasNext;
    private List<FadjDetail> data;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<FadjDetail> getData() {
        return data;
    }
}
