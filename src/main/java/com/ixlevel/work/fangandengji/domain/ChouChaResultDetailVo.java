/*
 * Describes one result group: a name, an id and a list of Detail rows whose values are all
 * strings. Detail is static and Serializable, as Java serialization requires of list elements;
 * otherwise, writing the outer object while rows are present throws NotSerializableException.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChouChaResultDetailVo implements Serializable{

    /**
     * When Gson reads, cllxname accepts the key cllxname or dtlxname; it is written back only
     * under cllxname.
     */
    @SerializedName(value = "cllxname", alternate = "dtlxname")
    private String cllxname;
    private String cllxid;
    /**
     * With no SerializedName of its own, this list maps to the key jcmx_list under Gson's default
     * naming, and it stays null, not empty, when that key is absent.
     */
    private List<Detail> jcmx_list;

    public String getCllxid() {
        return cllxid;
    }

    public void setCllxid(String cllxid) {
        this.cllxid = cllxid;
    }

    public String getCllxname() {
        return cllxname;
    }

    public void setCllxname(String cllxname) {
        this.cllxname = cllxname;
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this object.
     */
    public List<Detail> getJcmx_list() {
        return jcmx_list;
    }

    public void setJcmx_list(List<Detail> jcmx_list) {
        this.jcmx_list = jcmx_list;
    }

    public static class Detail implements Serializable{
        private String actual_count;
        private String zdd_sum;
        private String check_time;
        private String qualified_count;
        /**
         * actual_count, qualified_count and qualification_rate are text, so any arithmetic must
         * parse them first; Integer.parseInt on a null or blank count throws
         * NumberFormatException.
         */
        private String qualification_rate;
        private String scjzxhgsl;

        public String getScjzxhgsl() {
            return scjzxhgsl;
        }

        public void setScjzxhgsl(String scjzxhgsl) {
            this.scjzxhgsl = scjzxhgsl;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }

        public String getActual_count() {
            return actual_count;
        }

        public void setActual_count(String actual_count) {
            this.actual_count = actual_count;
        }

        public String getQualified_count() {
            return qualified_count;
        }

        public void setQualified_count(String qualified_count) {
            this.qualified_count = qualified_count;
        }

        public String getQualification_rate() {
            return qualification_rate;
        }

        public void setQualification_rate(String qualification_rate) {
            this.qualification_rate = qualification_rate;
        }

        public String getZdd_sum() {
            return zdd_sum;
        }

        public void setZdd_sum(String zdd_sum) {
            this.zdd_sum = zdd_sum;
        }
    }
}
