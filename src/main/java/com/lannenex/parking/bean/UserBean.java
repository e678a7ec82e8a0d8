/*
 * Holds a car list; ParkingApplication.getUserBean fills it and never leaves it null.
 */
package com.lannenex.parking.bean;

import java.util.List;

/**
 * 用户bean：用户的车辆列表
 */
public class UserBean {

	public List<CarItemBean> carList;

	public List<CarItemBean> getCarList() {
		return carList;
	}

}
