/*
 * Shared handling for one kind of application-and-approval push. Subclasses pass the value meaning
 * "application decided", the approval key and the type extra. handlePush clears the local
 * ShenQingDao data, raises the matching counts and then lets BasePush refresh the main screen;
 * handleRevoke opens the matching screen through open.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.shenpi.FenjiuShenPiListActivity;
import com.ixlevel.work.shenqing.FenjiuQingJiaMainActivity;
import com.ixlevel.work.shenqing.db.ShenQingDao;

/**
 * 申请与审批推送的处理：值为 applicationValue 的是申请有了结果，其余的是待审批（记在 approvalKey 上）；
 * 申请界面和审批列表都用 type 选出这一类
 */
public abstract class ApprovalPush extends BasePush {

    private final String applicationValue;
    private final String approvalKey;
    private final int type;

    protected ApprovalPush(String applicationValue, String approvalKey, int type) {
        this.applicationValue = applicationValue;
        this.approvalKey = approvalKey;
        this.type = type;
    }

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        //清除营销申请，审批等数据
        new ShenQingDao(context).deleteAll();
        if (pte.getValue().equals(applicationValue)) {
            //申请有了结果
            BasePush.clearUnreadCount("push_unread_count_shen_qing");
        } else {
            //待审批
            BasePush.setUnreadFlag(approvalKey, false);
            BasePush.clearUnreadCount("push_unread_count_shen_pi");
        }
        // Called last so MainActivity shows the counts just written.
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        //申请打开申请界面，审核打开审批列表
        Class<?> screen = pte.getValue().equals(applicationValue) ? FenjiuQingJiaMainActivity.class : FenjiuShenPiListActivity.class;
        // open checks the login first; the type extra tells the screen which kind of item to list.
        open(context, new Intent(context, screen).putExtra("type", type));
    }
}
