/*
 * Shows a date picker and returns the chosen year, zero-based month and day as result extras when
 * OK is pressed. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED
 * and no data.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * 日期选择: 确定时返回 year, month (从 0 开始, 同 java.util.Calendar), day.
 */
public class CanlendarDialogActivity extends Activity {

	private DatePicker datePicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_dialog);
		datePicker = (DatePicker) findViewById(R.id.datePicker);

		Button okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("year", datePicker.getYear());
				// The month goes out exactly as DatePicker reports it, so March arrives as 2,
				// ready for java.util.Calendar.set.
				data.putExtra("month", datePicker.getMonth());
				data.putExtra("day", datePicker.getDayOfMonth());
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
