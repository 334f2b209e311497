/*
 * Holds one entry of the visit record list, with every value kept as a string and read and written
 * through plain accessors. The only mapping rule is on checkState, which Gson reads from and
 * writes to a JSON key that differs from the field name. Any field left unset is null, so display
 * code must handle a missing name, position or time.
 */
package com.ixlevel.work.khbf.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：分酒拜访记录
 */
public class FenjiuKhbfJlListVo implements Serializable {

    /**
     * Fixed serialization id: changing it makes previously serialized entries unreadable.
     */
    private static final long serialVersionUID = 6861641488371245113L;
    private String khbfId;//客户编号
    private String khmc;
    private String khlxmc;
    private String userName;
    private String categoryName;//摊位类型名称
    private String cfckdh;//走访
    /**
     * Gson uses "jcjgStr" as the JSON key for this field in both directions, and a key named
     * "checkState" in incoming JSON is ignored.
     */
    @SerializedName(value = "jcjgStr")
    private String checkState;//检查结果
    private String wz;//维正
    private String warp;//经度
    /**
     * Start and end times are plain text, and nothing here checks that the end comes after the
     * start.
     */
    private String startTime;
    private String endTime;


    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getCfckdh() {
        return cfckdh;
    }

    public void setCfckdh(String cfckdh) {
        this.cfckdh = cfckdh;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getKhbfId() {
        return khbfId;
    }

    public void setKhbfId(String khbfId) {
        this.khbfId = khbfId;
    }

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public String getKhlxmc() {
        return khlxmc;
    }

    public void setKhlxmc(String khlxmc) {
        this.khlxmc = khlxmc;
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
