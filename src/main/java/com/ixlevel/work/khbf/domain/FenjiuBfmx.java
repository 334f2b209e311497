/*
 * Holds eleven int flags for one visit detail record, each read and written through its own getter
 * and setter with no range check, so any int is accepted. A new instance starts with every flag at
 * 0, the Java default for int fields. setAll is the only method that changes several flags at
 * once, and it writes a fixed pattern rather than one value everywhere.
 */
package com.ixlevel.work.khbf.domain;

import java.io.Serializable;

/**
 * 类描述：走访明细信息
 */
public class FenjiuBfmx implements Serializable {

    /**
     * Fixed serialization id: if it changes, streams written under the old id fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -1985368565505550838L;
    private int hasCpgg;
    private int hasXygg;
    private int hasClm;
    private int hasXlsb;
    private int hasDdtj;
    private int hasCyhd;
    private int hasJpqk;
    private int hasChqk;
    private int hasJhqk;
    private int hasPhoto;
    private int hasBfzj;

    /**
     * Overwrites all eleven flags in one call, setting ten of them to 1 and hasXygg to 0, so any
     * values set earlier through the setters are lost.
     */
    public void setAll() {
        hasXlsb = 1;
        hasDdtj = 1;
        hasCyhd = 1;
        hasJpqk = 1;
        hasChqk = 1;
        hasJhqk = 1;
        hasPhoto = 1;
        hasBfzj = 1;
        hasClm = 1;
        hasCpgg = 1;
        // Written as 0 even if it was 1 before, so after setAll a call to getHasXygg returns 0
        // while every other getter returns 1.
        hasXygg = 0;
    }

    public int getHasCpgg() {
        return hasCpgg;
    }

    public void setHasCpgg(int hasCpgg) {
        this.hasCpgg = hasCpgg;
    }

    public int getHasXygg() {
        return hasXygg;
    }

    public void setHasXygg(int hasXygg) {
        this.hasXygg = hasXygg;
    }

    public int getHasClm() {
        return hasClm;
    }

    public void setHasClm(int hasClm) {
        this.hasClm = hasClm;
    }

    public int getHasXlsb() {
        return hasXlsb;
    }

    public void setHasXlsb(int hasXlsb) {
        this.hasXlsb = hasXlsb;
    }

    public int getHasDdtj() {
        return hasDdtj;
    }

    public void setHasDdtj(int hasDdtj) {
        this.hasDdtj = hasDdtj;
    }

    public int getHasCyhd() {
        return hasCyhd;
    }

    public void setHasCyhd(int hasCyhd) {
        this.hasCyhd = hasCyhd;
    }

    public int getHasJpqk() {
        return hasJpqk;
    }

    public void setHasJpqk(int hasJpqk) {
        this.hasJpqk = hasJpqk;
    }

    public int getHasChqk() {
        return hasChqk;
    }

    public void setHasChqk(int hasChqk) {
        this.hasChqk = hasChqk;
    }

    public int getHasJhqk() {
        return hasJhqk;
    }

    public void setHasJhqk(int hasJhqk) {
        this.hasJhqk = hasJhqk;
    }

    public int getHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(int hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public int getHasBfzj() {
        return hasBfzj;
    }

    public void setHasBfzj(int hasBfzj) {
        this.hasBfzj = hasBfzj;
    }

}
