/*
 * Keeps the app-wide SharedPreferences file "saveInfo" and one shared editor, created once by
 * init. It also defines the preference key names for the notification, sound, vibrate and speaker
 * switches.
 */
package com.ixlevel.chat.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ClassName: SettingPrefs
 * Description: 用户设置参数
 */
public class SettingPrefs {

    //=======================  会话设置 ===========================

    private String keyNotificationLegacy = "kqsj_key_setting_notification";
    /**
     * 通知
     */
    private String keyNotification = "shared_key_setting_notification";
    /**
     * 有新消息，是否需要声音
     */
    private String keySound = "shared_key_setting_sound";
    /**
     * 有新消息，是否需要震动
     */
    private String keyVibrate = "shared_key_setting_vibrate";

    /**
     * 语音设备 开关
     */
    private String keySpeaker = "shared_key_setting_speaker";

    /**
     * These are static and are assigned only by the constructor, which runs at most once through
     * init.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static SettingPrefs instance;

    private SettingPrefs(Context cxt) {
        prefs = cxt.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first call creates the instance. Any Context passed on later calls is ignored.
     */
    public static synchronized void init(Context cxt) {
        if (null == instance) {
            instance = new SettingPrefs(cxt);
        }
    }
}
