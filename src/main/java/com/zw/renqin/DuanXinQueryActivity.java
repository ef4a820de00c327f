/*
 * Lists the SMS greetings that the logged-in user has sent and lets them delete the checked ones.
 * Each resume runs query, which shows a progress dialog and loads the list on a worker thread. The
 * confirm dialog opened by button02 deletes the checked beans on another worker thread. Both
 * threads report back only through handler, which dismisses the shared progressDialog and then
 * binds a new ListItemAdapter, shows a toast, or reloads after a delete. Row checkboxes write
 * their state into each bean's selected flag, which the delete thread reads to pick its targets.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.SMSServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信查询
 */
public class DuanXinQueryActivity extends Activity {
	
	/**
	 * Service used both to load the sent messages and to delete them.
	 */
	private SMSServiceImpl smsService = null;
	
	private MainApplication application = null;
	
	private ListView listView = null;
	
	/**
	 * Shared by the load and delete paths; the handler dismisses whichever dialog was stored here
	 * last.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Starts empty, so the adapter reports zero rows until message 1 replaces this list with the
	 * loaded one.
	 */
	private ArrayList<SMSBean> smsBeans = new ArrayList<SMSBean>();
	
	private ImageButton backImageButton = null;
	
	private Button button02 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duanxinquery);
		
		smsService = new SMSServiceImpl();
		application = (MainApplication)getApplication();
		
		listView = (ListView)findViewById(R.id.list_lv);
		button02 = (Button)findViewById(R.id.buton02);
		backImageButton = (ImageButton)findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the managed dialog that onCreateDialog builds for id 1, the delete
				// confirmation.
				showDialog(1);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refetches the list each time the activity returns to the foreground, not
		// only after creation.
		query();
	}
	
	private void query(){
		// Shown on the UI thread before the worker starts, so the handler has a dialog to dismiss
		// when the result arrives.
		progressDialog = ProgressDialog.show(DuanXinQueryActivity.this, "提示", 
				"正在执行中，请稍候...");
		new Thread() { 
			public void run() {
				ArrayList<SMSBean> beans = null;
				try {
					// The worker thread loads into a local; message 1 replaces the whole list on
					// the UI thread right before it binds the adapter that reads it.
					beans = smsService.getSMSOfSended(application.getRqUser().getRquserId());
				} catch (Exception e) {   
					// A failed load sends code 0 with the exception text and returns, so message 1
					// is not also sent.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				}
				// Code 1 carries the loaded list as msg.obj for the handler to bind.
				handler.sendMessage(handler.obtainMessage(1, beans));
			}
		}.start();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		// Only id 1 builds a dialog, and button02 is the caller that requests it.
		if(id==1){
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.Prompt));
			builder.setMessage("确认删除短信吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The new dialog replaces the field, so the handler's dismiss on message 0 or
					// 2 closes this one.
					progressDialog = new ProgressDialog(DuanXinQueryActivity.this);
					progressDialog.setTitle("人情宝");
					progressDialog.setMessage("正在执行，请稍候...");
					progressDialog.show();
					new Thread(){
						public void run() {
							boolean editFlag = false;
							List<SMSBean> delsmsbeans = new ArrayList<SMSBean>();
							// Collects the beans whose selected flag the row checkboxes set. For
							// example, with three rows and rows 0 and 2 checked, delsmsbeans holds
							// two beans and editFlag becomes true.
							for(int i=0;i<smsBeans.size();i++){
								if(smsBeans.get(i).isSelected()){
									delsmsbeans.add(smsBeans.get(i));
									editFlag = true;
								}
							}
							// With nothing checked, no service call is made; the handler shows the
							// prompt as a toast and dismisses the progress dialog.
							if(!editFlag){
								Message message = handler.obtainMessage();
								message.what = 0;
								message.obj = "请选择待删除短信.";
								handler.sendMessage(message);
							}else{
								try {
									smsService.delSMS(delsmsbeans);
								} catch (Exception e) {
									e.printStackTrace();
									Message message = handler.obtainMessage();
									message.what = 0;
									message.obj = e.getMessage();
									handler.sendMessage(message);
									return;
								}
								// Code 2 is sent only after delSMS returns without throwing; the
								// handler then shows a success toast and calls query to reload.
								Message message = handler.obtainMessage();
								message.what = 2;
								handler.sendMessage(message);
							}
						};
					}.start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			       // Cancel only closes the dialog; the selected flags on the beans stay as they
			       // were.
			       dialog.dismiss();
			    }
			});
		}
		return builder.create();
	}
	
	/**
	 * Code 0 shows msg.obj as a toast, 1 binds the list loaded in msg.obj, 2 reports a delete and reloads.
	 * Every branch dismisses progressDialog, so each worker thread sends exactly one message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(DuanXinQueryActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			case 1:
				progressDialog.dismiss();
				smsBeans = (ArrayList<SMSBean>) msg.obj;
				listView.setAdapter(new ListItemAdapter(DuanXinQueryActivity.this));
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(DuanXinQueryActivity.this, "短信删除成功.", 3).show();
				// The reload shows a new progress dialog and replaces smsBeans, so deleted rows
				// drop out and the rows are rebuilt from the freshly loaded beans.
				query();
				break;
			}
		}
		
	};
	
	/**
	 * Reads smsBeans from the activity at call time, so it shows whatever list message 1 stored
	 * last.
	 */
	class ListItemAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;
			
		ListItemAdapter(Context context){
			layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return smsBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row rather than reusing convertView, so the checkbox
			// listener below always belongs to this position.
			ListItemView listItemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.sms_listview_item, null);
			listItemView.titleTextView = (TextView)view.findViewById(R.id.title_tv);
			listItemView.lianxirenTextView = (TextView)view.findViewById(R.id.lianxiren_tv);
			listItemView.xuanhuanshezhiTextView = (TextView)view.findViewById(R.id.xuanhuanshezhi_tv);
			listItemView.conetentTextView = (TextView)view.findViewById(R.id.content_tv);
			listItemView.dateTextView = (TextView)view.findViewById(R.id.date_tv);
			listItemView.checkBox =(CheckBox)view.findViewById(R.id.checkbox01);
			
			listItemView.titleTextView.setText("短信祝福");
			
			listItemView.lianxirenTextView.setText("联系人: " + smsBeans.get(position).getReceiveManName());
			
			// A missing or blank loop setting is shown as the not-set label instead of an empty
			// value.
			String xunhuanxinxi = smsBeans.get(position).getXunhuanxinxi();
			if(xunhuanxinxi==null||xunhuanxinxi.trim().length()==0){
				xunhuanxinxi = "未设置";
			}
			
			listItemView.xuanhuanshezhiTextView.setText("循环时间: " + xunhuanxinxi);
			
			listItemView.conetentTextView.setText(smsBeans.get(position).getContent());
			// When both times are set, the timing time written second wins; when neither is set,
			// the date view keeps its text from the layout.
			if(smsBeans.get(position).getSendtime()!=null){
				listItemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(smsBeans.get(position).getSendtime()));
			}
			if(smsBeans.get(position).getTimingtime()!=null){
				listItemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(smsBeans.get(position).getTimingtime()));
			}
			
			// The new row shows the selection kept on the bean.
			listItemView.checkBox.setChecked(smsBeans.get(position).isSelected());
			listItemView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
					// The captured final position ties each toggle to the bean this row was built
					// for, which is what the delete thread later reads.
					smsBeans.get(position).setSelected(flag);
				}
			});
			
			view.setTag(listItemView);
			return view;
		}
		
		/**
		 * Holds one row's views, filled in getView each time a row is inflated.
		 */
		class ListItemView {
			public TextView titleTextView = null;
			public TextView lianxirenTextView = null;
			public TextView xuanhuanshezhiTextView = null; 
		    public TextView conetentTextView = null;
		    public TextView dateTextView = null;
		    public CheckBox checkBox = null;
		}
		
	}
	
}
