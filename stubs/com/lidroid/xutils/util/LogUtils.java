// Replaces xUtils 2 LogUtils: writes to android.util.Log; a null message is logged as "null".
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	/**
	 * The tag here is fixed, while xUtils builds each tag from the calling class and method.
	 */
	private static final String TAG = "LogUtils";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
