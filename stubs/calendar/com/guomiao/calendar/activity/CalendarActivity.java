/*
 * Stand-in for the outside lunar-calendar library (com.guomiao.calendar), which no registry serves.
 * Only what the app calls: started with startActivityForResult (request code 1), it lets the user
 * pick a day and a time and returns them as a java.util.Date in the extra "date". It shows a plain
 * (solar) picker, built in code; the radio button that leads here is hidden on every screen.
 */
package com.guomiao.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class CalendarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final DatePicker datePicker = new DatePicker(this);
		final TimePicker timePicker = new TimePicker(this);
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				calendar.set(Calendar.MILLISECOND, 0);
				setResult(RESULT_OK, new Intent().putExtra("date", calendar.getTime()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		layout.addView(okButton);
		setContentView(layout);
	}
}
