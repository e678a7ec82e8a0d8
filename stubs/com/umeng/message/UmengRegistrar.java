// Stand-in for the Umeng push SDK's UmengRegistrar: with no push service the device is never registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	/** The registration id is "", as before any registration. */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
