/*
 * Narrows the generic list response to a List of ChouChaKeHuListVo rows and adds two text counts,
 * which are stored as given with no parsing.
 */
package com.ixlevel.work.fangandengji.domain;

import com.ixlevel.work.domain.BaseResponseListData;

import java.io.Serializable;
import java.util.List;

public class ChouChaKeHuResponse extends BaseResponseListData<List<ChouChaKeHuListVo>> implements Serializable {

    private String yxzgs;//有效经销商个数
    private String yxzds;//有效终端个数

    public String getYxzgs() {
        return yxzgs;
    }

    public void setYxzgs(String yxzgs) {
        this.yxzgs = yxzgs;
    }

    public String getYxzds() {
        return yxzds;
    }

    public void setYxzds(String yxzds) {
        this.yxzds = yxzds;
    }
}
