/*
 * Keeps the app-wide login and chat state in one singleton that is created eagerly. init reads the
 * username, password and flags from the "chat_login" preferences, and signs in to EMClient if the
 * last run ended logged in. Callers change the password or flags through setters and then call
 * save, which writes them and signs in when the flags say logged in but EMClient has no session;
 * logout clears the state and then reuses save. Contacts are loaded lazily from UserDao, and
 * Settings wraps the switches kept in "saveInfo". Notifier reads Settings and the list of visible
 * activities to choose between a system notification and only sound and vibration.
 */
package com.ixlevel.im;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ixlevel.chat.db.UserDao;
import com.ixlevel.chat.domain.User;
import com.ixlevel.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天和登录状态管理：保存当前用户名、密码、是否记住密码、是否已登录，
 * 缓存联系人，提供会话设置和新消息提醒。聊天本身交给 EMClient。
 */
public class ChatManager {

    /**
     * Created when the class loads, so getInstance never returns null. Every preference-backed
     * method still needs init to have run first, because prefs stays null until then.
     */
    private static final ChatManager instance = new ChatManager();

    /**
     * The application context is kept instead of the caller's, so the singleton does not hold an
     * activity in memory.
     */
    private Context appContext;
    private SharedPreferences prefs;
    /**
     * In-memory copy of the password. setPassword writes it through at once, while
     * rememberPassword and loggedIn change only in memory until save is called.
     */
    private String password;
    private boolean rememberPassword;
    private boolean loggedIn;
    private String currentUserId;
    private Map<String, User> contacts;
    private Settings settings;
    private final Notifier notifier = new Notifier();
    /**
     * Holds the activities that are between onResume and onPause. Notifier treats an empty list as
     * "the app is not in the foreground".
     */
    private final List<Activity> activities = new ArrayList<>();

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * 读出保存的登录信息；已登录时同时登录聊天
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("chat_login", Context.MODE_PRIVATE);
        password = prefs.getString("password", null);
        rememberPassword = prefs.getBoolean("remember_password", false);
        loggedIn = prefs.getBoolean("logged_in", false);
        settings = new Settings(appContext);
        // Restores the previous session at start: the saved username and password go straight to
        // EMClient.
        if (loggedIn) {
            login(getCurrentUsername());
        }
    }

    public String getCurrentUsername() {
        return prefs.getString("username", null);
    }

    /**
     * 立即保存，数据库按用户名打开
     */
    public void setCurrentUsername(String username) {
        // commit writes synchronously, so the name is on disk before anything opens the per-user
        // database.
        prefs.edit().putString("username", username).commit();
    }

    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        prefs.edit().putString("password", password).apply();
    }

    /**
     * 登录界面填充的密码
     */
    public String getSavedPassword() {
        // Reads what save or setPassword last wrote, which can differ from the in-memory password
        // until save runs.
        return prefs.getString("password", null);
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * 保存登录状态；刚登录时同时登录聊天
     */
    public void save() {
        // commit is synchronous, so the flags are on disk before the login check below. The
        // password is written even when rememberPassword is false.
        prefs.edit()
                .putString("password", password)
                .putBoolean("remember_password", rememberPassword)
                .putBoolean("logged_in", loggedIn)
                .commit();
        // The isLoggedInBefore check prevents a second EMClient login when a session already
        // exists, for example after init has signed in.
        if (loggedIn && !EMClient.getInstance().isLoggedInBefore()) {
            login(getCurrentUsername());
        }
    }

    /**
     * 登录聊天
     */
    public void login(String username) {
        // With a null callback, the outcome of the login is not reported back to the caller.
        EMClient.getInstance().login(username, password, null);
    }

    /**
     * 退出登录：不记住密码时清除密码，清空联系人缓存，退出聊天
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // The fields are cleared before save, so save writes logged_in false (and a null password
        // when it is not remembered) and skips its own login branch.
        loggedIn = false;
        if (!rememberPassword) {
            password = null;
        }
        currentUserId = null;
        // Setting this to null makes the next getContacts reload from the database for whoever
        // signs in next.
        contacts = null;
        save();
        // The EMClient logout runs only after the local state is saved; the callback reports only
        // the EMClient result.
        EMClient.getInstance().logout(unbindToken, callback);
    }

    /**
     * 联系人缓存，第一次使用时从数据库读取
     */
    public Map<String, User> getContacts() {
        // Loaded once. After setContacts(null) or logout, the next call reads the database again.
        // The returned map is the cached instance, so a caller's changes are seen by every other
        // caller.
        if (contacts == null) {
            contacts = UserDao.getInstance(appContext).getAllUsers();
        }
        return contacts;
    }

    public void setContacts(Map<String, User> contacts) {
        this.contacts = contacts;
    }

    public Settings getSettings() {
        return settings;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * 界面可见时登记，新消息只响铃震动；没有可见界面时发出通知
     */
    public void registerActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once, so a single remove in
        // unregisterActivity is enough to drop it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 会话设置开关，保存在 saveInfo 中
     */
    public static class Settings {

        /**
         * Uses the same "saveInfo" file and keys as SdkSettings, so a switch changed through
         * either class is seen by the other.
         */
        private final SharedPreferences prefs;

        Settings(Context context) {
            prefs = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        }

        private void put(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public boolean isNotificationEnabled() {
            // Every switch defaults to true until it is first written.
            return prefs.getBoolean("shared_key_setting_notification", true);
        }

        public void setNotificationEnabled(boolean enabled) {
            put("shared_key_setting_notification", enabled);
        }

        public boolean isSoundEnabled() {
            return prefs.getBoolean("shared_key_setting_sound", true);
        }

        public void setSoundEnabled(boolean enabled) {
            put("shared_key_setting_sound", enabled);
        }

        public boolean isVibrateEnabled() {
            return prefs.getBoolean("shared_key_setting_vibrate", true);
        }

        public void setVibrateEnabled(boolean enabled) {
            put("shared_key_setting_vibrate", enabled);
        }

        public boolean isSpeakerEnabled() {
            return prefs.getBoolean("shared_key_setting_speaker", true);
        }

        public void setSpeakerEnabled(boolean enabled) {
            put("shared_key_setting_speaker", enabled);
        }

        /**
         * 考勤提醒
         */
        public boolean isKqtxEnabled() {
            // Uses its own key, separate from the message notification switch.
            return prefs.getBoolean("kqsj_key_setting_notification", true);
        }

        public void setKqtxEnabled(boolean enabled) {
            put("kqsj_key_setting_notification", enabled);
        }
    }

    /**
     * 新消息提醒，按设置响铃、震动；两次提醒至少间隔 2 秒
     */
    public class Notifier {

        /**
         * Time of the last accepted alert. It starts at 0, so the first call always passes the
         * 2-second check.
         */
        private long lastNotifyTime;

        public void vibrateAndPlayTone(EMMessage message) {
            // With the notification switch off, nothing happens, not even sound or vibration.
            // Example: last alert at 10000 ms, a call at 11500 ms gives 1500 < 2000 and is dropped
            // without updating the time, so a later call at 12100 ms passes.
            if (!settings.isNotificationEnabled() || System.currentTimeMillis() - lastNotifyTime < 2000) {
                return;
            }
            lastNotifyTime = System.currentTimeMillis();
            // An empty list means no BaseActivity is in the foreground, so a system notification
            // is posted. The fixed id 11 makes each new notification replace the previous one.
            if (activities.isEmpty()) {
                NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(11, new NotificationUtils(appContext).createNotification("消息", message.getFrom() + "发来一条新消息"));
            }
            if (settings.isSoundEnabled()) {
                Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // getRingtone can return null when the default notification sound cannot be
                // loaded; in that case no sound is played.
                if (ringtone != null) {
                    ringtone.play();
                }
            }
            if (settings.isVibrateEnabled()) {
                Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern starts at once, vibrates 180 ms, pauses 80 ms and vibrates 120 ms;
                // -1 plays it once without repeating.
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
        }
    }
}
