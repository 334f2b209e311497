/*
 * Page of KqRecordVo with a hasNext flag and a raw-text field. result is transient, so field-based
 * mappers that honour that modifier, such as Gson with its defaults, leave it unset, and it is
 * filled only through setResult.
 */
package com.ixlevel.work.kq.domain;

import java.util.List;

/**
 * 一页考勤记录；result 保存服务器返回的原文，用于缓存
 */
public class KqRecordServiceData {
    private List<KqRecordVo> data;
    private boolean hasNext;
    private transient String result;

    public List<KqRecordVo> getData() {
        return data;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
