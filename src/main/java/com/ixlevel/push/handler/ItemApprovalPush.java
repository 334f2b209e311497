/*
 * Binds ApprovalPush to the item application key, its unread-count key and the value 1, for both
 * kinds of item approval.
 */
package com.ixlevel.push.handler;

/**
 * 事项申请与审批推送的处理：待审批（itemApproval）与推送给其他人的审批信息（itemQtsprApproval）都算待审批
 */

public class ItemApprovalPush extends ApprovalPush {

    public ItemApprovalPush() {
        super("itemApplication", "push_unread_count_shen_qing_shi_xiang", 1);
    }
}
