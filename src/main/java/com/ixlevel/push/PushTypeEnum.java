/*
 * Defines every push type the app recognises as a pair of payload field name (key) and the value
 * that field must hold. find turns a received pair back into a constant, which PushHandlerRegistry
 * then maps to a handler; a pair that matches no constant gives null, which the registry turns
 * into notice handling. Most types share the key "msgType", orders use "action" and tasks
 * "taskType", so a value only identifies a type together with its key; every value here is
 * distinct, so at most one constant can match.
 */
package com.ixlevel.push;

/**
 * 推送类型
 *
 */
public enum PushTypeEnum {
    /**
     * Example: find("msgType", "feesApproval") returns FEES_APPROVAL, while find("action",
     * "feesApproval") returns null because the key differs.
     */
    FEES_APPLICATION("msgType", "feesApplication"),//发票审批(申请)
    FEES_APPROVAL("msgType", "feesApproval"),//发票审批（审批）
    GOODS_FEES_APPLICATION("msgType", "goodsFeesApplication"),//商超费用(申请)
    GOODS_FEES_APPROVAL("msgType", "goodsFeesApproval"),//商超费用（审批）
    TRIP_APPLICATION("msgType", "ccApplication"),//出差审批
    TRIP_APPROVAL("msgType", "ccApproval"),//出差审批信息被审批
    ITEM_APPLICATION("msgType", "itemApplication"),//项目信息审批(申请)
    ITEM_APPROVAL("msgType", "itemApproval"),//项目审批（审批）
    ITEM_PUSH_OTHER("msgType", "itemQtsprApproval"),//项目审批信息推送(给其他人)
    LEAVE_APPLICATION("msgType", "leaveApplication"),//请假申请（申请）
    LEAVE_APPROVAL("msgType", "leaveApproval"),//请假申请（审批）
    PRICE_APPLICATION("msgType", "priceApplication"),//价格申请(申请)
    PRICE_APPROVAL("msgType", "priceApproval"),//价格申请(审批)

    DING_DAN_PUSH_SUCCESS("action", "success_xiaDan"),//订单申请推送（下单）
    DING_DAN_PUSH_ZUO_FEI("action", "success_zuoFei"),//订单申请推送（作废）
    DING_DAN_PUSH_LOGISTICS_ALL("action", "success_logisticsAll"),//订单申请推送（已发物流）
    DING_DAN_PUSH_LOGISTICS_PART("action", "success_logisticsPart"),//订单申请推送（部分发货）
    /**
     * Matching is exact equality, so "success_logisticsAll_yuHuo" and "success_logisticsAll" never
     * match each other despite the shared prefix.
     */
    DING_DAN_PUSH_LOGISTICS_YUHUO("action", "success_logisticsAll_yuHuo"),//订单申请推送（预活已发物流）

    DAI_BAN_SHI_XIANG_PUSH("dbsxType", "add"),//代办事宜广播推送
    FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_PUSH_APPLICATION("msgType", "gjfaApplication"),//工程方案登记申请(申请)
    FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_PUSH_APPROVAL("msgType", "gjfaApproval"),//工程方案登记申请(审批)
    FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_CHOU_CHA_PUSH_APPROVAL("msgType", "ddhxgzjlbsubApplication"),//工程方案登记抽查申请(申请)
    FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_PASS("msgType", "ddhxgzjlbpassApplication_gj"),//工程方案登记抽查通过(申请)
    FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_REJECT("msgType", "ddhxgzjlboutApplication_gj"),//工程方案登记抽查不通过(申请)

    FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_PUSH_APPLICATION("msgType", "whfaApplication"), //维护方案申请(申请)
    FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_PUSH_APPROVAL("msgType", "whfaApproval"),//维护方案申请(审批)
    /**
     * Declared in a different order from the other plan groups; nothing shown uses ordinals, and
     * find matches by value, so the order has no effect.
     */
    FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_REJECT("msgType", "whzdgzjlboutApplication"), //维护方案抽查不通过(申请)
    FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_PASS("msgType", "whzdgzjlbpassApplication"),//维护方案抽查通过(申请)
    FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_CHOU_CHA_PUSH_APPROVAL("msgType", "whzdgzjlbsubApplication"),//维护方案抽查申请(申请)

    FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_PUSH_APPROVAL("msgType", "qhfa_Approval"),//清花陈列方案申请(审批)
    FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_PUSH_APPLICATION("msgType", "qhfa_Application"), //清花陈列方案申请(申请)
    FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_CHOU_CHA_PUSH_APPROVAL("msgType", "qhc_gzjlbsubApplication"), //清花陈列方案抽查申请(申请)
    FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_PASS("msgType", "qhc_gzjlbpassApplication"), //清花陈列方案抽查通过(申请)
    FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_REJECT("msgType", "qhc_gzjlboutApplication"), //清花陈列方案抽查不通过(申请)

    FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_PUSH_APPROVAL("msgType", "qh25fa_Approval"),//清花25陈列方案申请(审批)
    FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_PUSH_APPLICATION("msgType", "qh25fa_Application"), //清花25陈列方案申请(申请)
    FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_CHOU_CHA_PUSH_APPROVAL("msgType", "qh25_gzjlbsubApplication"), //清花25陈列方案抽查申请(申请)
    FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_PASS("msgType", "qh25_gzjlbpassApplication"), //清花25陈列方案抽查通过(申请)
    FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_REJECT("msgType", "qh25_gzjlboutApplication"), //清花25陈列方案抽查不通过(申请)

    FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_PUSH_APPROVAL("msgType", "cyfa_Approval"),//餐饮陈列方案申请(审批)
    FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_PUSH_APPLICATION("msgType", "cyfa_Application"), //餐饮陈列方案申请(申请)
    FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_CHOU_CHA_PUSH_APPROVAL("msgType", "cy_gzjlbsubApplication"), //餐饮陈列方案抽查申请(申请)
    FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_PASS("msgType", "cy_gzjlbpassApplication"), //餐饮陈列方案抽查通过(申请)
    FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_REJECT("msgType", "cy_gzjlboutApplication"), //餐饮陈列方案抽查不通过(申请)

    FANG_AN_DENG_JI_DUI_TOU_PUSH_APPLICATION("msgType", "dtfaApplication"),//对投方案申请(申请)
    FANG_AN_DENG_JI_DUI_TOU_PUSH_APPROVAL("msgType", "dtfaApproval"),//对投方案申请(审批)
    FANG_AN_DENG_JI_DUI_TOU_PUSH_CHOU_CHA_PUSH_APPROVAL("msgType", "dtfagzjlbsubApplication"),//对投抽查申请(申请)
    FANG_AN_DENG_JI_DUI_TOU_PUSH_CHOU_CHA_PUSH_APPLICATION_PASS("msgType", "dtfagzjlbpassApplication"),//对投抽查通过(申请)
    FANG_AN_DENG_JI_DUI_TOU_PUSH_CHOU_CHA_PUSH_APPLICATION_REJECT("msgType", "dtfagzjlboutApplication"),//对投抽查不通过(申请)
    /**
     * The keys "kqsj", "type" and "dbsxType" each belong to exactly one constant, while "taskType"
     * belongs to three.
     */
    KAO_QIN_UPDATE_TIME_PUSH("kqsj", "updated"),//考勤时间更新
    HUI_YI_PUSH("type", "meeting"),//会议
    TASK_PUSH("taskType", "task"),//任务
    TASK_PUSH_ACCEPT("taskType", "task_accept"),//任务状态更改推送
    TASK_PUSH_REJECT("taskType", "task_reject");//任务状态更改推送

    /**
     * Has no getter; only find reads it.
     */
    private String key;
    private String value;

    /**
     * Both fields are set once here and never changed; every constant passes non-null literals,
     * which find relies on when it calls equals on them.
     */
    private PushTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Linear scan over all constants on each call; values() returns a fresh copy of the array each
     * time, so every lookup allocates one.
     */
    public static PushTypeEnum find(String key, String value) {
        for (PushTypeEnum pte : PushTypeEnum.values()) {
            // The constant's own strings are the receivers of equals, so a null key or value
            // argument simply fails to match rather than throwing; the value is checked first and
            // the key only when the value matches.
            if (pte.getValue().equals(value) && pte.key.equals(key))
                return pte;
        }
        // Null, not an exception, signals an unknown pair; callers must pass it on to a
        // null-tolerant consumer such as PushHandlerRegistry.getHandler.
        return null;
    }

    public String getValue() {
        return this.value;
    }
}
