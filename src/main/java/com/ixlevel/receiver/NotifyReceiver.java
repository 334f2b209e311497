/*
 * On any broadcast, reads two flags from the functionConfig preferences, checks whether
 * TrackService is running, and logs all three values. It starts tracking through LocationUtils
 * only when the service is not running, the exit flag is false and the lbs flag is true. In every
 * other case it only logs.
 */
package com.ixlevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixlevel.service.TrackService;
import com.ixlevel.utils.AppUtils;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;

/**
 * 检查service的生命状态的Broadcast
 */
public class NotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        //获取系统配置中各项属性的存储结果
        SharedPreferences config = context.getSharedPreferences("functionConfig", Context.MODE_PRIVATE);
        //前一次用户是否选择退出定位服务
        boolean serviceOut = config.getBoolean("location_service_exit", true);
        //系统是否含有定位功能
        boolean isLbs = config.getBoolean("function_lbs", false);
        //定位服务是否已经开启
        boolean isService = AppUtils.isServiceRunning(context, TrackService.class.getName());

        LogUtils.logDebugMessage("NotifyReceiver", "进入广播：广播类型是：" + intent.getAction());
        LogUtils.logDebugMessage("NotifyReceiver", "是否退出：" + serviceOut);
        LogUtils.logDebugMessage("NotifyReceiver", "是否包含定位功能：" + isLbs);
        LogUtils.logDebugMessage("NotifyReceiver", "定位服务是否运行：" + isService);

        // For example, with isService false, serviceOut false and isLbs true, tracking starts;
        // changing any one of the three leads to the log-only branch.
        if (!isService && !serviceOut && isLbs) {
            //开启定位服务
            LocationUtils.startTracking(context);
            LogUtils.logDebugMessage("NotifyReceiver", "开启定位服务");
        } else {
            LogUtils.logDebugMessage("NotifyReceiver", "定位服务在开启状态、或者已经退出、或者不包含定位功能");
        }
	}
}
