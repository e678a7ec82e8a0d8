/*
 * Carries the details of one booking order as plain strings, ready to pass between components
 * through Java serialization. Each field has a getter and setter that store and return the value
 * unchanged. Time, duration and contact values are kept as text, so any parsing or formatting is
 * left to the code that shows them.
 */
package com.lannenex.parking.bean;

import java.io.Serializable;

public class OrderDetailBean implements Serializable {

	/**
	 * 预约详情bean
	 */
	private static final long serialVersionUID = -4362244101167591550L;
	private String orderId; // 订单编号
	private String orderStatus; // 订单状态
	private String orderBookTime; // 停车时间
	/**
	 * The duration is text, not a number, so sums or comparisons need parsing first.
	 */
	private String orderLongTime; // 停车时长
	private String orderBookArea; // 停车区域
	private String orderBookPerson; // 预约人
	private String orderBookerContact; // 预约人联系电话
	private String orderBookCard; // 预约人车牌号
	
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getOrderBookTime() {
		return orderBookTime;
	}
	public void setOrderBookTime(String orderBookTime) {
		this.orderBookTime = orderBookTime;
	}
	public String getOrderLongTime() {
		return orderLongTime;
	}
	public void setOrderLongTime(String orderLongTime) {
		this.orderLongTime = orderLongTime;
	}
	public String getOrderBookArea() {
		return orderBookArea;
	}
	public void setOrderBookArea(String orderBookArea) {
		this.orderBookArea = orderBookArea;
	}
	public String getOrderBookPerson() {
		return orderBookPerson;
	}
	public void setOrderBookPerson(String orderBookPerson) {
		this.orderBookPerson = orderBookPerson;
	}
	public String getOrderBookerContact() {
		return orderBookerContact;
	}
	public void setOrderBookerContact(String orderBookerContact) {
		this.orderBookerContact = orderBookerContact;
	}
	public String getOrderBookCard() {
		return orderBookCard;
	}
	public void setOrderBookCard(String orderBookCard) {
		this.orderBookCard = orderBookCard;
	}

	

}
