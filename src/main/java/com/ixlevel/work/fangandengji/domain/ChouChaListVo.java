/*
 * Holds one row as string fields with matching getters and setters and no logic, and unset fields
 * stay null. Several names, such as faid, fah, famc, jxsmc, lrsj and zxzt, also appear in
 * FadjDetail, but no type links the two, so carrying a row's values over means copying field by
 * field.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;

/**
 * 稽查管理
 */
public class ChouChaListVo implements Serializable {

    private String famc;
    private String faid;
    /**
     * approverId is kept as text, so comparing it with another id needs String.equals rather than
     * ==, and a null here has to be checked first.
     */
    private String approverId;
    private String jxsmc;
    private String xmfzr;
    private String lrsj;
    private String zxzt;
    private String stateShow;
    private String fah;

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    public String getFamc() {
        return famc;
    }

    public void setFamc(String famc) {
        this.famc = famc;
    }

    public String getJxsmc() {
        return jxsmc;
    }

    public void setJxsmc(String jxsmc) {
        this.jxsmc = jxsmc;
    }

    public String getXmfzr() {
        return xmfzr;
    }

    public void setXmfzr(String xmfzr) {
        this.xmfzr = xmfzr;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getZxzt() {
        return zxzt;
    }

    public void setZxzt(String zxzt) {
        this.zxzt = zxzt;
    }

    public String getStateShow() {
        return stateShow;
    }

    public void setStateShow(String stateShow) {
        this.stateShow = stateShow;
    }

    public String getFah() {
        return fah;
    }

    public void setFah(String fah) {
        this.fah = fah;
    }
}
