/*
 * Picks a date range for the history query. Two pickers hold the start and end, and the start is
 * set to seven days before the end picker's date. OK turns both into strings with
 * CalendarUtil.getDataString and starts SongQingLiShiChaXunLiShiResultActivity with them under
 * STARTDATE and ENDDATE. Cancel and back only close the screen.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.zw.renqin.util.CalendarUtil;

import java.util.Calendar;

public class SongQingLiShiChaXunLiShiActivity extends Activity {
	/**
	 * These are the extra keys under which the chosen start and end strings travel to the result
	 * activity.
	 */
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";
    public SongQingLiShiChaXunLiShiActivity(){}

    private Button btnCancel;
    private Button btnOk;
    private DatePicker startDataPicker;
    private DatePicker endDatePicker;
    private ImageButton backImageButton = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dateselector_dialog);

        startDataPicker = (DatePicker) findViewById(R.id.date_start);
        endDatePicker = (DatePicker) findViewById(R.id.date_end);

        // 开始日期默认为结束日期前7天
        Calendar endDate = Calendar.getInstance();
        // The end picker's date is copied into a Calendar so that add can step back seven days
        // across month and year bounds; the 3rd, for example, steps back into the previous month.
        // The start picker is then set to that date with no change listener.
        endDate.set(Calendar.YEAR, endDatePicker.getYear());
        endDate.set(Calendar.MONTH, endDatePicker.getMonth());
        endDate.set(Calendar.DAY_OF_MONTH, endDatePicker.getDayOfMonth());
        endDate.add(Calendar.DAY_OF_MONTH, -7);
        startDataPicker.init(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),
        		endDate.get(Calendar.DAY_OF_MONTH), null);

        btnCancel = (Button) findViewById(R.id.btn_setDateCancel);
        btnOk = (Button) findViewById(R.id.btn_setDateOK);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	SongQingLiShiChaXunLiShiActivity.this.finish();
            }
        });
        backImageButton = (ImageButton)this.findViewById(R.id.back_ib);
        backImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				SongQingLiShiChaXunLiShiActivity.this.finish();
			}			
		});
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// DatePicker months count from 0, so 1 is added before formatting; picker month 0
            	// is passed as 1.
            	String startDate = CalendarUtil.getDataString(startDataPicker.getYear(), startDataPicker.getMonth() + 1, startDataPicker.getDayOfMonth());
            	String endDate = CalendarUtil.getDataString(endDatePicker.getYear(), endDatePicker.getMonth() + 1, endDatePicker.getDayOfMonth());
            	
            	Intent intent = new Intent(SongQingLiShiChaXunLiShiActivity.this,SongQingLiShiChaXunLiShiResultActivity.class);
            	intent.putExtra(STARTDATE, startDate);
            	intent.putExtra(ENDDATE, endDate);
            	startActivity(intent);
            }
        });
    }
}
