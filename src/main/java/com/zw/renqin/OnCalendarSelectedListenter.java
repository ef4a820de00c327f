/*
 * Callback that receives a chosen calendar date as year, month and day.
 */
package com.zw.renqin;

public interface OnCalendarSelectedListenter {
	void onSelected(int year,int month,int day);
}
