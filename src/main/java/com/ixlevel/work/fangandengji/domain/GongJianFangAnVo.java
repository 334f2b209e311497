/*
 * Holds a flat record of text values for Gson and Java serialization. Two fields are read under an
 * alternate key and written under their primary one; the rest map to keys equal to their names.
 * Getters and setters only store and return values.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GongJianFangAnVo implements Serializable {

    private String fah;
    private String famc;
    private String stateShow;
    private String lrsj;
    private String hdsjShow;

    private String zxzt;

    /**
     * For {"dtlxNameShow":"x"}, getCllxNameShow() returns "x", and reserializing emits
     * "cllxNameShow":"x" rather than the key it came from.
     */
    @SerializedName(value = "cllxNameShow", alternate = "dtlxNameShow")
    private String cllxNameShow;
    private String qyscmc;
    private String agentNameShow;
    private String bkscmcShow;
    private String sqState;
    /**
     * hdjsny and hdksny are independent text keys; nothing here compares them or checks their
     * format.
     */
    private String hdjsny;
    private String hdksny;

    /**
     * Written as clfaid and read from clfaid or dtfaid. If both keys appear, the value Gson
     * processes last is kept.
     */
    @SerializedName(value = "clfaid", alternate = "dtfaid")
    private String clfaid;

    public String getCllxNameShow() {
        return cllxNameShow;
    }

    public void setCllxNameShow(String cllxNameShow) {
        this.cllxNameShow = cllxNameShow;
    }

    /**
     * Declared between methods, which does not change how Gson or Java serialization treat it. It
     * maps to the key approverId like the other plain fields, and stays null when that key is
     * absent.
     */
    private String approverId;

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getClfaid() {
        return clfaid;
    }

    public void setClfaid(String clfaid) {
        this.clfaid = clfaid;
    }

    public String getFah() {
        return fah;
    }

    public void setFah(String fah) {
        this.fah = fah;
    }

    public String getFamc() {
        return famc;
    }

    public void setFamc(String famc) {
        this.famc = famc;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public String getHdsjShow() {
        return hdsjShow;
    }

    public void setHdsjShow(String hdsjShow) {
        this.hdsjShow = hdsjShow;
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

    public String getBkscmcShow() {
        return bkscmcShow;
    }

    public void setBkscmcShow(String bkscmcShow) {
        this.bkscmcShow = bkscmcShow;
    }


    public String getAgentNameShow() {
        return agentNameShow;
    }

    public void setAgentNameShow(String agentNameShow) {
        this.agentNameShow = agentNameShow;
    }

    public String getQyscmc() {
        return qyscmc;
    }

    public void setQyscmc(String qyscmc) {
        this.qyscmc = qyscmc;
    }

    public String getSqState() {
        return sqState;
    }

    public void setSqState(String sqState) {
        this.sqState = sqState;
    }

    public String getHdksny() {
        return hdksny;
    }

    public void setHdksny(String hdksny) {
        this.hdksny = hdksny;
    }

    public String getHdjsny() {
        return hdjsny;
    }

    public void setHdjsny(String hdjsny) {
        this.hdjsny = hdjsny;
    }

}
