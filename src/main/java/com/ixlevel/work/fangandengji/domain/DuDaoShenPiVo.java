/*
 * Holds one list entry as string fields with setters and getters and no behaviour. It shares
 * sendTime, approver, state, gdlcmc, faid, falx, fah, famc, fadjsj, hdsjShow, jxsmc, cllxName and
 * cityName with DuDaoShenQingVo. It adds proposer, proposerLogin, handleTime, head, dept, appId
 * and gdlcId, and lacks id and approverId. Because the two classes share no supertype, code that
 * accepts both must handle each type separately, and values move between them only by copying
 * field by field.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before the change then fail to read back.
 */
public class DuDaoShenPiVo implements Serializable{
    /**
     * state is free text, and nothing here restricts it to a fixed set of values, so any
     * comparison has to match the exact string.
     */
    private String state;
    private String proposer;
    private String proposerLogin;
    private String sendTime;
    private String cllxName;
    private String cityName;
    private String handleTime;
    private String head;
    private String approver;
    private String dept;
    /**
     * appId and gdlcId are separate fields, and setting one never updates the other.
     */
    private String appId;
    private String gdlcId;
    //流程名称
    private String gdlcmc;
    private String faid;
    private String falx;
    private String fah;
    private String famc;
    private String fadjsj;
    private String hdsjShow;
    private String jxsmc;

    /**
     * Setters only assign, with no trimming or null checks: passing null clears the field, and an
     * empty string is stored as it is.
     */
    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setProposer(String proposer) {
        this.proposer = proposer;
    }

    public void setProposerLogin(String proposerLogin) {
        this.proposerLogin = proposerLogin;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setGdlcId(String gdlcId) {
        this.gdlcId = gdlcId;
    }

    public void setGdlcmc(String gdlcmc) {
        this.gdlcmc = gdlcmc;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public void setFalx(String falx) {
        this.falx = falx;
    }

    public void setFah(String fah) {
        this.fah = fah;
    }

    public void setFamc(String famc) {
        this.famc = famc;
    }

    public void setFadjsj(String fadjsj) {
        this.fadjsj = fadjsj;
    }

    public void setHdsjShow(String hdsjShow) {
        this.hdsjShow = hdsjShow;
    }

    public void setJxsmc(String jxsmc) {
        this.jxsmc = jxsmc;
    }

    public void setCllxName(String cllxName) {
        this.cllxName = cllxName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDept() {
        return dept;
    }

    public String getAppId() {
        return appId;
    }

    public String getState() {
        return state;
    }

    public String getProposer() {
        return proposer;
    }

    public String getProposerLogin() {
        return proposerLogin;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getHead() {
        return head;
    }

    public String getApprover() {
        return approver;
    }

    public String getGdlcId() {
        return gdlcId;
    }

    public String getGdlcmc() {
        return gdlcmc;
    }

    public String getFaid() {
        return faid;
    }

    public String getFalx() {
        return falx;
    }

    public String getFah() {
        return fah;
    }

    public String getFamc() {
        return famc;
    }

    public String getFadjsj() {
        return fadjsj;
    }

    public String getHdsjShow() {
        return hdsjShow;
    }

    public String getJxsmc() {
        return jxsmc;
    }

    public String getCllxName() {
        return cllxName;
    }

    public String getCityName() {
        return cityName;
    }
}
