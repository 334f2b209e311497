/*
 * Holds the full record for one item as read from JSON, with several lists accepted under more
 * than one key. Gson fills the plain text fields by field name and the lists by each field's
 * generic type: GjcllxDataBean, IDText and KhCllxVo entries. When the object is written back,
 * every renamed field uses its primary key, so a payload read under an alternate key does not keep
 * its original names. Getters and setters only store and return references.
 */
package com.ixlevel.work.fangandengji.domain;

import com.google.gson.annotations.SerializedName;
import com.ixlevel.work.khda.domain.KhCllxVo;

import java.io.Serializable;
import java.util.List;

public class GongJianFangAnDetailVo implements Serializable {

    private String fah;
    private String famc;
    private String fafzr;
    private String qyscmc;
    private String hdys;
    /**
     * Written as cllxNameShow and read from cllxNameShow or dtlxNameShow. The nested
     * GjcllxDataBean maps the same pair of keys on its own field.
     */
    @SerializedName(value = "cllxNameShow", alternate = "dtlxNameShow")
    private String cllxNameShow;
    private String fanr;
    /**
     * Read from gjcllxData, dtlxData or cllxData, and written as gjcllxData. A payload holding
     * only {"dtlxData":[...]} makes getGjcllxData() return those entries. If two of the keys
     * appear, the one Gson processes last replaces the earlier list instead of merging with it.
     */
    @SerializedName(value = "gjcllxData", alternate = {"dtlxData", "cllxData"})
    private List<GjcllxDataBean> gjcllxData;

    /**
     * zx_faje and zx_khsl are top-level keys, separate from zxje and zx_khsl in each
     * GjcllxDataBean. Nothing here derives the top values from the entries.
     */
    private String zx_faje;
    private String zx_khsl;

    /**
     * Unannotated fields map to keys equal to their names. Gson skips unknown keys, so renaming
     * any of these fields makes it stop being filled, with no error.
     */
    private String zxksrq;
    private String zxjsrq;
    private String hdsjShow;
    private String zxzt;

    private String sqState;
    private String bkscmcShow;
    private String khlxmcShow;
    private String agentNameShow;

    private String zxsj;

    private String stateShow;

    private String zdrwwcblShow;

    private String lrsj;

    /**
     * bkData is accepted in place of gjbkData; khlxData and agentData below work the same way.
     * Each is written back under its gj-prefixed name.
     */
    @SerializedName(value = "gjbkData", alternate = {"bkData"})
    private List<IDText> gjbkData;
    /**
     * Elements are built as KhCllxVo. Java serialization of this object fails when the list holds
     * entries unless that class is also Serializable.
     */
    @SerializedName(value = "gjkhlxData", alternate = {"khlxData"})
    private List<KhCllxVo> gjkhlxData;
    @SerializedName(value = "gjagentData", alternate = {"agentData"})
    private List<IDText> gjagentData;

    private String approverName;

