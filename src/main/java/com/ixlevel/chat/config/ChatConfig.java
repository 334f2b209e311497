/*
 * Reports whether the system runs Honeycomb or a newer API level.
 */
package com.ixlevel.chat.config;

import android.os.Build;

/**
 * 聊天界面的系统版本判断
 */
public class ChatConfig {

    /**
     * 系统在 3.0(Honeycomb) 及以上时，看图界面的图片可以设点击事件
     */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
