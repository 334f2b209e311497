/*
 * Serializable bean holding a kqlx string, a list of AddressVo entries in kqqy, an int kqcs, an
 * int wzlx and a longitude/latitude pair. Each setter stores what it is given with no check, so
 * nothing here keeps wzlx limited to the WZLX_ codes declared below.
 */
package com.ixlevel.work.kq.domain;

import java.io.Serializable;
import java.util.List;

public class KqData implements Serializable {
    private static final long serialVersionUID = -3943183182263566487L;
    /**
     * The WZLX_ codes run 0 to 3, so a wzlx that was never set reads as WZLX_DEFAULT.
     */
    public static final int WZLX_DEFAULT = 0;
    public static final int WZLX_DDKQ = 1;
    public static final int WZLX_QYKQ = 2;
    public static final int WZLX_IP = 3;
    /**
     * The GZJG_ codes start at 1, so an int that was never set (0) matches none of them.
     */
    public static final int GZJG_ZC = 1;
    public static final int GZJG_CD = 2;
    public static final int GZJG_ZT = 3;
    private String kqlx;
    private List<AddressVo> kqqy;
    private int kqcs;
    private int wzlx;
    private double longitude;
    private double latitude;


    public String getKqlx() {
        return kqlx;
    }

    public void setKqlx(String kqlx) {
        this.kqlx = kqlx;
    }

    public List<AddressVo> getKqqy() {
        return kqqy;
    }

    public void setKqqy(List<AddressVo> kqqy) {
        this.kqqy = kqqy;
    }

    public int getKqcs() {
        return kqcs;
    }

    public void setKqcs(int kqcs) {
        this.kqcs = kqcs;
    }

    public int getWzlx() {
        return wzlx;
    }

    public void setWzlx(int wzlx) {
        this.wzlx = wzlx;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


}
