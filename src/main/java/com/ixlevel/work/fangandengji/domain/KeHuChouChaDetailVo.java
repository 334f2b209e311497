/*
 * Holds the detail of one record as plain fields read and written through accessors, with no logic
 * between them. Two fields accept an alternate Gson key, so payloads using either name fill the
 * same field. Every other field maps by its exact name. The list getters hand back the stored
 * reference, not a copy.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;
import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

public class KeHuChouChaDetailVo implements Serializable {

    /**
     * When reading JSON, Gson fills this from either "cllxNameShow" or "dtlxNameShow"; if both
     * appear, the one processed last wins. Writing uses only "cllxNameShow", so a value read under
     * the alternate key is written back under the primary one.
     */
    @SerializedName(alternate = {"dtlxNameShow"}, value = "cllxNameShow")
    private String cllxNameShow;
    private String khmc;
    // 客户名称
    private String contact;
    //联系人
    private String mobilePhone;
    //联系电话
    private String userName;
    /**
     * p1 to p3 and slt1 to slt3 are independent strings; nothing here ties a pN to its sltN or
     * requires them to be set together.
     */
    private String p1;
    private String slt1;
    private String p2;
    private String slt2;
    private String p3;
    private String slt3;
    /**
     * Same alternate-key rule as above: "dtzp" is accepted on input, and output is written as
     * "clzp".
     */
    @SerializedName(alternate = {"dtzp"}, value = "clzp")
    private List<ImageVo> clzp;
    /**
     * mtzp and sjzp are two separate lists declared together; either stays null until it is set.
     */
    private List<ImageVo> mtzp, sjzp;
    private List<ImageVo> xyzp;

    public List<ImageVo> getMtzp() {
        return mtzp;
    }

    public void setMtzp(List<ImageVo> mtzp) {
        this.mtzp = mtzp;
    }

    public List<ImageVo> getSjzp() {
        return sjzp;
    }

    public void setSjzp(List<ImageVo> sjzp) {
        this.sjzp = sjzp;
    }

    public String getCllxNameShow() {
        return cllxNameShow;
    }

    public void setCllxNameShow(String cllxNameShow) {
        this.cllxNameShow = cllxNameShow;
    }

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getSlt1() {
        return slt1;
    }

    public void setSlt1(String slt1) {
        this.slt1 = slt1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getSlt2() {
        return slt2;
    }

    public void setSlt2(String slt2) {
        this.slt2 = slt2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getSlt3() {
        return slt3;
    }

    public void setSlt3(String slt3) {
        this.slt3 = slt3;
    }

    public List<ImageVo> getClzp() {
        return clzp;
    }

    public void setClzp(List<ImageVo> clzp) {
        this.clzp = clzp;
    }

    public List<ImageVo> getXyzp() {
        return xyzp;
    }

    public void setXyzp(List<ImageVo> xyzp) {
        this.xyzp = xyzp;
    }
}
