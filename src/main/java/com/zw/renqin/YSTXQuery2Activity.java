/*
 * Shows the signed-in user's reminders from getYSTXOfnoSend and lets the user tick rows, open the
 * first ticked one for editing, or delete every ticked one after confirming. Loading and deleting
 * run on background threads that report back through the handler with a message code. The handler
 * runs on the main thread, dismisses the progress dialog, and then either swaps in the new list
 * with a fresh adapter, shows a toast, or reloads after a delete. Selection is kept in each bean's
 * selected flag: the row checkboxes set it and both buttons read it.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.List;

public class YSTXQuery2Activity extends Activity {

	//要事提醒业务逻辑
	private YSTXServiceImpl ystxService = null;
	private MainApplication application = null ;

	//UI
	private ListView listView = null ;
	/**
	 * Shared by loading and deleting; the handler dismisses whichever dialog was assigned last,
	 * and onResume checks it so it does not start a second load while one is showing.
	 */
	private ProgressDialog progressDialog = null ;
	/**
	 * Starts empty so getCount and both buttons work before the first load arrives; handler case 1
	 * replaces the whole list rather than filling it.
	 */
	private ArrayList<YSTXBean> ystxBeans = new ArrayList<YSTXBean>();
	private ImageButton backImageButton = null ;
	private Button button01 = null ;  //修改
	private Button button02 = null ; //删除

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yaoshitixingquery2);

		ystxService = new YSTXServiceImpl();
		application = (MainApplication)this.getApplication();

		this.listView = (ListView)this.findViewById(R.id.list_lv);
		this.button01 = (Button)this.findViewById(R.id.buton01);
		this.button02 = (Button)this.findViewById(R.id.buton02);


		this.backImageButton = (ImageButton)this.findViewById(R.id.back_ib);
		this.backImageButton.setOnClickListener(new  View.OnClickListener(){

			public void onClick(View v) {
				YSTXQuery2Activity.this.finish();
			}
		});

		//修改
		this.button01.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				boolean editFlag = false ;
				YSTXBean ystxBean = null ;
				// Stops at the first ticked bean, so with rows 1 and 3 ticked, row 1 is edited;
				// after the loop editFlag is true only if the loop broke on a ticked bean.
				for (int i = 0; i < ystxBeans.size(); i++) {
					editFlag = ystxBeans.get(i).isSelected();
					if(editFlag){
						ystxBean = ystxBeans.get(i);
						break;
					}
				}

				if(!editFlag){
					Toast.makeText(YSTXQuery2Activity.this, "请选择待修改项目.", 3).show();
					return;
				}
				else{
					Intent intent = new Intent(YSTXQuery2Activity.this,YSTXQuery2EditActivity.class);
					// This putExtra overload compiles only if YSTXBean is Serializable or
					// Parcelable, so the edit screen receives a copy rather than the list entry.
					intent.putExtra("ystxBean", ystxBean);
					YSTXQuery2Activity.this.startActivity(intent);
					return ;
				}
			}
		});

		//删除
		this.button02.setOnClickListener(new  View.OnClickListener(){
			public void onClick(View v) {
				// Id 1 is the only id onCreateDialog builds a dialog for; the activity creates
				// that dialog once and reuses it on later calls.
				YSTXQuery2Activity.this.showDialog(1);
			}
		});


	}


	protected void onResume() {
		super.onResume();
		// Coming back from the edit screen with no dialog showing triggers a reload, so the edits
		// appear in the list.
		if(this.progressDialog == null || ! this.progressDialog.isShowing() ){
			query();
		}
	}

	/*
	 * 查询数据
	 */
	private void query(){
		// Creates and shows the dialog in one call before the thread starts, so the handler always
		// has a visible dialog to dismiss.
		progressDialog = ProgressDialog.show(YSTXQuery2Activity.this, "提示", "正在执行中，请稍候...");
		new Thread() {
			public void run() {
				ArrayList<YSTXBean> loaded;
				try {
					// A new list, so every reload drops earlier checkbox selections. The handler
					// puts it into ystxBeans on the main thread, with the adapter that reads it.
					loaded = (ArrayList<YSTXBean>) ystxService.getYSTXOfnoSend(application.getRqUser().getRquserId());
				} catch (Exception e) {
					// A null exception message reaches the toast as the text "null", because the
					// handler passes it through String.valueOf.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				}
				// Sets what to 1 and obj to the list in one call; the list is only published on
				// the main thread, never from this worker.
				handler.sendMessage(handler.obtainMessage(1, loaded));
			}
		}.start();
	}

	/**
	 * 创建删除确认对话框
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null ;
		if(id == 1){
			 builder = new AlertDialog.Builder(this);
			 builder.setTitle(this.getResources().getString(R.string.Prompt));
			 builder.setMessage("确认删除短信吗?");
			 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 // Shown before the thread starts so every outcome, including nothing ticked,
					 // has a dialog for the handler to dismiss.
					 progressDialog = new ProgressDialog(YSTXQuery2Activity.this) ;
					 progressDialog.setTitle("人情宝");
					 progressDialog.setMessage("正在执行，请稍候...");
					 progressDialog.show();
					 new Thread(){
						 public void run() {
							 boolean editFlag = false ;
							 List<YSTXBean> delystxbeans = new ArrayList<YSTXBean>();
							 // Collects every ticked bean, so rows 0 and 2 ticked gives a two-item
							 // list; this reads the list from the worker thread.
							 for(int i =0 ; i < ystxBeans.size() ; i ++){
								 if(ystxBeans.get(i).isSelected()){
									 delystxbeans.add(ystxBeans.get(i));
									 editFlag =true ;
								 }
							 }

							 // With nothing ticked the service is never called; only the prompt
							 // text is sent as code 0.
							 if(!editFlag){
								 Message message = handler.obtainMessage();
								 message.what = 0 ;
								 message.obj = "请选择待删除要事提醒.";
								 handler.sendMessage(message);
							 }
							 else{
								 try {
									 ystxService.delYSTX(delystxbeans);
								 } catch (Exception e) {
									 e.printStackTrace();
									 Message message = handler.obtainMessage();
									 message.what = 0 ;
									 message.obj = e.getMessage();
									 handler.sendMessage(message);
									 return ;
								 }
								 // Code 2 makes the handler toast and call query, which shows a
								 // new progress dialog and reloads the list.
								 Message message = handler.obtainMessage();
								 message.what = 2 ;
								 handler.sendMessage(message);
							 }
						 }
					 }.start();
				 }
			 });
			 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					 dialog.dismiss() ;
				 }
			 });
		 }
		return builder.create();
	}


	/*
	 * Handler
	 */
	private Handler handler = new Handler(){
		// what 0 = failure or prompt with its text in obj, 1 = query finished with the list in
		// obj, 2 = delete finished. Every case dismisses progressDialog, so a message may only be
		// sent after one has been shown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(YSTXQuery2Activity.this, String.valueOf(msg.obj), 3).show();
				break;

			case 1:
				progressDialog.dismiss();
				// A new adapter is set instead of notifying the old one, so the list view rebuilds
				// every row from the replaced list.
				ystxBeans = (ArrayList<YSTXBean>) msg.obj;
				YSTXQuery2Activity.this.listView.setAdapter(new ListItemAdapter(YSTXQuery2Activity.this));
				break;

			case 2:
				progressDialog.dismiss();
				Toast.makeText(YSTXQuery2Activity.this, "要事提醒删除成功.", 3).show();
				query(); //重新查询
				break;
			}
		}
	};

	/*
	 * ListView控件的Adapter
	 */
	class ListItemAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater  = null ;

		ListItemAdapter(Context context){
			this.layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads the outer field on each call, so the count follows whichever list the handler
			// assigned last.
			return YSTXQuery2Activity.this.ystxBeans.size();
		}

		public Object getItem(int position) {
			return null ;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup viewgroup) {
			final ListItemView itemView = new  ListItemView();
			// A new row is inflated on every call, so a checkbox listener is never carried over
			// from a recycled row at another position.
			convertView = layoutInflater.inflate(R.layout.ystx_listview_item, null);
			itemView.titleTextView          =  (TextView)convertView.findViewById(R.id.title_tv);
			itemView.xuanhuanshezhiTextView =  (TextView)convertView.findViewById(R.id.xuanhuanshezhi_tv);
			itemView.conetentTextView       =  (TextView)convertView.findViewById(R.id.content_tv);
			itemView.dateTextView           =  (TextView)convertView.findViewById(R.id.date_tv);
			itemView.checkBox               =  (CheckBox)convertView.findViewById(R.id.checkbox01);

			itemView.titleTextView.setText("要事提醒");
			String xunhuanxinxi = ystxBeans.get(position).getXunhuanxinxi();
			// A null or blank value becomes the placeholder; it is 3 characters long, so it never
			// picks up the yearly suffix below.
			if(xunhuanxinxi == null || xunhuanxinxi.trim().length() == 0){
				xunhuanxinxi = "未设置";
			}
			//判断是否一年循环
			if(xunhuanxinxi != null && xunhuanxinxi.length() == 9){
				// Only a value exactly 9 characters long gets the yearly-repeat suffix; any other
				// length is shown unchanged.
				xunhuanxinxi = xunhuanxinxi + ",每年循环" ;
			}
			itemView.xuanhuanshezhiTextView.setText("循环时间: " + xunhuanxinxi);
			itemView.conetentTextView.setText(ystxBeans.get(position).getContent());

			if(ystxBeans.get(position).getSendtime() != null){
				itemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ystxBeans.get(position).getSendtime()));
			}
			// Runs after the sendtime branch, so timingtime wins when both are set; with neither
			// set, the date view keeps its layout text.
			if(ystxBeans.get(position).getTimingtime() != null){
				itemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ystxBeans.get(position).getTimingtime()));
			}
			// The row is new, so it shows the bean's selection before the listener records changes.
			itemView.checkBox.setChecked(ystxBeans.get(position).isSelected());
			itemView.checkBox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes to whatever bean sits at this position in the list current when the
					// box is toggled.
					YSTXQuery2Activity.this.ystxBeans.get(position).setSelected(isChecked);
				}
			});
			convertView.setTag(itemView);
			return convertView ;
		}

		class ListItemView{
			public  TextView titleTextView = null ;
			public  TextView conetentTextView = null ;
			public  TextView xuanhuanshezhiTextView = null ;
			public  TextView dateTextView = null ;
			public  CheckBox checkBox = null ;
		}
	}
}
