/*
 * Records a gift the user gave: occasion type, date, recipient, amount and optional equivalent
 * goods, stored for the logged-in user. Recipients come from the user's contacts, loaded through
 * DBHelper into a spinner, or from a name and phone typed into a hidden section that a text link
 * reveals. The OK button checks recipient and amount and shows a confirmation dialog. On
 * confirmation a worker thread builds an RQOut and calls OutRServiceImpl.registerOuts. The handler
 * created in onCreate receives the outcome on the main thread: success clears the form and closes
 * the screen, and failure shows the exception text.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQOut;
import com.zw.renqin.service.OutRServiceImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 送情
 *
 */
public class InoutActivity extends Activity {

	/**
	 * Request code for the date picker; onActivityResult only accepts results carrying it.
	 */
	private static final int REQUEST_CALENDAR = 1;
	
	private String[] typeNames = null;
	
	private Spinner typeSpinner = null;
	private EditText moneyET = null;
	
	private PopupWindow popupWindow = null;
	private TextView helptextView = null;
	
	private CalendarView calendarView = null;
	
	private EditText yearET = null;
	
	private EditText monthET = null;
	
	private EditText dayET = null;
	
	private String date = null;
	
	private EditText typeET = null;
	
	private Button editButton = null;
	
	private String typeName = null;

	private EditText goodsET = null;
	
	private Spinner lianxirenSp = null;
	
	/**
	 * Replaced in onCreate by the DBHelper query result. The contact spinner's names are built
	 * from it in the same order, and the OK handler searches it for the selected contact's phone.
	 */
	private List<RQLinkman> linkmans = null;
	
	private MainApplication application = null;
	
	private OutRServiceImpl outRService = null;
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Created in onCreate on the main thread so its callbacks can update views. what 1 means
	 * registration succeeded; what 0 carries a failure message in obj.
	 */
	private Handler handler = null;
	
	//联系人
	private EditText xingmingET = null;
	private EditText dianhuaET = null;
	
	private LinearLayout relativeLayout07 = null;
	
	/**
	 * Filled by the OK click and then read by the worker thread after confirmation, so they hold
	 * the values from the latest click.
	 */
	private String name = "";
	private String money = "";
	private String goods = "";
	
