/*
 * One order as the order list shows it. Every field is a String, so JsonTUtils.parseObject, which
 * matches JSON keys to field names, turns numeric values into text, e.g. 3 becomes "3". Some
 * fields, such as tel and locaNum, have only setters and can be read only through the public
 * fields. Implementing Serializable lets a whole order travel in an Intent extra or Bundle.
 */
package com.lannenex.parking.bean;

import java.io.Serializable;

/**
 * 订单列表item bean，字段名即服务器 JSON 的键名
 */
public class OrderItemBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form stable when the class is rebuilt, so
	 * passed instances still deserialize while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String orderId; // 订单号
	public String carNo; // 车牌号
	public String orderStat; // 订单状态（显示名称）
	/**
	 * Absent or JSON-null keys leave these fields null, because JsonTUtils skips them.
	 */
	public String accountId;
	public String orderType;
	public String tel;
	public String carBrand;
	public String orderPerson;
	public String orderTime; // 预约时间
	public String timeType; // 1：按小时 2：按天
	public String stopTime; // 停车时长
	public String carType;
	public String areaName; // 停车场名称
	public String locaNum; // 车位号

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getOrderStat() {
		return orderStat;
	}

	public void setOrderStat(String orderStat) {
		this.orderStat = orderStat;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public void setOrderPerson(String orderPerson) {
		this.orderPerson = orderPerson;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setLocaNum(String locaNum) {
		this.locaNum = locaNum;
	}

}
