/*
 * Edits an existing SMS greeting that arrives as the "smsBean" extra. onCreate pre-fills the
 * content, timing date and loop settings from that greeting. The timing date can be replaced
 * through the date-and-time picker, whose result comes back in onActivityResult. OK builds a new
 * SMSBean that keeps the old ID and sends it to the server on a background thread. The thread
 * reports through handler, which dismisses the progress dialog and then either shows the error
 * (what 0) or confirms success and closes the screen (what 1).
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.SMSServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 *短信祝福修改
 */
public class DUANXINQuery2EditActivity extends Activity {
	private SMSServiceImpl smsService= null;
	private MainApplication application= null;
	private ProgressDialog progressDialog= null;
	private EditText contentEditText= null;//信息内容
	private TextView timingDateTV= null;//选择好的时间
	private Date timingDate= null;//选择好的时间
	private Spinner startSp= null;//开始年份
	private Spinner endSp= null;		//结束年份
	private CheckBox shifouxunhuanCb= null;//是否需要循环
	private CheckBox checkBox01= null;//是否周年循环
	/**
	 * Assigned once in onCreate. Only its ID is carried into the saved bean; every other saved
	 * field comes from the form.
	 */
	private SMSBean oldsmsBean= null;//原短信祝福
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duanxinzhufuedit);
		setTitle("短信祝福修改");
		smsService= new SMSServiceImpl();
		application= (MainApplication) getApplication();
		contentEditText= (EditText) findViewById(R.id.content_tv);
		timingDateTV= (TextView) findViewById(R.id.timingdate_tv);
		shifouxunhuanCb= (CheckBox) findViewById(R.id.checkbox_cb);
		startSp= (Spinner) findViewById(R.id.start_sp);
		endSp= (Spinner) findViewById(R.id.end_sp);
		checkBox01= (CheckBox) findViewById(R.id.checkbox_cb01);
		// 2013年 到 2113年, index = year - 2013; 两个下拉框共用这份列表
		ArrayList<String> times= new ArrayList<String>();
		for (int i = 2013; i <=2113; i++) {
			times.add(i+"年");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, times);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		startSp.setAdapter(adapter);
		endSp.setAdapter(adapter);
		// The back arrow and the cancel button share this listener and close without saving.
		OnClickListener finishListener= new OnClickListener() {
			@Override
			public void onClick(View v) {
				DUANXINQuery2EditActivity.this.finish();
			}
		};
		((ImageButton) findViewById(R.id.back_ib)).setOnClickListener(finishListener);
		((Button) findViewById(R.id.cancel_btn)).setOnClickListener(finishListener);
		((Button) findViewById(R.id.timingdate_bt)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent= new Intent(DUANXINQuery2EditActivity.this, DateAndTimerSelectActivity.class);
				// Request code 0 is the only code onActivityResult accepts a picked date for.
				startActivityForResult(newIntent, 0);
			}
		});
		((Button) findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is created on every press, and the handler dismisses whichever one
				// this field holds at that moment.
				progressDialog= new ProgressDialog(DUANXINQuery2EditActivity.this);
				progressDialog.setTitle("人情宝");
				progressDialog.setMessage("正在执行，请稍候...");
				progressDialog.show();
				new Thread(){
					public void run() {
						try {
							String content= contentEditText.getText().toString();
							// Empty text, blank text and the placeholder text all count as missing
							// content. In that case a what-0 message is queued and the thread
							// returns, so no update is sent.
							if (content==null || content.trim().length()==0 || content.equals("请输入内容...")) {
								Message msg= handler.obtainMessage();
								msg.what= 0;
								msg.obj= "请输入祝福内容.";
								handler.sendMessage(msg);
								return;
							}
							boolean isxunhuan= false;
							int startTime= 0;//开始时间
							int endTime= 0;//结束时间
							// The loop years are read only when the loop box is ticked; otherwise
							// both stay 0. The first four characters of an item such as "2015年"
							// parse to 2015.
							if (shifouxunhuanCb.isChecked()) {
								isxunhuan= true;
								startTime= Integer.parseInt(startSp.getSelectedItem().toString().substring(0, 4));
								endTime= Integer.parseInt(endSp.getSelectedItem().toString().substring(0, 4));
							}
							String meinian= "";//是否周年循环
							if (checkBox01.isChecked()) {
								meinian= "每年";
							}
							SMSBean smsBean= new SMSBean();
							smsBean.setMeinian(meinian);
							smsBean.setSmsId(oldsmsBean.getSmsId());
							smsBean.setContent(content);
							smsBean.setRquserId(application.getRqUser().getRquserId());
							// The send time is set to the moment of saving, not kept from the
							// original greeting.
							smsBean.setSendtime(Calendar.getInstance().getTime());
							// This can still be null if the old greeting had no timing time and
							// none was picked.
							smsBean.setTimingtime(timingDate);
							smsBean.setIsxunhuan(isxunhuan);
							smsBean.setStartY(startTime);
							smsBean.setEndY(endTime);
							smsService.updateSMSToServer(smsBean);
						}catch (Exception e) {
							e.printStackTrace();
							Message msg= handler.obtainMessage();
							msg.what= 0;
							msg.obj= e.getMessage();
							handler.sendMessage(msg);
							return;
						}
						// Reached only when nothing above returned early.
						handler.sendEmptyMessage(1);
					};
				}.start();
			}
		});
		// 待修改的短信祝福由 DUANXINQuery2Activity 以 "smsBean" 传入
		oldsmsBean= (SMSBean) getIntent().getExtras().get("smsBean");
		contentEditText.setText(oldsmsBean.getContent());
		if (oldsmsBean.getTimingtime()!=null) {
			timingDate= oldsmsBean.getTimingtime();
			timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
		// 循环信息: "2015-2020" 为起止年份, "每年" 为周年循环
		String xunhuanxinxi= oldsmsBean.getXunhuanxinxi();
		// Only a value exactly nine characters long is read as a year range. Characters 0-3 give
		// the start year and characters 5-8 give the end year.
		if (xunhuanxinxi.length()==9) {
			shifouxunhuanCb.setChecked(true);
			// A year outside 2013-2113 makes indexOf return -1, which Math.max turns into 0, so
			// the spinner selects 2013.
			startSp.setSelection(Math.max(0, times.indexOf(xunhuanxinxi.substring(0, 4)+"年")));
			endSp.setSelection(Math.max(0, times.indexOf(xunhuanxinxi.substring(5, 9)+"年")));
		}
		if (xunhuanxinxi.equals("每年")) {
			checkBox01.setChecked(true);
		}
	}

	/**
	 * 0: 提示 msg.obj 的文字; 1: 修改成功, 关闭本页面
	 */
	private Handler handler= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(DUANXINQuery2EditActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(DUANXINQuery2EditActivity.this, "短信祝福修改成功.", 3).show();
				DUANXINQuery2EditActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previously shown timing date in place.
		if (requestCode==0 && resultCode==RESULT_OK) {
			timingDate= (Date) data.getExtras().get("date");
			timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
	}
}
