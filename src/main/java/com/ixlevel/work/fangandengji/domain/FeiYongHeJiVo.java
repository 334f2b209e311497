/*
 * Holds a flat record of text values plus a list of row entries, so Gson can fill it from JSON and
 * Java serialization can carry it. Fields without an annotation are read and written under keys
 * equal to their names. The nested entries come from the datalist array, and only the entry's date
 * field uses a different key. No method computes anything: each getter returns what its setter or
 * the parser stored.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FeiYongHeJiVo implements Serializable {

    private String fah;
    private String famc;
    private String fafzr;
    private String agentNameShow;
    private String hdsjShow;

    /**
     * Every value is a String kept exactly as received. A key absent from the JSON leaves its
     * field null, so a caller doing arithmetic must check for null and parse first.
     */
    private String yj_faje;
    private String yj_khsl;
    private String qyscmc;
    private String fy_sum;
    private String zd_num;
    private String hj_num;
    /**
     * Gson builds one Data object for each element of the datalist array, using the List's generic
     * type. If the key is missing, the field stays null rather than becoming an empty list.
     */
    private List<Data> datalist;
    private String sl_sum;

    public String getSl_sum() {
        return sl_sum;
    }

    public void setSl_sum(String sl_sum) {
        this.sl_sum = sl_sum;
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

    public String getFafzr() {
        return fafzr;
    }

    public void setFafzr(String fafzr) {
        this.fafzr = fafzr;
    }

    public String getAgentNameShow() {
        return agentNameShow;
    }

    public void setAgentNameShow(String agentNameShow) {
        this.agentNameShow = agentNameShow;
    }

    public String getHdsjShow() {
        return hdsjShow;
    }

    public void setHdsjShow(String hdsjShow) {
        this.hdsjShow = hdsjShow;
    }

    public String getYj_faje() {
        return yj_faje;
    }

    public void setYj_faje(String yj_faje) {
        this.yj_faje = yj_faje;
    }

    public String getYj_khsl() {
        return yj_khsl;
    }

    public void setYj_khsl(String yj_khsl) {
        this.yj_khsl = yj_khsl;
    }

    public String getQyscmc() {
        return qyscmc;
    }

    public void setQyscmc(String qyscmc) {
        this.qyscmc = qyscmc;
    }

    public String getFy_sum() {
        return fy_sum;
    }

    public void setFy_sum(String fy_sum) {
        this.fy_sum = fy_sum;
    }

    public String getZd_num() {
        return zd_num;
    }

    public void setZd_num(String zd_num) {
        this.zd_num = zd_num;
    }

    public String getHj_num() {
        return hj_num;
    }

    public void setHj_num(String hj_num) {
        this.hj_num = hj_num;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this object.
     */
    public List<Data> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<Data> datalist) {
        this.datalist = datalist;
    }

    /**
     * Static, so entries can be created without an enclosing instance. Serializable, because
     * serializing the outer object with a filled datalist fails if any element is not
     * serializable.
     */
    public static class Data implements Serializable{
        /**
         * The JSON key is MONTH_DATE, not date: {"MONTH_DATE":"x"} gives getDate() "x", and the
         * value is written back under MONTH_DATE. Renaming the Java field keeps this mapping;
         * changing the annotation breaks it.
         */
        @com.google.gson.annotations.SerializedName("MONTH_DATE")
        private String date;
        /**
         * These fields have no annotation, so jl_je, num and the others use their field names as
         * keys. Renaming one changes the key it reads and writes.
         */
        private String jl_je;
        private String jl_sl;
        private String jl_jlbz;
        private String num;
        private String lcmc;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getJl_je() {
            return jl_je;
        }

        public void setJl_je(String jl_je) {
            this.jl_je = jl_je;
        }

        public String getJl_sl() {
            return jl_sl;
        }

        public void setJl_sl(String jl_sl) {
            this.jl_sl = jl_sl;
        }

        public String getJl_jlbz() {
            return jl_jlbz;
        }

        public void setJl_jlbz(String jl_jlbz) {
            this.jl_jlbz = jl_jlbz;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getLcmc() {
            return lcmc;
        }

        public void setLcmc(String lcmc) {
            this.lcmc = lcmc;
        }
    }
}
