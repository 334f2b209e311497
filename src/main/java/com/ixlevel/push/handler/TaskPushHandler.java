package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.task.TaskMainActivity;

/**
 * 任务推送的处理
 */

public class TaskPushHandler extends BasePush {

    /**
     * Resets the task unread count before the base class handles the push.
     */
    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        //清除任务数据
        BasePush.clearUnreadCount("push_unread_count_task");

        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        if (!isAccessAllowed()) {
            //进入登录界面
            BaseApplication.getInstance().startLoginActivity(context, new Bundle());
            return;
        }
        Intent intent = new Intent(context, TaskMainActivity.class);
        // Only the plain "task" value gets the flags; any other value is passed to the screen as
        // its string "type" extra.
        if (pte.getValue().equals("task")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.putExtra("type", pte.getValue());
        }
        context.startActivity(intent);
    }
}
