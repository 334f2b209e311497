/*
 * Read-only attendance area of province, city, area and street-address strings plus the integer
 * bdyj. With no setters, deserialization fills every field, and an absent bdyj reads as 0.
 */
package com.ixlevel.work.kq.domain;

import java.io.Serializable;

/**
 * 一个考勤区域。bdyj 为比对依据：1 按省、2 按市、3 按区县比对当前地址
 */
public class AddressVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int bdyj;
    private String province;
    private String city;
    private String area;
    private String addr;

    public int getBdyj() {
        return bdyj;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddr() {
        return addr;
    }
}
