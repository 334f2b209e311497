/*
 * Holds one page of a list reply: hasNext says whether a later page exists and data holds the
 * rows. ChuChaiSearchFragment gets this type back from a request built with ChuChaiListParser. It
 * passes hasNext to setPullLoadEnable, so the load-more footer is on only while more pages remain.
 * It hands data to its adapter, replacing the rows on a first page and appending them otherwise.
 * Each DataBean row is also passed whole to the detail screen as an Intent extra.
 */
package com.ixlevel.work.shenpi.domain;

import java.io.Serializable;
import java.util.List;

public class ChuChaiListVo implements Serializable {
    /**
     * Defaults to false, so a page object whose flag is never set turns load-more off.
     */
    private boolean hasNext;
    /**
     * Null until setData is called; the fragment passes this value straight to its adapter without
     * a null check.
     */
    private List<DataBean> data;

    /**
     * Read once per reply in the fragment's result handler, where true enables pull-to-load-more.
     */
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
     * One row of the list. It must stay Serializable because ChuChaiSearchFragment puts it in an
     * Intent with putExtra("data", ...), and Java serialization then needs every non-transient
     * field to be serializable too. Every field here is a String, so a field of another type would
     * need that checked.
     */
    public static class DataBean implements Serializable {
        /**
         * All fields are plain Strings with no parsing or validation in this class, so values such
         * as sendTime and handleTime keep whatever text they are set to.
         */
        private String lclx;
        private String gdlcId;
        private String gdlcmc;
        private String dept;
        private String appId;
        private String state;
        private String proposer;
        private String proposerLogin;
        private String sendTime;
        private String handleTime;
        private String head;
        private String approver;
        private String kssj;
        private String jssj;
        private String ccdd;
        private String ccsy;
        private String zylx;
        private String sfzs;
        private String jtgj;
        private String sfgc;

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

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getProposer() {
            return proposer;
        }

        public void setProposer(String proposer) {
            this.proposer = proposer;
        }

        public String getProposerLogin() {
            return proposerLogin;
        }

        public void setProposerLogin(String proposerLogin) {
            this.proposerLogin = proposerLogin;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getHandleTime() {
            return handleTime;
        }

        public void setHandleTime(String handleTime) {
            this.handleTime = handleTime;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getApprover() {
            return approver;
        }

        public void setApprover(String approver) {
            this.approver = approver;
        }

        public String getKssj() {
            return kssj;
        }

        public void setKssj(String kssj) {
            this.kssj = kssj;
        }

        public String getJssj() {
            return jssj;
        }

        public void setJssj(String jssj) {
            this.jssj = jssj;
        }

        public String getCcdd() {
            return ccdd;
        }

        public void setCcdd(String ccdd) {
            this.ccdd = ccdd;
        }

        public String getCcsy() {
            return ccsy;
        }

        public void setCcsy(String ccsy) {
            this.ccsy = ccsy;
        }

        public String getZylx() {
            return zylx;
        }

        public void setZylx(String zylx) {
            this.zylx = zylx;
        }

        public String getSfzs() {
            return sfzs;
        }

        public void setSfzs(String sfzs) {
            this.sfzs = sfzs;
        }

        public String getJtgj() {
            return jtgj;
        }

        public void setJtgj(String jtgj) {
            this.jtgj = jtgj;
        }

        public String getSfgc() {
            return sfgc;
        }

        public void setSfgc(String sfgc) {
            this.sfgc = sfgc;
        }
    }
}
