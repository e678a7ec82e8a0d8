// Stand-in for the Baidu location SDK's BDLocation: a fix that knows only its city.
package com.baidu.location;

public class BDLocation {

	private final String mCity;

	public BDLocation(String city) {
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}

	/** The stand-in has no street address, so the address is the city. */
	public String getAddrStr() {
		return mCity;
	}

	/** The stand-in has no positioning, so there is no fix type. */
	public int getLocType() {
		return 0;
	}
}
