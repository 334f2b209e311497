/*
 * Another entry point to the same conversion: it goes through LocationConverter, so a null
 * Location yields null here too.
 */
package com.welvotec.location.utils;

import android.location.Location;

import com.welvotec.location.bean.LocationParameter;

/**
 * 定位参数工具
 */
public class LocationParameterUtils {

    /**
     * @return 定位结果中的定位参数，没有时返回 null
     */
    public static LocationParameter getLocationParameter(Location location) {
        return LocationConverter.getLocationParameter(location);
    }
}
