/*
 * Shows the current user's unsent SMS greetings in a checkable list. The user can open one
 * selected message for editing, or delete every checked message after a confirmation dialog. Each
 * load and each delete runs on a worker thread that reports back through the handler, which closes
 * the progress dialog and updates the list on the UI thread. Selection state lives on each SMSBean
 * in smsBeans, which the row checkboxes, the edit button and the delete worker all share.
 * Reloading happens in onResume and again after a successful delete.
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

import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.SMSServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DUANXINQuery2Activity extends Activity {

	private SMSServiceImpl smsService = null;
	private MainApplication application = null;
	private ListView listView = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Starts empty so the buttons and adapter see zero items until the first load; message 1 then
	 * replaces the whole list.
	 */
	private ArrayList<SMSBean> smsBeans = new ArrayList<SMSBean>();
	private ImageButton backImageButton = null;
	private Button button01 = null;
	private Button button02 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.duanxinquery2);
		smsService = new SMSServiceImpl();
		application = (MainApplication) this.getApplication();
		listView = (ListView) this.findViewById(R.id.list_lv);
		button01 = (Button) this.findViewById(R.id.buton01);
		button02 = (Button) this.findViewById(R.id.buton02);
		backImageButton = (ImageButton) this.findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				DUANXINQuery2Activity.this.finish();
			} 
		});
		// Only the first checked bean in list order is edited, and any others are ignored.
		// editFlag keeps the state of the last bean examined, so it is true only when the loop
		// broke on a match and stays false for an empty list.
		button01.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				boolean editFlag = false;
				SMSBean smsBean = null;
				for (int i = 0; i < smsBeans.size(); i++) {
					editFlag = smsBeans.get(i).isSelected();
					if (editFlag == true) {
						smsBean = smsBeans.get(i);
						break;
					} 
				}
				if (editFlag == false) {
					Toast.makeText(DUANXINQuery2Activity.this, "请选择待修改项目.", 3).show();
				} else {
					Intent intent = new Intent(DUANXINQuery2Activity.this, DUANXINQuery2EditActivity.class);
					// Passing the bean as an extra requires SMSBean to be Serializable or
					// Parcelable. Edits made on the next screen reach this list only through the
					// reload in onResume.
					intent.putExtra("smsBean", smsBean);
					DUANXINQuery2Activity.this.startActivity(intent);
				} 
			} 
		});
		button02.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Id 1 is the delete confirmation built in onCreateDialog, which showDialog
				// creates once and reuses on later taps.
				DUANXINQuery2Activity.this.showDialog(1);
			} 
		});
	}
	
	/**
	 * Reloading here covers both the first display and the return from the edit screen.
	 */
	protected void onResume() {
		super.onResume();
		query();
	}
	
	private void query() {
		// Kept in the field so that whichever message the worker sends can dismiss it.
		progressDialog = ProgressDialog.show(this, "提示", "正在执行中，请稍候...");
		new Thread() {
			public void run() {
				ArrayList<SMSBean> beans = null;
				try {
					// The list is loaded into a local and handed to message 1, which swaps
					// smsBeans on the UI thread right before it attaches the new adapter.
					beans = smsService.getSMSOfnoSend(application.getRqUser().getRquserId());
				} catch (Exception e) {
					// On failure only message 0 is sent, carrying the exception text, so smsBeans
					// and the adapter keep their previous contents.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				} 
				handler.sendMessage(handler.obtainMessage(1, beans));
			} 
		}.start();
	}
	
	// 删除操作之前的确认提示对话框。
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		switch (id) {
			case 0:
				break;
			case 1:
				builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.Prompt));
				builder.setMessage("确认删除短信吗?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The field is replaced so the handler dismisses this dialog when the
						// delete worker reports.
						progressDialog = new ProgressDialog(DUANXINQuery2Activity.this);
						progressDialog.setTitle("人情宝");
						progressDialog.setMessage("正在执行，请稍候...");
						progressDialog.show();
						new Thread() {
							public void run() {
								boolean editFlag = false;
								List<SMSBean> delsmsbeans = new ArrayList<SMSBean>();
								// Collects every checked bean in one pass, and editFlag records
								// whether the batch is non-empty. For example, with rows 0 and 2
								// checked, delsmsbeans holds both and editFlag is true.
								for (int i = 0; i < smsBeans.size(); i++) {
									if (smsBeans.get(i).isSelected() == true) {
										delsmsbeans.add(smsBeans.get(i));
										if (editFlag == false)
											editFlag = true;
									}
								}
								// With nothing checked, the prompt goes through message 0, which
								// also closes the progress dialog shown above.
								if (editFlag == false) {
									Message message = handler.obtainMessage();
									message.what = 0;
									message.obj = "请选择待删除短信.";
									handler.sendMessage(message);
								} else {
									try {
										// All checked messages go to the service in a single call.
										smsService.delSMS(delsmsbeans);
									} catch (Exception e) {
										e.printStackTrace();
										Message message = handler.obtainMessage();
										message.what = 0;
										message.obj = e.getMessage();
										handler.sendMessage(message);
										return;
									} 
									// Message 2 shows the success toast and calls query, which
									// opens a new progress dialog and reloads the list so deleted
									// rows disappear.
									Message message = handler.obtainMessage();
									message.what = 2;
									handler.sendMessage(message);
								} 
							}
						}.start();
					} 
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				break;
			default:
				break;
		}
		return builder.create();
	}
	
	/**
	 * Message codes: 0 is an error or prompt with text in obj, 1 carries the loaded list in obj, and 2
	 * means the delete finished. Every case dismisses progressDialog, so each worker must send
	 * exactly one message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					Toast.makeText(DUANXINQuery2Activity.this, String.valueOf(msg.obj), 3).show();
					break;
				case 1:
					progressDialog.dismiss();
					// The cast matches the ArrayList that query passes to obtainMessage.
					smsBeans = (ArrayList<SMSBean>) msg.obj;
					listView.setAdapter(new ListItemAdapter(DUANXINQuery2Activity.this));
					break;
				case 2:
					progressDialog.dismiss();
					Toast.makeText(DUANXINQuery2Activity.this, "短信删除成功.", 3).show();
					query();
				default:
					break;
			}
		}
	};
	
	/**
	 * Reads the outer smsBeans field on every call rather than keeping its own list. Message 1
	 * therefore builds a fresh adapter after swapping that field.
	 */
	class ListItemAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			return smsBeans.size();
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView itemView = new ListItemView();
			// A new row is inflated on every call and convertView is never reused, so each
			// checkbox listener is tied only to the position it was built for.
			View view = layoutInflater.inflate(R.layout.sms_listview_item, null);
			itemView.titleTextView = (TextView) view.findViewById(R.id.title_tv);
			itemView.lianxirenTextView = (TextView) view.findViewById(R.id.lianxiren_tv);
			itemView.xuanhuanshezhiTextView = (TextView) view.findViewById(R.id.xuanhuanshezhi_tv);
			itemView.conetentTextView = (TextView) view.findViewById(R.id.content_tv);
			itemView.dateTextView = (TextView) view.findViewById(R.id.date_tv);
			itemView.checkBox = (CheckBox) view.findViewById(R.id.checkbox01);
			itemView.titleTextView.setText("短信祝福");
			itemView.lianxirenTextView.setText("联系人: " + smsBeans.get(position).getReceiveManName());

			String xunhuanxinxi = smsBeans.get(position).getXunhuanxinxi();
			// A missing or blank cycle value is replaced by the not-set label.
			if (xunhuanxinxi == null || xunhuanxinxi.trim().length() == 0) {
				xunhuanxinxi = "未设置";
			} 
			// Only a value of exactly nine characters gets the yearly-repeat suffix. The not-set
			// label is three characters, so it never gets the suffix.
			if (xunhuanxinxi != null && xunhuanxinxi.length() == 9) {
				xunhuanxinxi += ",每年循环";
			} 
			itemView.xuanhuanshezhiTextView.setText("循环时间: " + xunhuanxinxi);
			itemView.conetentTextView.setText(smsBeans.get(position).getContent());
			if (smsBeans.get(position).getSendtime() != null) {
				itemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(smsBeans.get(position).getSendtime()));
			} 
			// When both times are present, the timing time is shown because it is set second. With
			// neither, the date view keeps whatever text the layout gives it.
			if (smsBeans.get(position).getTimingtime() != null) {
				itemView.dateTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(smsBeans.get(position).getTimingtime()));
			} 
			// The new row shows the selection kept on the bean.
			itemView.checkBox.setChecked(smsBeans.get(position).isSelected());
			// The choice is written back to the bean, where the edit button and the delete worker
			// read it.
			itemView.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					smsBeans.get(position).setSelected(isChecked);
				}
			});
			view.setTag(itemView);
			return view;
		}
	
		/**
		 * Holder for one row's views, stored as that row's tag.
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
