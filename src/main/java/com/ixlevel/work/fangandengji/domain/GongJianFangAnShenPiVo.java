/*
 * Holds a flat record of text values that Gson fills from JSON and Java serialization can carry.
 * Most fields map to keys equal to their names, and two also accept an alternate key when read.
 * There are no nested types and no logic, only get/set pairs.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GongJianFangAnShenPiVo implements Serializable {
    private String fah;
    private String famc;
    private String agentNameShow;

    /**
     * Written as cllxNameShow but read from either cllxNameShow or dtlxNameShow, the same pair
     * used by the other classes in this package.
     */
    @SerializedName(value = "cllxNameShow", alternate = "dtlxNameShow")
    private String cllxNameShow;
    private String hdsjShow;
    private String stateShow;
    private String qyscmc;
    private String bkscmcShow;
    /**
     * spState, fadjsj, spsj and the other fields are kept as the text received. Nothing here
     * parses, compares or validates them.
     */
    private String spState;

    private String proposerName;
    private String deptName;

    private String proposerLogin;
    private String fadjsj;
    private String spsj;
    /**
     * Stored as given; the class neither checks nor builds this string.
     */
    private String headUrl;
    private String approverId;
    /**
     * Maps to the key gdlcId only. GjzlbCaoGaoVo reads gdlc_id into exa_approver instead, so the
     * two classes expect different keys for a similarly named value.
     */
    private String gdlcId;
    /**
     * Written as clfaid and read from clfaid or dtfaid. This array form of alternate behaves the
     * same as the single-string form in GongJianFangAnVo.
     */
    @SerializedName(value = "clfaid", alternate = {"dtfaid"})
    private String clfaid;

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getClfaid() {
        return clfaid;
    }

    public void setClfaid(String clfaid) {
        this.clfaid = clfaid;
    }

    public String getSpState() {
        return spState;
    }

    public void setSpState(String spState) {
        this.spState = spState;
    }

    public String getProposerName() {
        return proposerName;
    }

    public void setProposerName(String proposerName) {
        this.proposerName = proposerName;
    }

    public String getProposerLogin() {
        return proposerLogin;
    }

    public void setProposerLogin(String proposerLogin) {
        this.proposerLogin = proposerLogin;
    }

    public String getFadjsj() {
        return fadjsj;
    }

    public void setFadjsj(String fadjsj) {
        this.fadjsj = fadjsj;
    }

    public String getSpsj() {
        return spsj;
    }

    public void setSpsj(String spsj) {
        this.spsj = spsj;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getGdlcId() {
        return gdlcId;
    }

    public void setGdlcId(String gdlcId) {
        this.gdlcId = gdlcId;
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

    public String getHdsjShow() {
        return hdsjShow;
    }

    public void setHdsjShow(String hdsjShow) {
        this.hdsjShow = hdsjShow;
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

    public String getBkscmcShow() {
        return bkscmcShow;
    }

    public void setBkscmcShow(String bkscmcShow) {
        this.bkscmcShow = bkscmcShow;
    }

    public String getCllxNameShow() {
        return cllxNameShow;
    }

    public void setCllxNameShow(String cllxNameShow) {
        this.cllxNameShow = cllxNameShow;
    }

    public String getStateShow() {
        return stateShow;
    }

    public void setStateShow(String stateShow) {
        this.stateShow = stateShow;
    }

}
