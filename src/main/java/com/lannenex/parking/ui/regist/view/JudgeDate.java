/*
 * Checks a string against a SimpleDateFormat pattern, strictly and over its whole length.
 */
package com.lannenex.parking.ui.regist.view;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

	/**
	 * 整个字符串按 pattern（SimpleDateFormat 格式）严格解析成功时返回 true
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields, e.g. "25:00" with "HH:mm", instead of
		// rolling them over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// Parsing stops at the first unmatched character, so comparing the index with the length
		// rejects trailing text, e.g. "12:30x" stops at 5 of 6.
		return format.parse(date, position) != null && position.getIndex() == date.length();
	}
}
