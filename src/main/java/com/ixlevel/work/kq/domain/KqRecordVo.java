/*
 * Serializable value object that carries one record as plain fields: strings for text values, ints
 * for coded values such as wzlx, gzjg, bdjg, ddjg and isValid, and doubles for longitude/latitude
 * and the other numeric values. Each getter returns its field and each setter overwrites it with
 * no check, conversion or copy, so callers may fill and read it in any order.
 */
package com.ixlevel.work.kq.domain;

import java.io.Serializable;

public class KqRecordVo implements Serializable {
    /**
     * The serial version is fixed, so records serialized by one build can be read by another while
     * the field set stays compatible. Changing it makes earlier serialized records fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2477723111642731206L;
    private String kqlx;
    private String dwlx;
    private String kqsj;
    /**
     * KqData declares WZLX_ codes 0 to 3 for a field of the same name, but nothing here checks
     * that this int is one of them.
     */
    private int wzlx;
    private String wz;
    private double longitude;
    private double latitude;
    private String p1;
    private String p2;
    private String p3;
    private String slt1;
    private String slt2;
    private String slt3;
    /**
     * bdjg, gzjg and ddjg are bare ints that default to 0 when never set. For gzjg that is outside
     * KqData's GZJG_ range of 1 to 3, so an unset value can be told apart from a real code.
     */
    private int bdjg;
    private double warp;
    private int gzjg;
    private String kqdmc;
    /**
     * Like longitude, latitude and warp, these doubles read as 0.0 when never set, so a stored
     * zero and a missing value look the same to a reader.
     */
    private double kqdjd;
    private double kqdwd;
    private double kqdwarp;
    private int ddjg;
    private String login;
    private String userName;
    private String f_Head;
    private String categoryName;
    /**
     * isValid is held as an int rather than a boolean, so any value can be stored. Without a
     * setter call it reads as 0.
     */
    private int isValid;


    /**
     * The isValid and gzjg accessors come first, but accessor order has no effect on behaviour.
     */
    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getGzjg() {
        return gzjg;
    }

    public void setGzjg(int gzjg) {
        this.gzjg = gzjg;
    }

    public String getKqlx() {
        return kqlx;
    }

    public void setKqlx(String kqlx) {
        this.kqlx = kqlx;
    }

    public String getDwlx() {
        return dwlx;
    }

    public void setDwlx(String dwlx) {
        this.dwlx = dwlx;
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

    public String getWz() {
        return wz;
    }

    public void setWz(String wz) {
        this.wz = wz;
    }

    public String getKqsj() {
        return kqsj;
    }

    public void setKqsj(String kqsj) {
        this.kqsj = kqsj;
    }

    public int getWzlx() {
        return wzlx;
    }

    public void setWzlx(int wzlx) {
        this.wzlx = wzlx;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getSlt1() {
        return slt1;
    }

    public void setSlt1(String slt1) {
        this.slt1 = slt1;
    }

    public String getSlt2() {
        return slt2;
    }

    public void setSlt2(String slt2) {
        this.slt2 = slt2;
    }

    public String getSlt3() {
        return slt3;
    }

    public void setSlt3(String slt3) {
        this.slt3 = slt3;
    }

    public int getBdjg() {
        return bdjg;
    }

    public void setBdjg(int bdjg) {
        this.bdjg = bdjg;
    }

    public double getWarp() {
        return warp;
    }

    public void setWarp(double warp) {
        this.warp = warp;
    }

    public String getKqdmc() {
        return kqdmc;
    }

    public void setKqdmc(String kqdmc) {
        this.kqdmc = kqdmc;
    }

    public double getKqdjd() {
        return kqdjd;
    }

    public void setKqdjd(double kqdjd) {
        this.kqdjd = kqdjd;
    }

    public double getKqdwd() {
        return kqdwd;
    }

    public void setKqdwd(double kqdwd) {
        this.kqdwd = kqdwd;
    }

    public double getKqdwarp() {
        return kqdwarp;
    }

    public void setKqdwarp(double kqdwarp) {
        this.kqdwarp = kqdwarp;
    }

    public int getDdjg() {
        return ddjg;
    }

    public void setDdjg(int ddjg) {
        this.ddjg = ddjg;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getF_Head() {
        return f_Head;
    }

    public void setF_Head(String f_Head) {
        this.f_Head = f_Head;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
