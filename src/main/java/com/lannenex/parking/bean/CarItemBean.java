/*
 * Plain data holder for one car in a car list, stored through the xUtils database layer via the
 * @Table annotation and the EntityBase superclass. Every field is public and also has a getter and
 * setter, so code may read or write either way and both reach the same field. The object holds the
 * values as they are set, with no checks or conversion.
 */
package com.lannenex.parking.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Maps this class to the database table named CarList, so renaming that table name points stored
 * rows at a different table.
 */
@Table(name="CarList")
public class CarItemBean extends EntityBase{

	
	/**
	 * 车辆列表bean
	 */
	public Integer accountId;
	public String carNo;
	public String carBrandCn;
	public String carBrand;
	/**
	 * Integer rather than int, so an unset id stays null instead of becoming 0.
	 */
	public Integer ssssId;
	public String certificate;
	public String certificateName;
	public String ssssName;
	public String deadlineString;
	public String carTypeCn;
	public String carType;
	/**
	 * Boxed like the ids, so a missing count is null, not zero; callers unboxing it must check for
	 * null first.
	 */
	public Integer freeTimes;
	public String freeType;
	
	
	
	
	public String getCertificateName() {
		return certificateName;
	}
	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}
	public String getSsssName() {
		return ssssName;
	}
	public void setSsssName(String ssssName) {
		this.ssssName = ssssName;
	}
	public Integer getAccountId() {
		return accountId;
	}
	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public String getCarBrandCn() {
		return carBrandCn;
	}
	public void setCarBrandCn(String carBrandCn) {
		this.carBrandCn = carBrandCn;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public Integer getSsssId() {
		return ssssId;
	}
	public void setSsssId(Integer ssssId) {
		this.ssssId = ssssId;
	}
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public String getDeadlineString() {
		return deadlineString;
	}
	public void setDeadlineString(String deadlineString) {
		this.deadlineString = deadlineString;
	}
	public String getCarTypeCn() {
		return carTypeCn;
	}
	public void setCarTypeCn(String carTypeCn) {
		this.carTypeCn = carTypeCn;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public Integer getFreeTimes() {
		return freeTimes;
	}
	public void setFreeTimes(Integer freeTimes) {
		this.freeTimes = freeTimes;
	}
	public String getFreeType() {
		return freeType;
	}
	public void setFreeType(String freeType) {
		this.freeType = freeType;
	}

}