	private String xingming = "";
	private String dianhua = "";
	/**
	 * Set to true when a name is typed in the new-contact section.
	 */
	private boolean shifoutianjialiaxiren = false;
	private String linkmanphone = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Occasion names for the type spinner, in this order; index 0 is what clearState resets
		// to.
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
				this.getResources().getString(R.string.jointhearmy)
		};
		
		setContentView(R.layout.inout);
		
		goodsET = (EditText) findViewById(R.id.dengjiawupin_et);
		
		typeSpinner = (Spinner) findViewById(R.id.sp_type);
		calendarView = (CalendarView) findViewById(R.id.calendar_view);
		moneyET = (EditText) findViewById(R.id.et_money);
		typeSpinner = (Spinner) findViewById(R.id.sp_type);
		typeET = (EditText) findViewById(R.id.type_et);
		editButton = (Button) findViewById(R.id.edit_button);
		lianxirenSp = (Spinner) findViewById(R.id.lianxiren_spin);
	
		ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
		Button resetImageButton = (Button)findViewById(R.id.btn_reset);
		Button okButton = (Button) findViewById(R.id.btn_right);
		relativeLayout07 = (LinearLayout) findViewById(R.id.LinearLayout07_ll);
		xingmingET = (EditText) findViewById(R.id.xingming_et);
		dianhuaET = (EditText) findViewById(R.id.dianhua_et);
		TextView tianjialianxirenTV = (TextView) findViewById(R.id.tianjialianxiren_tv);
		
		application = (MainApplication)getApplication();
		
		outRService = new OutRServiceImpl();
		
		linkmans = new ArrayList<RQLinkman>();

		// The new-contact section starts hidden; tapping the link shows it, and nothing here hides
		// it again.
		relativeLayout07.setVisibility(View.GONE);
		tianjialianxirenTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				relativeLayout07.setVisibility(View.VISIBLE);
			}
		});
		
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch(msg.what) {
				
				case 1:
					
					//关闭等待进度框
					progressDialog.dismiss();
					 
					//清除状态
					clearState();
					
					// clearState has already called finish(), so this toast is the only feedback
					// left after a successful registration.
					Toast.makeText(InoutActivity.this, "送情登记成功.", 3).show();
					
					break;
					
				case 0:
					
					//关闭等待进度框
					progressDialog.dismiss();

					Toast.makeText(InoutActivity.this, String.valueOf(msg.obj), 3).show();
					
					break;
				}
			}
			
		};
		
		ArrayList<String> names = new ArrayList<String>();
		//获取数据从数据库
		
		DBHelper dbHelper = new DBHelper(this);	
		// getRqUser() is dereferenced directly, so a user must be logged in. Each contact's
		// username becomes the spinner entry at the same index.
		linkmans = dbHelper.queryLinkmans(application.getRqUser().getRquserId());
		for(int i=0; i<linkmans.size(); i++) {
			names.add(linkmans.get(i).getRqlikemanUsername());
		}
		
		//	创建一个数组适配器
		ArrayAdapter<String> ladapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, names);
		//设置下拉列表的风格
		ladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		//从数据库里面读出来的
		//将adapter 添加到spinner中
		lianxirenSp.setAdapter(ladapter);
		
		// Builds a popup showing the welcome text with a rounded background and an animation
		// style; this method only constructs it.
		View view = getLayoutInflater().inflate(R.layout.msg, null);

		TextView textView = (TextView)view.findViewById(R.id.textview_t1);
		textView.setText(getResources().getString(R.string.wecome2));

		view.setBackgroundResource(R.drawable.round_win);

		//实例化popupWindow
		popupWindow = new PopupWindow(view, 250, 160);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		//点击事件
		calendarView.setOnClickListener(new OnClickListener() {	
			public void onClick(View arg0) {
				
				//跳到日期选择页面
				Intent i = new Intent(InoutActivity.this, CanlendarDialogActivity.class);
				startActivityForResult(i, REQUEST_CALENDAR);
								
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
		
			public void onClick(View v) {
				
				xingming = xingmingET.getText().toString();
				dianhua = dianhuaET.getText().toString();
				// getSelectedItem() returns null when the contact spinner is empty, and appending
				// "" turns that into the string "null", which the check below rejects.
				name = lianxirenSp.getSelectedItem() + "";
				money = moneyET.getText().toString();
				goods = goodsET.getText().toString();
				
				// Both checks run in order, so a visible free-text type field overrides the
				// spinner.
				if(typeSpinner.getVisibility() == View.VISIBLE)
					typeName = typeSpinner.getSelectedItem().toString();
				if(typeET.getVisibility() == View.VISIBLE)
					typeName = typeET.getEditableText().toString();
				
				//收集联系人电话
				if(name != null && name.trim().length() > 0) {
					// Takes the phone of the first contact whose username equals the selection, so
					// duplicate usernames resolve to the earliest entry.
					for(int i=0; i<linkmans.size(); i++) {
						RQLinkman linkman = linkmans.get(i);
						if(linkman.getRqlikemanUsername().equals(name)) {
							linkmanphone = linkman.getRqlikemanPhone();
							break;
						}
					}					
				}
				
				// A typed name overrides the spinner choice, and the typed phone replaces the
				// looked-up one even when the phone field is blank.
				if(xingming != null && xingming.trim().length() > 0) {					
					shifoutianjialiaxiren = true;
					name = xingming;
					linkmanphone = dianhua;
				}
				
				// A recipient and an amount are both required. For example, an empty contact list
				// with no typed name gives name "null" and goes to the toast branch. The amount is
				// only checked for being non-blank here; its number format is checked in the
				// worker.
				if ((!name.equals("null") && name != null && name.trim().length() != 0) && (money != null && money.trim().length() != 0)) {
					AlertDialog.Builder dialog =
						new AlertDialog.Builder(InoutActivity.this);

					dialog.setTitle(getResources().getString(R.string.renqingpayoutRegister));
					
					StringBuffer message = new StringBuffer();
					date = calendarView.getDate();
					message.append(getResources().getString(R.string.date) + ": ").append(date).append("\n");
					message.append(getResources().getString(R.string.renqingpayoutSubject) + ": ").append(typeName).append("\n");
					message.append(getResources().getString(R.string.Sendobject) + ": ").append(name).append("\n");
					message.append(getResources().getString(R.string.money) + " ").append(money).append("\n");
					// The goods line is added only when the field has non-blank text.
					if(!goodsET.getText().toString().equals("") && goodsET.getText().toString().trim().length() > 0)
						message.append("等价物品: ").append(goodsET.getText().toString()).append("\n");
					
					message.append(getResources().getString(R.string.Areyousuretopayout));

					dialog.setMessage(message);

					dialog.setPositiveButton(getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									
									progressDialog = new ProgressDialog(InoutActivity.this);
									progressDialog.setTitle("人情宝");
									progressDialog.setMessage("正在执行，请稍候...");
									progressDialog.show();
									
									// Registration runs off the main thread and reports only
									// through handler messages, never touching views directly.
									new Thread() {
										public void run() {

											//送情登记
											RQOut rqOut = new RQOut();
											rqOut.setRqOutType(typeName); //礼金类别
											try {
												// An unparseable date is ignored without any report,
												// and registration goes on without setRqOutDate
												// having been called.
												rqOut.setRqOutDate(new SimpleDateFormat("yyyy-MM-dd").parse(date)); //送礼日期
											} catch (ParseException e1) {
											}
											
											rqOut.setRqOutName(name); //送礼对象
											// Holds either the phone from the contact lookup or
											// the typed phone.
											rqOut.setLinkmanphone(linkmanphone);
											
											rqOut.setGoods(goods); // 等价物品
											
											//用户ID
											rqOut.setRquserId(application.getRqUser().getRquserId());
											
											// Any exception from parsing the amount or from
											// registration is sent back as message 0 and ends the
											// thread.
											try {
												// For example, "200" and "88.5" parse, while "200元"
												// throws NumberFormatException.
												rqOut.setRqOutMoney(Float.parseFloat(money)); //礼金金额
												outRService.registerOuts(rqOut);
											} catch (Exception e) {
												//创建Message对象
												Message msg = handler.obtainMessage();
												msg.what = 0;
												
												msg.obj = e.getMessage();
												
												//将Message对象存入到消息队列【Handler】
												handler.sendMessage(msg);
												
												return;												
											}
											
											// Success is sent only after registerOuts returns
											// without throwing.
											Message msg = handler.obtainMessage();
											msg.what = 1;
											
											//将Message对象存入到消息队列【Handler】
											handler.sendMessage(msg);
										}
									}
									.start();

								}							
							}
						)
						.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}
						).create().show();
				} else {
					
					Toast.makeText(InoutActivity.this, getResources().getString(R.string.Pleaseentertheobjectandtheamount), 3).show();
				}
			}
		});

		// Reset uses clearState, which also finishes the activity, so resetting closes the screen
		// too.
		resetImageButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				 
				//清除状态
				clearState();
			}
			
		});
		
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		// Switches between the preset spinner and the free-text type field; any other visibility
		// combination leaves both unchanged.
		editButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(typeSpinner.getVisibility() == View.VISIBLE && typeET.getVisibility() == View.GONE) {
					typeSpinner.setVisibility(View.GONE);
					typeET.setVisibility(View.VISIBLE);
				} else if (typeSpinner.getVisibility() == View.GONE && typeET.getVisibility() == View.VISIBLE) {
					typeSpinner.setVisibility(View.VISIBLE);
					typeET.setVisibility(View.GONE);
				}
				
			}
		});
		
		ArrayList<String> allTypeNames = new ArrayList<String>();
		for (int i = 0; i < typeNames.length; i++) {
			allTypeNames.add(typeNames[i]);
		}

		//	创建一个数组适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, allTypeNames);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		//将adapter 添加到spinner中
		typeSpinner.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or a cancelled picker, leave the calendar unchanged;
		// missing extras fall back to 1900, 0 and 1.
		if(requestCode == REQUEST_CALENDAR && resultCode == Activity.RESULT_OK) {
			int year = data.getIntExtra("year", 1900);
			int month = data.getIntExtra("month", 0);
			int day = data.getIntExtra("day", 1);
			
			calendarView.setCalendar(year, month, day);
		}
	}
	
	/**
	 * Shared by the success path and the reset button. It puts the type spinner on its first entry
	 * and empties the amount field, then finishes; the contact, goods and typed type fields are
	 * not cleared before closing.
	 */
	private void clearState() {
		
		typeSpinner.setSelection(0);
		moneyET.setText(null);
		finish();
	}
}
