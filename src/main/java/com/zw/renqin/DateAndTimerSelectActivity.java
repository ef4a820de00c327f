/*
 * On OK, the chosen date and time are combined into a single moment and returned to a caller that
 * used startActivityForResult. Cancel finishes without any data.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期和时间选择: 确定时以 java.util.Date 返回 extra "date".
 */
public class DateAndTimerSelectActivity extends Activity {

	private DatePicker datePicker = null;
	private TimePicker timePicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dateselector2_dialog);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);

		Button okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Calendar.getInstance starts from the current instant. Seconds are therefore set
				// to 0 here and milliseconds on the next line, so a picked 9:30 becomes exactly
				// 9:30:00.000 instead of keeping the current seconds.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Intent data = new Intent();
				data.putExtra("date", calendar.getTime());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
