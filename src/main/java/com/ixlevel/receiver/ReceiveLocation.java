/*
 * Reads a BDLocation parcelable from the "localtion" extra and logs its latitude, longitude and
 * address at error level. It logs a failure message when no such extra is present.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.ixlevel.utils.LogUtils;

/**
 * Description:接收定位结果的广播
 */

public class ReceiveLocation extends BroadcastReceiver {

    private final String TAG = "ReceiveLocation";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns null when no extra exists under exactly this key, and that null leads to the
        // failure branch.
        BDLocation location = intent.getParcelableExtra("localtion");
        if (location != null) {
            LogUtils.logErrorMessage(TAG, "经纬度:" + location.getLatitude() + "," + location.getLongitude() + "\n详细地址：" + location.getAddrStr());
        } else {
            LogUtils.logErrorMessage(TAG, "获取地址失败...");
        }
    }
}
