/*
 * Serializable id-and-name pair, plus a clbz string and a nested group of four standard strings,
 * shaped for Gson so that several differently named JSON payloads fill the same two fields.
 */
package com.ixlevel.work.khda.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KhCllxVo implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * When reading JSON, Gson fills cllxId from any of cllxId, agid, khlxid or dtlxId, and when
     * writing it uses cllxId; for example {"khlxid":"5"} reads in as cllxId "5" and is written
     * back as {"cllxId":"5"}.
     */
    @SerializedName(value = "cllxId",alternate = {"agid","khlxid", "dtlxId"})
    private String cllxId;
    private String clbz;
    /**
     * The name works the same way: agentName, khlxmc or dtlxNameShow are read into cllxName, which
     * is written under the key cllxName.
     */
    @SerializedName(value = "cllxName",alternate = {"agentName","khlxmc", "dtlxNameShow"})
    private String cllxName;
    private Stardard stardard;

    public Stardard getStardard() {
        return stardard;
    }

    public void setStardard(Stardard stardard) {
        this.stardard = stardard;
    }

    public String getClbz() {
        return clbz;
    }

    public void setClbz(String clbz) {
        this.clbz = clbz;
    }

    public String getCllxId() {
        return cllxId;
    }

    public void setCllxId(String cllxId) {
        this.cllxId = cllxId;
    }

    public String getCllxName() {
        return cllxName;
    }

    public void setCllxName(String cllxName) {
        this.cllxName = cllxName;
    }

    /**
     * Bound by its field names, standard1 to standard4, with no alternate keys.
     */
    public static class Stardard{
        private String standard1;
        private String standard2;
        private String standard3;
        private String standard4;

        public String getStandard1() {
            return standard1;
        }

        public void setStandard1(String standard1) {
            this.standard1 = standard1;
        }

        public String getStandard2() {
            return standard2;
        }

        public void setStandard2(String standard2) {
            this.standard2 = standard2;
        }

        public String getStandard3() {
            return standard3;
        }

        public void setStandard3(String standard3) {
            this.standard3 = standard3;
        }

        public String getStandard4() {
            return standard4;
        }

        public void setStandard4(String standard4) {
            this.standard4 = standard4;
        }
    }
}
