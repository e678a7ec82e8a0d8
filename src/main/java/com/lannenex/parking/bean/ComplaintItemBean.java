/*
 * Holds one complaint record as strings. ComplaintItemCard reads the time and the status field
 * from it to fill its card. No value is parsed or checked, so an unset field stays null.
 */
package com.lannenex.parking.bean;

public class ComplaintItemBean {

	private String complaintId;
	private String complaintTime;
	/**
	 * Shown by ComplaintItemCard after the "状态:" label; a null here is printed as the word null.
	 */
	private String complaintSate;
	private String complaintContent;
	private String complaintReult;

	public String getComplaintId() {
		return complaintId;
	}

	public void setComplaintId(String complaintId) {
		this.complaintId = complaintId;
	}

	public String getComplaintTime() {
		return complaintTime;
	}

	public void setComplaintTime(String complaintTime) {
		this.complaintTime = complaintTime;
	}

	public String getComplaintSate() {
		return complaintSate;
	}

	public void setComplaintSate(String complaintSate) {
		this.complaintSate = complaintSate;
	}

	public String getComplaintContent() {
		return complaintContent;
	}

	public void setComplaintContent(String complaintContent) {
		this.complaintContent = complaintContent;
	}

	public String getComplaintReult() {
		return complaintReult;
	}

	public void setComplaintReult(String complaintReult) {
		this.complaintReult = complaintReult;
	}

}
