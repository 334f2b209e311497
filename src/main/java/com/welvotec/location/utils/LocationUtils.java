/*
 * Static helpers for location fixes: great-circle distance in metres, exact comparison of two
 * fixes, reading the LocationParameter kept in a Location's extras, and a check for an active
 * network. None of them keeps state between calls.
 */
package com.welvotec.location.utils;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.welvotec.location.bean.LocationParameter;

import java.io.Serializable;

/**
 * 两点之间的距离 <br>
 * 是否定位到相同的位置点 <br>
 * 获取定位参数 <br>
 * 网络是否可用 <br>
 */
public class LocationUtils {

	/**
	 * 以米为单位 两点之间的距离
	 * 
	 * @param ln1
	 * @param lat1
	 * @param ln2
	 * @param lat2
	 * @return
	 */
	public static double distance(double ln1, double lat1, double ln2,
			double lat2) {
		double a, b, r;
		lat1 = toRadians(lat1);
		lat2 = toRadians(lat2);
		ln1 = toRadians(ln1);
		ln2 = toRadians(ln2);
		a = lat1 - lat2;
		b = ln1 - ln2;
		// Haversine central angle in radians; the next step multiplies it by a sphere radius of
		// 6378137 metres and rounds to four decimals. Longitude comes before latitude: distance(0,
		// 0, 1, 0) gives about 111319.49 metres for one degree along the equator.
		r = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos
				(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
		// 保留四位小数
		r = Math.round(r * 6378137.0 * 10000.0) / 10000.0;
		return r;
	}

	/**
	 * 两个location是否相同
	 * 
	 * @param location
	 * @param lastLocation
	 * @return
	 */
	public static boolean isSameLocation(Location location, Location
			lastLocation) {
		boolean latIsSame = location.getLatitude() == lastLocation
				.getLatitude();
		boolean lonIsSame = location.getLongitude() == lastLocation
				.getLongitude();
		boolean timeIsSame = location.getTime() == lastLocation.getTime();
		// True only when latitude, longitude and fix time all match exactly; a null argument
		// throws NullPointerException.
		return latIsSame && lonIsSame && timeIsSame;
	}

	public static LocationParameter getLocationParameter(Location location) {
		if (location == null) {
			throw new NullPointerException("参数不能为空！");
		}
		LocationParameter parameter = null;
		Bundle extras = location.getExtras();
		// Returns null when the fix has no extras or nothing under the key; an entry of another
		// Serializable type throws ClassCastException.
		if (extras != null) {
			Serializable objectExtra = extras.getSerializable(LocationUtils
					.LOCATION_PARAMETER_KEY);
			if (objectExtra != null) {
				parameter = (LocationParameter) objectExtra;
			}
		}
		return parameter;
	}

	public static final String LOCATION_PARAMETER_KEY = "location_parameter";

	private static double toRadians(double angdeg) {
		return angdeg * Math.PI / 180;
	}

	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Needs the ACCESS_NETWORK_STATE permission; false when there is no active network or it
		// is not available.
		return info != null && info.isAvailable();
	}


}
