// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span is kept, the other settings are ignored.
package com.baidu.location;

public class LocationClientOption {

	private int mScanSpan;

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setProdName(String prodName) {
	}

	/** Milliseconds between fixes; below 1000 only one fix is given per start(). */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}
}
