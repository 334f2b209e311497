/*
 * Forwards any object to LogUtils.log unchanged.
 */
package com.welvotec.location.utils;

/**
 * 调试日志，交给 LogUtils 输出
 */
public class DebugLog {

    public static void log(Object o) {
        LogUtils.log(o);
    }
}
