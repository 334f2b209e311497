/*
 * Gives the app one place to read and write chat and notification settings, and to query contacts,
 * robot users and the group and id lists kept in the local user database. Setting reads and writes
 * go to SdkSettings, which the constructor initializes with the context before anything else here
 * uses it. Four boolean settings and the two lists are memoized in settingsCache. Setters write
 * through to SdkSettings and then update the cache, while getters fill the cache on first read.
 * The remaining settings pass straight through with no caching.
 */
package com.ixlevel.im;

import android.content.Context;

import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.im.settings.SdkSettings;
import com.ixlevel.im.domain.RobotUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoModel {
	
	protected Context context = null;
	/**
	 * Keyed by SettingKey. It holds Boolean values for the four sound and speaker flags and
	 * List<String> values for the two disabled lists, which is why the reads cast.
	 */
	protected Map<SettingKey, Object> settingsCache = new HashMap<SettingKey, Object>();
	
	enum SettingKey{
		VibrateAndPlayToneOn,
		VibrateOn,
		PlayToneOn,
		SpakerOn,
		DisabledGroups,
		DisabledIds
	};
	
	public DemoModel(Context ctx){
		context = ctx;
		SdkSettings.init(context);
	}

	/**
	 * 获取好友user list
	 */
	public Map<String, User> getContacts() {
		//从本地数据库DB中查询出所有联系人
		return UserDao.getInstance(context).getAllUsers();
	}

	/**
	 * 设置当前用户username
	 */
	public void setCurrentUsername(String username) {
		SdkSettings.getInstance().setCurrentUsername(username);
	}

	/**
	 * 获取当前登录用户名
	 */
	public String getCurrentUsername() {
		return SdkSettings.getInstance().getCurrentUsername();
	}

	public Map<String, RobotUser> getRobotUsers() {
		return UserDao.getInstance(context).getRobotUsers();
	}

	/**
	 * *********************** app setting ********************************************
	 */

	public void setVibrateAndPlayToneOn(boolean vibrateAndPlayToneOn) {
		SdkSettings.getInstance().setVibrateAndPlayToneOn(vibrateAndPlayToneOn);
		// The cache is updated alongside the store so the getter, which prefers the cache, returns
		// the new value.
		settingsCache.put(SettingKey.VibrateAndPlayToneOn, Boolean.valueOf(vibrateAndPlayToneOn));
	}
	
	public boolean isVibrateAndPlayToneOn() {
		// On the first call the cache misses, so the stored value is loaded and kept. For example,
		// a stored false is cached as Boolean.FALSE, and later calls return false without asking
		// SdkSettings until the setter runs.
		Object val = settingsCache.get(SettingKey.VibrateAndPlayToneOn);
		if(val == null){
			val = SdkSettings.getInstance().isVibrateAndPlayToneOn();
			settingsCache.put(SettingKey.VibrateAndPlayToneOn, val);
		}
		
		// A null value can only reach here if both the cache and SdkSettings yielded none, and it
		// defaults to true.
		return (val == null) ? true : (Boolean)val;
	}

	public void setPlayToneOn(boolean playToneOn) {
		SdkSettings.getInstance().setPlayToneOn(playToneOn);
		settingsCache.put(SettingKey.PlayToneOn, Boolean.valueOf(playToneOn));
	}
	
	public boolean isPlayToneOn() {
		Object val = settingsCache.get(SettingKey.PlayToneOn);
		if(val == null){
			val = SdkSettings.getInstance().isPlayToneOn();
			settingsCache.put(SettingKey.PlayToneOn, val);
		}
		return (val == null) ? true : (Boolean)val;
	}

	public void setVibrateOn(boolean vibrateOn) {
		SdkSettings.getInstance().setVibrateOn(vibrateOn);
		settingsCache.put(SettingKey.VibrateOn, Boolean.valueOf(vibrateOn));
	}
	
	public boolean isVibrateOn() {
		Object val = settingsCache.get(SettingKey.VibrateOn);
		if(val == null){
			val = SdkSettings.getInstance().isVibrateOn();
			settingsCache.put(SettingKey.VibrateOn, val);
		}
		return (val == null) ? true : (Boolean)val;
	}

	public void setSpeakerOn(boolean speakerOn) {
		SdkSettings.getInstance().setSpeakerOn(speakerOn);
		// The cache key is SpakerOn, and isSpeakerOn reads the same key, so the pair stays
		// consistent.
		settingsCache.put(SettingKey.SpakerOn, Boolean.valueOf(speakerOn));
	}
	
	public boolean isSpeakerOn() {
		Object val = settingsCache.get(SettingKey.SpakerOn);
		if(val == null){
			val = SdkSettings.getInstance().isSpeakerOn();
			settingsCache.put(SettingKey.SpakerOn, val);
		}
		return (val == null) ? true : (Boolean)val;
	}
	
	public List<String> getDisabledGroups(){
		Object val = settingsCache.get(SettingKey.DisabledGroups);
		// Loaded from UserDao.getGroups on first use and then reused, since nothing in this class
		// replaces the cached list. A null result is stored as null, which reads as a miss, so the
		// query repeats on the next call.
		if(val == null){
			val = UserDao.getInstance(context).getGroups();
			settingsCache.put(SettingKey.DisabledGroups, val);
		}
		return (List<String>)val;
	}
	
	public List<String> getDisabledIds(){
		Object val = settingsCache.get(SettingKey.DisabledIds);
		if(val == null){
			// Same load-once pattern as getDisabledGroups, filled from UserDao.getBlacklist.
			val = UserDao.getInstance(context).getBlacklist();
        	settingsCache.put(SettingKey.DisabledIds, val);
		}
		return (List<String>)val;
	}

	public void setAutoAcceptInvitation(boolean autoAcceptInvitation) {
		// Not cached, unlike the sound flags, so each read goes to SdkSettings.
		SdkSettings.getInstance().setAutoAcceptInvitation(autoAcceptInvitation);
	}

	public boolean isAutoAcceptInvitation() {
		return SdkSettings.getInstance().isAutoAcceptInvitation();
	}

	public void setAutoAcceptGroupInvitation(boolean autoAcceptGroupInvitation) {
		SdkSettings.getInstance().setAutoAcceptGroupInvitation(autoAcceptGroupInvitation);
	}

	public boolean isAutoAcceptGroupInvitation() {
		return SdkSettings.getInstance().isAutoAcceptGroupInvitation();
	}

	public void setOfflineNotification(boolean offlineNotification) {
		SdkSettings.getInstance().setOfflineNotification(offlineNotification);
	}

	public boolean isOfflineNotification() {
		return SdkSettings.getInstance().isOfflineNotification();
	}

	public boolean isNotifyOnNewMessage() {
		return SdkSettings.getInstance().isNotifyOnNewMessage();
	}

	public void setNickname(String nickname) {
		SdkSettings.getInstance().setNickname(nickname);
	}

	public String getNickname() {
		return SdkSettings.getInstance().getNickname();
	}

	public boolean isReceiveMessages() {
		return SdkSettings.getInstance().isReceiveMessages();
	}

	public void setReceiveMessages(boolean isReceiveMessages) {
		SdkSettings.getInstance().setReceiveMessages(isReceiveMessages);
	}

	public void setShowUnreadBadge(boolean showUnreadBadge) {
		SdkSettings.getInstance().setShowUnreadBadge(showUnreadBadge);
	}

	public boolean isShowUnreadBadge() {
		return SdkSettings.getInstance().isShowUnreadBadge();
	}

    public void setShowOnlineStatus(boolean showOnlineStatus) {
        SdkSettings.getInstance().setShowOnlineStatus(showOnlineStatus);
    }

    public boolean isShowOnlineStatus() {
        return SdkSettings.getInstance().isShowOnlineStatus();
    }

}
