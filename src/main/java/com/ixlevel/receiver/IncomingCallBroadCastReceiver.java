/*
 * Reacts to phone-state broadcasts by reading the current call state from TelephonyManager rather
 * than from the intent. On ringing it shows a caller window through CallFlatWindowManager and
 * keeps the returned view; on idle it removes that view. The view is held in a static field so
 * that a later receiver instance can remove the window added by an earlier one.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.ixlevel.base.BaseApplication;
import com.ixlevel.utils.LogUtils;

/**
 * Description:来电监听广播
 */

public class IncomingCallBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = IncomingCallBroadCastReceiver.class.getName();
    private CallFlatWindowManager callWindowManager;
    /**
     * Static so it outlives a single receiver instance; null means no window is currently shown.
     */
    private static View callView;

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        //这个来监听来电状态改变
        //获取系统服务
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only idle and ringing are handled, so in any other state, such as off-hook, an existing
        // window stays up.
        int callState = tm.getCallState();// 得到当前的呼叫状态

        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:// 空闲状态
                //移除通话通知栏
                removeCallView(context);
                LogUtils.logErrorMessage(TAG, "挂电话了..." + number);
                break;
            case TelephonyManager.CALL_STATE_RINGING:// 来电响铃的时候
                // Removing first keeps repeated ringing broadcasts from stacking several windows.
                removeCallView(context);

                //显示通话通知栏
                callWindowManager = new CallFlatWindowManager(BaseApplication.getInstance());
                // Stays null when the number is empty or unknown, so a later removeCallView does
                // nothing.
                callView = callWindowManager.showCallWindow(number);
                LogUtils.logErrorMessage(TAG, "来电话了..." + number);

                break;
        }
    }

    private void removeCallView(Context context) {
        if (callView == null)
            return;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Any exception, for example when the view is no longer attached, is printed and
            // swallowed.
            windowManager.removeViewImmediate(callView);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so that a failed removal is not retried on the next broadcast.
            callView = null;
        }
    }
}
