package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.shenpi.FenjiuShenPiListActivity;
import com.ixlevel.work.shenqing.FenjiuQingJiaMainActivity;
import com.ixlevel.work.shenqing.db.ShenQingDao;

/**
 * 请假申请与审批推送的处理
 */

public class LeaveApprovalPush extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        //清除营销申请，审批等数据
        new ShenQingDao(context).deleteAll();
        if (pte.getValue().equals("leaveApplication")) {
            //申请有了结果
            BasePush.clearUnreadCount("push_unread_count_shen_qing");
        } else {
            //待审批
            BasePush.setUnreadFlag("push_unread_count_shen_qing_qing_jia", false);
            BasePush.clearUnreadCount("push_unread_count_shen_pi");
        }
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        if (!isAccessAllowed()) {
            //进入登录界面
            super.handleRevoke(pte, context);
            return;
        }
        Intent i;
        if (pte.getValue().equals("leaveApplication")) {
            //申请
            i = new Intent(context, FenjiuQingJiaMainActivity.class).putExtra("type", 0);
        } else {
            //审核
            i = new Intent(context, FenjiuShenPiListActivity.class).putExtra("type", 0);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
