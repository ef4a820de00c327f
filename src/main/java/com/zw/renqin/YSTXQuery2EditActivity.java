/*
 * Lets the user edit one existing reminder (要事提醒) that arrives in the "ystxBean" intent extra,
 * then sends the change to a server. onCreate fills the form from that bean and wires the buttons.
 * On send, a background thread builds a new YSTXBean that carries the old bean's id and passes it
 * to YSTXServiceImpl.updateYSTXToServer. The thread reports back only through handler: what 0
 * shows an error toast, and what 1 shows success and closes the screen. Both cases dismiss the
 * progress dialog shared with the sender, and the chosen reminder time lives in timingDate, set
 * from the old bean and then from picker results.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.guomiao.calendar.activity.CalendarActivity;
import com.zw.renqin.db.YSTXBean;
import com.zw.renqin.service.YSTXServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 *要事提醒修改
 */
public class YSTXQuery2EditActivity extends Activity {
	private YSTXServiceImpl ystxService= null;
	private MainApplication application= null;
	private ListView listView= null;
	/**
	 * Each send or query creates this dialog anew, and handler dismisses it in both outcomes, so
	 * handler must not get a message before one of them has shown it.
	 */
	private ProgressDialog progressDialog= null;
	/**
	 * Rows shown by ListItemAdapter; only query() replaces this list, and it stays empty until
	 * then.
	 */
	private ArrayList<YSTXBean> ystxBeans= new ArrayList<YSTXBean>(); 
	private ImageButton backImageButton= null;
	private EditText contentEditText= null;//信息内容
	private Button sendButton= null;//发送
	private Button timedateButton= null;//选择时间的按钮
	private TextView timingDateTV= null;//选择好的时间
	/**
	 * Reminder time sent on save; it stays null if the old bean had no timing time and no picker
	 * has returned a date.
	 */
	private Date timingDate= null;//选择好的时间
	private Button button02= null;//取消
	private Spinner startSp= null;//开始年份
	private Spinner endSp= null;		//结束年份
	private CheckBox shifouxunhuanCb= null;//是否需要循环
	private RadioButton radioButton01= null;
	private RadioButton radioButton02= null;
	/**
	 * Reminder being edited, read from the intent at the end of onCreate; its id is copied into
	 * the bean sent on save.
	 */
	private YSTXBean oldystxBean= null;//原要事提醒
	
