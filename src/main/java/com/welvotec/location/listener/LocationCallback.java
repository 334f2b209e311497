package com.welvotec.location.listener;

import android.location.Location;

/**
 * 位置回调
 */
public interface LocationCallback {
    /**
     * 定位结果通知
     *
     * @param location Location
     */
    void onLocationResult(Location location);
}
