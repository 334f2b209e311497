package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ixlevel.service.TrackService;

/**
 * Holds a partial wake lock while the screen is off: it acquires the lock on SCREEN_OFF and
 * releases it on SCREEN_ON. It also releases the lock on any broadcast once TrackService.stopped
 * is set, before the action is even checked. The lock lives in an instance field, so release only
 * affects a lock taken by the same receiver instance. acquireWakeLock does nothing while a lock is
 * stored, and releaseWakeLock clears the field, so the next screen-off creates a fresh lock.
 */
public class PowerReceiver extends BroadcastReceiver {
    private static final String TAG = PowerReceiver.class.getName();

    private PowerManager.WakeLock wakeLock;

    public void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TrackService.stopped) {
            releaseWakeLock();
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {//屏幕锁屏
            System.out.println("screen off,acquire wake lock!");
            acquireWakeLock(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {//屏幕解锁
            System.out.println("screen on,release wake lock!");
            releaseWakeLock();
        }
    }
}
