/*
 * Forwards a string message to LogUtils.log unchanged.
 */
package com.welvotec.location.utils;

/**
 * 上传过程的调试日志，交给 LogUtils 输出
 */
public class DebugLogger {

    public static void log(String msg) {
        LogUtils.log(msg);
    }
}
