/*
 * Page of KhsbVo entries with a hasNext flag; result is the one writable field, so the raw text is
 * attached after parsing while data and hasNext come from deserialization.
 */
package com.ixlevel.work.khsb.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 客户随笔列表的服务器数据（result 保存原始 JSON 用于缓存）
 */
public class KhsbServierData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private boolean hasNext;
    private List<KhsbVo> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public List<KhsbVo> getData() {
        return data;
    }
}
