/*
 * A serializable page of list rows: a hasNext flag plus a list of DataBean rows, each holding
 * string fields, a list of ImageVo and one name field that Gson can fill from either of two JSON
 * keys.
 */
package com.ixlevel.work.fenxiaoshang.domain;

import com.google.gson.annotations.SerializedName;
import com.ixlevel.domain.ImageVo;

import java.io.Serializable;
import java.util.List;

public class FenXiangShangJinHuoJiLuListVo implements Serializable {

    /**
     * A primitive, so it stays false when the JSON has no hasNext key.
     */
    private boolean hasNext;
    /**
     * Gson leaves this null when the JSON has no data key, so readers should check for null before
     * iterating.
     */
    private List<DataBean> data;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Must be Serializable as well, because the outer class keeps a list of these rows, and Java
     * serialization of the outer object walks into each element.
     */
    public static class DataBean implements Serializable{

        private String cfckdh;
        private String ckdhShow;//订货单号（页面显示）
        private List<ImageVo> jhzp;
        private String jhid;
        /**
         * Gson reads this from "fxsmc" or from the alternate "zddmc", but always writes it back as
         * "fxsmc"; if a JSON object carries both keys, the one that comes last wins.
         */
        @SerializedName(value = "fxsmc",alternate = "zddmc")
        private String fxsmc;
        private String jhzje;
        private String lrsj;

        public String getCfckdh() {
            return cfckdh;
        }

        public void setCfckdh(String cfckdh) {
            this.cfckdh = cfckdh;
        }

        public String getCkdhShow() {
            return ckdhShow;
        }

        public void setCkdhShow(String ckdhShow) {
            this.ckdhShow = ckdhShow;
        }

        public List<ImageVo> getJhzp() {
            return jhzp;
        }

        public void setJhzp(List<ImageVo> jhzp) {
            this.jhzp = jhzp;
        }

        public String getJhid() {
            return jhid;
        }

        public void setJhid(String jhid) {
            this.jhid = jhid;
        }

        public String getFxsmc() {
            return fxsmc;
        }

        public void setFxsmc(String fxsmc) {
            this.fxsmc = fxsmc;
        }

        public String getJhzje() {
            return jhzje;
        }

        public void setJhzje(String jhzje) {
            this.jhzje = jhzje;
        }

        public String getLrsj() {
            return lrsj;
        }

        public void setLrsj(String lrsj) {
            this.lrsj = lrsj;
        }
    }
}
