/*
 * Groups location helpers: flags kept in the functionConfig preferences, and starting or stopping
 * the tracking service through the daemon helper. It also makes one-shot location requests whose
 * results are turned into BDLocation objects and broadcast, and it runs reverse geocoding through
 * GeoCoder. Reverse geocoding is asynchronous. The coordinate-based overload blocks on a latch
 * until the callback fires, then repackages the answer into MyGeoCodeResult through a JSON tree.
 * Tracking is controlled by the static TrackService.stopped flag, which must be written before the
 * service is started.
 */
package com.ixlevel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlevel.domain.MyGeoCodeResult;
import com.ixlevel.service.TrackService;
import com.obtevel.hellodaemon.DaemonEnv;
import com.welvotec.location.LocationFacade;
import com.welvotec.location.bean.LocationParameter;
import com.welvotec.location.listener.LocationCallback;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 定位相关：轨迹服务的开关、单次定位请求和逆地址编码
 */
public class LocationUtils {

	/**
	 * Preferences file shared by the exit flag and the function_lbs flag.
	 */
	private static final String CONFIG = "functionConfig";

	/**
	 * 记录用户已退出定位服务
	 */
	public static void setLocationServiceExit(Context context) {
		// commit() writes synchronously, so the flag is on disk when this method returns.
		context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit()
				.putBoolean("location_service_exit", true).commit();
	}

	public static void clearLocationServiceExit(Context context) {
		context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit()
				.putBoolean("location_service_exit", false).commit();
	}

	/**
	 * 是否开通了定位功能
	 */
	public static boolean isLbsEnabled(Context context) {
		// Defaults to false when the key was never written.
		SharedPreferences config = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
		return config.getBoolean("function_lbs", false);
	}

	/**
	 * 开启轨迹服务，由守护进程保活
	 */
	public static void startTracking(Context context) {
		// The flag is reset before starting, mirroring stopTracking, which sets it before its own
		// start intent.
		TrackService.stopped = false;
		DaemonEnv.startServiceMayBind(TrackService.class);
	}

	/**
	 * 停止轨迹服务：服务收到启动命令后停止定位并结束
	 */
	public static void stopTracking(Context context) {
		TrackService.stopped = true;
		// The intent carries no extra, so the static flag set above is the only stop signal and
		// must be written first.
		DaemonEnv.startServiceSafely(new Intent(context, TrackService.class));
	}

	/**
	 * 请求一次定位，结果发给已注册的定位监听，并以广播 com.ixlevel.ReceiveLocation（extra localtion）发出
	 */
	public static void requestLocation(final Context context) {
		final LocationFacade facade = LocationFacade.getInstance(context);
		// The listener removes itself on its first result, so each call yields at most one
		// broadcast.
		facade.addOneShotListener(new LocationCallback() {
			@Override
			public void onLocationResult(Location location) {
				facade.removeLocationListener(this);
				// A null location is dropped and no broadcast is sent.
				if (location != null) {
					// setPackage limits delivery to this app, and receivers must read the extra
					// under this exact key.
					context.sendBroadcast(new Intent("com.ixlevel.ReceiveLocation")
							.putExtra("localtion", toBDLocation(location)).setPackage(context.getPackageName()));
				}
			}
		});
	}

	/**
	 * 定位结果转为百度定位数据（bd09ll），地址取定位参数中的地址
	 */
	public static BDLocation toBDLocation(Location location) {
		BDLocation bdLocation = new BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setRadius(location.getAccuracy());
		bdLocation.setDirection(location.getBearing());
		// Only the "gps" provider maps to a GPS fix; any other provider, including a null one, is
		// reported as a network fix.
		bdLocation.setLocType("gps".equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
		// Address and time are copied only when the location library attached a LocationParameter;
		// otherwise those fields are left unset.
		LocationParameter parameter = com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
		if (parameter != null) {
			bdLocation.setAddrStr(parameter.getAddress());
			bdLocation.setTime(parameter.getDateTimeStr());
		}
		return bdLocation;
	}

	public static void stopLocationListener(Context context) {
		requestLocation(context);
	}

	/**
	 * 位置的文字描述：有地址时为地址，否则为经纬度；没有位置时为空串
	 */
	public static String getLocationDescription(Location location) {
		if (location == null) {
			return "";
		}
		LocationParameter parameter = com.welvotec.location.utils.LocationUtils.getLocationParameter(location);
		if (parameter != null && !TextUtils.isEmpty(parameter.getAddress())) {
			return parameter.getAddress();
		}
		// Longitude comes first with six decimals, and Locale.CHINA keeps a dot as the decimal
		// mark; for example, lat 37.5 and lon 112.25 give "112.250000,37.500000".
		return String.format(Locale.CHINA, "%.6f,%.6f", location.getLongitude(), location.getLatitude());
	}

	/**
	 * 逆地址编码，结果在主线程回调
	 */
	public static void reverseGeocodeLocation(Location location, final OnGetGeoCoderResultListener listener) {
		// A new GeoCoder is made per call and destroyed in its reverse callback, so each instance
		// serves one request.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// Forward geocoding results are passed straight through.
				listener.onGetGeoCodeResult(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Destroyed before the caller's listener runs, so the instance is released even if
				// that listener throws.
				geoCoder.destroy();
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		// Coordinates go into LatLng unchanged; no coordinate-system conversion happens here.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
	}

	public static void reverseGeocode(BDLocation bdLocation, OnGetGeoCoderResultListener listener) {
		Location location = new Location("");
		// Only latitude and longitude are copied from the BDLocation.
		location.setLatitude(bdLocation.getLatitude());
		location.setLongitude(bdLocation.getLongitude());
		reverseGeocodeLocation(location, listener);
	}

	/**
	 * 同步逆地址编码，只能在后台线程调用（结果在主线程产生）；超时或失败时返回 null
	 */
	public static MyGeoCodeResult reverseGeocode(double latitude, double longitude) {
		// The one-element array lets the anonymous callback hand its result back to the waiting
		// thread.
		final ReverseGeoCodeResult[] holder = new ReverseGeoCodeResult[1];
		final CountDownLatch latch = new CountDownLatch(1);
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		reverseGeocodeLocation(location, new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				holder[0] = result;
				latch.countDown();
			}
		});
		try {
			// Waits at most 10 seconds and ignores the return value, so a timeout just leaves
			// holder[0] null and the method returns null.
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for callers, then continues with whatever result has
			// arrived.
			Thread.currentThread().interrupt();
		}
		ReverseGeoCodeResult result = holder[0];
		// Any error code or a missing address detail counts as failure.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAddressDetail() == null) {
			return null;
		}
		MyGeoCodeResult.Result data = new MyGeoCodeResult.Result();
		data.formatted_address = result.getAddress();
		// The first POI name, if any, becomes sematic_description; otherwise that field stays
		// unset.
		if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
			PoiInfo poi = result.getPoiList().get(0);
			data.sematic_description = poi.name;
		}
		data.addressComponent = new MyGeoCodeResult.AddressComponent();
		data.addressComponent.province = result.getAddressDetail().province;
		data.addressComponent.city = result.getAddressDetail().city;
		data.addressComponent.district = result.getAddressDetail().district;
		// 按逆地理编码接口的 JSON 结构生成结果
		Gson gson = new Gson();
		JsonObject json = new JsonObject();
		// A top-level status of 0 is placed beside result before the tree is deserialized into
		// MyGeoCodeResult.
		json.addProperty("status", 0);
		json.add("result", gson.toJsonTree(data));
		return gson.fromJson(json, MyGeoCodeResult.class);
	}
}
