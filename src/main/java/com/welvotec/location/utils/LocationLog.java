/*
 * Forwards to LogUtils: log for any object, logNoTag for a format string with arguments.
 */
package com.welvotec.location.utils;

/**
 * 定位相关日志，交给 LogUtils 输出
 */
public class LocationLog {

    public static void log(Object o) {
        LogUtils.log(o);
    }

    public static void logNoTag(String format, Object... args) {
        LogUtils.logNoTag(format, args);
    }
}
