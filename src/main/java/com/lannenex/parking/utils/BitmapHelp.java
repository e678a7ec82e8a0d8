/*
 * Lazily creates one shared xUtils BitmapUtils and returns it on every call.
 */
package com.lannenex.parking.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 
 * @Descriptions 获取图片类
 */

public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {

	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			// Only the first caller's context is used; contexts passed later are ignored.
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}

}
