/*
 * Thin gate in front of the Orhanobut Logger: while the private static enabled flag is false, its
 * default, each method returns without logging.
 */
package com.welvotec.location.utils;

import com.orhanobut.logger.Printer;

public class LogUtils {  
    private static boolean enabled;
    public static Printer tag(String tag) {
        if (!enabled) {
            // Returns null when disabled, so callers chaining a log call on the result must check
            // for null first.
            return null;
        }
        return com.orhanobut.logger.Logger.t(tag);
    }

    public static void log(String tag,Object...args) {
        if(!enabled){
            return;
        }
        com.orhanobut.logger.Logger.d(tag,args);
    }


    public static void log(Object o) {
        if(!enabled){
            return;
        }
        com.orhanobut.logger.Logger.d(o);
    }

    public static void logNoTag(String format,Object...args) {
        if(!enabled){
            return;
        }
        com.orhanobut.logger.Logger.e(null, format, args);
    }

    public static void logFormat(String json, Object... args) {
        if (!enabled) {
            return;
        }
        com.orhanobut.logger.Logger.i(json, args);
    }
}
