// Replaces xUtils 2 BitmapUtils: the app only constructs it (BitmapHelp), so it holds nothing.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
