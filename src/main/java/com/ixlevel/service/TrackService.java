/*
 * Daemon-kept location service that turns each new fix into a pending upload row. startWork
 * registers a screen on/off PowerReceiver once, attaches itself to the shared LocationFacade and
 * requests a one-shot fix; stopWork undoes these steps. onLocationResult filters each fix, builds
 * a JSON record and inserts it into the upload table, where CoreService's observer picks up the
 * new row. The static stopped flag both ends the service and makes later callbacks return early.
 */
package com.ixlevel.service;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlevel.base.BaseApplication;
import com.ixlevel.domain.UploadVo;
import com.ixlevel.fenjiugongjian.R;
import com.ixlevel.receiver.PowerReceiver;
import com.obtevel.hellodaemon.AbsWorkService;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;
import com.welvotec.location.utils.LocationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 轨迹服务：由 LocationUtils.startTracking 启动、DaemonEnv 保活；stopped 为 true 时停止定位并结束自己。
 * 运行期间注册 PowerReceiver，锁屏时持有唤醒锁。每个新的位置点作为类型 0 的待上传数据交给上传队列。
 */
public class TrackService extends AbsWorkService implements LocationCallback {

	/**
	 * 定位是否已停止（用户退出定位或退出登录）
	 */
	public static boolean stopped = false;

	private PowerReceiver powerReceiver;

	/** 最后放入上传队列的位置点 */
	private Location lastPoint;

	@Override
	public boolean shouldStopService() {
		return stopped;
	}

	@Override
	public void startWork() {
		// The null check keeps repeated startWork calls from registering the receiver twice.
		if (powerReceiver == null) {
			powerReceiver = new PowerReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(powerReceiver, filter);
		}
		LocationFacade facade = LocationFacade.getInstance(this);
		facade.addLocationListener(this);
		facade.start();
		// 每次启动和定时唤醒时取一个新的位置点
		facade.addOneShotListener(null);
	}

	@Override
	public void stopWork() {
		// The receiver, wake lock and facade are released only if startWork registered them. The
		// listener is removed in either case.
		if (powerReceiver != null) {
			unregisterReceiver(powerReceiver);
			powerReceiver.releaseWakeLock();
			powerReceiver = null;
			LocationFacade.getInstance(this).stop();
		}
		LocationFacade.getInstance(this).removeLocationListener(this);
	}

	/**
	 * 新的位置点放入上传队列（类型 0）；缓存点、无效点和一分钟内的同一位置不是新位置，不上传
	 */
	@Override
	public void onLocationResult(Location location) {
		String login = BaseApplication.getInstance().getCurrentUsername();
		LocationParameter parameter = location == null ? null : LocationUtils.getLocationParameter(location);
		// parameter is null whenever location is null, so this single check also rejects a null
		// fix.
		if (stopped || parameter == null || TextUtils.isEmpty(login) || parameter.getLocType() == null
				|| parameter.getLocType().endsWith("_cache") || "to_no_avail".equals(parameter.getLocType())) {
			return;
		}
		// Drops a fix with exactly the same coordinates as the last queued point within 60,000 ms.
		// For example, a repeat 30 s later is dropped, but one 90 s later is queued. lastPoint
		// changes only when a point is queued.
		if (lastPoint != null && lastPoint.getLatitude() == location.getLatitude()
				&& lastPoint.getLongitude() == location.getLongitude()
				&& Math.abs(location.getTime() - lastPoint.getTime()) < 60 * 1000) {
			return;
		}
		lastPoint = location;
		Map<String, String> data = new HashMap<>();
		data.put("msid", login);
		data.put("lat", String.valueOf(location.getLatitude()));
		data.put("lng", String.valueOf(location.getLongitude()));
		data.put("speed", String.valueOf(location.getSpeed()));
		data.put("direction", String.valueOf(location.getBearing()));
		data.put("radius", String.valueOf(location.getAccuracy()));
		data.put("locType", location.getProvider());
		data.put("locTime", parameter.getDateTimeStr());
		data.put("address", parameter.getAddress() == null ? "" : parameter.getAddress());
		ContentValues values = new ContentValues();
		values.put("_url", getString(R.string.send_location));
		// The map is stored as JSON in _data, and _type 0 marks a track point. The insert creates
		// the row URI that CoreService's observer queues for upload.
		values.put("_data", new Gson().toJson(data));
		values.put("file_path", "");
		values.put("imagePath", "");
		values.put("_type", 0);
		values.put("_state", -1);
		values.put("info_id", 0);
		getContentResolver().insert(UploadVo.Upload.CONTENT_URI, values);
	}
}
