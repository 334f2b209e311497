/*
 * Push receiver that logs each token delivered to onToken, leaves message handling and its return
 * value to PushReceiver, and ignores events and push-state changes.
 */
package com.huawei.android.hms.agent;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.welvotec.location.utils.LogUtils;

public class HUAWEIPushRevicer extends PushReceiver {

    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        LogUtils.log("华为推送获取的Token：" + s);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle extras) {
        // Returns whatever the base class decides, so message handling is unchanged.
        return super.onPushMsg(context, msgBytes, extras);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {

    }

    @Override
    public void onPushState(Context context, boolean pushState) {

    }
}
