/*
 * Carries six string fields returned by a single customer lookup, with plain getters and setters
 * and no validation. Every field stays null until its setter is called. Times and position values
 * are kept as text, so any parsing or format check is left to the code that reads them.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * Description 查找客户内部返回值
 * <p/>
 */
public class FenjiuDanKhFindVo implements Serializable {

    /**
     * Fixed serialization id: changing it breaks reading of instances serialized under the old id.
     */
    private static final long serialVersionUID = -2131542837884883879L;
    private String cfckdh;
    private String khbfId;
    private String wz;
    private String warp;
    private String startTime;
    private String endTime;

    public String getCfckdh() {
        return cfckdh;
    }

    public void setCfckdh(String cfckdh) {
        this.cfckdh = cfckdh;
    }

    public String getKhbfId() {
        return khbfId;
    }

    public void setKhbfId(String khbfId) {
        this.khbfId = khbfId;
    }

    public String getWz() {
        return wz;
    }

    public void setWz(String wz) {
        this.wz = wz;
    }

    public String getWarp() {
        return warp;
    }

    public void setWarp(String warp) {
        this.warp = warp;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
