/*
 * Middle level of the Brand, City, Ssss tree; the getter returns the stored list itself, not a
 * copy.
 */
package com.lannenex.parking.bean;

import java.util.List;

/**
 * 4S店城市：城市名及该城市的4S店列表
 */
public class City {

	public String cityName;
	public List<Ssss> ssssList;

	public String getCityName() {
		return cityName;
	}

	public List<Ssss> getSsssList() {
		return ssssList;
	}

	public void setSsssList(List<Ssss> ssssList) {
		this.ssssList = ssssList;
	}

}
