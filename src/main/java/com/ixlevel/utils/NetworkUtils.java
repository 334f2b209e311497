/*
 * Keeps one lazily created async HTTP client and one sync HTTP client for the whole process,
 * classifies the active network, and percent-encodes URL bytes.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.nio.charset.StandardCharsets;

/**
 * 网络状态与共用的http客户端
 */
public class NetworkUtils {

	/**
	 * Created on first use inside synchronized getters, so concurrent first calls still produce
	 * one instance.
	 */
	private static AsyncHttpClient asyncClient;
	private static SyncHttpClient syncClient;

	public static synchronized AsyncHttpClient getAsyncClient() {
		if (asyncClient == null) {
			asyncClient = new AsyncHttpClient();
		}
		return asyncClient;
	}

	// 在当前线程里执行请求（后台任务用）
	public static synchronized SyncHttpClient getSyncClient() {
		if (syncClient == null) {
			syncClient = new SyncHttpClient();
		}
		return syncClient;
	}

	public static boolean isNetworkAvailable(Context context) {
		// True for any connected network, whatever its type.
		return getNetworkType(context) != -1;
	}

	/**
	 * @return -1 无网络，1 wifi，2 移动网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Every connected type other than Wi-Fi, such as Ethernet, is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	// 地址里的空格和中文等转成 %XX
	public static String normalizeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		// Works on UTF-8 bytes, so one Chinese character becomes three %XX groups, and a space
		// becomes %20. Bytes from 0x21 to 0x7E, including '%', pass unchanged, so an already
		// encoded URL is not encoded twice.
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
