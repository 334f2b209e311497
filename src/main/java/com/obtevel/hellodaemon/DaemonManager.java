/*
 * Keeps chosen services running by starting each one and holding a binding to it, then restarting
 * and rebinding whenever that binding drops. initialize must run first: it stores the context, the
 * work-service class and the wake-up interval in static fields and sets started, and every other
 * entry point returns early until then. bindDaemon starts the service and binds it with a
 * connection that records itself in connections on connect; on disconnect it removes itself,
 * starts the service again and rebinds with the same connection object.
 */
package com.obtevel.hellodaemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public final class DaemonManager {
    /**
     * Keyed by service class. An entry appears only after onServiceConnected, so bindDaemon still
     * issues a second bind for a class whose first bind has not yet connected.
     */
    static final Map<Class<? extends Service>, ServiceConnection> connections = new HashMap<>();
    static Context context;
    static Class<? extends AbsWorkService> workServiceClass;
    static boolean started;
    /**
     * The default is 6 minutes, 1000*60*6 = 360000 ms.
     */
    private static int wakeUpInterval = 1000 * 60 * 6;

    public static void initialize(Context context, Class<? extends AbsWorkService> workServiceClass, Integer wakeUpIntervalMS) {
        DaemonManager.context = context;
        DaemonManager.workServiceClass = workServiceClass;
        // A null argument keeps the current interval rather than resetting it.
        if (wakeUpIntervalMS != null)
            wakeUpInterval = wakeUpIntervalMS;
        started = true;
    }

    public static void bindDaemon(final Class<? extends Service> serviceClass) {
        if (!started) return;
        final Intent intent = new Intent(context, serviceClass);
        startServiceSafely(intent);
        ServiceConnection connection = connections.get(serviceClass);
        if (connection == null) {
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    connections.put(serviceClass, this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    connections.remove(serviceClass);
                    startServiceSafely(intent);
                    // The restart above is already a no-op when started is false, so this check
                    // only guards the rebind.
                    if (!started) return;
                    context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Any exception from startService is swallowed, so a failed start never stops bindDaemon from
     * going on to bind.
     */
    static void startServiceSafely(Intent intent) {
        if (!started) return;
        try {
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }

    static int getWakeUpInterval() {
        // Floors the interval at 3 minutes. A configured 60000 ms yields 180000, while the default
        // 360000 passes through unchanged.
        return Math.max(wakeUpInterval, 1000 * 60 * 3);
    }
}
