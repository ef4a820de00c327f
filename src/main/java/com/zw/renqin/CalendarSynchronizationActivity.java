/*
 * Lists upcoming device calendar events as reminder beans and uploads the ones the user ticks. On
 * each resume with no progress dialog showing, query() reads the selected calendar events on a
 * worker thread, turns them into YSTXBean items and posts the new list to handler. The handler
 * swaps that list into ystxBeans and rebuilds the adapter, and the row checkboxes write the
 * selected flag back into those beans. The sync button reads the same list on another worker
 * thread and asks the service to delete, then upload, the ticked beans. It reports the outcome
 * through handler as a toast.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.YSTXBean;
import com.zw.renqin.service.YSTXServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSynchronizationActivity extends Activity{
	/**
	 * 业务
	 */
     private YSTXServiceImpl ystxService =null;
	/**
	 * 应用类
	 */
	private MainApplication application=null;
	/**
	 * 列表
	 */
	 private ListView listView=null;
	 /**
	  * 进入遮罩
	  */
	 private ProgressDialog progressDialog=null;
	 /**
	  * 待同步的集合
	  */
	 private ArrayList<YSTXBean> ystxBeans=new ArrayList<YSTXBean>();
	 /**
	  * 返回
	  */
	 private ImageButton backImageButton=null;
	 /**
	  * 手机日历同步按钮
	  */
	 private Button shoujiriliImageButton=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rilitongbu);
		// The sync worker thread calls this service object, which is created once per activity
		// instance.
		this.ystxService=new YSTXServiceImpl();
		this.application=(MainApplication)getApplication();
		this.listView=(ListView)findViewById(R.id.list_lv);
		this.shoujiriliImageButton=(Button)findViewById(R.id.sendl_ib);
		this.backImageButton=(ImageButton)findViewById(R.id.back_ib);
		this.backImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		this.shoujiriliImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shown on the UI thread before the worker starts; handler case 0 dismisses it on
				// success and on failure alike.
				progressDialog=ProgressDialog.show(CalendarSynchronizationActivity.this, "提示","正在同步中，请稍候...");
				
				new Thread(){
					public void run() {
						try {
							List<YSTXBean> readytosynchronized=new ArrayList<YSTXBean>();
							// Every bean, ticked or not, is stamped with the logged-in user's id,
							// but only ticked ones go into the list handed to the service; with
							// nothing ticked the service still receives an empty list.
							for(int i=0;i<ystxBeans.size();i++){
								YSTXBean ystxBean=ystxBeans.get(i);
								ystxBean.setRquserId(application.getRqUser().getRquserId());
								if(ystxBean.isSelected()){
									readytosynchronized.add(ystxBean);
								}
							}
							//同步前先进行清空操作
							ystxService.delsynchronizedCalendar(readytosynchronized);
							
							// Runs only after the delete call returns; if either call throws, the
							// catch below reports the error and the success message is never sent.
							ystxService.synchronizingRIlIToServer(readytosynchronized);
							
						}catch(Exception e){
							e.printStackTrace();
							Message msg=handler.obtainMessage();
							msg.what=0;
							// The exception's own message becomes the toast text, so a null
							// message shows as the text null.
							msg.obj=e.getMessage();
							handler.sendMessage(msg);
							// Returning here keeps the worker to exactly one what=0 message per
							// tap.
							return;
						}
						Message msg=handler.obtainMessage();
						msg.what=0;
						msg.obj="手机日历同步成功.";
						handler.sendMessage(msg);
					};
				}.start();
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	// onResume also follows onCreate, so this is what fills the list first; skipping it while a
	// dialog is up avoids a second dialog and query when the screen comes back during a sync or
	// load.
	if(this.progressDialog==null||!this.progressDialog.isShowing()){
		query();
	}
	}
	/**
	 * 查询数据
	 */
	private void query(){
		progressDialog=ProgressDialog.show(CalendarSynchronizationActivity.this, "提示","正在执行中，请稍候...");
		new Thread(){
			public void run() {
				//每次查询装入新的集合,在UI线程中再替换列表所用的集合
				ArrayList<YSTXBean> loadedBeans=new ArrayList<YSTXBean>();
				String calanderEventURL = null;
				 // Build.VERSION.SDK is the API level as text; from FROYO (level 8) on, events are
				 // read under the com.android.calendar authority, before that under the older
				 // calendar authority.
				 if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO){
				  calanderEventURL = "content://com.android.calendar/events";
				 }else{
				  calanderEventURL = "content://calendar/events";
				 }
				 Uri calendars =Uri.parse(calanderEventURL);
				 // All columns, only rows whose selected column is 1, and no sort order; the
				 // cursor is managed by the activity rather than closed here.
				 Cursor managedCursor = CalendarSynchronizationActivity.this.managedQuery(calendars,null,"selected=1",null,null);
				 // An empty result skips the loop, and an empty list is still posted, which clears
				 // the screen.
				 if(managedCursor.moveToFirst()){
				  int id;
				  String title;
				  String description;
				  String dtstart;
				  String dtend;
				  String hasAlarm;
				  // Column positions are looked up once, then reused for every row.
				  int idColumn = managedCursor.getColumnIndex("_id");
				  int titleColumn = managedCursor.getColumnIndex("title");
				  int descriptionColumn = managedCursor.getColumnIndex("description");
				  int dtstartColumn = managedCursor.getColumnIndex("dtstart");
				  int dtendColumn = managedCursor.getColumnIndex("dtend");
				  int hasAlarmColumn = managedCursor.getColumnIndex("hasAlarm");
				  do{
				   id = managedCursor.getInt(idColumn);
				   title = managedCursor.getString(titleColumn);
				   description = managedCursor.getString(descriptionColumn);
				   dtstart = managedCursor.getString(dtstartColumn);
				   dtend = managedCursor.getString(dtendColumn);
				   
				   Calendar calendar01= Calendar.getInstance();
				   // dtstart is read as a text number of epoch milliseconds.
				   calendar01.setTimeInMillis(Long.parseLong(dtstart));
				   
				   //重复的事件没有结束时间(只有时长),此时以开始时间为结束时间
				   Calendar calendar02= Calendar.getInstance();
				   calendar02.setTimeInMillis(Long.parseLong(dtend==null?dtstart:dtend));
				   
				   hasAlarm = managedCursor.getString(hasAlarmColumn);
				   
				   // Now is sampled per row, so the comparisons below use the time each row is
				   // processed.
				   Calendar currentCalendar=Calendar.getInstance();
				   
				   // An event starting at or after now yields one bean at its own start time;
				   // events already started get none from this step.
				   if(calendar01.compareTo(currentCalendar)>=0){
					   //1 如果开始时间是当前时间之后
					   YSTXBean ystxBean=new YSTXBean();
					   // Title and description are each wrapped in brackets; a null field is
					   // concatenated as the text null.
					   ystxBean.setContent("【" + title+"】【" + description+"】");
					   ystxBean.setTimingtime(calendar01.getTime());
					   // The calendar event _id is kept, so every bean from one event, including
					   // the yearly copies below, carries the same id.
					   ystxBean.setSynchronizeId(id);
					   loadedBeans.add(ystxBean);
				   }
				   //2 判断结束年份是否大于当前年份
				   int endyear=calendar02.get(Calendar.YEAR);
				   int currentYear=currentCalendar.get(Calendar.YEAR);
				   // For an end year E later than the current year Y, one more bean is added for
				   // each year Y+1 through E, on top of any bean from step 1; for example, with E
				   // equal to Y+2, two beans are added.
				   if(endyear>currentYear){
					  //3 结束年份大于当前年份
					   for(int i=(currentYear+1);i<=endyear;i++){
						   //4 从当前年份到结束的年份
						   YSTXBean ystxBean=new YSTXBean();
						   ystxBean.setContent("【" + title+"】【" + description+"】");
						   // Only the year changes, so each copy keeps the start's month, day and
						   // time of day; a 29 February start lands on 1 March in a non-leap year
						   // because Calendar is lenient by default.
						   calendar01.set(Calendar.YEAR, i);
						   ystxBean.setTimingtime(calendar01.getTime());
						   ystxBean.setSynchronizeId(id);
						   loadedBeans.add(ystxBean);
					   }
				   }
				   
				  }while(managedCursor.moveToNext());
				  }
				//进入UI线程
				//通知handler进入UI线程，进入UI线程后执行UI更新
				Message msg=handler.obtainMessage();
				// what=1 marks a finished load for the handler.
				msg.what=1;
				msg.obj=loadedBeans;
				handler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * 界面处理器
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread when the field is set up, so both cases
			// run there: 0 closes the dialog and toasts msg.obj, and 1 closes it and installs a
			// loaded list.
			switch(msg.what){
			case 0:
				progressDialog.dismiss();
				Toast.makeText(CalendarSynchronizationActivity.this,String.valueOf(msg.obj),3).show();
				break;
			case 1:
				progressDialog.dismiss();
				ystxBeans=(ArrayList<YSTXBean>)msg.obj;
				// A new adapter is built for each load; it reads ystxBeans directly, so the count
				// and rows follow whatever list the field holds.
				listView.setAdapter(new ListItemAdapter(CalendarSynchronizationActivity.this));
				break;

			}

		};
	};
	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return ystxBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached only by position into ystxBeans; getItem and getItemId give no
			// per-item data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ListItemView {
			public CheckBox checkBox=null;
			public TextView titleTextView = null;
			public TextView conetentTextView = null;
			public TextView xuanhuanshezhiTextView=null;
			public TextView dateTextView = null;
			
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView itemView = new ListItemView();
			// A new row is inflated on every call and convertView is not reused, so each row has a
			// fresh checkbox with no old listener.
			convertView = layoutInflater.inflate(R.layout.rilitongbu_listview, null);
			itemView.titleTextView = (TextView) convertView.findViewById(R.id.title_tv);
			itemView.xuanhuanshezhiTextView=(TextView)convertView.findViewById(R.id.xuanhuanshezhi_tv);
			itemView.conetentTextView = (TextView) convertView.findViewById(R.id.content_tv);
			itemView.dateTextView = (TextView) convertView.findViewById(R.id.date_tv);
			itemView.titleTextView.setText("要事提醒");
			itemView.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox_cb);
			
			String xunhuanxinxi=ystxBeans.get(position).getXunhuanxinxi();
			// A null or blank repeat setting falls back to the fixed placeholder text.
			if(xunhuanxinxi==null||xunhuanxinxi.trim().length()==0){
				xunhuanxinxi="未设置";
			}
			itemView.xuanhuanshezhiTextView.setText("循环时间: "+xunhuanxinxi);
			
			itemView.conetentTextView.setText(ystxBeans.get(position).getContent());
			if (ystxBeans.get(position).getSendtime() != null) {
				itemView.dateTextView.setText(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(ystxBeans.get(position).getSendtime()));
			}
			// Checked after the send time, so a bean with both dates shows its timing time; beans
			// built by query() set only the timing time.
			if (ystxBeans.get(position).getTimingtime() != null) {
				itemView.dateTextView.setText(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(ystxBeans.get(position).getTimingtime()));
			}
			
			// Set before the listener is attached, so restoring the state does not write back into
			// the bean.
			itemView.checkBox.setChecked(ystxBeans.get(position).isSelected());
			itemView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position is captured per row; the flag written here is what the sync worker
					// checks when collecting ticked beans.
					ystxBeans.get(position).setSelected(isChecked);
				}
			});
			
			convertView.setTag(itemView);
			return convertView;
		}
	}
}
