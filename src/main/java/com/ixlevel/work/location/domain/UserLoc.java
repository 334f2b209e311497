/*
 * Holds one employee's last known position and online status. Identity rests on userId alone, so
 * hash-based sets and maps keep one entry per employee however often the position changes.
 */
package com.ixlevel.work.location.domain;

/**
 * 一个员工的最新位置，status 为 "Offline" 时表示离线
 */
public class UserLoc {

    private String userId;
    private String userName;
    private double lat;
    private double lng;
    private String address;
    private String time;
    private String status;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * 同一员工只算一次
     */
    @Override
    public boolean equals(Object o) {
        // Compares only userId, so two objects with userId "7" are equal even when lat, lng, time
        // or status differ.
        return o instanceof UserLoc && userId != null && userId.equals(((UserLoc) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
