/*
 * Describes a single list row rather than a page: it carries no hasNext flag or list of rows, only
 * String fields set and read through plain accessors. Because it is Serializable with a fixed
 * serialVersionUID, an instance can go into an Intent or Bundle as a Serializable extra.
 */
package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;

public class ShenPiFeiYongListVo implements Serializable {

    /**
     * Changing this value makes instances serialized under the old one fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4806176962527892908L;
    /**
     * Eight fields share one declaration, and each has its own getter and setter further down.
     * None of them is checked or converted, and each stays null until set.
     */
    private String head, dept, appId, state, proposerName, sendTime, handleTime, title;
    private String lclx;

    private String gdlcId;
    private String gdlcmc;

    public String getLclx() {
        return lclx;
    }

    public void setLclx(String lclx) {
        this.lclx = lclx;
    }

    public String getGdlcId() {
        return gdlcId;
    }

    public void setGdlcId(String gdlcId) {
        this.gdlcId = gdlcId;
    }

    public String getGdlcmc() {
        return gdlcmc;
    }

    public void setGdlcmc(String gdlcmc) {
        this.gdlcmc = gdlcmc;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProposerName() {
        return proposerName;
    }

    public void setProposerName(String proposerName) {
        this.proposerName = proposerName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
