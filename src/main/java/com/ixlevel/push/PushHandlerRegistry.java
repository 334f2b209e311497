/*
 * Maps each push type to the handler object that processes it, with a fallback for anything
 * unmapped. All state is static: the handler instances and the map are built once when the class
 * loads, and the static block then registers each type, so many types share one handler instance
 * (the twenty-five plan-registration types all go to fangAnHandler). Callers obtain the single
 * registry through getInstance and call getHandler with a type, usually one produced by
 * PushTypeEnum.find; a null or unregistered type yields a fresh NoticePush instead of null, so
 * callers never need a null check.
 */
package com.ixlevel.push;

import com.ixlevel.push.handler.CcPushHandler;
import com.ixlevel.push.handler.DaiBanShiXiangPush;
import com.ixlevel.push.handler.FangAnDengJiPush;
import com.ixlevel.push.handler.FeeApprovalPush;
import com.ixlevel.push.handler.GoodsFeeApprovalPush;
import com.ixlevel.push.handler.ItemApprovalPush;
import com.ixlevel.push.handler.LeaveApprovalPush;
import com.ixlevel.push.handler.MeetingPush;
import com.ixlevel.push.handler.NoticePush;
import com.ixlevel.push.handler.NoticeRefreshPush;
import com.ixlevel.push.handler.PriceApprovalHandler;
import com.ixlevel.push.handler.SalePush;
import com.ixlevel.push.handler.TaskPushHandler;

import java.util.HashMap;

/**
 * Holds no instance fields; the singleton is only a handle for calling getHandler, whose lookups
 * all go to the static map.
 */
public class PushHandlerRegistry {
    /**
     * Created eagerly at class load, before the map exists; this is harmless because the
     * constructor touches no static state.
     */
    private static PushHandlerRegistry instance = new PushHandlerRegistry();
    /**
     * Keyed by enum constant, one entry per constant; a second put for the same type would
     * silently replace the first handler.
     */
    private static HashMap<PushTypeEnum, PushHandler> handlers = new HashMap<PushTypeEnum, PushHandler>();
    /**
     * Handler fields are initialised in declaration order before the static block below runs, so
     * every put there sees a non-null handler; they must stay declared above the block.
     */
    private static SalePush orderHandler = new SalePush();
    private static FeeApprovalPush feesHandler = new FeeApprovalPush();
    private static GoodsFeeApprovalPush goodsFeesHandler = new GoodsFeeApprovalPush();
    private static CcPushHandler tripHandler = new CcPushHandler();
    private static ItemApprovalPush itemHandler = new ItemApprovalPush();
    private static LeaveApprovalPush leaveHandler = new LeaveApprovalPush();
    private static PriceApprovalHandler priceHandler = new PriceApprovalHandler();

    /**
     * Registered for the single to-do broadcast type only.
     */
    private static DaiBanShiXiangPush daiBanHandler = new DaiBanShiXiangPush();
    /**
     * Shared by the twenty-five plan-registration types registered below (five each for six
     * schemes), so this one object must branch on the PushTypeEnum it is given.
     */
    private static FangAnDengJiPush fangAnHandler = new FangAnDengJiPush();

