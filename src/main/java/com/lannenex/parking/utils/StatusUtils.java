/*
 * Turns an order status code string into its Chinese display label.
 */
package com.lannenex.parking.utils;

public class StatusUtils {

	private static final String TAG = "StatusUtils";

	/**
	 * Codes "1" to "7" each map to one label; null, empty or any other string gives the
	 * unknown-status label, and equals is called on the literal so null does not throw.
	 */
	public static String GetStatusName(String orderstatus) {

		String orserStatusName = null;

		// 1、预约成功；2、预约失败；3、预约取消；4、已接单；
		// 5、已停车；6、未完成停车；7、已完成

		if ("1".equals(orderstatus)) {
			orserStatusName = "预约成功";
		} else if ("2".equals(orderstatus)) {
			orserStatusName = "预约失败";
		} else if ("3".equals(orderstatus)) {
			orserStatusName = "预约取消";
		} else if ("4".equals(orderstatus)) {
			orserStatusName = "已接单";
		} else if ("5".equals(orderstatus)) {
			orserStatusName = "已停车";
		} else if ("6".equals(orderstatus)) {
			orserStatusName = "未完成停车";
		} else if ("7".equals(orderstatus)) {
			orserStatusName = "已完成";
		} else {
			orserStatusName = "未知状态";
		}

		return orserStatusName;
	}

}
