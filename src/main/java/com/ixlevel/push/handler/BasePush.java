/*
 * Base for push handlers. handlePush refreshes MainActivity's unread counts when that screen
 * exists, and handleRevoke and open send the user to login unless ChatManager reports a login.
 * Static helpers raise counts in the WorkUnreadCinfigUtils singleton, and the opened screens lower
 * them again.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.activity.MainActivity;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.im.ChatManager;
import com.ixlevel.push.PushHandler;
import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.utils.WorkUnreadCinfigUtils;

/**
 * 推送处理的基类：未读数记在 WorkUnreadCinfigUtils 里，打开对应界面时由界面清零或减去
 */
public abstract class BasePush implements PushHandler {

    /**
     * 子类记完未读数后调用：刷新主界面"工作"上的未读数
     */
    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        MainActivity main = MainActivity.getInstance();
        // No refresh happens when the main screen is not alive, but the counts are still stored.
        if (main != null) {
            main.refreshUnreadCounts();
        }
    }

    /**
     * 点击通知：没有登录时进入登录界面，子类打开对应界面
     */
    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        // With a null screen, a logged-in user stays where they are and anyone else goes to login.
        open(context, null);
    }

    /**
     * 已登录时打开 screen（CLEAR_TOP|NEW_TASK，可从非 Activity 的 context 打开；null 时不打开），没有登录时进入登录界面
     */
    protected void open(Context context, Intent screen) {
        if (!isAccessAllowed()) {
            BaseApplication.getInstance().startLoginActivity(context, new Bundle());
        } else if (screen != null) {
            screen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(screen);
        }
    }

    /**
     * 已登录才能打开推送对应的界面
     */
    protected boolean isAccessAllowed() {
        // Reads the in-memory flag restored in ChatManager.init, so it is false until init has
        // run.
        return ChatManager.getInstance().isLoggedIn();
    }

    /**
     * 某一项（如某类审批）的未读标记：read 为 false 时该项多一条未读，为 true 时清零
     */
    public static void setUnreadFlag(String key, boolean read) {
        if (read) {
            unread().clearCount(key);
        } else {
            add(key);
        }
    }

    /**
     * 推送到达时调用：key 所指的汇总未读数（申请、审批、任务等）加一。
     * 名称沿用调用处；清零由打开的界面做（clearCount/removeCount/decrementBy）。
     */
    public static void clearUnreadCount(String key) {
        add(key);
    }

    private static void add(String key) {
        // Locking on the class serializes the increments made here, so two pushes arriving
        // together each add one.
        synchronized (WorkUnreadCinfigUtils.class) {
            // 减去 -1 即加一
            unread().decrementBy(key, -1);
        }
    }

    private static WorkUnreadCinfigUtils unread() {
        // Uses the application context, so the singleton does not depend on the component handling
        // the push.
        return WorkUnreadCinfigUtils.getInstance(BaseApplication.getInstance());
    }
}
