/*
 * Binds ApprovalPush to the fee application key, its unread-count key and the value 2.
 */
package com.ixlevel.push.handler;

/**
 * 费用申请与审批推送的处理
 */

public class FeeApprovalPush extends ApprovalPush {

    public FeeApprovalPush() {
        super("feesApplication", "push_unread_count_shen_qing_fei_yong", 2);
    }
}
