/*
 * Keeps per-module unread counts in one preferences file. Values are read through getAll, so a key
 * holding a non-integer reads as zero. getTotalCount sums only keys with the push_unread_count_
 * prefix, and getConfigValue reads any key as text. Listeners registered here see every write made
 * through this object.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 工作模块的未读数，存在 SharedPreferences 里，键为 push_unread_count_* 等
 */
public class WorkUnreadCinfigUtils {

	private static final String PREFS_NAME = "work_unread_config";
	private static final String PREFIX = "push_unread_count_";
	private static WorkUnreadCinfigUtils instance;
	private final SharedPreferences prefs;

	private WorkUnreadCinfigUtils(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized WorkUnreadCinfigUtils getInstance(Context context) {
		if (instance == null) {
			instance = new WorkUnreadCinfigUtils(context);
		}
		return instance;
	}

	public int getCount(String key) {
		// getAll is used instead of getInt so that a key stored with another type returns 0 rather
		// than throwing ClassCastException.
		Object v = prefs.getAll().get(key);
		return v instanceof Integer ? (Integer) v : 0;
	}

	// 所有 push_unread_count_* 计数之和
	public int getTotalCount() {
		int total = 0;
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			// Example: push_unread_count_a=3, push_unread_count_b=2 and other=9 give a total of 5.
			if (e.getKey().startsWith(PREFIX) && e.getValue() instanceof Integer) {
				total += (Integer) e.getValue();
			}
		}
		return total;
	}

	public void clearCount(String key) {
		// Keeps the key with value 0, unlike removeCount, which deletes it; getCount returns 0
		// either way.
		prefs.edit().putInt(key, 0).apply();
	}

	public void removeCount(String key) {
		prefs.edit().remove(key).apply();
	}

	public void decrement(String key) {
		decrementBy(key, 1);
	}

	// 减少计数，最少到0
	public void decrementBy(String key, int n) {
		// Example: a count of 2 decremented by 5 stores 0, and a missing key reads as 0 and stores
		// 0.
		prefs.edit().putInt(key, Math.max(0, getCount(key) - n)).apply();
	}

	public String getConfigValue(String key) {
		Object v = prefs.getAll().get(key);
		// Any stored type comes back in its string form, and a missing key gives null.
		return v == null ? null : String.valueOf(v);
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// SharedPreferences holds registered listeners weakly, so callers must keep their own
		// reference.
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
