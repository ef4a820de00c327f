/*
 * Holds shared values: the server base address, the keys under which CommActivityGroup starts its
 * child screens, and date pattern strings.
 */
package com.zw.renqin;

/**
 * 常量
 *
 */
public class Constant {
	/**
	 * 服务器地址
	 */
	 public static final String SERVICEURL="http://www.helper-service.example";

	/**
	 * Keys passed to the local activity manager pick which child slot is started or restarted.
	 */
	public static final String INOUTACTIVITY = "InoutActivity";
	public static final String LIANXIRENACTIVITY = "LianXiRenActivity";
	public static final String MOREACTIVITY = "MoreActivity";
	public static final String RECEIVERACTIVITY = "ReceiveRactivity";
	public static final String SMSACTIVITY = "SMSActivity";
	public static final String OUTRACTIVITY = "OutRActivity";
	public static final String HUIZONGACTIVITY = "HuiZongActivity";
	public static final String ACCCOUNTSACTIVITY = "AcccountsActivity";
	public static final String INCOMEACTIVITY = "IncomeActivity";
	
	/**
	 * Full date-time, date-only, and a Chinese year-month-day pattern for SimpleDateFormat.
	 */
	public static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String BIRTH_DATE_FORMAT_NONE = "yyyy-MM-dd";
	public static final String BIRTH_DATE_FORMAT_SAMPLE = "yyyy年MM月dd日";
}