    /**
     * Registered only for KAO_QIN_UPDATE_TIME_PUSH.
     */
    private static NoticeRefreshPush attendanceHandler = new NoticeRefreshPush();
    private static MeetingPush meetingHandler = new MeetingPush();
    private static TaskPushHandler taskHandler = new TaskPushHandler();
    static {
        // Application and approval of the same kind share one handler, which tells them apart by
        // the PushTypeEnum passed to handlePush or handleRevoke.
        handlers.put(PushTypeEnum.FEES_APPLICATION, feesHandler);
        handlers.put(PushTypeEnum.FEES_APPROVAL, feesHandler);

        handlers.put(PushTypeEnum.GOODS_FEES_APPLICATION, goodsFeesHandler);
        handlers.put(PushTypeEnum.GOODS_FEES_APPROVAL, goodsFeesHandler);

        handlers.put(PushTypeEnum.TRIP_APPLICATION, tripHandler);
        handlers.put(PushTypeEnum.TRIP_APPROVAL, tripHandler);

        // Three item types share itemHandler, including ITEM_PUSH_OTHER, which carries its own
        // msgType value.
        handlers.put(PushTypeEnum.ITEM_APPLICATION, itemHandler);
        handlers.put(PushTypeEnum.ITEM_APPROVAL, itemHandler);
        handlers.put(PushTypeEnum.ITEM_PUSH_OTHER, itemHandler);

        handlers.put(PushTypeEnum.LEAVE_APPLICATION, leaveHandler);
        handlers.put(PushTypeEnum.LEAVE_APPROVAL, leaveHandler);

        handlers.put(PushTypeEnum.PRICE_APPLICATION, priceHandler);
        handlers.put(PushTypeEnum.PRICE_APPROVAL, priceHandler);
        //订单
        handlers.put(PushTypeEnum.DING_DAN_PUSH_SUCCESS, orderHandler);
        // Five order types, all keyed by "action" in PushTypeEnum rather than "msgType", share
        // orderHandler; the first of them is put just above.
        handlers.put(PushTypeEnum.DING_DAN_PUSH_ZUO_FEI, orderHandler);
        handlers.put(PushTypeEnum.DING_DAN_PUSH_LOGISTICS_ALL, orderHandler);
        handlers.put(PushTypeEnum.DING_DAN_PUSH_LOGISTICS_PART, orderHandler);
        handlers.put(PushTypeEnum.DING_DAN_PUSH_LOGISTICS_YUHUO, orderHandler);

        //代办事宜广播
        handlers.put(PushTypeEnum.DAI_BAN_SHI_XIANG_PUSH, daiBanHandler);

        //工程方案登记申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_PUSH_APPLICATION, fangAnHandler);
        //工程方案登记申请(审批)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_PUSH_APPROVAL, fangAnHandler);
        //工程方案登记抽查申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_CHOU_CHA_PUSH_APPROVAL, fangAnHandler);
        //工程方案登记抽查通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_PASS, fangAnHandler);
        //工程方案登记抽查不通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_GONG_JIAN_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_REJECT, fangAnHandler);

        //维护方案申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_PUSH_APPLICATION, fangAnHandler);
        //维护方案申请(审批)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_PUSH_APPROVAL, fangAnHandler);
        //维护方案抽查申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_CHOU_CHA_PUSH_APPROVAL, fangAnHandler);
        //维护方案抽查通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_PASS, fangAnHandler);
        //维护方案抽查不通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_WEI_HU_ZHONG_DUAN_CHOU_CHA_PUSH_APPLICATION_REJECT, fangAnHandler);

        //清花陈列方案申请(审批)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_PUSH_APPROVAL, fangAnHandler);
        //清花陈列方案申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_PUSH_APPLICATION, fangAnHandler);
        //清花陈列方案抽查申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_CHOU_CHA_PUSH_APPROVAL, fangAnHandler);
        //清花陈列方案抽查通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_PASS, fangAnHandler);
        //清花陈列方案抽查不通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_REJECT, fangAnHandler);

        //清花25陈列方案申请(审批)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_PUSH_APPROVAL, fangAnHandler);
        //清花25陈列方案申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_PUSH_APPLICATION, fangAnHandler);
        //清花25陈列方案抽查申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_CHOU_CHA_PUSH_APPROVAL, fangAnHandler);
        //清花25陈列方案抽查通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_PASS, fangAnHandler);
        //清花25陈列方案抽查不通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_QING_HUA25_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_REJECT, fangAnHandler);

        //餐饮陈列方案申请(审批)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_PUSH_APPROVAL, fangAnHandler);
        //餐饮陈列方案申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_PUSH_APPLICATION, fangAnHandler);
        //餐饮陈列方案抽查申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_CHOU_CHA_PUSH_APPROVAL, fangAnHandler);
        //餐饮陈列方案抽查通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_PASS, fangAnHandler);
        //餐饮陈列方案抽查不通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_CAN_YIN_CHEN_LIE_CHOU_CHA_PUSH_APPLICATION_REJECT, fangAnHandler);

        //对投方案申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_DUI_TOU_PUSH_APPLICATION, fangAnHandler);
        //对投方案申请(审批)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_DUI_TOU_PUSH_APPROVAL, fangAnHandler);
        //对投方案抽查申请(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_DUI_TOU_PUSH_CHOU_CHA_PUSH_APPROVAL, fangAnHandler);
        //对投方案抽查通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_DUI_TOU_PUSH_CHOU_CHA_PUSH_APPLICATION_PASS, fangAnHandler);
        //对投方案抽查不通过(申请)
        handlers.put(PushTypeEnum.FANG_AN_DENG_JI_DUI_TOU_PUSH_CHOU_CHA_PUSH_APPLICATION_REJECT, fangAnHandler);

        // The attendance, meeting and task types each use a payload key of their own in
        // PushTypeEnum, not msgType.
        handlers.put(PushTypeEnum.KAO_QIN_UPDATE_TIME_PUSH, attendanceHandler);

        handlers.put(PushTypeEnum.HUI_YI_PUSH, meetingHandler);

        // TASK_PUSH, TASK_PUSH_REJECT and TASK_PUSH_ACCEPT share taskHandler; put order does not
        // matter since each key is distinct.
        handlers.put(PushTypeEnum.TASK_PUSH, taskHandler);
        handlers.put(PushTypeEnum.TASK_PUSH_REJECT, taskHandler);
        handlers.put(PushTypeEnum.TASK_PUSH_ACCEPT, taskHandler);

    }

    /**
     * Always returns the same eagerly created object; no lazy initialisation or locking is
     * involved.
     */
    public static PushHandlerRegistry getInstance() {
        return instance;
    }

    /**
     * 获取处理接口
     */
    public PushHandler getHandler(PushTypeEnum pte) {
        // A null type is what PushTypeEnum.find returns for an unrecognised key/value pair, so
        // unknown pushes end up treated as notices.
        if (pte == null)
            return new NoticePush();//返回通知
        // Mapped handlers are shared instances, so state they keep survives between pushes; the
        // NoticePush fallbacks are new objects each call and keep nothing.
        PushHandler handler = handlers.get(pte);
        // Every PushTypeEnum constant currently has an entry above, so this branch is taken only
        // for a constant added to the enum without a matching put.
        if (handler == null)
            return new NoticePush();//返回通知
        return handler;
    }

}
