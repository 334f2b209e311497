/*
 * Holds one list record parsed by Gson: flat string fields plus nested product lists. Two
 * annotation systems meet here. Gson's @SerializedName renames one field on the wire, and
 * LitePal's @Column(ignore = true) keeps two list fields out of its column mapping. The nested
 * beans nest two levels deep. GycpBean groups GycpmxBean detail rows under an agentName, and
 * GzdcpBean reuses the same GycpmxBean type grouped under a bkscmc value. HtspBean carries
 * per-product figures, all kept as strings exactly as received.
 */
package com.ixlevel.work.fenxiaoshang.domain;

import com.google.gson.annotations.SerializedName;
import com.ixlevel.base.BaseBean;
import com.ixlevel.work.khda.domain.FenJiuKhdaVo;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;

public class FenXiaoShangListResponse extends BaseBean implements Serializable {

    private String fxsid;
    private String fxsbh;
    private String fxsmc;
    private String qyscmc;
    /**
     * The JSON key is "bkscmcStr", so a plain "bkscmc" key at this level is not read into this
     * field; GzdcpBean's own bkscmc field has no annotation and keeps its plain name.
     */
    @SerializedName("bkscmcStr")
    private String bkscmc;
    private String address;
    private String phone;
    private String contact;
    private String lrsj;

    /**
     * LitePal skips this field when it maps columns. Gson still fills it from JSON, since Gson
     * does not read LitePal's annotation.
     */
    @Column(ignore = true)
    private List<HtspBean> htsp;

    /**
     * The element type is declared in another domain class, so the JSON shape of each row follows
     * FenJiuKhdaVo.JinHuoProduct, not this file.
     */
    private List<FenJiuKhdaVo.JinHuoProduct> fxsjhmx;

    /**
     * Excluded from LitePal columns for the same reason as htsp. The list lives only in memory and
     * in the JSON.
     */
    @Column(ignore = true)
    private List<String> pids;

    /**
     * Each entry pairs one agentName with its own list of GycpmxBean rows.
     */
    private List<GycpBean> gycp;
    /**
     * Same detail row type as gycp, but grouped by a bkscmc value instead of an agentName.
     */
    private List<GzdcpBean> gzdcp;

    public List<FenJiuKhdaVo.JinHuoProduct> getFxsjhmx() {
        return fxsjhmx;
    }

    public void setFxsjhmx(List<FenJiuKhdaVo.JinHuoProduct> fxsjhmx) {
        this.fxsjhmx = fxsjhmx;
    }

    public List<GycpBean> getGycp() {
        return gycp;
    }

    public void setGycp(List<GycpBean> gycp) {
        this.gycp = gycp;
    }

    public List<GzdcpBean> getGzdcp() {
        return gzdcp;
    }

    public void setGzdcp(List<GzdcpBean> gzdcp) {
        this.gzdcp = gzdcp;
    }

    public String getFxsid() {
        return fxsid;
    }

    public void setFxsid(String fxsid) {
        this.fxsid = fxsid;
    }

    public String getFxsbh() {
        return fxsbh;
    }

    public void setFxsbh(String fxsbh) {
        this.fxsbh = fxsbh;
    }

    public String getFxsmc() {
        return fxsmc;
    }

    public void setFxsmc(String fxsmc) {
        this.fxsmc = fxsmc;
    }

    public String getQyscmc() {
        return qyscmc;
    }

    public void setQyscmc(String qyscmc) {
        this.qyscmc = qyscmc;
    }

    public String getBkscmc() {
        return bkscmc;
    }

    public void setBkscmc(String bkscmc) {
        this.bkscmc = bkscmc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLrsj() {
        return lrsj;
    }

    public void setLrsj(String lrsj) {
        this.lrsj = lrsj;
    }

    public List<String> getPids() {
        return pids;
    }

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    public List<HtspBean> getHtsp() {
        return htsp;
    }

    public void setHtsp(List<HtspBean> htsp) {
        this.htsp = htsp;
    }

    /**
     * Serializable so that a serialized outer record can carry its htsp list. Every figure here,
     * the completion-rate text included, is a String, so any arithmetic needs parsing first and
     * must handle null or non-numeric text.
     */
    public static class HtspBean implements Serializable{
        private String rwwclShow;//任务完成率

        private String pid;//商品id
        private String productName;
        private String spec;
        private String unit;
        private String htrwl;//合同任务量
        private String jhl_wlpt;//网络平台
        private String jhl_jhtj;//计划统计

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getHtrwl() {
            return htrwl;
        }

        public void setHtrwl(String htrwl) {
            this.htrwl = htrwl;
        }

        public String getJhl_wlpt() {
            return jhl_wlpt;
        }

        public void setJhl_wlpt(String jhl_wlpt) {
            this.jhl_wlpt = jhl_wlpt;
        }

        public String getJhl_jhtj() {
            return jhl_jhtj;
        }

        public void setJhl_jhtj(String jhl_jhtj) {
            this.jhl_jhtj = jhl_jhtj;
        }

        public String getRwwclShow() {
            return rwwclShow;
        }

        public void setRwwclShow(String rwwclShow) {
            this.rwwclShow = rwwclShow;
        }
    }

    /**
     * Unlike HtspBean, this type and its nested row type do not implement Serializable.
     */
    public static class GycpBean{
        private String agentName;

        private List<GycpmxBean> gycpmx;

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public List<GycpmxBean> getGycpmx() {
            return gycpmx;
        }

        public void setGycpmx(List<GycpmxBean> gycpmx) {
            this.gycpmx = gycpmx;
        }

        /**
         * Static nested, so GzdcpBean can reference it as GycpBean.GycpmxBean without an outer
         * instance; any change to its fields affects both gycp and gzdcp parsing.
         */
        public static class GycpmxBean {
            private String productName;
            private String spec;
            private String description;
            private String unit;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }

    public static class GzdcpBean {
        private String bkscmc;
        /**
         * Reuses GycpmxBean, so its JSON rows must have the same keys as gycpmx rows.
         */
        private List<GycpBean.GycpmxBean> gzdcpmx;

        public List<GycpBean.GycpmxBean> getGzdcpmx() {
            return gzdcpmx;
        }

        public void setGzdcpmx(List<GycpBean.GycpmxBean> gzdcpmx) {
            this.gzdcpmx = gzdcpmx;
        }

        public String getBkscmc() {
            return bkscmc;
        }

        public void setBkscmc(String bkscmc) {
            this.bkscmc = bkscmc;
        }
    }
}
