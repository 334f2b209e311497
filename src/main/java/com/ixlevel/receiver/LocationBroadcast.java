/*
 * Only logs an error-level message for each broadcast it receives; it starts, stops or changes
 * nothing.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;

/**
 * 重启定位的广播，收到时只记录日志
 */

public class LocationBroadcast extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("进入重启定位广播");
    }
}
