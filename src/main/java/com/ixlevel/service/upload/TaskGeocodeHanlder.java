/*
 * Fills in missing address fields of an upload record by reverse geocoding its stored latitude and
 * longitude. execute picks a path by type: 4 fills province, city, area and wz, 6 fills only
 * address, and any other type is left alone. Both paths run only when the address field is empty
 * and both coordinates are present and not both "0". Each path writes the same values to
 * formFields and params, and a failed lookup writes the placeholder "无位置信息" instead.
 */
package com.ixlevel.service.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlevel.domain.MyGeoCodeResult;
import com.ixlevel.login.TaskHandler;
import com.ixlevel.service.CoreService.DataInfo;
import com.ixlevel.utils.LocationUtils;
import com.ixlevel.utils.LogUtils;

import java.util.HashMap;

public class TaskGeocodeHanlder implements TaskHandler<DataInfo>{
	private Context context;
	/**
	 * Set by execute before either resolve method reads it.
	 */
	private DataInfo dataInfo;
	
	private static final String TAG = TaskGeocodeHanlder.class.getName();
	public TaskGeocodeHanlder(Context context) {
		this.context = context;
	}
	
	@Override
	public DataInfo execute(DataInfo dataInfo, Handler handler) {
		if (dataInfo == null) {
			return null;
		}
		this.dataInfo = dataInfo;
		int type = dataInfo.type;
    	switch (type) {
		case 4:
			resolveVisitAddress();
			break;
		case 6:
			resolveCollectAddress();
			break;
		default:
			break;
		}
		return dataInfo;
	}
	
	/**
	 * 处理客户拜访的地理化地址
	 */
	private void resolveVisitAddress() {
		LogUtils.logErrorMessage(TAG, "处理客户拜访的语义化地址");
		HashMap<String, String> map = dataInfo.formFields;
		String wz = map.get("wz");
		String latitude = map.get("latitude");
		String longitude = map.get("longitude");
		// Values at or above the bound become "0": a longitude of "181.2" is replaced, and if
		// latitude is also "0" the lookup below is skipped and no fields change.
		if (!TextUtils.isEmpty(longitude) && Double.valueOf(longitude) >= 180) {
			longitude = "0";
		}
		if (!TextUtils.isEmpty(latitude) && Double.valueOf(latitude) >= 90) {
			latitude = "0";
		}
		// The lookup happens only when wz is empty, so a record that already has an address, or
		// was given the placeholder, is not geocoded again.
		if (TextUtils.isEmpty(wz) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !("0".equals(latitude) && "0".equals(longitude))) {
			MyGeoCodeResult result = LocationUtils.reverseGeocode(Double.valueOf(latitude), Double.valueOf(longitude));
			// Status 0 counts as success; a null result or any other status falls to the
			// placeholder branch.
			if (result != null && result.getStatus() == 0) {
				//成功了
				String address = result.getResult().sematic_description;
				// The address is formatted_address followed directly by sematic_description with
				// no separator, or formatted_address alone when the description is empty.
				if (TextUtils.isEmpty(address)) {
					address = result.getResult().formatted_address;
				}else {
					address = result.getResult().formatted_address + address;
				}
				dataInfo.formFields.put("province", result.getResult().addressComponent.province);
				dataInfo.formFields.put("city", result.getResult().addressComponent.city);
				dataInfo.formFields.put("area", result.getResult().addressComponent.district);
				dataInfo.formFields.put("wz", address);
				
				dataInfo.params.put("province", result.getResult().addressComponent.province);
				dataInfo.params.put("city", result.getResult().addressComponent.city);
				dataInfo.params.put("area", result.getResult().addressComponent.district);
				dataInfo.params.put("wz", address);
			}else {
				dataInfo.formFields.put("province", "无位置信息");
				dataInfo.formFields.put("city", "无位置信息");
				dataInfo.formFields.put("area", "无位置信息");
				dataInfo.formFields.put("wz", "无位置信息");
				
				dataInfo.params.put("province", "无位置信息");
				dataInfo.params.put("city", "无位置信息");
				dataInfo.params.put("area", "无位置信息");
				dataInfo.params.put("wz", "无位置信息");
			}
		}
	}
	
	/**
	 * 处理信息采集的地理化地址
	 */
	private void resolveCollectAddress() {
		LogUtils.logErrorMessage(TAG, "信息采集的语义化地址");
		HashMap<String, String> map = dataInfo.formFields;
		String wz = map.get("address");
		String latitude = map.get("latitude");
		String longitude = map.get("longitude");
		// Same guard as the visit path but keyed on address, with no range check. A non-numeric
		// coordinate string makes Double.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(wz) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !("0".equals(latitude) && "0".equals(longitude))) {
			MyGeoCodeResult result = LocationUtils.reverseGeocode(Double.valueOf(latitude), Double.valueOf(longitude));
			if (result != null && result.getStatus() == 0) {
				//成功了
				String address = result.getResult().sematic_description;
				if (TextUtils.isEmpty(address)) {
					address = result.getResult().formatted_address;
				}else {
					address = result.getResult().formatted_address + address;
				}
				// Written to both maps so params and formFields hold the same address.
				dataInfo.params.put("address", address);
				dataInfo.formFields.put("address", address);
			}else {
				dataInfo.params.put("address", "无位置信息");
				dataInfo.formFields.put("address", "无位置信息");
			}
		}
	}
}
