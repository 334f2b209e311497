/*
 * Binds ApprovalPush to the leave application key, its unread-count key and the value 0.
 */
package com.ixlevel.push.handler;

/**
 * 请假申请与审批推送的处理
 */

public class LeaveApprovalPush extends ApprovalPush {

    public LeaveApprovalPush() {
        super("leaveApplication", "push_unread_count_shen_qing_qing_jia", 0);
    }
}
