// Stand-in for the Baidu location SDK's BDLocation: one position fix (bd09ll latitude/longitude
// and, when the option asked for it, the address).
package com.baidu.location;

/**
 * 一次定位结果
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 地址，选项未要求地址时为 null */
	public String getAddrStr() {
		return addrStr;
	}
}
