/*
 * Collects the parts of a reservation being built: the chosen ParkBean and CarItemBean plus date,
 * time and duration strings; ParkingApplication caches one through setParkInfo.
 */
package com.lannenex.parking.bean;

/**
 * 正在预约的停车信息：停车场、车辆、日期、时间及时长
 */
public class ParkInfo {

	public ParkBean park;
	public CarItemBean car;
	/**
	 * Same formats that WheelMain.getTime and getTimePure return, so a picker result can be stored
	 * unchanged.
	 */
	public String date; // yyyy-MM-dd
	public String time; // HH:mm
	public String stopTime; // 停车时长
	public String timeType; // 1：按小时 2：按天

	public ParkBean getPark() {
		return park;
	}

	public void setPark(ParkBean park) {
		this.park = park;
	}

	public CarItemBean getCar() {
		return car;
	}

	public void setCar(CarItemBean car) {
		this.car = car;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getTimeType() {
		return timeType;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

}
