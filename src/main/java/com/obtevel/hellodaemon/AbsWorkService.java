/*
 * Base for a work service kept running by alarms. Subclasses supply the stop decision and the
 * start and stop hooks. Each start command either tears everything down or re-arms a repeating
 * wake-up that starts this same class again. The interval comes from DaemonManager.
 */
package com.obtevel.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 需要保活的工作服务。每次启动先问 shouldStopService：要停就 stopWork、取消定时唤醒并停止自己；
 * 否则 startWork，并按 DaemonEnv 设置的间隔用 AlarmManager 定时再次启动自己。
 */
public abstract class AbsWorkService extends Service {

    /**
     * 是否应当停止服务
     */
    public abstract boolean shouldStopService();

    /**
     * 开始工作，可能被多次调用
     */
    public abstract void startWork();

    /**
     * 停止工作，可能被多次调用
     */
    public abstract void stopWork();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The request code and target class are the same on every call, so this PendingIntent
        // matches the one armed earlier; that is what lets cancel remove it and setRepeating
        // replace it rather than add a second alarm.
        PendingIntent wakeUp = PendingIntent.getService(this, 0, new Intent(this, getClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (shouldStopService()) {
            alarmManager.cancel(wakeUp);
            stopWork();
            stopSelf();
            return START_NOT_STICKY;
        }
        int interval = DaemonManager.getWakeUpInterval();
        // First firing comes one interval from now and then one every interval, each delivering
        // another onStartCommand; ELAPSED_REALTIME_WAKEUP also fires while the device sleeps.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, wakeUp);
        startWork();
        // Asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * DaemonEnv 绑定服务，使其不易被回收
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // stopWork can run here after the stop path in onStartCommand has already called it, which
        // is why implementations must tolerate repeated calls.
        stopWork();
        super.onDestroy();
    }
}
