/*
 * Singleton over the app_config preferences that detects a version change at startup. init must
 * run before any other method, because they all read prefs. It compares the stored version code
 * with the current one and, on a change, remembers whether the main screen had been reached and
 * resets the step. It then stores the new version code.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：记录上次运行的版本号和启动进度（currentStep，进入主界面为 3）。
 * 版本升级后需要重新登录，并重新显示引导页。
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private SharedPreferences prefs;

    /**
     * 本次启动时是否刚刚升级过版本
     */
    private boolean upgraded;

    /**
     * 0：清除登录状态后重新登录；1：升级前已进入过主界面，只需重新登录
     */
    private int loginType;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        long versionCode = AppUtils.getVersionCode(context);
        long lastVersionCode = prefs.getLong("version_code", 0);
        // A stored 0 means no earlier run was recorded, so that case is not an upgrade. For
        // example, stored 12 with current 13 sets upgraded.
        upgraded = lastVersionCode != 0 && lastVersionCode != versionCode;
        if (upgraded) {
            // The step is read before setCurrentStep(0) resets it; in the other order, loginType
            // would always be 0.
            loginType = getCurrentStep() >= 3 ? 1 : 0;
            // 新版本重新走一遍引导
            setCurrentStep(0);
        }
        // The code is written on every start, so upgraded is true only on the first launch after a
        // version change.
        prefs.edit().putLong("version_code", versionCode).apply();
    }

    public boolean needRelogin() {
        return upgraded;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * 还没有进入过主界面时显示引导页
     */
    public boolean isGuidanceNeeded() {
        return getCurrentStep() < 3;
    }

    private int getCurrentStep() {
        return prefs.getInt("current_step", 0);
    }

    public void setCurrentStep(int step) {
        // 重新登录后进入了主界面，不再要求重新登录
        if (step >= 3) {
            upgraded = false;
        }
        prefs.edit().putInt("current_step", step).apply();
    }
}
