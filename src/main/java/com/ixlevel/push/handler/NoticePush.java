/*
 * Handles notice pushes and any push without a matching type, so pte may be null here; it is only
 * passed through to the base class. On arrival it updates the notice unread flag and broadcasts a
 * refresh carrying an empty JSON object. handleRevoke opens the notice screen.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.noteice.NoteiceMainActivity;

/**
 * 公告推送的处理，也处理没有对应类型的推送（pte 可能为 null）
 */

public class NoticePush extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        BasePush.setUnreadFlag("push_unread_count_noteice", false);
        //打开着的公告界面重新加载列表
        sendRefresh(context, "{}");
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        open(context, new Intent(context, NoteiceMainActivity.class));
    }

    /**
     * NoteiceMainActivity 收到后按推送内容（json）刷新列表
     */
    static void sendRefresh(Context context, String json) {
        Intent intent = new Intent("com.ixlevel.unread_message_work_action");
        intent.putExtra("cn.jpush.android.EXTRA", json);
        // Restricting the broadcast to this app's package means only receivers inside this app get
        // the refresh.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
