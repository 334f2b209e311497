/*
 * Holds one request row as string fields with paired setters and getters and no validation, and
 * fields that are never set stay null. Besides the fields it shares with DuDaoShenPiVo, it carries
 * id and approverId, which that class lacks.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;

/**
 * Like DuDaoShenPiVo, it declares no serialVersionUID, so adding or changing fields alters the
 * computed one.
 */
public class DuDaoShenQingVo implements Serializable {
    /**
     * id and faid are independent fields: setting one leaves the other untouched, so a row built
     * by hand needs both assigned to carry both.
     */
    private String id;
    private String sendTime;
    private String approver;
    /**
     * approver and approverId are stored apart, and nothing here keeps them consistent; updating
     * one leaves the other as it was.
     */
    private String approverId;
    private String state;
    private String gdlcmc;
    private String faid;
    private String falx;
    private String fah;
    private String famc;
    /**
     * fadjsj and hdsjShow are kept as text, so String.compareTo on them orders rows by characters,
     * not by date.
     */
    private String fadjsj;
    private String hdsjShow;
    private String jxsmc;
    private String cllxName;
    private String cityName;

    public void setId(String id) {
        this.id = id;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getId() {
        return id;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getApprover() {
        return approver;
    }

    public String getApproverId() {
        return approverId;
    }

    public String getState() {
        return state;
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
