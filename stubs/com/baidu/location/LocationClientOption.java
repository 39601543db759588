// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient
// locates with.
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	/** 定位间隔（毫秒），0 只定位一次 */
	int scanSpan;
	boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
