/*
 * Checks whether the whole of text is one date in the given SimpleDateFormat pattern; null or
 * empty text gives false.
 */
package com.garsano.sports.modules.me.view;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为日期
 */
public class JudgeDate {

	/**
	 * 
	 * @Description:text是否为pattern格式的日期
	 * @param text
	 * @param pattern
	 *            如"yyyy-MM-dd"
	 * @return
	 */
	public static boolean isDate(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects out-of-range fields, such as day 30 of February, instead of
		// rolling them over into the next month.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// 整个字符串都须是日期
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
