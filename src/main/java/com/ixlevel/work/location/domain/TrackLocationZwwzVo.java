/*
 * Read-only track point: time and stayDue are strings as received, address is text, and an absent
 * type reads as 0, the normal case.
 */
package com.ixlevel.work.location.domain;

/**
 * 中文轨迹中的一个位置：时间、停留时长、地址；type 为 0 时是正常定位点，其他为异常点
 */
public class TrackLocationZwwzVo {

    private String time;
    private String stayDue;
    private int type;
    private String address;

    public String getTime() {
        return time;
    }

    public String getStayDue() {
        return stayDue;
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }
}
