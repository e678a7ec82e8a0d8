/*
 * Data holder at the top of a three-level tree: a Brand owns City objects, and each City owns Ssss
 * entries.
 */
package com.lannenex.parking.bean;

import java.util.List;

/**
 * 4S店品牌：品牌名及其城市列表
 */
public class Brand {

	public String brandName;
	public List<City> cityList;

	public String getBrandName() {
		return brandName;
	}

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

}
