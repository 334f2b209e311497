/*
 * Process-wide wrapper over the "saveInfo" preferences. init must run once before getInstance,
 * which otherwise returns null, and later init calls keep the first instance. The notification,
 * sound, vibrate and speaker keys are the same ones ChatManager.Settings reads, so both classes
 * see one set of switches.
 */
package com.ixlevel.im.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置（当前用户名、昵称、提醒方式、自动接受邀请等），保存在 saveInfo 中
 */
public class SdkSettings {

	private static SdkSettings instance;
	private SharedPreferences prefs;

	private SdkSettings(Context cxt) {
		prefs = cxt.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
	}

	/**
	 * 只有第一次调用时创建实例
	 */
	public static synchronized void init(Context cxt) {
		// The synchronized method plus the null check mean that concurrent first calls create only
		// one instance.
		if (instance == null) {
			instance = new SdkSettings(cxt);
		}
	}

	public static SdkSettings getInstance() {
		return instance;
	}

	/**
	 * def is returned when the key has never been written. Every switch here defaults to true
	 * except show online status.
	 */
	private boolean get(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	private void put(String key, boolean value) {
		// apply writes asynchronously, but a read straight afterwards still sees the new value
		// from memory.
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getCurrentUsername() {
		// This key is separate from ChatManager's "username" in "chat_login", and this class does
		// not keep the two in step.
		return prefs.getString("shared_key_current_username", null);
	}

	public void setCurrentUsername(String username) {
		prefs.edit().putString("shared_key_current_username", username).apply();
	}

	public String getNickname() {
		return prefs.getString("shared_key_nickname", null);
	}

	public void setNickname(String nickname) {
		prefs.edit().putString("shared_key_nickname", nickname).apply();
	}

	public boolean isVibrateAndPlayToneOn() {
		return get("shared_key_setting_notification", true);
	}

	public void setVibrateAndPlayToneOn(boolean on) {
		put("shared_key_setting_notification", on);
	}

	public boolean isPlayToneOn() {
		return get("shared_key_setting_sound", true);
	}

	public void setPlayToneOn(boolean on) {
		put("shared_key_setting_sound", on);
	}

	public boolean isVibrateOn() {
		return get("shared_key_setting_vibrate", true);
	}

	public void setVibrateOn(boolean on) {
		put("shared_key_setting_vibrate", on);
	}

	public boolean isSpeakerOn() {
		return get("shared_key_setting_speaker", true);
	}

	public void setSpeakerOn(boolean on) {
		put("shared_key_setting_speaker", on);
	}

	public boolean isAutoAcceptInvitation() {
		return get("shared_key_auto_accept_invitation", true);
	}

	public void setAutoAcceptInvitation(boolean on) {
		put("shared_key_auto_accept_invitation", on);
	}

	public boolean isAutoAcceptGroupInvitation() {
		return get("shared_key_auto_accept_group_invitation", true);
	}

	public void setAutoAcceptGroupInvitation(boolean on) {
		put("shared_key_auto_accept_group_invitation", on);
	}

	public boolean isOfflineNotification() {
		return get("shared_key_offline_notification", true);
	}

	public void setOfflineNotification(boolean on) {
		put("shared_key_offline_notification", on);
	}

	/**
	 * 新消息提醒跟随通知开关
	 */
	public boolean isNotifyOnNewMessage() {
		// Has no key and no setter of its own, so turning off the notification switch also turns
		// this off.
		return isVibrateAndPlayToneOn();
	}

	public boolean isReceiveMessages() {
		return get("shared_key_receive_messages", true);
	}

	public void setReceiveMessages(boolean on) {
		put("shared_key_receive_messages", on);
	}

	public boolean isShowUnreadBadge() {
		return get("shared_key_show_unread_badge", true);
	}

	public void setShowUnreadBadge(boolean on) {
		put("shared_key_show_unread_badge", on);
	}

	public boolean isShowOnlineStatus() {
		// The only switch that is off by default.
		return get("shared_key_show_online_status", false);
	}

	public void setShowOnlineStatus(boolean on) {
		put("shared_key_show_online_status", on);
	}
}
