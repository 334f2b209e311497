package com.ixlevel.service;

import android.content.Intent;
import android.content.IntentFilter;

import com.ixlevel.receiver.PowerReceiver;
import com.obtevel.hellodaemon.AbsWorkService;
import com.welvotec.location.LocationFacade;

/**
 * 轨迹服务：由 LocationUtils.startTracking 启动、DaemonEnv 保活；stopped 为 true 时停止定位并结束自己。
 * 运行期间注册 PowerReceiver，锁屏时持有唤醒锁。
 */
public class TrackService extends AbsWorkService {

	/**
	 * 定位是否已停止（用户退出定位或退出登录）
	 */
	public static boolean stopped = false;

	private PowerReceiver powerReceiver;

	@Override
	public boolean shouldStopService() {
		return stopped;
	}

	@Override
	public void startWork() {
		if (powerReceiver == null) {
			powerReceiver = new PowerReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(powerReceiver, filter);
		}
		LocationFacade.getInstance(this).start();
	}

	@Override
	public void stopWork() {
		if (powerReceiver != null) {
			unregisterReceiver(powerReceiver);
			powerReceiver.releaseWakeLock();
			powerReceiver = null;
			LocationFacade.getInstance(this).stop();
		}
	}
}
