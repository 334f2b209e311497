/*
 * Carries one list row as plain strings, with a getter and setter for each of its five fields and
 * no checks or conversion, so any field the data lacks stays null.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChouChaKeHuListVo implements Serializable {

    /**
     * When Gson reads, clid is filled from either the key clid or the key dtid; when writing, only
     * clid is used, and if both keys arrive the later one wins.
     */
    @SerializedName(value = "clid", alternate = "dtid")
    private String clid;
    private String khbfId;
    private String khmc;
    private String address;
    private String clsjShow;

    public String getClsjShow() {
        return clsjShow;
    }

    public void setClsjShow(String clsjShow) {
        this.clsjShow = clsjShow;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
