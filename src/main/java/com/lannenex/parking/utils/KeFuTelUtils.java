/*
 * Maps index 0, 1 or 2 to a fixed phone number string; any other index returns null.
 */
package com.lannenex.parking.utils;

public class KeFuTelUtils {

	private static final String TAG = "KeFuTelUtils";

	public static String GetKeFuTel(int i) {

		String telMsg = null;
		if (i == 0) {
			telMsg = "4000000001";
		} else if (i == 1) {
			telMsg = "4000000002";
		} else if (i == 2) {
			telMsg = "4000000003";
		}

		return telMsg;
	}

}
