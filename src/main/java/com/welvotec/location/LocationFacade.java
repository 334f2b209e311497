/*
 * Exposes the LocationClient2 operations through a process-wide singleton that forwards every call
 * unchanged to the BDLocationManager singleton. getInstance hands the delegate the application
 * context rather than the caller's context.
 */
package com.welvotec.location;

import android.content.Context;
import android.location.Location;

import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.listener.LocationClient2;

public class LocationFacade implements LocationClient2 {

    private LocationClient2 delegate;
    private static volatile LocationFacade instance;

    private LocationFacade(Context context) {
        // If BDLocationManager already exists, its instance and its earlier context are reused.
        delegate = BDLocationManager.getInstance(context);
    }

    public static LocationFacade getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationFacade.class) {
                // Only construction sits inside the class lock, and instance is volatile so other
                // threads see the assigned object.
                instance = new LocationFacade(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    public void addOneShotListener(LocationCallback listener) {
        delegate.addOneShotListener(listener);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void addLocationListener(LocationCallback listener) {
        delegate.addLocationListener(listener);
    }

    @Override
    public void removeLocationListener(LocationCallback listener) {
        delegate.removeLocationListener(listener);
    }

    @Override
    public void setScanInterval(int minInterval, int maxInterval) {
        // The value named maxInterval here reaches BDLocationManager as its scanSpanRatio
        // argument.
        delegate.setScanInterval(minInterval, maxInterval);
    }

    @Override
    public Location getLastLocation() {
        // Returns the delegate's last usable fix, or null before one exists.
        return delegate.getLastLocation();
    }
}
