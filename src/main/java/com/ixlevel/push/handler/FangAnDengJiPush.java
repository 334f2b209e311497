/*
 * Handles supervision plan pushes, choosing what to do from substrings of the PushTypeEnum
 * constant name. handlePush touches unread keys only for spot-check (CHOU_CHA) types, and the keys
 * it clears depend on whether the name ends with APPROVAL; it then always hands off to BasePush.
 * handleRevoke opens one of three screens: the dispatch screen, the spot-check approval list or
 * the spot-check record. Each one receives the plan type derived by planType.
 */
package com.ixlevel.push.handler;

import android.content.Context;
import android.content.Intent;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.work.fangandengji.DuDaoDispatchActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaMainActivity;
import com.ixlevel.work.fangandengji.gongjian.ChouChaShenPiListActivity;

/**
 * 督导方案（共建、维护、青花陈列、堆头、青花25、餐饮）申请、审批与抽查推送的处理
 */

public class FangAnDengJiPush extends BasePush {

    /**
     * 抽查的推送按 pte 的值分别计数（抽查界面按这些键减去），同时计入督导核销的汇总
     */
    @Override
    public void handlePush(PushTypeEnum pte, Context context) {
        String name = pte.name();
        // Only spot-check pushes touch unread keys; every other plan push goes straight to the
        // base handling.
        if (name.contains("CHOU_CHA")) {
            BasePush.setUnreadFlag(pte.getValue(), false);
            BasePush.clearUnreadCount("push_unread_count_dudao_hexiao");
            if (name.endsWith("APPROVAL")) {
                //抽查申请：待审批跟踪记录表
                BasePush.clearUnreadCount("push_unread_count_du_dao_he_xiao_all");
            } else {
                //抽查通过、不通过
                BasePush.clearUnreadCount("push_unread_count_du_dao_chou_cha_all");
            }
        }
        super.handlePush(pte, context);
    }

    @Override
    public void handleRevoke(PushTypeEnum pte, Context context) {
        String name = pte.name();
        int type = planType(name);
        // The dispatch screen is opened when access is not allowed, or when the push is not a
        // spot-check. Names ending in APPROVAL pick page 1 and all others page 0.
        if (!isAccessAllowed() || !name.contains("CHOU_CHA")) {
            //方案申请 page 0，方案审批 page 1（没有登录时进入登录界面）
            open(context, new Intent(context, DuDaoDispatchActivity.class).putExtra("type", type)
                    .putExtra("page", name.endsWith("APPROVAL") ? 1 : 0));
        } else if (name.endsWith("APPROVAL")) {
            //抽查申请：打开抽查审批
            ChouChaShenPiListActivity.startClearTop(context, type);
        } else {
            //抽查通过、不通过：打开抽查记录
            ChouChaMainActivity.startWithApproval(context, type, true);
        }
    }

    /**
     * 方案类型：100 共建终端、101 维护终端、102 青花陈列、103 堆头、104 青花25、105 餐饮
     */
    static int planType(String name) {
        // Order matters: QING_HUA25 is tested before QING_HUA because every name containing
        // QING_HUA25 also contains QING_HUA. For example, a name with QING_HUA25 returns 104, not
        // 102. A name that matches nothing falls back to 100.
        if (name.contains("WEI_HU")) return 101;
        if (name.contains("QING_HUA25")) return 104;
        if (name.contains("QING_HUA")) return 102;
        if (name.contains("DUI_TOU")) return 103;
        if (name.contains("CAN_YIN")) return 105;
        return 100;
    }
}
