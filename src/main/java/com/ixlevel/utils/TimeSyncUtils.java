/*
 * Estimates server time. After one successful fetch it stores the server timestamp along with the
 * elapsed-since-boot clock, then adds the elapsed difference on each read, so changes to the
 * device clock don't move the result. Until a fetch succeeds, getServerTime returns device time.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.os.SystemClock;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

/**
 * 服务器时间：取一次服务器时间，之后按开机时长推算；没取到时用本机时间
 */
public class TimeSyncUtils {

	private static final String URL = "http://www.oa-server.example/oa/Platform/CustomerVisit/mobile/SendServerTime.aspx";
	/**
	 * Zero means not yet synced, which getServerTime checks.
	 */
	private static long serverTime = 0;
	private static long elapsedAtSync = 0;

	public interface TimeCallback {
		void onTime(long millis);
	}

	public static long getServerTime() {
		if (serverTime == 0) {
			return System.currentTimeMillis();
		}
		// Example: if the sync happened when elapsed time was 5000 ms, then at 65000 ms the result
		// is the server time plus 60000.
		return serverTime + SystemClock.elapsedRealtime() - elapsedAtSync;
	}

	public static long getServerTime(Context context) {
		return getServerTime();
	}

	// 向服务器取时间（文本 yyyy/MM/dd HH:mm:ss），回调当前的服务器时间
	public static void requestServerTime(Context context, final TimeCallback callback) {
		NetworkUtils.getAsyncClient().get(context, URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Slashes become dashes to fit the parse pattern, and the body is decoded with the
				// platform default charset.
				String text = new String(body).trim().replace('/', '-');
				try {
					long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
					// elapsedAtSync is written before serverTime, because a non-zero serverTime is
					// what marks the clock as synced.
					elapsedAtSync = SystemClock.elapsedRealtime();
					serverTime = time;
				} catch (ParseException e) {
					LogUtils.logErrorMessage("TimeSyncUtils", "服务器时间格式错误：" + text);
				}
				// Called even when parsing failed, then with the previous estimate or device time.
				callback.onTime(getServerTime());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// Failure also answers with the best current estimate, so the callback is invoked
				// once per request either way.
				callback.onTime(getServerTime());
			}
		});
	}

	public static void fetchSysTime(Context context, TimeCallback callback) {
		requestServerTime(context, callback);
	}
}
