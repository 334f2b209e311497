/*
 * Maps a reverse-geocoding reply onto nested types with public fields named like the reply's keys.
 * result and addressComponent are null when the reply lacks them, so callers check status and null
 * before reading.
 */
package com.ixlevel.domain;

/**
 * 逆地理编码返回的JSON（status 为0表示成功）
 */
public class MyGeoCodeResult {

	private int status;
	private Result result;

	public int getStatus() {
		return status;
	}

	public Result getResult() {
		return result;
	}

	public static class Result {
		public String formatted_address;
		public String sematic_description;
		public AddressComponent addressComponent;
	}

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}
}
