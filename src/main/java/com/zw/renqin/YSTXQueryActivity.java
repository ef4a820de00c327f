/*
 * Lists the current user's reminders with a checkbox on each row and deletes the checked ones.
 * onResume calls query, which shows a progress dialog and loads the beans on a worker thread
 * through ystxService.getYSTX. It hands the list to handler, whose case 1 stores it in ystxBeans
 * and sets a new ListItemAdapter. Each row's checkbox writes the bean's selected flag, and the
 * delete button's confirm dialog collects the flagged beans on another worker thread and passes
 * them to delYSTX. A successful delete makes handler call query again, so the list reloads from
 * the service.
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

import com.zw.renqin.db.YSTXBean;
import com.zw.renqin.service.YSTXServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 要事提醒
 * 
 */
public class YSTXQueryActivity extends Activity {
	// 要事提醒Service
	private YSTXServiceImpl ystxService = null;
	// 全局数据
	private MainApplication application = null;
	// 用于显示条目
	private ListView listView = null;
	// 提示框
	private ProgressDialog progressDialog = null;
    // 数据信息
    private ArrayList<YSTXBean> ystxBeans = new ArrayList<YSTXBean>();
	// 返回按钮
	private ImageButton backImageButton = null;
	// 删除
	private Button button02 = null;
	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		// Message codes: 0 shows msg.obj as a toast (errors and the empty-selection notice), 1
		// binds the freshly loaded list in msg.obj, and 2 confirms a deletion. Every case dismisses
		// progressDialog, so a dialog must be showing before any message is sent.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast
						.makeText(YSTXQueryActivity.this, String.valueOf(msg.obj), 3)
						.show();
				break;
			case 1:
				progressDialog.dismiss();
				// The list is whatever getYSTX returned inside query; the cast relies on that call
				// producing an ArrayList.
				ystxBeans = (ArrayList<YSTXBean>) msg.obj;
				listView.setAdapter(new ListItemAdapter(YSTXQueryActivity.this));
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(YSTXQueryActivity.this, "要事提醒删除成功.", 3).show();
				// The reload opens a second progress dialog through query; the one shown for the
				// delete was dismissed just above, so only one is visible at a time.
				query();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoshitixingquery);
		ystxService = new YSTXServiceImpl();
		application = (MainApplication) getApplication();
		// 发现
		listView = (ListView) findViewById(R.id.list_lv);
		button02 = (Button) findViewById(R.id.buton02);
		backImageButton = (ImageButton) findViewById(R.id.back_ib);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YSTXQueryActivity.this.finish();
			}
		});
		// 删除
		button02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showDialog(1) makes the activity call onCreateDialog with id 1 the first time;
				// later taps show the same managed dialog again, so its button listeners run each
				// time.
				showDialog(1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// to the front, including the first time after onCreate.
		query();
	}

	/**
	 * 获取数据
	 */
	private void query() {
		// The field is overwritten with the new dialog; the handler dismisses whichever dialog the
		// field holds when the message arrives.
		progressDialog = ProgressDialog.show(this, "提示", "正在执行中，请稍候...");
		new Thread() {
			@Override
			public void run() {
				ArrayList<YSTXBean> loaded;
				try {
					// The whole list is replaced, not edited in place. Case 1 puts it into ystxBeans
					// on the main thread and builds a new adapter, which reads the new beans.
					loaded = (ArrayList<YSTXBean>) ystxService
							.getYSTX(application.getRqUser().getRquserId());
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					// Case 0 shows the exception message as a toast, and the list keeps its
					// previous contents because ystxBeans is not touched.
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				}
				// obtainMessage(1, loaded) sets what to 1 and obj to the list in one call, which
				// is what handler case 1 reads.
				handler.sendMessage(handler.obtainMessage(1, loaded));
			}
		}.start();
	}
    /**
     * 删除对话框
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		// Id 1 is the id the delete button passes to showDialog.
		if (id == 1) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.Prompt));
			builder.setMessage("确认删除短信吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A fresh dialog goes into progressDialog before the thread starts, so
					// whichever message the thread sends has a dialog to dismiss.
					progressDialog = new ProgressDialog(YSTXQueryActivity.this);
					progressDialog.setTitle("人情宝");
					progressDialog.setMessage("正在执行，请稍候...");
					progressDialog.show();
					new Thread() {
						@Override
						public void run() {
							boolean editFlag = false;
							List<YSTXBean> delystxbeans=new ArrayList<YSTXBean>();
							// Example: with three beans where only index 1 is checked,
							// delystxbeans ends up holding that one bean and editFlag becomes
							// true.
							for (int i = 0; i < ystxBeans.size(); i++) {
								if (ystxBeans.get(i).isSelected()) {
									delystxbeans.add(ystxBeans.get(i));
									editFlag = true;
								}
							}
							// With nothing checked the thread sends code 0 with a notice, so the
							// dialog closes and delYSTX is never called.
							if(!editFlag){
								Message message=handler.obtainMessage();
								message.what=0;
								message.obj="请选择待删除要事提醒.";
								handler.sendMessage(message);
							}else{
								try {
									ystxService.delYSTX(delystxbeans);
								} catch (Exception e) {
									e.printStackTrace();
									Message message=handler.obtainMessage();
									message.what=0;
									message.obj=e.getMessage();
									handler.sendMessage(message);
									return;
								}
								// Code 2 is sent only after delYSTX returns without throwing; the
								// handler then toasts and reloads.
								Message message=handler.obtainMessage();
								message.what=2;
								handler.sendMessage(message);
							}
						}
					}.start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
		}
		return builder.create();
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
			// The count follows ystxBeans, and handler case 1 always sets a new adapter right
			// after replacing that list.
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
			// Each call inflates a new row and ignores convertView, so the checkbox listener is
			// always bound to this position. Selection lives in the bean; the row shows it.
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.ystx_listview_item, null);
			itemView.titleTextView = (TextView) view.findViewById(R.id.title_tv);
			itemView.xuanhuanshezhiTextView = (TextView) view.findViewById(R.id.xuanhuanshezhi_tv);
			itemView.conetentTextView = (TextView) view.findViewById(R.id.content_tv);
			itemView.dateTextView = (TextView) view.findViewById(R.id.date_tv);
			itemView.checkBox = (CheckBox) view.findViewById(R.id.checkbox01);
			itemView.titleTextView.setText("要事提醒");
			String xunhuanxinxi=ystxBeans.get(position).getXunhuanxinxi();
			// A null or blank cycle text is shown as 未设置; for example "  " trims to length 0 and
			// takes that branch.
			if(xunhuanxinxi==null||xunhuanxinxi.trim().length()==0){
				xunhuanxinxi="未设置";
			}
			itemView.xuanhuanshezhiTextView.setText("循环时间: "+xunhuanxinxi);
			itemView.conetentTextView.setText(ystxBeans.get(position)
					.getContent());
			if (ystxBeans.get(position).getSendtime() != null) {
				itemView.dateTextView
						.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(ystxBeans.get(position).getSendtime()));
			}
			// Both dates write the same TextView, so a set timingtime replaces the sendtime text;
			// sendtime stays visible only when timingtime is null.
			if (ystxBeans.get(position).getTimingtime() != null) {
				itemView.dateTextView
						.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(ystxBeans.get(position).getTimingtime()));
			}
			// 勾选状态变化时记录选中标记
			itemView.checkBox.setChecked(ystxBeans.get(position).isSelected());
			// The listener is attached after setChecked, so restoring the state from the bean does
			// not run it.
			itemView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ystxBeans.get(position).setSelected(isChecked);
				}
			});
			view.setTag(itemView);
			return view;
		}

		/**
		 * Holds the row's views; one is filled for each inflated row and stored as the row's tag.
		 */
		class ListItemView {
			public TextView titleTextView = null;
			public TextView conetentTextView = null;
			public TextView xuanhuanshezhiTextView = null;
			public TextView dateTextView = null;
			public CheckBox checkBox = null;
		}
	};
}
