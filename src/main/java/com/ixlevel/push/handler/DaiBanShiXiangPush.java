/*
 * Handles to-do item pushes. On arrival it calls setUnreadFlag on the to-do unread key with false,
 * then runs the shared BasePush handling; handleRevoke opens the to-do main screen through open().
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.daiBanShiXiang.DaiBanShiXiangMainActivity;

/**
 * 待办事项推送的处理
 */

public class DaiBanShiXiangPush extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        BasePush.setUnreadFlag("push_unread_count_dai_ban_shi_xiang", false);
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        open(context, new Intent(context, DaiBanShiXiangMainActivity.class));
    }
}
