/*
 * Handles the two push kinds whose value is ccApplication or ccApproval. On arrival it wipes the
 * locally stored application data, resets the unread markers for the matching kind, and then runs
 * the base push handling. When the user opens the notification, it first checks access and then
 * opens either the application screen or the approval list.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.shenpi.FenjiuShenPiListActivity;
import com.ixlevel.work.shenqing.FenjiuQingJiaMainActivity;
import com.ixlevel.work.shenqing.db.ShenQingDao;

/**
 * 出差申请与审批推送的处理
 */

public class CcPushHandler extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        //清除营销申请，审批等数据
        ShenQingDao dao = new ShenQingDao(context);
        // deleteAll runs before the value check, so every push that reaches this handler clears
        // the cached data, even one that matches neither value.
        dao.deleteAll();

        // pte must not be null, or getValue throws before any branch is tested.
        if (pte.getValue().equals("ccApplication")) {
            //申请
            BasePush.setUnreadFlag("push_unread_count_shen_pi_chu_chai", false);
            // Both branches clear the same flag with false but reset different counters:
            // applications reset the application counter and approvals reset the approval counter.
            BasePush.clearUnreadCount("push_unread_count_shen_qing");
        } else if (pte.getValue().equals("ccApproval")) {
            //审核
            BasePush.setUnreadFlag("push_unread_count_shen_pi_chu_chai", false);
            BasePush.clearUnreadCount("push_unread_count_shen_pi");
        }

        // The base handling runs only after the local data and counters have been updated.
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        if (!isAccessAllowed()) {
            //进入登录界面
            BaseApplication.getInstance().startLoginActivity(context, new Bundle());
            // Without access, only the login screen is started and neither target screen opens.
            return;
        }
        if (pte.getValue().equals("ccApplication")) {
            //申请
            Intent i = new Intent(context, FenjiuQingJiaMainActivity.class).putExtra("type", 6);
            // NEW_TASK lets a non-activity context such as a receiver's start an activity, and
            // CLEAR_TOP drops any activities above an existing instance of the target.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (pte.getValue().equals("ccApproval")) {
            //审核
            Intent i = new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 4);;
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
