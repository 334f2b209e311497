/*
 * Null-guarding front for LocationUtils: a null Location yields null without calling
 * LocationUtils, and any other Location is handed to it. toLocationParameter is an alias.
 */
package com.welvotec.location.utils;

import android.location.Location;

import com.welvotec.location.bean.LocationParameter;

/**
 * 从定位结果中取出定位参数（地址、定位类型等）
 */
public class LocationConverter {

    /**
     * @return 定位参数，定位结果中没有时返回 null
     */
    public static LocationParameter getLocationParameter(Location location) {
        return location == null ? null : LocationUtils.getLocationParameter(location);
    }

    public static LocationParameter toLocationParameter(Location location) {
        return getLocationParameter(location);
    }
}
