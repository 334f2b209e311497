/*
 * Serializable page wrapper pairing hasNext with a list of JiaGeListInfo rows. Each row mixes
 * public string fields, used by direct access, with private lclx, gdlcId and gdlcmc fields reached
 * only through the getters and setters declared at the top of that class.
 */
package com.ixlevel.work.shenqing.domain;

import java.io.Serializable;
import java.util.List;

public class JiaGeListServerDataInfoVo implements Serializable {

    private static final long serialVersionUID = 198437996801080139L;

    /**
     * hasNext : false
     * data : []
     */
    private boolean hasNext;
    /**
     * Stays null until setData is called; an empty list and an unset list are different states
     * here.
     */
    private List<JiaGeListInfo> data;


    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<JiaGeListInfo> getData() {
        return data;
    }

    public void setData(List<JiaGeListInfo> data) {
        this.data = data;
    }

    /**
     * Declares its accessors before the private fields they use; field order changes neither
     * behaviour nor default serialization, which matches fields by name.
     */
    public static class JiaGeListInfo implements Serializable {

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

        private static final long serialVersionUID = 9125855668419227527L;

        /**
         * proposer : 申请人 head : 申请人头像 customer : 事由 dept : 申请人部门
         * gist : 发票类型 approver : 审批人 includeTax : 是否含税 paymentMethod : 支付方式
         * state : 状态
         */
        public String appId;
        public String proposer;
        public String head;
        public String sendTime;
        public String dept;
        public String gist;
        public String customer;
        public String approver;
        /**
         * includeTax is a string, so whatever flag form arrives is kept as is and must be
         * interpreted by the caller.
         */
        public String includeTax;
        public String paymentMethod;
        public String state;
        /**
         * 流程类型 （1：固定流程 2：自定义流程）
         */
        private String lclx;
        /**
         * 固定流程编号
         */
        private String gdlcId;
        /**
         * 固定流程名称
         */
        private String gdlcmc;
    }
}
