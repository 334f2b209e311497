/*
 * Gathers one record's detail as text in three parts: a first block of fields, a second block of
 * zx-prefixed fields at the top level, and fazxData, a list of Data rows that repeat most of those
 * zx names for each row. No field is computed from another, so the top-level zx values and the
 * rows' values agree only if whoever fills the object makes them agree. Every field is either a
 * String or that list, reached through plain getters and setters, and nothing converts or checks a
 * value. Data is static and Serializable, which lets the list go through Java serialization with
 * its parent.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;
import java.util.List;

public class FadjDetail implements Serializable {
    /**
     * faje through nqryygz are set and read only as text, so turning any of them into a number
     * needs parsing; Integer.parseInt throws NumberFormatException on null or on a string such as
     * "12.5".
     */
    private String faje;
    private String clcp;
    private String clds;
    private String dyfy;
    private String clgs;
    private String gyfy;
    private String pnfy;
    private String ywrysl;
    private String ywryygz;
    private String nqrysl;
    private String nqryygz;
    /**
     * The getter returns this list itself, and the list is null until it is set, so iterate only
     * after a null check; an empty list and a missing list are different states here.
     */
    private List<Data> fazxData;

    //执行查询
    private String zx_faje;//X.X.X.	执行方案金额
    private String zx_clds;//X.X.X.1	执行陈列点数
    private String zx_clgs;//X.X.X.2.	执行陈列个数
    private String zx_clps;//X.X.X.	执行陈列批数
    /**
     * zxny has no exact twin in Data, which carries zxnyShow instead, so copying a row's value up
     * to this level needs that name mapped by hand.
     */
    private String zxny;//X.X.X.3	执行年月
    private String hdjsny;//活动结束年月
    private String hdksny;//活动开始年月
    /**
     * zxsj exists both here and in each Data row, and the two hold independent values.
     */
    private String zxsj;//执行时间区间
    private String zxzt;//	X.X.	执行状态


    private String falx;
    private String fah;
    private String famc;
    private String lrsj;
    private String hdsjShow;
    private String jxsmc;
    private String cllxName;
    private String fanr;

    private String cityName;
    private String hdys;
    /**
     * hdys and xlkh are top-level only; no Data row carries them.
     */
    private String xlkh;

    public List<Data> getFazxData() {
        return fazxData;
    }

    public void setFazxData(List<Data> fazxData) {
        this.fazxData = fazxData;
    }

    public String getZxny() {
        return zxny;
    }

    public void setZxny(String zxny) {
        this.zxny = zxny;
    }

    public String getHdjsny() {
        return hdjsny;
    }

    public void setHdjsny(String hdjsny) {
        this.hdjsny = hdjsny;
    }

    public String getHdksny() {
        return hdksny;
    }

    public void setHdksny(String hdksny) {
        this.hdksny = hdksny;
    }

    public String getZxsj() {
        return zxsj;
    }

    public void setZxsj(String zxsj) {
        this.zxsj = zxsj;
    }

    public String getZx_faje() {
        return zx_faje;
    }

    public void setZx_faje(String zx_faje) {
        this.zx_faje = zx_faje;
    }

    public String getZx_clds() {
        return zx_clds;
    }

    public void setZx_clds(String zx_clds) {
        this.zx_clds = zx_clds;
    }

    public String getZx_clgs() {
        return zx_clgs;
    }

    public void setZx_clgs(String zx_clgs) {
        this.zx_clgs = zx_clgs;
    }

    public String getZx_clps() {
        return zx_clps;
    }

    public void setZx_clps(String zx_clps) {
        this.zx_clps = zx_clps;
    }

    public String getZxzt() {
        return zxzt;
    }

    public void setZxzt(String zxzt) {
        this.zxzt = zxzt;
    }

    public String getFaid() {
        return faid;
    }

    public void setFaid(String faid) {
        this.faid = faid;
    }

    /**
     * faid is declared below its accessors, which Java allows because fields are in scope across
     * the whole class body, so this placement changes nothing at run time.
     */
    private String faid;

    public void setFalx(String falx) {
        this.falx = falx;
    }

    public void setFah(String fah) {
        this.fah = fah;
    }

    public void setFamc(String famc) {
        this.famc = famc;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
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

    public void setFanr(String fanr) {
        this.fanr = fanr;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setHdys(String hdys) {
        this.hdys = hdys;
    }

    public void setXlkh(String xlkh) {
        this.xlkh = xlkh;
    }

    public void setFaje(String faje) {
        this.faje = faje;
    }

    public void setClcp(String clcp) {
        this.clcp = clcp;
    }

    public void setClds(String clds) {
        this.clds = clds;
    }

    public void setDyfy(String dyfy) {
        this.dyfy = dyfy;
    }

    public void setClgs(String clgs) {
        this.clgs = clgs;
    }

    public void setGyfy(String gyfy) {
        this.gyfy = gyfy;
    }

    public void setPnfy(String pnfy) {
        this.pnfy = pnfy;
    }

    public void setYwrysl(String ywrysl) {
        this.ywrysl = ywrysl;
    }

    public void setYwryygz(String ywryygz) {
        this.ywryygz = ywryygz;
    }

    public void setNqrysl(String nqrysl) {
        this.nqrysl = nqrysl;
    }

    public void setNqryygz(String nqryygz) {
        this.nqryygz = nqryygz;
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

    public String getLrsj() {
        return lrsj;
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

    public String getFanr() {
        return fanr;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHdys() {
        return hdys;
    }

    public String getXlkh() {
        return xlkh;
    }


    public String getFaje() {
        return faje;
    }

    public String getClcp() {
        return clcp;
    }

    public String getClds() {
        return clds;
    }

    public String getDyfy() {
        return dyfy;
    }

    public String getClgs() {
        return clgs;
    }

    public String getGyfy() {
        return gyfy;
    }

    public String getPnfy() {
        return pnfy;
    }

    public String getYwrysl() {
        return ywrysl;
    }

    public String getYwryygz() {
        return ywryygz;
    }

    public String getNqrysl() {
        return nqrysl;
    }

    public String getNqryygz() {
        return nqryygz;
    }

    /**
     * A row repeats the outer zx_faje, zx_clds, zx_clgs, zx_clps and zxsj names, drops zxzt,
     * hdksny and hdjsny, and adds zxksrq and zxjsrq, so it is not a drop-in copy of the outer zx
     * block.
     */
    public static class Data implements Serializable {
        private String zxsj;
        private String zx_faje;//X.X.X.	执行方案金额
        private String zx_clds;//X.X.X.1	执行陈列点数
        private String zx_clgs;//X.X.X.2.	执行陈列个数
        private String zx_clps;//X.X.X.	执行陈列批数
        /**
         * Rows expose zxnyShow where the outer class uses zxny, so code that reads both levels
         * must use the right getter for each.
         */
        private String zxnyShow;//X.X.X.3	执行年月
        /**
         * zxksrq and zxjsrq are stored independently; nothing here compares them with each other
         * or checks either against zxsj.
         */
        private String zxksrq;//X.X.X.a	执行开始日期
        private String zxjsrq;//X.X.X.b	执行结束日期

        public void setZxsj(String zxsj) {
            this.zxsj = zxsj;
        }

        public void setZx_faje(String zx_faje) {
            this.zx_faje = zx_faje;
        }

        public void setZx_clds(String zx_clds) {
            this.zx_clds = zx_clds;
        }

        public void setZx_clgs(String zx_clgs) {
            this.zx_clgs = zx_clgs;
        }

        public void setZx_clps(String zx_clps) {
            this.zx_clps = zx_clps;
        }

        public void setZxnyShow(String zxnyShow) {
            this.zxnyShow = zxnyShow;
        }

        public void setZxksrq(String zxksrq) {
            this.zxksrq = zxksrq;
        }

        public void setZxjsrq(String zxjsrq) {
            this.zxjsrq = zxjsrq;
        }

        /**
         * Getters return whatever was set, null included, so a row built with only some setters
         * called reports null for the rest.
         */
        public String getZxsj() {
            return zxsj;
        }

        public String getZx_faje() {
            return zx_faje;
        }

        public String getZx_clds() {
            return zx_clds;
        }

        public String getZx_clgs() {
            return zx_clgs;
        }

        public String getZx_clps() {
            return zx_clps;
        }

        public String getZxnyShow() {
            return zxnyShow;
        }

        public String getZxksrq() {
            return zxksrq;
        }

        public String getZxjsrq() {
            return zxjsrq;
        }
    }
}
