/*
 * Holds a request time and two counts kept as strings, and sum adds the two counts as integers.
 */
package com.ixlevel.work.khda.domain;

import com.blankj.utilcode.util.StringUtils;

import java.io.Serializable;

/**
 * 订单显示数据记录
 */
public class InconsistentPurchaseCount implements Serializable {

    private long requestTime = 0;  //请求时间记录

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    private String fxssl;   // 未匹配的订单数量
    private String zddsl;   //指定单订单数量

    public String getFxssl() {
        return fxssl;
    }

    public void setFxssl(String fxssl) {
        this.fxssl = fxssl;
    }

    public String getZddsl() {
        return zddsl;
    }

    public void setZddsl(String zddsl) {
        this.zddsl = zddsl;
    }

    /**
     * 数量合计
     */
    public int sum() {
        // If either count is null or empty the result is 0, even when the other has a value;
        // otherwise "3" and "4" give 7, and text that is not a whole number, such as "2.5", throws
        // NumberFormatException.
        if(StringUtils.isEmpty(fxssl)||StringUtils.isEmpty(zddsl)){
            return 0;
        }

        return Integer.valueOf(fxssl)+Integer.valueOf(zddsl);
    }
}
