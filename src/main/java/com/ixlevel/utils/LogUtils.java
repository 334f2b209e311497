/*
 * Thin static wrappers over android.util.Log at the error, debug, info and warn levels, with
 * several names sharing one level. Every message goes through String.valueOf, so a null msg is
 * logged as the text "null" instead of throwing.
 */
package com.ixlevel.utils;

import android.util.Log;

/**
 * 日志输出，转到 android.util.Log
 */
public class LogUtils {

	public static void logErrorMessage(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logError(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logDebugMessage(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logDebug(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logInfo(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logWarn(String tag, Object msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
