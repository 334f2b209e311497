/*
 * Serializable record of one track point with position (lat, lng), direction, speed, time text,
 * address, user name and dept; TrackParser fills these public fields through Gson.
 */
package com.ixlevel.work.location.domain;

import java.io.Serializable;

public class TrackVo implements Serializable {

    private static final long serialVersionUID = 4159052712564453838L;
    public double direction;
    public String dept;
    public String userName;
    public double lat;
    public String address;
    public double lng;
    public String time;
    public double speed;

}
