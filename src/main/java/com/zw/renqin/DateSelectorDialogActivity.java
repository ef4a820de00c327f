/*
 * Lets the user choose a start date and an end date, then opens HistoryAccountActivity with both
 * converted to strings by CalendarUtil.getDataString. The start picker is first moved to seven
 * days before the end picker's date. After OK this screen stays open underneath, so back returns
 * here.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.zw.renqin.util.CalendarUtil;

import java.util.Calendar;

/**
 * 收情历史查询: 选择开始和结束日期, 打开 HistoryAccountActivity 列出其间的账目.
 */
public class DateSelectorDialogActivity extends Activity {

	private DatePicker startDataPicker;
	private DatePicker endDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dateselector_dialog);

		startDataPicker = (DatePicker) findViewById(R.id.date_start);
		endDatePicker = (DatePicker) findViewById(R.id.date_end);

		// 开始日期默认为结束日期前7天
		Calendar endDate = Calendar.getInstance();
		// The end picker starts on today's date, so this copies that date and steps back 7 days.
		// Calendar.add rolls over months and years, so from the 3rd of a month the start lands in
		// the previous month.
		endDate.set(endDatePicker.getYear(), endDatePicker.getMonth(), endDatePicker.getDayOfMonth());
		endDate.add(Calendar.DAY_OF_MONTH, -7);
		// No change listener is passed, so later changes to the end date do not move the start
		// date.
		startDataPicker.init(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
				endDate.get(Calendar.DAY_OF_MONTH), null);

		View.OnClickListener finishListener = new View.OnClickListener() {
			public void onClick(View v) {
				DateSelectorDialogActivity.this.finish();
			}
		};
		findViewById(R.id.btn_setDateCancel).setOnClickListener(finishListener);
		findViewById(R.id.back_ib).setOnClickListener(finishListener);
		findViewById(R.id.btn_setDateOK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// DatePicker 的月份从 0 开始, 故加 1
				Intent intent = new Intent(DateSelectorDialogActivity.this, HistoryAccountActivity.class);
				intent.putExtra("startDate", CalendarUtil.getDataString(startDataPicker.getYear(), startDataPicker.getMonth() + 1, startDataPicker.getDayOfMonth()));
				intent.putExtra("endDate", CalendarUtil.getDataString(endDatePicker.getYear(), endDatePicker.getMonth() + 1, endDatePicker.getDayOfMonth()));
				startActivity(intent);
			}
		});
	}
}
