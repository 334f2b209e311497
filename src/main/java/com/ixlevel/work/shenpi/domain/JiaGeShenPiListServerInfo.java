/*
 * Holds one page of a list reply, with hasNext for whether a later page exists and data for the
 * rows as Info objects. Info mixes private fields reached through accessors with public fields
 * that callers read and write directly.
 */
package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;
import java.util.List;

public class JiaGeShenPiListServerInfo implements Serializable {

    /**
     * Changing this value, or the one in Info, makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -7508241061813722424L;
    private boolean hasNext;
    private List<Info> data;

    // 列表信息
    public static class Info implements Serializable {

        private static final long serialVersionUID = -4943635646547941284L;
        private String lclx;
        private String gdlcId;
        private String gdlcmc;

        public String getLclx() {
            return lclx;
        }

        public void setLclx(String lclx) {
            this.lclx = lclx;
        }

        public String getGdlcId() {
            return gdlcId;
        }

        public void setGdlcId(String gdlcId) {
            this.gdlcId = gdlcId;
        }

        public String getGdlcmc() {
            return gdlcmc;
        }

        public void setGdlcmc(String gdlcmc) {
            this.gdlcmc = gdlcmc;
        }

        /**
         * These public fields have no accessors, so callers use them directly and each stays null
         * until assigned.
         */
        public String head, dept, appId, state, proposer, proposerName;
        public String priceType, gist, paymentMethod, customer, sendTime, includeTax;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<Info> getData() {
        return data;
    }

    public void setData(List<Info> data) {
        this.data = data;
    }
}
