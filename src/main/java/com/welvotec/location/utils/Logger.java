/*
 * Same forwarding as LocationLog: log and logNoTag pass straight through to LogUtils.
 */
package com.welvotec.location.utils;

/**
 * 应用日志，交给 LogUtils 输出
 */
public class Logger {

    public static void log(Object o) {
        LogUtils.log(o);
    }

    public static void logNoTag(String format, Object... args) {
        LogUtils.logNoTag(format, args);
    }
}
