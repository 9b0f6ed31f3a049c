package com.zenvevel.sm.util;

import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Removes leading and trailing blanks, including the full-width space and the no-break space
	 * that location and server texts carry. Null gives "".
	 */
	public static String trim(String str) {
		if (str == null) {
			return "";
		}
		int start = 0;
		int end = str.length();
		while (start < end && isBlank(str.charAt(start))) {
			start++;
		}
		while (end > start && isBlank(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(start, end);
	}

	private static boolean isBlank(char c) {
		return Character.isWhitespace(c) || c == '\u3000' || c == '\u00a0';
	}

	/** Whether the text holds at least one Chinese character. */
	public static boolean isContainChinese1(String str) {
		return str != null && CHINESE.matcher(str).find();
	}
}
