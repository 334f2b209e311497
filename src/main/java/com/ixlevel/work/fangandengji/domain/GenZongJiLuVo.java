/*
 * Holds one page of tracking records as parsed from the server, with every value kept as a String
 * and exposed through getters only. Nothing is converted: dates, amounts and counts such as jcrq,
 * suggestionAmount and check_sum stay as text. Callers parse them and must allow for null when a
 * key is missing. A record can carry images, and ImgsBean's flag text is what separates signature
 * images from the others.
 */
package com.ixlevel.work.fangandengji.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 督导跟踪记录表（抽查记录）列表的一页：data 为本页记录，hasNext 表示是否还有下一页
 */
public class GenZongJiLuVo implements Serializable {
    private boolean hasNext;
    private List<DataBean> data;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条跟踪记录；字段名即服务器返回的键，值都按文本保存
     */
    public static class DataBean implements Serializable {
        private String id;
        private String plan_id;
        private String plan_no;
        private String plan_name;
        private String agent;
        private String bkname;
        private String charge;
        private String subDate;
        private String applicant;
        private String state;
        private String stateShow;
        private String bbh; // 版本号，"2" 为新版记录表
        private String bz; // 备注
        private String remark; // 审批意见
        private String suggestionAmount; // 建议核报金额
        private String jcrq; // 检查日期
        private String hasJcrqJzxhgsl;
        private String check_sum; // 抽查家数
        private String ddyxm1; // 督导员1
        private String ddyxm2; // 督导员2
        private String ccqy; // 抽查区域
        private String ccfa; // 抽查方案
        private String hdlx; // 活动类型
        private String fagj; // 方案共计
        private String fagj_unit;
        /**
         * Null when the record has no images key. The list can hold both signature and ordinary
         * images.
         */
        private List<ImgsBean> imgs;

        public String getId() {
            return id;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public String getPlan_no() {
            return plan_no;
        }

        public String getPlan_name() {
            return plan_name;
        }

        public String getAgent() {
            return agent;
        }

        public String getBkname() {
            return bkname;
        }

        public String getCharge() {
            return charge;
        }

        public String getSubDate() {
            return subDate;
        }

        public String getApplicant() {
            return applicant;
        }

        public String getState() {
            return state;
        }

        public String getStateShow() {
            return stateShow;
        }

        public String getBbh() {
            // Compare as text, for example "2".equals(getBbh()), because the version is never
            // parsed into a number.
            return bbh;
        }

        public String getBz() {
            return bz;
        }

        public String getRemark() {
            return remark;
        }

        public String getSuggestionAmount() {
            // Raw text; convert it before any arithmetic and allow for null.
            return suggestionAmount;
        }

        public String getJcrq() {
            return jcrq;
        }

        public String getHasJcrqJzxhgsl() {
            return hasJcrqJzxhgsl;
        }

        public String getCheck_sum() {
            return check_sum;
        }

        public String getDdyxm1() {
            return ddyxm1;
        }

        public String getDdyxm2() {
            return ddyxm2;
        }

        public String getCcqy() {
            return ccqy;
        }

        public String getCcfa() {
            return ccfa;
        }

        public String getHdlx() {
            return hdlx;
        }

        public String getFagj() {
            return fagj;
        }

        public String getFagj_unit() {
            return fagj_unit;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        /**
         * 附件图片；is_track 为 "True" 时是签字图片
         */
        public static class ImgsBean implements Serializable {
            private String url;
            /**
             * Kept as raw text, not a boolean, so case matters when it is compared.
             */
            private String is_track;

            public String getUrl() {
                return url;
            }

            public String getIs_track() {
                return is_track;
            }
        }
    }
}
