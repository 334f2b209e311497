/*
 * Static facade over DaemonManager: every call forwards unchanged, and DaemonManager keeps the
 * context, work service class and wake-up interval given to initialize.
 */
package com.obtevel.hellodaemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * 守护进程入口：初始化后启动并绑定工作服务，服务断开时由 DaemonManager 重新启动、绑定
 */
public final class DaemonEnv {

    /**
     * Not instantiable; only the static forwarding methods are used.
     */
    private DaemonEnv() {
    }

    /**
     * @param wakeUpIntervalMS 定时唤醒工作服务的间隔，最小 3 分钟
     */
    public static void initialize(Context context, Class<? extends AbsWorkService> workServiceClass, Integer wakeUpIntervalMS) {
        DaemonManager.initialize(context, workServiceClass, wakeUpIntervalMS);
    }

    /**
     * 启动服务并绑定
     */
    public static void startServiceMayBind(Class<? extends Service> serviceClass) {
        DaemonManager.bindDaemon(serviceClass);
    }

    /**
     * 启动服务，启动失败时忽略
     */
    public static void startServiceSafely(Intent intent) {
        DaemonManager.startServiceSafely(intent);
    }
}
