package com.zw.renqin.util;

/**
 * 日期工具
 */
public class CalendarUtil {

	/**
	 * 日期字符串 yyyy-MM-dd, month 为 1 到 12, 月和日补足两位.
	 */
	public static String getDataString(int year, int month, int day) {
		return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
	}
}