	private CheckBox checkBox01= null;//是否周年循环
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.ystxquery2edit);
    	setTitle("要事提醒修改");
    	ystxService= new YSTXServiceImpl();
    	application= (MainApplication) getApplication();
    	contentEditText= (EditText) findViewById(R.id.content_tv);
    	sendButton= (Button) findViewById(R.id.ok_btn);
    	timedateButton= (Button) findViewById(R.id.timingdate_bt);
    	timingDateTV= (TextView) findViewById(R.id.timingdate_tv);
    	shifouxunhuanCb= (CheckBox) findViewById(R.id.checkbox_cb);
    	startSp= (Spinner) findViewById(R.id.start_sp);
    	endSp= (Spinner) findViewById(R.id.end_sp);
    	radioButton01= (RadioButton) findViewById(R.id.yangli_rb);
    	radioButton02= (RadioButton) findViewById(R.id.nongli_rb);	
    	LinearLayout linearLayout101= (LinearLayout) findViewById(R.id.LinearLayout101);
    	checkBox01= (CheckBox) findViewById(R.id.checkbox_cb01);
    	// The row and both radio buttons are hidden, so the date button keeps the listener set
    	// below that opens DateAndTimerSelectActivity.
    	linearLayout101.setVisibility(View.GONE);
    	radioButton01.setVisibility(View.GONE);
    	radioButton02.setVisibility(View.GONE);    	
    	ArrayList<String> startTimes= new ArrayList<String>(); 
    	// Offers 101 labels, 2013年 through 2113年, each a four-digit year followed by 年; the save
    	// code relies on this when it parses substring(0, 4).
    	for (int i = 2013; i <=2113; i++) {
			startTimes.add(i+"年");
		}
    	//将可选内容与ArrayAdapter连接起来
    	ArrayAdapter<String> startAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, startTimes); 
    	//设置下拉列表的风格 
    	startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    	//将adapter 添加到spinner中 
    	startSp.setAdapter(startAdapter); 
    	// A second list with the same labels, so each spinner has its own adapter and the loading
    	// code can search each one separately.
    	ArrayList<String> endTimes= new ArrayList<String>(); 
    	for (int i = 2013; i <=2113; i++) {
    		endTimes.add(i+"年");
		}
    	//将可选内容与ArrayAdapter连接起来
    	ArrayAdapter<String> endAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, endTimes); 
    	//设置下拉列表的风格 
    	endAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    	//将adapter 添加到spinner中 
    	endSp.setAdapter(endAdapter); 
    	backImageButton= (ImageButton) findViewById(R.id.back_ib);
    	backImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YSTXQuery2EditActivity.this.finish();
			}
		});
    	button02= (Button) findViewById(R.id.cancel_btn);
    	button02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YSTXQuery2EditActivity.this.finish();
			}
		});
    	// Request code 0 marks a result from the date-and-time picker in onActivityResult.
    	timedateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent= new Intent(YSTXQuery2EditActivity.this, DateAndTimerSelectActivity.class);
				startActivityForResult(newIntent, 0);
			}
		});
    	// Each radio button replaces the date button's listener, so the one clicked last decides
    	// which picker opens: code 0 for DateAndTimerSelectActivity, code 1 for CalendarActivity.
    	radioButton01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				radioButton01.setChecked(true);
				radioButton02.setChecked(false);
				timedateButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent newIntent= new Intent(YSTXQuery2EditActivity.this, DateAndTimerSelectActivity.class);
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
						Intent newIntent= new Intent(YSTXQuery2EditActivity.this, CalendarActivity.class);
						startActivityForResult(newIntent, 1);
					}
				});
			}
		});
    	sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown on the UI thread before the worker starts, so the handler can dismiss it
				// whichever way the worker ends.
				progressDialog= new ProgressDialog(YSTXQuery2EditActivity.this);
				progressDialog.setTitle("人情宝");
				progressDialog.setMessage("正在执行，请稍候...");
				progressDialog.show();
				new Thread(){
					public void run() {
						try {
							String content= contentEditText.getText().toString();
							// Rejects blank text and the placeholder "请输入内容..." with a what 0
							// message; the return skips the success message at the end of run.
							if (content==null || content.trim().length()==0 || content.equals("请输入内容...")) {
								Message msg= handler.obtainMessage();
								msg.what= 0;
								msg.obj= "请输入要事提醒内容.";
								handler.sendMessage(msg);
								return;
							}
							boolean isxunhuan= false;
							int startTime= 0;//开始时间
							int endTime= 0;//结束时间
							// Years are read only when looping is checked; otherwise 0 is sent for
							// both. For example "2015年" gives "2015" and startTime 2015. Start and
							// end are not compared.
							if (shifouxunhuanCb.isChecked()) {
								isxunhuan= true;
								String startString= startSp.getSelectedItem().toString().substring(0, 4);
								startTime= Integer.parseInt(startString);
								String endString= endSp.getSelectedItem().toString().substring(0, 4);
								endTime= Integer.parseInt(endString);
							}
							// Stays an empty string unless yearly repetition is checked.
							String meinian= "";//是否周年循环
							if (checkBox01.isChecked()) {
								meinian= "每年";
							}
							// A fresh bean is built instead of changing oldystxBean, and the send
							// time is set to the moment of this save.
							YSTXBean ystxBean= new YSTXBean();
							ystxBean.setMeinian(meinian);
							ystxBean.setYstxId(oldystxBean.getYstxId());
							ystxBean.setContent(content);
							ystxBean.setRquserId(application.getRqUser().getRquserId());
							ystxBean.setSendtime(Calendar.getInstance().getTime());
							ystxBean.setTimingtime(timingDate);
							ystxBean.setIsxunhuan(isxunhuan);
							ystxBean.setStartY(startTime);
							ystxBean.setEndY(endTime);
							ystxService.updateYSTXToServer(ystxBean);
						}catch (Exception e) {
							e.printStackTrace();
							Message msg= handler.obtainMessage();
							msg.what= 0;
							msg.obj= e.getMessage();
							handler.sendMessage(msg);
							return;
						}
						// Reached only when neither the empty-content check nor an exception
						// returned early.
						Message msg= handler.obtainMessage();
						msg.what= 1;
						handler.sendMessage(msg);
					};
				}.start();
			}
		});
    	// Precondition: the starting intent must carry a YSTXBean under the key "ystxBean".
    	oldystxBean= (YSTXBean) getIntent().getExtras().get("ystxBean");
    	contentEditText.setText(oldystxBean.getContent());
    	if (oldystxBean.getTimingtime()!=null) {
    		timingDate= oldystxBean.getTimingtime();
    		timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(oldystxBean.getTimingtime()));
		}
    	  //取得循环信息
    	final String xunhuanxinxi= oldystxBean.getXunhuanxinxi();
    	int length= xunhuanxinxi.length();
    	if (length==9) {
			shifouxunhuanCb.setChecked(true);//是否需要循环
			String startString= xunhuanxinxi.substring(0, 4);//开始时间
			int startY= Integer.parseInt(startString);
			// Falls back to position 0 (2013年) when the year is not in the list.
			int startPosition= 0;
			for (int i = 0; i < startTimes.size(); i++) {
				String startime= startTimes.get(i);
				if (startime.equals(startY+"年")) {
					startPosition= i;
					break;
				}
			}
			startSp.setSelection(startPosition);
			String endString= xunhuanxinxi.substring(5, 9);//结束时间
			int endY= Integer.parseInt(endString);
			int endPosition= 0;
			for (int i = 0; i < endTimes.size(); i++) {
				String endTime= endTimes.get(i);
				if (endTime.equals(endY+"年")) {
					endPosition= i;
					break;
				}
			}
			endSp.setSelection(endPosition);
		}
		if (xunhuanxinxi.equals("每年")) {
			checkBox01.setChecked(true);
		}
	}
    
    /**
     * Created while the activity is constructed on the main thread, so it handles messages there;
     * worker threads update the UI only by sending messages here.
     */
    private Handler handler= new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				progressDialog.dismiss(); 
				// Shows the error text and leaves the form open so the user can correct it.
				Toast.makeText(YSTXQuery2EditActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(YSTXQuery2EditActivity.this, "要事提醒修改成功.", 3).show();
				YSTXQuery2EditActivity.this.finish();
				break;
			default:
				break;
			}
    	};
    }; 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Both request codes are handled the same way: the picker's "date" extra replaces
    	// timingDate and the label. A cancelled pick is not RESULT_OK and leaves the old value in
    	// place.
    	if (requestCode==0 && resultCode==RESULT_OK) {
			timingDate= (Date) data.getExtras().get("date");    	
    		timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
    	if (requestCode==1 && resultCode==RESULT_OK) {
    		//接收日历时间选择结果
    		timingDate= (Date) data.getExtras().get("date");    	
    		timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * 查询
     */
    private void query(){
    	// Loads every reminder of the current user on a worker thread into ystxBeans.
    	progressDialog= ProgressDialog.show(this, "提示", "正在执行中，请稍候...");
    	new Thread(){
    		public void run() {
    			try {
    				// The cast assumes getYSTX returns an ArrayList.
    				ystxBeans= (ArrayList<YSTXBean>) ystxService.getYSTX(application.getRqUser().getRquserId());
    			} catch (Exception e) {
    				Message msg= handler.obtainMessage();
    				msg.what= 0;
    				msg.obj= e.getMessage();
    				handler.sendMessage(msg);
    				return;
    			}	
    			// This shares handler with the save path, so success runs case 1: the success
    			// toast and finish.
    			handler.sendEmptyMessage(1);
    		};
    	}.start();
    }
    
    /**
     * 列表适配
     * ListItemAdapter
     *
     */
    class ListItemAdapter extends BaseAdapter { 
		private LayoutInflater layoutInflater= null;
		/**
		 * The inflater comes from the given context and builds each row view.
		 */
		ListItemAdapter(Context context) {
			layoutInflater= LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return ystxBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so rows can only be read through
			// ystxBeans by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView itemView= new ListItemView();
			// Inflates a new row on every call and ignores convertView; the holder is attached as
			// the tag afterwards.
			convertView= layoutInflater.inflate(R.layout.ystx_listview_item, null);
			itemView.titleTextView= (TextView) convertView.findViewById(R.id.title_tv);
			itemView.conetentTextView= (TextView) convertView.findViewById(R.id.content_tv);
			itemView.dateTextView= (TextView) convertView.findViewById(R.id.date_tv);
			itemView.titleTextView.setText("要事提醒");
			itemView.conetentTextView.setText(ystxBeans.get(position).getContent());
			// The date shows the send time first and is then overwritten by the timing time when
			// there is one; with both set, the timing time is shown.
			if (ystxBeans.get(position).getSendtime()!=null) {
				itemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ystxBeans.get(position).getSendtime()));
			} 
			if (ystxBeans.get(position).getTimingtime()!=null) {
				itemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ystxBeans.get(position).getTimingtime()));
			}
			convertView.setTag(itemView);
			return convertView;
		}
		
		/**
		 * Holds the three text views of one row and is stored as the row view's tag.
		 */
		class ListItemView {
			public TextView titleTextView= null;
			public TextView conetentTextView= null;
			public TextView dateTextView= null;	
		} 
	}
}
