package com.welvotec.location.listener;

import android.location.Location;

/**
 * Contract for a location source. Pass the same LocationCallback instance to
 * removeLocationListener that was added, or it stays registered.
 */
public interface LocationClient2 {
    /**
     * 添加定位监听
     */
    void addLocationListener(LocationCallback locationCallback);
    /**
     * 添加单次定位
     * @param locationCallback
     */
    void addOneShotListener(LocationCallback locationCallback);

    /**
     * 移除位置侦听器
     * @param locationCallback 要取消注册的位置侦听器
     */
    void removeLocationListener(LocationCallback locationCallback);

    /**
     * 开始定位
     */
    void start();

    /**
     * 停止定位
     */
    void stop();

    /**
     * 设置定位的时间间隔和距离
     */
    void setScanInterval(int minTime, int minDistance);

    /**
     * 获取最后一次定位的数据
     * @return Location
     */
    Location getLastLocation();

    void destroy();
}
