/*
 * Process-wide wrapper over the user_config preferences file. It keeps the application context, so
 * the singleton does not hold on to any activity. Writes use apply, which updates memory at once
 * and reaches disk in the background.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户的配置（功能点标志、通讯录标志、用户id），退出登录时清空
 */
public class UserConfigUtils {

	private static UserConfigUtils instance;
	private final SharedPreferences prefs;

	private UserConfigUtils(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("user_config", Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context creates the instance, and contexts passed later are ignored.
	 */
	public static synchronized UserConfigUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UserConfigUtils(context);
		}
		return instance;
	}

	public String getFeatureFlag() {
		// null when never set or after clear().
		return prefs.getString("feature_flag", null);
	}

	public void saveFeatureFlag(String flag) {
		prefs.edit().putString("feature_flag", flag).apply();
	}

	public String getFlagGuid() {
		return prefs.getString("flag_guid", null);
	}

	public void setFlagGuid(String flagGuid) {
		prefs.edit().putString("flag_guid", flagGuid).apply();
	}

	public void setUserId(String userId) {
		prefs.edit().putString("user_id", userId).apply();
	}

	public void clear() {
		// Removes every key, including the user id.
		prefs.edit().clear().apply();
	}
}
