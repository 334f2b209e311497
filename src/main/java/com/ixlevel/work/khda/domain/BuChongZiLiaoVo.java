/*
 * Carries supplementary information for one customer record as a Serializable bean: an id and a
 * name, six yes/no flags and six lists of images, each with a plain getter and setter and no
 * checks. Values are stored and returned as given, so a list handed to a setter is the same list
 * the getter later returns.
 */
package com.ixlevel.work.khda.domain;

import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

/**
 * 补充资料信息
 */

public class BuChongZiLiaoVo implements Serializable{
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class's members, and any
     * change to them alters it.
     */
    private String khdaid;
    private String khmc;

    /**
     * The flags are boxed Boolean, so each has three states: true, false, or null when never set;
     * unboxing a null flag into a boolean throws NullPointerException.
     */
    private Boolean iszxclxy;
    private Boolean iszxdtxy;
    private Boolean iszxqhxy;
    private Boolean iszxcyxy;
    private Boolean iszxqh25xy;
    private Boolean iszxsh;

    /**
     * A null list and an empty list stay distinct; nothing here replaces null with an empty list.
     */
    private List<ImageVo> zxclxyzp;
    private List<ImageVo> zxdtxyzp;
    private List<ImageVo> zxqhclxyzp;

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public void setZxcyclxyzp(List<ImageVo> zxcyclxyzp) {
        this.zxcyclxyzp = zxcyclxyzp;
    }

    public void setZxqh25clxyzp(List<ImageVo> zxqh25clxyzp) {
        this.zxqh25clxyzp = zxqh25clxyzp;
    }

    /**
     * These two fields are declared after their setters, which Java allows; their getters sit at
     * the end of the class.
     */
    private List<ImageVo> zxcyclxyzp;
    private List<ImageVo> zxqh25clxyzp;

    private List<ImageVo> zxsjzp;

    public String getKhdaid() {
        return khdaid;
    }

    public void setKhdaid(String khdaid) {
        this.khdaid = khdaid;
    }

    public Boolean getIszxclxy() {
        return iszxclxy;
    }

    public void setIszxclxy(Boolean iszxclxy) {
        this.iszxclxy = iszxclxy;
    }

    public Boolean getIszxdtxy() {
        return iszxdtxy;
    }

    public void setIszxdtxy(Boolean iszxdtxy) {
        this.iszxdtxy = iszxdtxy;
    }

    public Boolean getIszxqhxy() {
        return iszxqhxy;
    }

    public void setIszxqhxy(Boolean iszxqhxy) {
        this.iszxqhxy = iszxqhxy;
    }

    public Boolean getIszxsh() {
        return iszxsh;
    }

    public void setIszxsh(Boolean iszxsh) {
        this.iszxsh = iszxsh;
    }

    public List<ImageVo> getZxclxyzp() {
        return zxclxyzp;
    }

    public void setZxclxyzp(List<ImageVo> zxclxyzp) {
        this.zxclxyzp = zxclxyzp;
    }

    public List<ImageVo> getZxdtxyzp() {
        return zxdtxyzp;
    }

    public void setZxdtxyzp(List<ImageVo> zxdtxyzp) {
        this.zxdtxyzp = zxdtxyzp;
    }

    public List<ImageVo> getZxqhclxyzp() {
        return zxqhclxyzp;
    }

    public void setZxqhclxyzp(List<ImageVo> zxqhclxyzp) {
        this.zxqhclxyzp = zxqhclxyzp;
    }

    public List<ImageVo> getZxsjzp() {
        return zxsjzp;
    }

    public void setZxsjzp(List<ImageVo> zxsjzp) {
        this.zxsjzp = zxsjzp;
    }

    public String getKhmc() {
        return khmc;
    }

    public Boolean getIszxqh25xy() {
        return iszxqh25xy;
    }

    public void setIszxqh25xy(Boolean iszxqh25xy) {
        this.iszxqh25xy = iszxqh25xy;
    }

    public Boolean getIszxcyxy() {
        return iszxcyxy;
    }

    public void setIszxcyxy(Boolean iszxcyxy) {
        this.iszxcyxy = iszxcyxy;
    }

    public List<ImageVo> getZxcyclxyzp() {
        return zxcyclxyzp;
    }

    public List<ImageVo> getZxqh25clxyzp() {
        return zxqh25clxyzp;
    }
}
