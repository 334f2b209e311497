/*
 * Carries the details of one location fix as a Serializable value, so it can travel in a
 * Location's extras Bundle, where LocationUtils.getLocationParameter reads it back under
 * LOCATION_PARAMETER_KEY. Most fields are plain properties set one by one, and only the
 * constructor fills timeStamp, with the local time of creation.
 */
package com.welvotec.location.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationParameter implements Serializable {
	/**
	 * Fixed so serialized copies stay readable after fields change; altering it makes earlier
	 * serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8220507704895878435L;
	private String dateTimeStr;// 日期字符串
	private String locType;// 定位的状态
	private long realtimeByBoot;// 设备从开机启动到现在的时间
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	private String country;//国家
	private String timeStamp;//时间戳
	private int errorCode;
	private String rawTime;// 定位结果中的原始时间
	private int mockProbability;// 作弊概率

	public void setRawTime(String rawTime) {
		this.rawTime = rawTime;
	}

	public void setMockProbability(int mockProbability) {
		this.mockProbability = mockProbability;
	}


	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getLocType() {
		return locType;
	}

	public void setLocType(String locType) {
		this.locType = locType;
	}

	public String getDateTimeStr() {
		return dateTimeStr;
	}

	public void setDateTimeStr(String dateTimeStr) {
		this.dateTimeStr = dateTimeStr;
	}

	public long getRealtimeByBoot() {
		return realtimeByBoot;
	}

	public void setRealtimeByBoot(long realtimeByBoot) {
		this.realtimeByBoot = realtimeByBoot;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

    /**
     * timeStamp has no setter, so it records when this object was built, not when the fix was
     * taken; a deserialized copy keeps the stored value because Java serialization does not run
     * this constructor.
     */
    public LocationParameter() {
        timeStamp = formatTime("yyyy-MM-dd HH:mm:ss");
    }
    public String getTimeStamp() {
        return timeStamp;
    }

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Override
	public String toString() {
		// Lists only the first eight fields; country, timeStamp, errorCode, rawTime and
		// mockProbability are left out of the text.
		return "LocationParameter [dateTimeStr=" + dateTimeStr + ", locType="
				+ locType + ", realtimeByBoot=" + realtimeByBoot + ", address="
				+ address + ", province=" + province + ", city=" + city
				+ ", district=" + district + ", street=" + street + "]";
	}
    //格式化时间
    private String formatTime(String timePattern) {
        return new SimpleDateFormat(timePattern).format(new Date
                (System.currentTimeMillis()));
    }
}
