/*
 * Lets the signed-in user set up an SMS greeting. onCreate wires the form, fills the recipient
 * spinner from the user's stored contacts and fills two year spinners. The OK button starts a
 * worker thread that validates the form, builds an SMSBean and passes it to
 * SMSServiceImpl.sendSMSToServer. Each exit path of the worker sends one what=0 message, and the
 * handler then dismisses the progress dialog and toasts the message text. A date picked in
 * DateAndTimerSelectActivity or CalendarActivity comes back through onActivityResult into
 * timingDate, which the worker copies into the bean; name, linkmanphone, xingming and dianhua are
 * shared between the UI thread and the worker.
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
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.guomiao.calendar.activity.CalendarActivity;
import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.SMSServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DuanXinSendActivity extends Activity{

	private Button button01 = null;
	
	private Button button02 = null;
	
	
	private Spinner nameSpinner = null;
	
	/**
	 * Contacts of the current user, loaded in onCreate; their index order matches the entries of
	 * the name spinner.
	 */
	private List<RQLinkman> linkmans = null;

	private EditText contentEditText = null;
	
	MainApplication application = null;
	
	private SMSServiceImpl smsService = null;
	
	private ImageButton backImageButton = null;
	
	private Handler handler = null;
	
	private ProgressDialog progressDialog = null;
	
	private Button timedateButton = null;
	
	private TextView timingDateTV = null;
	
	/**
	 * Schedule time returned by a picker activity; it stays null until a picker returns RESULT_OK
	 * and is copied as it is into the bean.
	 */
	private Date timingDate = null;
	
	private Spinner startSp = null;
	
	private Spinner endSp = null;
	
	
	/**
	 * When checked, the worker marks the greeting as repeating and reads the start and end years
	 * from the two year spinners.
	 */
	private CheckBox shifouxunhuanCb = null;
	
	/**
	 * When checked, the bean's meinian is set to the marker 每年; otherwise it is an empty string.
	 */
	private CheckBox checkBox01= null;
	
	
	private RadioButton radioButton01 = null;
	
	private RadioButton radioButton02 = null;
	
	/**
	 * Text of the inline new-contact name and phone fields, read again by the worker on each send.
	 */
	private String xingming = "";
	 
	private String dianhua = "";
	
	private EditText xingmingET = null;
	
	private EditText dianhuaET = null;
	
	private RelativeLayout relativeLayout07 = null;
	
	/**
	 * Recipient name for the current send: the spinner selection, replaced by the typed name when
	 * one is given.
	 */
	private String name = "";
	
	private boolean shifoutianjialiaxiren = false;//是否添加联系人
	
	private String linkmanphone = "";//联系人电话号码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duanxinzhufu);
		smsService = new SMSServiceImpl();
		application = (MainApplication) getApplication();
		
		button01 = (Button)findViewById(R.id.ok_btn);
		nameSpinner = (Spinner) findViewById(R.id.lianxiren_spin);
		contentEditText = (EditText) findViewById(R.id.content_tv);
		linkmans = new ArrayList<RQLinkman>();
		timedateButton = (Button)findViewById(R.id.timingdate_bt);
		timingDateTV = (TextView)findViewById(R.id.timingdate_tv);
		shifouxunhuanCb = (CheckBox)findViewById(R.id.checkbox_cb);
		startSp = (Spinner)findViewById(R.id.start_sp);
		endSp = (Spinner)findViewById(R.id.end_sp);
		radioButton01 = (RadioButton)findViewById(R.id.yangli_rb);
		radioButton02 = (RadioButton)findViewById(R.id.nongli_rb);
		
		relativeLayout07 = (RelativeLayout)findViewById(R.id.LinearLayout07_ll);
		xingmingET = (EditText)findViewById(R.id.xingming_et);
		dianhuaET = (EditText)findViewById(R.id.dianhua_et);
		TextView tianjialianxirenTV = (TextView)findViewById(R.id.tianjialianxiren_tv);
		LinearLayout linearLayout101  = (LinearLayout)findViewById(R.id.LinearLayout101);
		LinearLayout linearLayout102  = (LinearLayout)findViewById(R.id.LinearLayout102);
		checkBox01  = (CheckBox)findViewById(R.id.checkbox_cb01);
		
		// The LinearLayout101 block, the new-contact panel, both calendar radio buttons and the
		// oneview_l1 block start hidden; of these, only the new-contact panel is shown again here,
		// by the link below.
		linearLayout101.setVisibility(View.GONE);
		
		
		relativeLayout07.setVisibility(View.GONE);
		radioButton01.setVisibility(View.GONE);
		radioButton02.setVisibility(View.GONE);
		
		
		tianjialianxirenTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relativeLayout07.setVisibility(View.VISIBLE);
				
			}
		});
		
		
		
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.oneview_l1);
		
		relativeLayout.setVisibility(View.GONE);
		
		contentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			 // A focus gain empties the field only while it holds the preset prompt text (also
			 // rejected at send time), so typed content stays.
			 if(hasFocus && contentEditText.getText().toString().equals("请输入内容...")){
				 contentEditText.setText(null);
			 }
				
			}
		});
		
		// Year choices run from 2013 to 2113, 101 entries shaped like 2013年; the worker parses the
		// first four characters back to an int, so each entry must begin with a four-digit year.
		List<String> list = new ArrayList<String>();
		for (int i = 2013; i <= 2113; i++) {
			list.add(i + "年");
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		startSp.setAdapter(adapter);
	
		// The end spinner gets its own list and adapter with the same 101 entries.
		List<String> list2 = new ArrayList<String>();
		for (int i = 2013; i <= 2113; i++) {
			list2.add(i + "年");
		}

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list2);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		endSp.setAdapter(adapter2);
		
		
		// By default the time button opens DateAndTimerSelectActivity with request code 0.
		timedateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(DuanXinSendActivity.this,DateAndTimerSelectActivity.class);
				startActivityForResult(newIntent, 0);
			}
		});
		
		// The two radio buttons act as a hand-made pair, and each one replaces the time button's
		// listener: the first restores the code 0 picker, the second opens CalendarActivity with
		// code 1. onActivityResult stores the date the same way for both codes.
		radioButton01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioButton01.setChecked(true);
				radioButton02.setChecked(false);
				timedateButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent newIntent = new Intent(DuanXinSendActivity.this,DateAndTimerSelectActivity.class);
						startActivityForResult(newIntent, 0);
					}
				});
			}
		});
		
		radioButton02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioButton02.setChecked(true);
				radioButton01.setChecked(false);
				timedateButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent newIntent = new Intent(DuanXinSendActivity.this,CalendarActivity.class);
						startActivityForResult(newIntent, 1);
					}
				});
			}
		});
		
		// Back and cancel both just finish the activity; nothing is saved.
		backImageButton = (ImageButton)findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DuanXinSendActivity.this.finish();
				
			}
		});
		
		button02 = (Button)findViewById(R.id.cancel_btn);
		button02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DuanXinSendActivity.this.finish();
			}
		});
		
		List<String> list0 = new ArrayList<String>();
		DBHelper dbHelper = new DBHelper(this);
		// Spinner entries follow the order of linkmans. The phone lookup at send time takes the
		// contact at the selected position, so contacts that share a name keep their own phones.
		linkmans = dbHelper.queryLinkmans(application.getRqUser().getRquserId());
		for(int i=0;i<linkmans.size();i++){
			list0.add(linkmans.get(i).getRqlikemanUsername());
		}

		ArrayAdapter<String> ladapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list0);
		ladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		nameSpinner.setAdapter(ladapter);
		
		button01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap while a send is still running is ignored.
				if(progressDialog != null && progressDialog.isShowing()){
					return;
				}
				// The dialog is shown on the UI thread before the worker starts, and the handler
				// dismisses it on whichever path the worker ends.
				progressDialog = new ProgressDialog(DuanXinSendActivity.this);
				progressDialog.setTitle("人情宝");
				progressDialog.setMessage("正在执行，请稍候...");
				progressDialog.show();
				new Thread(){
					public void run(){
						// No stored contacts means no selection, and then no recipient name.
						name = nameSpinner.getSelectedItem() == null ? "" : nameSpinner.getSelectedItem().toString();
						xingming = xingmingET.getText().toString();
						dianhua = dianhuaET.getText().toString();
						
						
						// Takes the phone of the contact whose list index equals the selected
						// spinner position; position 2, for example, picks linkmans.get(2).
						if(name != null && name.trim().length() > 0)
						{
							for(int i=0;i<linkmans.size();i++){
								 RQLinkman linkman = linkmans .get(i);
								 if(i == nameSpinner.getSelectedItemPosition()){
									 linkmanphone = linkman.getRqlikemanPhone();
									 break;
								 }
							}
						}
				
						// A typed name overrides the spinner. Name and phone then both come from
						// the text fields, even when the phone field is empty, and the checks
						// below reject an empty phone.
						if(xingming != null && xingming.trim().length() > 0){
							shifoutianjialiaxiren = true;
							name = xingming;
							linkmanphone = dianhua;
						}
						
						
						// Checks run in a fixed order (recipient, phone, content), and the first
						// one that fails sends its message and ends the worker without calling the
						// service.
						if(name == null || name.trim().length() == 0){
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = "请输入接收联系人.";
							handler.sendMessage(message);
							return;
						}
						
						if(linkmanphone == null || linkmanphone.trim().length() == 0){
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = "联系人【"+  name+"】"+"没有设置电话号码.";
							handler.sendMessage(message);
							return;
						}
						
						String content = contentEditText.getText().toString();
						if(content == null || content.trim().length() == 0||content.equals("请输入内容...")){
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = "请输入祝福内容.";
							handler.sendMessage(message);
							return;
						}
						
						boolean isxunhuan = false;
						int startTime = 0;
						int endTime = 0;
						
						// Years come from the first four characters of the selected entries, so
						// 2015年 gives 2015; when the repeat box is unchecked, both years stay 0.
						if(shifouxunhuanCb.isChecked()){
							isxunhuan = true;
							startTime = Integer.parseInt(startSp.getSelectedItem().toString().substring(0, 4)) ;
							endTime = Integer.parseInt(endSp.getSelectedItem().toString().substring(0, 4)) ;
						}
						
						String meinian = "";
						if(checkBox01.isChecked()){
							meinian = "每年";
						}
						
						
						// An exception from building or sending the bean becomes a message with
						// its text, and the success message is then skipped.
						try {
							
							SMSBean smsBean = new SMSBean();
							
							smsBean.setMeinian(meinian);
							smsBean.setContent(content);
							smsBean.setReceiveManName(name);
							smsBean.setReceiveManPhone(linkmanphone);
							smsBean.setRquserId(application.getRqUser().getRquserId());
							// The send time is the current moment; the scheduled time is
							// timingDate, which is null if no picker has returned.
							smsBean.setSendtime(Calendar.getInstance().getTime());
							smsBean.setTimingtime(timingDate);
							smsBean.setIsxunhuan(isxunhuan);
							smsBean.setStartY(startTime);
							smsBean.setEndY(endTime);
							
							smsService.sendSMSToServer(smsBean);

						} catch (Exception e) {
							e.printStackTrace();
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = e.getMessage();
							handler.sendMessage(message);
							return;
						}

						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = "短信祝福设置成功";
						handler.sendMessage(message);
						
						
					}
				}.start();
				
			}
		});
		
		
		  // Created at the end of onCreate on the UI thread, so it exists before any click can
		  // start a worker; messages from the worker are handled here, where the dialog and toast
		  // can be touched.
		  handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case 0:
						progressDialog.dismiss();
						Toast.makeText(DuanXinSendActivity.this, String.valueOf(msg.obj), 3).show();
						break;
					case 1:
						progressDialog.dismiss();
						Toast.makeText(DuanXinSendActivity.this, "短信祝福设置成功.", 3).show();
						break;
					}
				}
			}; 
		
	 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			timingDate = (Date)bundle.get("date");
			timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			timingDate = (Date)bundle.get("date");
			timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
		
	}
	

}
