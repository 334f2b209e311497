/*
 * Handles meeting and training pushes. On arrival it calls setUnreadFlag on the meeting unread key
 * with false before the base handling; handleRevoke opens the meeting main screen.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.huiyi.HuiYiMainActivity;

/**
 * 会议培训推送的处理
 */

public class MeetingPush extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        BasePush.setUnreadFlag("push_unread_count_hui_yi", false);
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        open(context, new Intent(context, HuiYiMainActivity.class));
    }
}
