// Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings; only the scan span is used.
package com.baidu.location;

public class LocationClientOption {

	private boolean mIsNeedAddress;
	private boolean mOpenGps;
	private String mCoorType;
	private String mProdName;
	private int mScanSpan;

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	/** Milliseconds between fixes; below 1000 only one fix is given per start(). */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}
}
