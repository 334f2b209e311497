/*
 * Handles order pushes. On arrival it calls setUnreadFlag on the order unread key with false
 * before the base handling; handleRevoke opens the order main screen.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.sale.SaleMainActivity;

/**
 * 订单推送（下单、作废、发货）的处理
 */

public class SalePush extends BasePush {

    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        BasePush.setUnreadFlag("push_unread_count_sale", false);
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        open(context, new Intent(context, SaleMainActivity.class));
    }
}
