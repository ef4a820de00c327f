/*
 * Looks up the dealings between the signed-in user and one person, whose name arrives as the
 * intent extra "rqmanager_name". Each load calls OutRServiceImpl.getRelations on a worker thread
 * under a progress dialog. The result goes to a main-thread Handler, which stores contact, SMS and
 * MMS lists and three money totals in fields, then shows the contact list. The buttons swap one
 * ListView between adapters that read those shared fields on every call, so whichever adapter is
 * set shows what the last successful load stored.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.Contact;
import com.zw.renqin.db.MMS;
import com.zw.renqin.db.Relations;
import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.OutRServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RQContactQueryActivity extends Activity {

	private TextView firstTextView = null;
	private ListView mainListView = null;
	private ImageButton backImageButton = null;
	private TextView titleView = null;
	private TextView s1 = null;
	private TextView s2 = null;
	private TextView s3 = null;
	/**
	 * The three totals from the last load, shown in s1 to s3 with the yuan suffix.
	 */
	private double inMoney = 0.0;
	private double outMoney = 0.0;
	private double norMoney = 0.0;
	private Handler handler = null;
	private ProgressDialog progressDialog = null;
	private ListView listView = null; 
	private ListView smslistView = null;
	private ListView mmslistView = null;
	/**
	 * These lists start empty, so an adapter set before the first load finishes reports a count of
	 * 0 instead of failing.
	 */
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	private ArrayList<SMSBean> smss = new ArrayList<SMSBean>();
	private ArrayList<MMS> mmss = new ArrayList<MMS>();
	private String name = null;
	private MainApplication application = null;
	private OutRServiceImpl outRService = null;
	private Button button01 = null;
	private Button button02 = null;
	private Button button03 = null;
	private Button button04 = null;
	private Button button05 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rq_contact_query_activity);
		// getExtras() must be non-null or this throws NullPointerException. If the key is missing,
		// getString returns null and the title shows "null".
		name = this.getIntent().getExtras().getString("rqmanager_name");
		titleView = (TextView)this.findViewById(R.id.title_tv);
		titleView.setText("与"+name+"的人情往来查询结果为: ");
		s1 = (TextView)this.findViewById(R.id.s1_tv);
		s2 = (TextView)this.findViewById(R.id.s2_tv);
		s3 = (TextView)this.findViewById(R.id.s3_tv);
		listView = (ListView)this.findViewById(R.id.mainlist_lv);
		backImageButton = (ImageButton)this.findViewById(R.id.back_ib);
		application = (MainApplication)this.getApplication();
		outRService = new OutRServiceImpl();
		button01 = (Button)this.findViewById(R.id.b01_btn);
		button02 = (Button)this.findViewById(R.id.b02_btn);
		button03 = (Button)this.findViewById(R.id.b03_btn);
		button04 = (Button)this.findViewById(R.id.b04_btn);
		button05 = (Button)this.findViewById(R.id.b05_btn);
		// Buttons 3 to 5 start invisible and this class never makes them visible, so on this
		// screen only the contact and SMS lists can be chosen.
		button03.setVisibility(View.INVISIBLE);
		button04.setVisibility(View.INVISIBLE);
		button05.setVisibility(View.INVISIBLE);
		button01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each click builds a new adapter over the current fields, so switching lists
				// always reflects the latest completed load.
				listView.setAdapter(null);
				listView.setAdapter(new ListItemAdapter(RQContactQueryActivity.this));
			}
		});
		button02.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listView.setAdapter(null);
				listView.setAdapter(new SMSListItemAdapter(RQContactQueryActivity.this));
			}
		});
		button03.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listView.setAdapter(null);
				listView.setAdapter(new MMSListItemAdapter(RQContactQueryActivity.this));
			}
		});
		button04.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listView.setAdapter(null);
			}
		});
		button05.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listView.setAdapter(null);
			}
		});
		backImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RQContactQueryActivity.this.finish();
			}
		});
		// Created on the main thread in onCreate, so handleMessage runs there. what 0 means the
		// load failed and obj holds the exception message. what 1 carries the loaded relations in
		// obj; the lists and totals are stored here, right before the new adapter is set.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					progressDialog.dismiss();
					// The exception message may be null; String.valueOf then shows the text
					// "null".
					Toast.makeText(RQContactQueryActivity.this, String.valueOf(msg.obj), 3).show();
					break;
				case 1:
					Relations relations = (Relations)msg.obj;
					// The casts need the relation getters to return ArrayList instances, otherwise a
					// ClassCastException is thrown.
					contacts =(ArrayList<Contact>) relations.getContacts();
					smss =(ArrayList<SMSBean>) relations.getSmsList();
					mmss =(ArrayList<MMS>) relations.getMmsList();
					inMoney = relations.getInMoney();
					outMoney = relations.getOutMoney();
					norMoney = relations.getNorMoney();
					// Doubles are joined with Double.toString, so a total of 200 shows as
					// "200.0元".
					s1.setText(inMoney+"元");
					s2.setText(outMoney+"元");
					s3.setText(norMoney+"元");
					// After a successful load the contact list is shown, whichever button was
					// chosen before.
					listView.setAdapter(new ListItemAdapter(RQContactQueryActivity.this));
					progressDialog.dismiss();
					break;
				}
			}
		};
	}
	/**
	 * Reloads on every resume, so returning from another screen refreshes the data and opens a new
	 * progress dialog, unless a load is still running with its dialog showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (progressDialog == null || !progressDialog.isShowing())
			getContactByName();
	}
	/**
	 * The load's dialog goes with the screen, so a load still running does not leak its window.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	//根据rqmanager的名字打包获取联系人
	private void getContactByName(){
		// Each load replaces the stored dialog. onResume checks this reference's isShowing, so a
		// second load is not started while this one's dialog is up.
		this.progressDialog =  ProgressDialog.show(this,  this.getResources().getString(R.string.Prompt),  this.getResources().getString(R.string.Loadingpleasewait));
		new Thread(){
			@Override
			public void run() {
				Relations relations = null; 
				try {
					// A null user makes this throw inside the try, so it is reported through what
					// 0 like any service failure.
					relations = outRService.getRelations(application.getRqUser().getRquserId(), name);
				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);
					return;
				}
				// The lists and totals are stored by the handler on the main thread, where the
				// adapters read them.
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = relations;
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * Rows are counted from contacts at each call. getItem returns null and getItemId returns 0
	 * for every row, so callers cannot identify rows through them.
	 */
	class ListItemAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater = null;
		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return contacts.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.listview_contact_query, null);
			itemView.nameView = (TextView) view.findViewById(R.id.s1_tv);
			itemView.typeView = (TextView) view.findViewById(R.id.s2_tv);
			itemView.type2View = (TextView) view.findViewById(R.id.s3_tv);
			itemView.moneyView = (TextView) view.findViewById(R.id.s4_tv);
			// Every row repeats the looked-up name. Only the type, second type and money, with the
			// yuan string appended, come from the contact at this position.
			itemView.nameView.setText(name);
			itemView.typeView.setText(contacts.get(position).getRqType());
			itemView.type2View.setText(contacts.get(position).getType2());
			itemView.moneyView.setText(contacts.get(position).getMoney() + getResources().getString(R.string.yuan));
			view.setTag(itemView);
			return view;
		}
		class ListItemView{
			public TextView nameView;
			public TextView typeView;
			public TextView type2View;
			public TextView moneyView;
		}
	}
	/**
	 * Shows the SMS list from the last load, one row per entry in smss.
	 */
	class SMSListItemAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater = null;
		public SMSListItemAdapter(){}
		public SMSListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return smss.size();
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
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.listview_contact_query_sms, null);
			itemView.textView01 = (TextView) view.findViewById(R.id.s1_tv);
			itemView.textView02 = (TextView) view.findViewById(R.id.s2_tv);
			itemView.textView03 = (TextView) view.findViewById(R.id.s3_tv);
			itemView.textView01.setText(name);
			itemView.textView02.setText(smss.get(position).getContent());
			// A new formatter in the default locale gives year-month-day and 24-hour time to the
			// second. getXunhuanxinxi() is appended after a space.
			itemView.textView03.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(smss.get(position).getSendtime())+" "
					+smss.get(position).getXunhuanxinxi()); 
			view.setTag(itemView);
			return view;
		}
		class ListItemView{
			public TextView textView01;
			public TextView textView02;
			public TextView textView03;
		}
	}
	
	/**
	 * Shows the MMS list from the last load. It is only set by button03's handler.
	 */
	class MMSListItemAdapter extends BaseAdapter{
		private LayoutInflater layoutInflater = null;
		public MMSListItemAdapter(){}
		public MMSListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mmss.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.listview_contact_query_mms, null);
			itemView.textView01 = (TextView) view.findViewById(R.id.s1_tv);
			itemView.textView02 = (TextView) view.findViewById(R.id.s2_tv);
			itemView.textView03 = (TextView) view.findViewById(R.id.s3_tv);
			itemView.textView01.setText(name);
			itemView.textView02.setText(mmss.get(position).getTitle());
			// toLocaleString formats in the default locale, so MMS times need not match the fixed
			// pattern used for SMS rows.
			itemView.textView03.setText(mmss.get(position).getSendTime().toLocaleString()); 
			view.setTag(itemView);
			return view;
		}
		class ListItemView{
			public TextView textView01;
			public TextView textView02;
			public TextView textView03;
		}
	}
}