    public String getApproverName() {
        return approverName;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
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

    public String getFanr() {
        return fanr;
    }

    public void setFanr(String fanr) {
        this.fanr = fanr;
    }

    public String getHdsjShow() {
        return hdsjShow;
    }

    public void setHdsjShow(String hdsjShow) {
        this.hdsjShow = hdsjShow;
    }

    public String getHdys() {
        return hdys;
    }

    public void setHdys(String hdys) {
        this.hdys = hdys;
    }

    public String getZx_khsl() {
        return zx_khsl;
    }

    public void setZx_khsl(String zx_khsl) {
        this.zx_khsl = zx_khsl;
    }

    public String getZx_faje() {
        return zx_faje;
    }

    public void setZx_faje(String zx_faje) {
        this.zx_faje = zx_faje;
    }

    public String getZxksrq() {
        return zxksrq;
    }

    public void setZxksrq(String zxksrq) {
        this.zxksrq = zxksrq;
    }

    public String getZxjsrq() {
        return zxjsrq;
    }

    public void setZxjsrq(String zxjsrq) {
        this.zxjsrq = zxjsrq;
    }

    public String getZxzt() {
        return zxzt;
    }

    public void setZxzt(String zxzt) {
        this.zxzt = zxzt;
    }

    public String getZxsj() {
        return zxsj;
    }

    public void setZxsj(String zxsj) {
        this.zxsj = zxsj;
    }

    public String getSqState() {
        return sqState;
    }

    public void setSqState(String sqState) {
        this.sqState = sqState;
    }


    public String getStateShow() {
        return stateShow;
    }

    public void setStateShow(String stateShow) {
        this.stateShow = stateShow;
    }

    public String getQyscmc() {
        return qyscmc;
    }

    public void setQyscmc(String qyscmc) {
        this.qyscmc = qyscmc;
    }

    public String getBkscmcShow() {
        return bkscmcShow;
    }

    public void setBkscmcShow(String bkscmcShow) {
        this.bkscmcShow = bkscmcShow;
    }

    public String getKhlxmcShow() {
        return khlxmcShow;
    }

    public void setKhlxmcShow(String khlxmcShow) {
        this.khlxmcShow = khlxmcShow;
    }

    public String getAgentNameShow() {
        return agentNameShow;
    }

    public void setAgentNameShow(String agentNameShow) {
        this.agentNameShow = agentNameShow;
    }

    public String getCllxNameShow() {
        return cllxNameShow;
    }

    public void setCllxNameShow(String cllxNameShow) {
        this.cllxNameShow = cllxNameShow;
    }

    public String getZdrwwcblShow() {
        return zdrwwcblShow;
    }

    public void setZdrwwcblShow(String zdrwwcblShow) {
        this.zdrwwcblShow = zdrwwcblShow;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public List<IDText> getGjbkData() {
        return gjbkData;
    }

    public void setGjbkData(List<IDText> gjbkData) {
        this.gjbkData = gjbkData;
    }

    public List<KhCllxVo> getGjkhlxData() {
        return gjkhlxData;
    }

    public void setGjkhlxData(List<KhCllxVo> gjkhlxData) {
        this.gjkhlxData = gjkhlxData;
    }

    public List<IDText> getGjagentData() {
        return gjagentData;
    }

    public void setGjagentData(List<IDText> gjagentData) {
        this.gjagentData = gjagentData;
    }

    /**
     * Returns the live list reference, so callers that sort or filter it change this object too.
     */
    public List<GjcllxDataBean> getGjcllxData() {
        return gjcllxData;
    }

    public void setGjcllxData(List<GjcllxDataBean> gjcllxData) {
        this.gjcllxData = gjcllxData;
    }

    /**
     * Static and Serializable, so Gson can build entries without an outer instance and Java
     * serialization of the parent's list can write them.
     */
    public static class GjcllxDataBean implements Serializable {

        @SerializedName(value = "cllxNameShow", alternate = "dtlxNameShow")
        private String cllxNameShow;
        /**
         * khsl and zx_khsl are separate keys in the same entry. A payload may fill either or both,
         * and the class never falls back from one to the other.
         */
        private String khsl;
        private String zxje;
        private String zx_khsl;
        /**
         * Written as cllxId and read from cllxId or dtlxId: {"dtlxId":"3"} gives getCllxId() "3",
         * and reserializing emits "cllxId":"3".
         */
        @SerializedName(value = "cllxId", alternate = "dtlxId")
        private String cllxId;

        public String getCllxNameShow() {
            return cllxNameShow;
        }

        public void setCllxNameShow(String cllxNameShow) {
            this.cllxNameShow = cllxNameShow;
        }

        public String getKhsl() {
            return khsl;
        }

        public void setKhsl(String khsl) {
            this.khsl = khsl;
        }

        public String getZx_khsl() {
            return zx_khsl;
        }

        public void setZx_khsl(String zx_khsl) {
            this.zx_khsl = zx_khsl;
        }

        public String getZxje() {
            return zxje;
        }

        public void setZxje(String zxje) {
            this.zxje = zxje;
        }

        public String getCllxId() {
            return cllxId;
        }

        public void setCllxId(String cllxId) {
            this.cllxId = cllxId;
        }
    }
}
