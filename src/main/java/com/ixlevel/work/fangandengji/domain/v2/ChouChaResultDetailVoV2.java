/*
 * Holds one detail record: a few header strings plus a list of rows of the nested JcmxDataBean
 * type, all filled and read through plain accessors. The header type name accepts an alternate
 * JSON key through Gson, and every other field maps by its exact name. Quantities are stored as
 * strings beside separate unit strings, so a value and its unit must be read together. Nothing is
 * converted here.
 */
package com.ixlevel.work.fangandengji.domain.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChouChaResultDetailVoV2 implements Serializable {

    /**
     * Example: input {"dtlxmc":"A"} sets cllxmc to "A", and writing the object back emits
     * "cllxmc":"A".
     */
    @SerializedName(alternate = {"dtlxmc"},value = "cllxmc")
    private String cllxmc;
    /**
     * sjclsl and sjclsl_unit are stored apart and never joined here, so a display needs both.
     */
    private String clnyShow,
            clcpmc, clfy, sjclsl, sjclsl_unit;

    private List<JcmxDataBean> jcmxData;

    public String getCllxmc() {
        return cllxmc;
    }

    public void setCllxmc(String cllxmc) {
        this.cllxmc = cllxmc;
    }


    public String getClnyShow() {
        return clnyShow;
    }

    public void setClnyShow(String clnyShow) {
        this.clnyShow = clnyShow;
    }

    public String getClcpmc() {
        return clcpmc;
    }

    public void setClcpmc(String clcpmc) {
        this.clcpmc = clcpmc;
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
     * One row of jcmxData. Its clfy is its own field, and nothing here totals row values into the
     * outer clfy.
     */
    public static class JcmxDataBean {

        private String jcnyShow, scjzxhgsl, scjzxhgsl_unit, xcccsl, xcccsl_unit, hgsl, hgsl_unit, clfy;

        public String getJcnyShow() {
            return jcnyShow;
        }

        public void setJcnyShow(String jcnyShow) {
            this.jcnyShow = jcnyShow;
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
