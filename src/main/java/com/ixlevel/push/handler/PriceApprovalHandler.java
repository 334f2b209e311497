/*
 * Handles the two push kinds whose value is priceApplication or priceApproval, in the same way as
 * the other approval handlers. On arrival it clears the locally stored application data, updates
 * one flag and one unread counter for the matching kind, then runs the base push handling. When
 * the notification is opened, access is checked first, then the application screen or the approval
 * list is started.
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
 * 审批审核推送的处理
 */

public class PriceApprovalHandler extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        //清除营销申请，审批等数据
        ShenQingDao dao = new ShenQingDao(context);
        // Runs for every push reaching this handler, before and regardless of which value matched.
        dao.deleteAll();

        // A null pte throws here, so callers must pass a resolved type.
        if (pte.getValue().equals("priceApplication")) {
            //申请
            BasePush.setUnreadFlag("push_unread_count_shen_pi_jia_ge", false);
            BasePush.clearUnreadCount("push_unread_count_shen_qing");
        } else if (pte.getValue().equals("priceApproval")) {
            //审核
            BasePush.setUnreadFlag("push_unread_count_shen_qing_jia_ge", false);
            BasePush.clearUnreadCount("push_unread_count_shen_pi");
        }

        // The base handling runs last, after the local data and counters have been changed.
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        if (!isAccessAllowed()) {
            //进入登录界面
            BaseApplication.getInstance().startLoginActivity(context, new Bundle());
            // Returning here means a user without access sees only the login screen.
            return;
        }
        if (pte.getValue().equals("priceApplication")) {
            //申请
            Intent i = new Intent(context, FenjiuQingJiaMainActivity.class).putExtra("type", 5);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (pte.getValue().equals("priceApproval")) {
            //审核
            Intent i = new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 6);;
            // NEW_TASK is needed because the context may not be an activity, and CLEAR_TOP reuses
            // an existing instance of the list by removing the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
