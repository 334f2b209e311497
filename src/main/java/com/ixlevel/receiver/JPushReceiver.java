/*
 * Receives JPush SDK broadcasts, logs each one together with a dump of its extras, and branches on
 * the action. For a received notification it parses the extra JSON, takes the first key and its
 * value, resolves them to a PushTypeEnum with find, and passes the result to PushSender.dispatch.
 * For an opened notification it does the same but calls dispatchRevoke. Registration, custom
 * message, rich push and connection actions are only logged. An empty JSON object dispatches null
 * instead of a type.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.push.PushTypeEnum;
import com.ixlevel.push.PushSender;
import com.ixlevel.utils.LogUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    /**
     * One dispatcher per receiver instance, shared by both notification branches.
     */
    private PushSender pushDispatcher = new PushSender();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Read before the action is known, so it is present only for actions that carry this
        // extra.
        String json = bundle.getString("cn.jpush.android.EXTRA");

        // dumpExtras is evaluated here for every broadcast, whatever the action.
        LogUtils.logDebugMessage(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            LogUtils.logDebugMessage(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.logDebugMessage(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.logDebugMessage(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt returns 0 when the extra is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            LogUtils.logDebugMessage(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                // Only the first key from the iterator is used. For example, {"k":"v"} calls
                // find("k", "v"). Any further keys are ignored, and JSONObject does not fix which
                // key comes first.
                if (keys.hasNext()) {
                    String key = keys.next();
                    // getString returns a non-string value, such as a number, as its text.
                    PushTypeEnum pte = PushTypeEnum.find(key, object.getString(key));
                    pushDispatcher.dispatch(pte, context);
                } else {
                    // An empty object still dispatches, passing null so that PushSender decides
                    // what a missing type means.
                    pushDispatcher.dispatch(null, context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.logDebugMessage(TAG, "[MyReceiver] 用户点击打开了通知");
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                if (keys.hasNext()) {
                    String key = keys.next();
                    PushTypeEnum pte = PushTypeEnum.find(key, object.getString(key));
                    pushDispatcher.dispatchRevoke(pte, context);
                } else {
                    pushDispatcher.dispatchRevoke(null, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtils.logDebugMessage(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtils.logWarn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtils.logDebugMessage(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String dumpExtras(Bundle bundle) {
        // Each key is read with the getter for its known type: the notification id as an int, the
        // connection change as a boolean, and everything else as a string. This way the two
        // non-string extras print their real values.
        StringBuilder sb = new StringBuilder();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
