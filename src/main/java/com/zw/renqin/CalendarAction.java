package com.zw.renqin;

/**
 * Touch and slide states of the calendar; LEFT and RIGHT give the slide direction.
 */
enum CalendarAction 
{
	CALENDAR_DEFAULT, //默认状态
	CALENDAR_NONE, //选中某个日期
	CALENDAR_TOUCH, //手指在滑屏
	CALENDAR_LEFT, //日历向左滑动
	CALENDAR_RIGHT, //日历向右滑动
	;
}
