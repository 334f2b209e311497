/*
 * Process-wide singleton that hands listener registration and one-shot location requests to the
 * LocationFacade singleton. Each registration method has an alias with the same effect.
 */
package com.welvotec.location;

import android.content.Context;

import com.welvotec.location.listener.LocationCallback;

/**
 * 界面用的定位入口：注册监听并请求一次定位，由 LocationFacade 完成
 */
public class LocationHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile LocationHelper instance;
    private final LocationFacade facade;

    private LocationHelper(Context context) {
        facade = LocationFacade.getInstance(context);
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    // Keeps the application context, so a static reference never holds on to an
                    // Activity passed in by a caller.
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addListener(LocationCallback callback) {
        facade.addLocationListener(callback);
    }

    public void removeListener(LocationCallback callback) {
        facade.removeLocationListener(callback);
    }

    /**
     * Alias of addListener; both reach the same facade registration, and removeLocationListener
     * mirrors it.
     */
    public void addLocationListener(LocationCallback callback) {
        addListener(callback);
    }

    public void removeLocationListener(LocationCallback callback) {
        removeListener(callback);
    }

    /**
     * 请求一次定位，结果发给已注册的监听
     */
    public void startLocation() {
        facade.addOneShotListener(null);
    }
}
