/*
 * Carries a count string zddzs and a distribution list zddfb. Each zddfb entry holds a name, a
 * quantity and an optional nested list of the same entry type, so the entries form a tree of any
 * depth. Gson fills the entries from either of two key spellings.
 */
package com.ixlevel.work.sjfx.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class KeHuShuLiangFenXiVo implements Serializable {

    private String zddzs;
    private List<ZddfbBean> zddfb;

    public String getZddzs() {
        return zddzs;
    }

    public void setZddzs(String zddzs) {
        this.zddzs = zddzs;
    }

    public List<ZddfbBean> getZddfb() {
        return zddfb;
    }

    public void setZddfb(List<ZddfbBean> zddfb) {
        this.zddfb = zddfb;
    }

    public static class ZddfbBean implements Serializable{

        /**
         * Gson reads this from key qyscmc or its alternate bkscmc and always writes qyscmc;
         * qyzddsl below works the same way.
         */
        @SerializedName(value = "qyscmc", alternate = "bkscmc")
        private String qyscmc;

        @SerializedName(value = "qyzddsl", alternate = "bkzddsl")
        private String qyzddsl;

        public String getQyscmc() {
            return qyscmc;
        }

        public void setQyscmc(String qyscmc) {
            this.qyscmc = qyscmc;
        }

        public String getQyzddsl() {
            return qyzddsl;
        }

        public void setQyzddsl(String qyzddsl) {
            this.qyzddsl = qyzddsl;
        }

        private List<ZddfbBean> bkscfb;

        public List<ZddfbBean> getBkscfb() {
            return bkscfb;
        }

        public void setBkscfb(List<ZddfbBean> bkscfb) {
            this.bkscfb = bkscfb;
        }
    }
}
