/*
 * Lets the user pick an occasion type and a date and create a new received-gift account record for
 * the logged-in user. The OK button shows a confirmation dialog. Confirming starts a worker thread
 * that builds an RQEvent and calls ReceiveRServiceImpl.createAccounts, then reports back to the
 * main thread through the handler. On success the handler opens RQEventDetailActivity with the new
 * event's id, type and date and closes this screen; on failure it shows the exception message. The
 * date comes from the CalendarView, which is updated from the date picker activity's result.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.RQEvent;
import com.zw.renqin.service.ReceiveRServiceImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 入账
 *
 */
public class IncomeActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult for the date picker; onActivityResult only
	 * accepts results that carry this code.
	 */
	private static final int REQUEST_CALENDAR = 1;
	
	private ReceiveRServiceImpl receiveRService = null;
	
	MainApplication application = null;
	
	private String[] typeNames = null;
	
	private Spinner typeSpinner = null;
	
	private PopupWindow popupWindow = null;
	private CalendarView calendarView = null;
	private TextView helptextView = null;
	
	private ImageView msgView = null;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Written by the worker thread after createAccounts succeeds and read by the handler's case 1.
	 * The assignment comes before sendEmptyMessage(1), so the handler sees the event belonging to
	 * the message it is handling.
	 */
	private RQEvent rqEventParam = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views and start activities. what 1 means the account was created; what 0 carries a
	 * failure message in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				
				// This is the dialog shown by the confirm button; messages are only sent by the
				// thread started after it was created.
				progressDialog.dismiss();
				clearState();
				//提示账目创建成功
				Toast.makeText(IncomeActivity.this, "账目创建成功.跳转到添加明细的页面.", 3).show();
				Intent i = new Intent(IncomeActivity.this, RQEventDetailActivity.class);
				i.putExtra("rqevent_id", rqEventParam.getRqEventId());
				i.putExtra("rqevent_type", rqEventParam.getRqEventType());
				// The detail screen receives the date already formatted for display, with year,
				// month and day unit characters, rather than the dashed form used for parsing.
				i.putExtra("rqevent_date",
						new SimpleDateFormat("yyyy年MM月dd日").format(rqEventParam.getRqmDate()));
				startActivity(i);
				// Finishing after starting the detail screen means going back from there skips
				// this form.
				finish();		
				break;
				
			case 0:
				
				progressDialog.dismiss();
				Toast.makeText(IncomeActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			}
		}
	};
	
	private EditText yearET = null;
	
	private EditText monthET = null;
	
	private EditText dayET = null;
	
	private String date = null;

	EditText typeET = null;
	Button editButton = null;
	
	String typeName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.income);
		
		// Occasion names for the type spinner, in this order; index 0 is the entry clearState
		// resets to.
		typeNames = new String[] {
				this.getResources().getString(R.string.Getmarried),
				this.getResources().getString(R.string.childofthefullmoon),
				this.getResources().getString(R.string.childsfirstbirthday),
				this.getResources().getString(R.string.Childrentocollege),
				this.getResources().getString(R.string.Childmarriage),
				this.getResources().getString(R.string.Parentssixtybirthday),
				this.getResources().getString(R.string.Seventiethbirthday),
				this.getResources().getString(R.string.Eightiethbirthday),
				this.getResources().getString(R.string.Parentsfuneral),
				this.getResources().getString(R.string.Grandsonofthefullmoon),
				this.getResources().getString(R.string.Grandsonsfirstbirthday),
				this.getResources().getString(R.string.grandsonstenyears),
				this.getResources().getString(R.string.Newhouse),
				this.getResources().getString(R.string.openingceremony),
				this.getResources().getString(R.string.childengagement),
				this.getResources().getString(R.string.sickwifeandchildrentheirparents),
				this.getResources().getString(R.string.grandparentsdied),
				this.getResources().getString(R.string.MychildrensfiveyearsBirthday),
				this.getResources().getString(R.string.Bornonthethirddaylikethree),
				this.getResources().getString(R.string.Abroad),
				this.getResources().getString(R.string.jointhearmy), 
		};

		application = (MainApplication)getApplication();
		
		receiveRService = new ReceiveRServiceImpl();
		
		typeSpinner = (Spinner) findViewById(R.id.sp_type);
		typeET = (EditText) findViewById(R.id.type_et);
		editButton = (Button) findViewById(R.id.edit_button);
		
		calendarView = (CalendarView) findViewById(R.id.calendar_view);
		// Tapping the calendar opens the picker for a result instead of editing inline; the chosen
		// date comes back through onActivityResult.
		calendarView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				//跳到日期选择页面
				Intent i = new Intent(IncomeActivity.this, CanlendarDialogActivity.class);
				startActivityForResult(i, REQUEST_CALENDAR);
			}
		});
		
		Button okButton = (Button) findViewById(R.id.btn_right);
		okButton.setOnClickListener(new OnClickListener() {		
			
			public void onClick(View v) {
				
				// Both checks run in order, so a visible free-text field wins. For example, with
				// the spinner GONE and the field VISIBLE, typeName is the typed text.
				if(typeSpinner.getVisibility() == View.VISIBLE)
					typeName = typeSpinner.getSelectedItem().toString();
				if(typeET.getVisibility() == View.VISIBLE)
					typeName = typeET.getEditableText().toString();
				
				AlertDialog.Builder dialog =
					new AlertDialog.Builder(IncomeActivity.this);

				dialog.setTitle(getResources().getString(R.string.Createaccount));
				
				StringBuffer message = new StringBuffer();
				// Read at click time into the shared field so the dialog and the worker thread use
				// the same string; the worker parses it as yyyy-MM-dd.
				date = calendarView.getDate();
				message.append(getResources().getString(R.string.date) + ": ").append(date).append("\n");
				message.append(getResources().getString(R.string.Content) + ": ").append(typeName).append("\n");

				message.append(getResources().getString(R.string.Areyousuretocreate));

				dialog.setMessage(message);

				dialog.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								
								//请稍等
								progressDialog = new ProgressDialog(IncomeActivity.this);
								progressDialog.setTitle("人情宝");
								progressDialog.setMessage("正在执行，请稍候...");
								progressDialog.show();
								
								// The service call runs off the main thread, and results return
								// only through handler messages because this thread must not touch
								// views.
								new Thread() {
									public void run() {
										//创建一个账目
										RQEvent rqEvent = new RQEvent();
										try {
											// If the string does not parse, the stack trace is
											// printed and the event goes on without setRqmDate
											// having been called.
											rqEvent.setRqmDate(new SimpleDateFormat("yyyy-MM-dd").parse(date));
										} catch (ParseException e1) {
											e1.printStackTrace();
										}
										rqEvent.setRqEventType(typeName);
										// getRqUser() is dereferenced directly, so a logged-in
										// user must be held by MainApplication.
										rqEvent.setRquserId(application.getRqUser().getRquserId());
										int rqEventId;
										try {
											// The returned id is stored on the event only after a
											// successful call; an exception skips that and reports
											// instead.
											rqEventId = receiveRService.createAccounts(rqEvent);
										} catch (Exception e) {
											//创建Message对象
											Message msg = handler.obtainMessage();
											msg.what = 0;
											
											// Case 0 shows this through String.valueOf, so an
											// exception without a message appears as the text
											// "null".
											msg.obj = e.getMessage();
											
											//将Message对象存入到消息队列【Handler】
											handler.sendMessage(msg);
											
											return;												
										}											

										rqEventParam = rqEvent;
										rqEventParam.setRqEventId(rqEventId);

										handler.sendEmptyMessage(1);

									}// end run
								}.start();

							}							
						}
					)
					.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel only closes the dialog; no field changes and no thread is
								// started.
								dialog.cancel();
							}
						}
					).create().show();

			}
		});
		Button resetImageButton = (Button)findViewById(R.id.btn_reset);
		resetImageButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Resetting only moves the type spinner back to its first entry; the date and the
				// free-text field keep their values.
				clearState();
			}
			
		});
		
		// 后退按钮的点击事件
		ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Copies the resource names into a list for the spinner's ArrayAdapter.
		ArrayList<String> allTypeNames = new ArrayList<String>();
		for (int i = 0; i < typeNames.length; i++) {
			allTypeNames.add(typeNames[i]);
		}
	
		// 创建一个数组适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, allTypeNames);
		// 设置下拉列表的风格
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		// 将adapter 添加到spinner中
		typeSpinner.setAdapter(adapter);
	
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Switches between the preset spinner and the free-text field; any other
				// visibility combination leaves both unchanged.
				if(typeSpinner.getVisibility() == View.VISIBLE && typeET.getVisibility() == View.GONE) {
					typeSpinner.setVisibility(View.GONE);
					typeET.setVisibility(View.VISIBLE);
				} else if (typeSpinner.getVisibility() == View.GONE && typeET.getVisibility() == View.VISIBLE) {
					typeSpinner.setVisibility(View.VISIBLE);
					typeET.setVisibility(View.GONE);
				}
				 
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or a cancelled picker, leave the calendar unchanged.
		if(requestCode == REQUEST_CALENDAR && resultCode == Activity.RESULT_OK) {
			// Missing extras fall back to 1900, 0 and 1 before being passed to setCalendar.
			int year = data.getIntExtra("year", 1900);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 1);
			
			calendarView.setCalendar(year, month, day);
		}
	}
	
	private void clearState() {
		// Called from the handler's success path and from the reset button.
		typeSpinner.setSelection(0);
	}
	
	
}
