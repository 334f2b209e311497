/*
 * Binds ApprovalPush to the goods-fee application key, its unread-count key and the value 3.
 */
package com.ixlevel.push.handler;

/**
 * 货款申请与审批推送的处理
 */

public class GoodsFeeApprovalPush extends ApprovalPush {

    public GoodsFeeApprovalPush() {
        super("goodsFeesApplication", "push_unread_count_shen_qing_huo_kuan", 3);
    }
}
