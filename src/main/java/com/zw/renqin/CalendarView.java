package com.zw.renqin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期显示控件: 显示选中的日期, 起初为今天. 点击由所在界面设置, 打开日期选择页面.
 */
public class CalendarView extends TextView {

	private Calendar calendar = Calendar.getInstance();

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(getDate());
	}

	/**
	 * 设置日期, month 与 java.util.Calendar 一样从 0 开始.
	 */
	public void setCalendar(int year, int month, int day) {
		calendar.set(year, month, day);
		setText(getDate());
	}

	/**
	 * 选中的日期, 格式 yyyy-MM-dd
	 */
	public String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}
}
