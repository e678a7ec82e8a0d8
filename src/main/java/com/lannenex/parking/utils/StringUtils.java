/*
 * Counts whole days since the epoch in local time: adds the zone offset at this instant to UTC
 * milliseconds, then divides by 86,400,000.
 */
package com.lannenex.parking.utils;

import java.util.TimeZone;

public class StringUtils {

	/**
	 * 今天是 1970-01-01 以来的第几天（本地时区）
	 */
	public static long getTodaysCount() {
		long now = System.currentTimeMillis();
		return (now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000);
	}

}
