/*
 * Collects a new reminder and sends it to the service. The user types content and may pick a
 * timing date in another activity, whose result onActivityResult stores in timingDate. The user
 * may also tick the cycle box with a start and end year and the yearly box. The confirm button
 * builds a YSTXBean from these on a worker thread and calls sendYSTXToServer, reporting success or
 * failure through handler code 0 as a toast while the screen stays open. getData and
 * ListItemAdapter load the user's reminders into ystxBeans and show them in listView through
 * handler code 1.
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
 * 要事提醒
 * 
 */
public class YSTXSendActivity extends Activity {
	// 要事提醒Service
	private YSTXServiceImpl ystxService = null;
	// 全局数据
	private MainApplication application = null;
	// 用于显示条目
	private ListView listView = null;
	// 提示框
	private ProgressDialog progressDialog = null;
    // 要事提醒数据
    private ArrayList<YSTXBean> ystxBeans = new ArrayList<YSTXBean>();
	// 返回按钮
	private ImageButton backImageButton = null;
	// 发送内容框
	private EditText contentEditText = null;
	// 发送要事提醒
	private Button sendButton = null;
	// 选择定时时间
	private Button timedateButton = null;
	// 定时时间
	private TextView timingDateTV = null;
	// 定时时间
	private Date timingDate = null;
	// 取消按钮
	private Button button02 = null;
	/**
	 * Start and end year pickers for the cycle range; both list 2013 through 2113 and are read
	 * only when the cycle checkbox is ticked.
	 */
	private Spinner startSp = null;
	private Spinner endSp = null;
	// 是否循环
	private CheckBox shifouxunhuanCb = null;
	// 阳历
	private RadioButton radioButton01 = null;
	// 农历
	private RadioButton radioButton02 = null;
	// 每年
	private CheckBox checkBox01 = null;
	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 0 dismisses the dialog and toasts msg.obj; code 1 binds ystxBeans through a new
			// adapter. Both dismiss progressDialog, so one must be showing before a message is
			// sent.
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(YSTXSendActivity.this, String.valueOf(msg.obj), 3)
						.show();
				break;
			case 1:
				progressDialog.dismiss();
				listView.setAdapter(new ListItemAdapter(YSTXSendActivity.this));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ystxsend);
		ystxService = new YSTXServiceImpl();
		application = (MainApplication) getApplication();
		// 初始化
		contentEditText = (EditText) findViewById(R.id.content_tv);
		sendButton = (Button) findViewById(R.id.ok_btn);
		timedateButton = (Button) findViewById(R.id.timingdate_bt);
		timingDateTV = (TextView) findViewById(R.id.timingdate_tv);
		shifouxunhuanCb = (CheckBox) findViewById(R.id.checkbox_cb);
		startSp = (Spinner) findViewById(R.id.start_sp);
		endSp = (Spinner) findViewById(R.id.end_sp);
		radioButton01 = (RadioButton) findViewById(R.id.yangli_rb);
		radioButton02 = (RadioButton) findViewById(R.id.nongli_rb);
		LinearLayout linearLayout101=(LinearLayout) findViewById(R.id.LinearLayout101);
		checkBox01=(CheckBox) findViewById(R.id.checkbox_cb01);
		// The layout block and both calendar radio buttons start hidden, and nothing in this class
		// makes them visible again.
		linearLayout101.setVisibility(View.GONE);
		radioButton01.setVisibility(View.GONE);
		radioButton02.setVisibility(View.GONE);
		contentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field clears the "请输入内容..." placeholder, which the send check also
				// rejects. Typed content stays.
				if (contentEditText.getText().toString().equals("请输入内容...")) {
					contentEditText.setText(null);
				}
			}
		});
		ArrayList<String> startTimes=new ArrayList<String>();
		// Builds 101 labels, from 2013年 to 2113年 inclusive; the first four characters of each are
		// the year, which the send thread parses back.
		for(int i=2013;i<=2113;i++){
			startTimes.add(i+"年");
		}
		ArrayAdapter<String> startAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,startTimes);
		startAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		startSp.setAdapter(startAdapter);
		// 结束时间
		ArrayList<String> endTimes=new ArrayList<String>();
		for(int i=2013;i<=2113;i++){
			endTimes.add(i+"年");
		}
		ArrayAdapter<String> endAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,endTimes);
		endAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		endSp.setAdapter(endAdapter);
		backImageButton = (ImageButton) findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YSTXSendActivity.this.finish();
			}
		});
		// 取消
		button02 = (Button) findViewById(R.id.cancel_btn);
		button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YSTXSendActivity.this.finish();
			}
		});
		// 定时发送
		timedateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 marks a pick from DateAndTimerSelectActivity; onActivityResult
				// reads the date extra for it.
				Intent newIntent = new Intent(YSTXSendActivity.this,DateAndTimerSelectActivity.class);
				startActivityForResult(newIntent, 0);
			}
		});
		// 阳历
		radioButton01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButton01.setChecked(true);
				radioButton02.setChecked(false);
				// Choosing solar rebinds the timing button to the solar picker with request code
				// 0, replacing any lunar binding set by the other radio button.
				timedateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent newIntent = new Intent(YSTXSendActivity.this,DateAndTimerSelectActivity.class);
						startActivityForResult(newIntent, 0);
					}
				});
			}
		});
		// 农历
		radioButton02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButton02.setChecked(true);
				radioButton01.setChecked(false);
				// Choosing lunar rebinds the timing button to CalendarActivity with request code
				// 1, which onActivityResult handles the same way.
				timedateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent newIntent = new Intent(YSTXSendActivity.this,CalendarActivity.class);
						startActivityForResult(newIntent, 1);
					}
				});
			}
		});
		// 确定按钮
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before the thread starts; every path through the thread ends
				// in a code 0 message that dismisses it.
				progressDialog = new ProgressDialog(YSTXSendActivity.this);
				progressDialog.setTitle("人情宝");
				progressDialog.setMessage("正在执行，请稍候...");
				progressDialog.show();
				new Thread() {
					public void run() {
						try {
							// 提醒内容
							String content=contentEditText.getText().toString();
							// Blank input or the untouched placeholder stops here with a prompt,
							// so no bean is built or sent.
							if(content==null||content.trim().length()==0||content.equals("请输入内容...")){
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = "请输入要事提醒内容.";
								handler.sendMessage(msg);
								return;
							}
							// 是否循环
							boolean isxunhuan=false;
							// 开始时间
							int startTime=0;
							// 结束时间
							int endTime=0;
							if(shifouxunhuanCb.isChecked()){
								isxunhuan=true;
								// substring(0, 4) takes the year from a label; for example 2020年
								// gives 2020. With the cycle box unticked both years stay 0 and
								// isxunhuan stays false.
								startTime=Integer.parseInt(startSp.getSelectedItem().toString().substring(0, 4));
								endTime=Integer.parseInt(endSp.getSelectedItem().toString().substring(0, 4));
							}
							String meinian="";
							// meinian becomes 每年 when the yearly box is ticked and stays an empty
							// string otherwise.
							if(checkBox01.isChecked()){
								meinian="每年";
							}
							YSTXBean ystxBean=new YSTXBean();
							ystxBean.setMeinian(meinian);
							ystxBean.setContent(content);
							ystxBean.setRquserId(application.getRqUser().getRquserId());
							// sendtime records the moment of sending, while timingtime is whatever
							// onActivityResult last stored, or null if no date was picked.
							ystxBean.setSendtime(Calendar.getInstance().getTime());
							ystxBean.setTimingtime(timingDate);
							ystxBean.setIsxunhuan(isxunhuan);
							ystxBean.setStartY(startTime);
							ystxBean.setEndY(endTime);
							// Any exception from parsing, from reading the user or from the
							// service lands in the catch below and is shown as a toast.
							ystxService.sendYSTXToServer(ystxBean);
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = e.getMessage();
							handler.sendMessage(msg);
							return;
						}
						// Success also uses code 0, so it appears as a toast like an error, and
						// the activity stays open with the form filled in.
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = "要事提醒设置成功";
						handler.sendMessage(msg);
					}
				}.start();
			}

		});
	}

	/**
	 * 选择日期时间后回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes read the same date extra and update timingDate and its label the same
		// way; a pick that does not return RESULT_OK leaves the previous date in place.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// 获取日期时间对象
			timingDate = (Date) data.getExtras().get("date");
			timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 获取日期时间对象
			timingDate = (Date) data.getExtras().get("date");
			timingDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timingDate));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		progressDialog = ProgressDialog.show(this, "提示", "正在执行中，请稍候...");
		new Thread() {
			@Override
			public void run() {
				try {
					// ystxBeans is replaced from the worker thread, and code 1 then builds a new
					// adapter that reads the new list.
					ystxBeans = (ArrayList<YSTXBean>) ystxService
							.getYSTX(application.getRqUser().getRquserId());
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				}
				// Code 1 carries no object here, because the list has already been stored in
				// ystxBeans.
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * 要事提醒ListItem适配器
	 */
	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ystxBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 获取界面
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on each call and convertView is ignored; unlike the query
			// screen's row, no checkbox or cycle text is filled.
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.ystx_listview_item, null);
			itemView.titleTextView = (TextView) view.findViewById(R.id.title_tv);
			itemView.conetentTextView = (TextView) view.findViewById(R.id.content_tv);
			itemView.dateTextView = (TextView) view.findViewById(R.id.date_tv);
			itemView.titleTextView.setText("要事提醒");
			itemView.conetentTextView.setText(ystxBeans.get(position)
					.getContent());
			if (ystxBeans.get(position).getSendtime() != null) {
				itemView.dateTextView
						.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(ystxBeans.get(position).getSendtime()));
			}
			// A set timingtime overwrites the sendtime text written just above, so sendtime shows
			// only when timingtime is null.
			if (ystxBeans.get(position).getTimingtime() != null) {
				itemView.dateTextView
						.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(ystxBeans.get(position).getTimingtime()));
			}
			view.setTag(itemView);
			return view;
		}

		/**
		 * Holds the three row views that getView fills and stores as the row's tag.
		 */
		class ListItemView {
			public TextView titleTextView = null;
			public TextView conetentTextView = null;
			public TextView dateTextView = null;
		}
	};
}
