/*
 * Describes one parking area, with its id, total and free space counts, name, type, countdown and
 * city. The counts are strings, so canPark parses restNum to decide whether a space is free. The
 * other methods only get and set fields.
 */
package com.lannenex.parking.bean;

import java.io.Serializable;

/**
 * 车位大类实体
 */
public class ParkBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public Integer parkAreaId; // id
	public String totalNum; // 停车场总数
	public String restNum; // 停车场剩余数
	public String parkAreaName; // 停车场名称
	public String parkAreaType; // 车位类别
	public String leftTime; // 倒计时时间
	public String city; // 城市

	/**
	 * Gives true only when restNum parses to a number above zero: "3" gives true, "0" and "-1"
	 * give false, null gives false, and "abc" throws NumberFormatException, which is caught and
	 * gives false. The result is never null.
	 */
	public Boolean canPark() {
		Boolean isCanPark;
		try {
			if (restNum != null && Integer.valueOf(restNum) > 0) {
				isCanPark = true;
			} else {
				isCanPark = false;
			}

		} catch (Exception e) {
			isCanPark = false;
		}
		return isCanPark;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public Integer getParkAreaId() {
		return parkAreaId;
	}

	public void setParkAreaId(Integer parkAreaId) {
		this.parkAreaId = parkAreaId;
	}

	public String getRestNum() {
		return restNum;
	}

	public void setRestNum(String restNum) {
		this.restNum = restNum;
	}

	public String getParkAreaName() {
		return parkAreaName;
	}

	public void setParkAreaName(String parkAreaName) {
		this.parkAreaName = parkAreaName;
	}

	public String getLeftTime() {
		return leftTime;
	}

	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}

	public String getParkAreaType() {
		return parkAreaType;
	}

	public void setParkAreaType(String parkAreaType) {
		this.parkAreaType = parkAreaType;
	}

}
