/*
 * Holds a three-level record for JSON and Java serialization: top-level text values, a list of
 * CllxDataBean entries, and inside each entry a list of JcmxDataBean entries. Gson fills the
 * nested lists from the cllxData and jcmxData arrays using each field's generic type, and writes
 * them back under the same keys. One top-level field is read under either of two keys. The methods
 * do no computing or checking; they only store and return references.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GjzlbCaoGaoVo implements Serializable {

    /**
     * Gson writes this field as exa_approver but reads either exa_approver or gdlc_id. For
     * {"gdlc_id":"7"}, getExa_approver() returns "7", and serializing the object afterwards emits
     * "exa_approver":"7", not gdlc_id. If both keys appear, the one Gson reads last wins.
     */
    @SerializedName(value = "exa_approver", alternate = "gdlc_id")
    private String exa_approver;
    private String version;
    private String fagj_unit;
    private String fagj;
    private String ccfa;
    private String hdlx;
    private String bz;
    private String ddyxm2;
    private String ddyxm1;
    private String jcrq;
    /**
     * No annotation here, so the key is cllxData itself. When the key is absent the list stays
     * null, not empty.
     */
    private List<CllxDataBean> cllxData;

    private String ccqy;

    /**
     * Kept as a String like every other field; this class does no parsing or range check on it.
     */
    private String suggestion_amount;

    public String getSuggestion_amount() {
        return suggestion_amount;
    }

    public void setSuggestion_amount(String suggestion_amount) {
        this.suggestion_amount = suggestion_amount;
    }

    public String getCcqy() {
        return ccqy;
    }

    public void setCcqy(String ccqy) {
        this.ccqy = ccqy;
    }

    public String getJcrq() {
        return jcrq;
    }

    public void setJcrq(String jcrq) {
        this.jcrq = jcrq;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFagj_unit() {
        return fagj_unit;
    }

    public void setFagj_unit(String fagj_unit) {
        this.fagj_unit = fagj_unit;
    }

    public String getFagj() {
        return fagj;
    }

    public void setFagj(String fagj) {
        this.fagj = fagj;
    }

    public String getCcfa() {
        return ccfa;
    }

    public void setCcfa(String ccfa) {
        this.ccfa = ccfa;
    }

    public String getHdlx() {
        return hdlx;
    }

    public void setHdlx(String hdlx) {
        this.hdlx = hdlx;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getDdyxm2() {
        return ddyxm2;
    }

    public void setDdyxm2(String ddyxm2) {
        this.ddyxm2 = ddyxm2;
    }

    public String getDdyxm1() {
        return ddyxm1;
    }

    public void setDdyxm1(String ddyxm1) {
        this.ddyxm1 = ddyxm1;
    }

    public String getExa_approver() {
        return exa_approver;
    }

    public void setExa_approver(String exa_approver) {
        this.exa_approver = exa_approver;
    }

    /**
     * Returns the stored list reference itself, so adding or removing entries through it alters
     * this object.
     */
    public List<CllxDataBean> getCllxData() {
        return cllxData;
    }

    public void setCllxData(List<CllxDataBean> cllxData) {
        this.cllxData = cllxData;
    }

    /**
     * Static, so Gson and Java serialization can create entries without an outer instance.
     * Serializable, because serializing the parent with a filled cllxData list needs every element
     * to be serializable.
     */
    public static class CllxDataBean implements Serializable {

        private String cllxmc;
        private String ksclny;
        private String jsclny;
        private String clcpmc;
        private String clgg;
        private String clfy;
        private String sjclsl;
        /**
         * sjclsl and sjclsl_unit are separate keys; nothing in this class keeps the pair in step
         * or requires both.
         */
        private String sjclsl_unit;
        /**
         * Holds the innermost jcmxData array as JcmxDataBean objects; it is null when the key is
         * absent.
         */
        private List<JcmxDataBean> jcmxData;

        public String getCllxmc() {
            return cllxmc;
        }

        public void setCllxmc(String cllxmc) {
            this.cllxmc = cllxmc;
        }

        public String getKsclny() {
            return ksclny;
        }

        public void setKsclny(String ksclny) {
            this.ksclny = ksclny;
        }

        public String getJsclny() {
            return jsclny;
        }

        public void setJsclny(String jsclny) {
            this.jsclny = jsclny;
        }

        public String getClcpmc() {
            return clcpmc;
        }

        public void setClcpmc(String clcpmc) {
            this.clcpmc = clcpmc;
        }

        public String getClgg() {
            return clgg;
        }

        public void setClgg(String clgg) {
            this.clgg = clgg;
        }

        public String getClfy() {
            return clfy;
        }

        public void setClfy(String clfy) {
            this.clfy = clfy;
        }

        public String getSjclsl() {
            return sjclsl;
        }

        public void setSjclsl(String sjclsl) {
            this.sjclsl = sjclsl;
        }

        public String getSjclsl_unit() {
            return sjclsl_unit;
        }

        public void setSjclsl_unit(String sjclsl_unit) {
            this.sjclsl_unit = sjclsl_unit;
        }

        public List<JcmxDataBean> getJcmxData() {
            return jcmxData;
        }

        public void setJcmxData(List<JcmxDataBean> jcmxData) {
            this.jcmxData = jcmxData;
        }

        /**
         * Nested one level deeper, so its full name is GjzlbCaoGaoVo.CllxDataBean.JcmxDataBean. It
         * must stay static and Serializable for the same reasons as its parent.
         */
        public static class JcmxDataBean implements Serializable{

            private String jcny;
            private String scjzxhgsl;
            /**
             * scjzxhgsl, xcccsl and hgsl each have a matching _unit field. These are independent
             * keys, and nothing here ties a value to its partner.
             */
            private String scjzxhgsl_unit;
            private String xcccsl;
            private String xcccsl_unit;
            private String hgsl;
            private String hgsl_unit;
            /**
             * This clfy is a different key at a different depth of the JSON than
             * CllxDataBean.clfy. This class does not sum, copy or compare the two.
             */
            private String clfy;

            public String getJcny() {
                return jcny;
            }

            public void setJcny(String jcny) {
                this.jcny = jcny;
            }

            public String getScjzxhgsl() {
                return scjzxhgsl;
            }

            public void setScjzxhgsl(String scjzxhgsl) {
                this.scjzxhgsl = scjzxhgsl;
            }

            public String getScjzxhgsl_unit() {
                return scjzxhgsl_unit;
            }

            public void setScjzxhgsl_unit(String scjzxhgsl_unit) {
                this.scjzxhgsl_unit = scjzxhgsl_unit;
            }

            public String getXcccsl() {
                return xcccsl;
            }

            public void setXcccsl(String xcccsl) {
                this.xcccsl = xcccsl;
            }

            public String getXcccsl_unit() {
                return xcccsl_unit;
            }

            public void setXcccsl_unit(String xcccsl_unit) {
                this.xcccsl_unit = xcccsl_unit;
            }

            public String getHgsl() {
                return hgsl;
            }

            public void setHgsl(String hgsl) {
                this.hgsl = hgsl;
            }

            public String getHgsl_unit() {
                return hgsl_unit;
            }

            public void setHgsl_unit(String hgsl_unit) {
                this.hgsl_unit = hgsl_unit;
            }

            public String getClfy() {
                return clfy;
            }

            public void setClfy(String clfy) {
                this.clfy = clfy;
            }
        }
    }
}
