/*
 * Shows a user's outgoing money records (RQOut) in a list with a total, and reloads them on a
 * background thread each time the activity resumes. onCreate reads optional startDate/endDate
 * extras. query() runs the recent-records query when startDate is blank and the date-range query
 * otherwise, sums the amounts into huizong, and posts the list to the handler. The handler
 * replaces rqOuts and installs a new ListItemAdapter, whose checkboxes write each record's
 * selected flag. The delete dialog from the options menu deletes every selected record, then calls
 * query() again.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.RQOut;
import com.zw.renqin.service.OutRServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SongQingLiShiChaXunZuiJingActivity extends Activity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = SongQingLiShiChaXunZuiJingActivity.class
			.toString();
	/**
	 * Total written by the worker thread just before it posts message 1, so the handler's summary
	 * text shows the sum for the list it is installing.
	 */
	private double huizong = 0.00;
	private TextView huizongTextView = null;
	private OutRServiceImpl outRService = null;
	private MainApplication application = null;
	private ListView list = null;
	private float sumMoney = 0.00f;
	/**
	 * Replaced as a whole on each message 1; the adapter and the delete dialog both read this
	 * field, so the selected flags they share live on these RQOut objects.
	 */
	private List<RQOut> rqOuts = new ArrayList<RQOut>();// 获取到的记录

	/**
	 * Null or blank selects the recent-records query; otherwise it is parsed as yyyy-MM-dd
	 * together with endDate.
	 */
	private String startDate = "";// 查询的开始日期

	private String endDate = "";// 查询的结束日期

	private Handler handler = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.today_account_activity);
		RelativeLayout linearLayout01 = (RelativeLayout) this
				.findViewById(R.id.LinearLayout01_ll);
		list = (ListView) this.findViewById(R.id.lv_recentlyaccounts);
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_ib);
		huizongTextView = (TextView) this.findViewById(R.id.huizong_tv);
		list.setOnItemClickListener(this);

		outRService = new OutRServiceImpl();
		application = (MainApplication) this.getApplication();

		// Extras are optional; without them both dates stay empty and query() takes the
		// recent-records path.
		if (this.getIntent().getExtras() != null) {
			startDate = this.getIntent().getExtras().getString("startDate");
			endDate = this.getIntent().getExtras().getString("endDate");
		}
		linearLayout01.setVisibility(View.GONE);

		// Created on the main thread, so handleMessage runs on the UI thread. Message 1 means the
		// records are loaded, with the list in obj. Message 0 means a query failed, with the text
		// in obj. Message -1 means a delete failed, with the text in obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					rqOuts = (List<RQOut>) msg.obj;
					list.setAdapter(new ListItemAdapter(
							SongQingLiShiChaXunZuiJingActivity.this));
					// progressDialog is assigned in query() before the worker thread starts, so it
					// is already set when any message from that thread arrives.
					progressDialog.dismiss();
					huizongTextView.setText("汇总: 您最近送情总支出为" + huizong
							+ "元.");
					break;
				case 0:// 发生异常的处理
					progressDialog.dismiss();
					Toast.makeText(SongQingLiShiChaXunZuiJingActivity.this,
							String.valueOf(msg.obj), 3).show();
					break;
				case -1:// 删除出错
					Toast.makeText(SongQingLiShiChaXunZuiJingActivity.this,
							String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongQingLiShiChaXunZuiJingActivity.this.finish();
			}
		});
	}

	/**
	 * Running query() here reloads the records after onCreate and again whenever the user returns
	 * to this activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.query();
	}

	/**
	 * 查询
	 */
	private void query() {
		// When this activity is embedded in a parent, the dialog is shown with the parent as its
		// context; otherwise this activity is the context.
		if (this.getParent() != null) {
			progressDialog = ProgressDialog.show(this.getParent(), this
					.getResources().getString(R.string.Prompt), this
					.getResources().getString(R.string.Loadingpleasewait));// 正在加载，请稍候。
		}
		if (this.getParent() == null) {
			progressDialog = ProgressDialog.show(
					SongQingLiShiChaXunZuiJingActivity.this, this
							.getResources().getString(R.string.Prompt), this
							.getResources().getString(R.string.Loadingpleasewait));// 正在加载，请稍候。
		}

		// The query runs off the main thread; results and errors reach the views only through
		// handler messages.
		new Thread() {
			@Override
			public void run() {
				List<RQOut> outs = null;
				// 查询所有记录
				if (startDate == null || startDate.trim().length() == 0) {
					try {
						outs = outRService
								.queryOutsRecordZuiJing(application
										.getRqUser().getRquserId());
					} catch (Exception e) {
						// 发送消息给主线程
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = e.getMessage();
						handler.sendMessage(message);
						return;
					}

					// 汇总
					double sum = 0.0;
					for (int i = 0; i < outs.size(); i++) {
						sum += outs.get(i).getRqOutMoney();
					}
					huizong = sum;
					handler.sendMessage(handler.obtainMessage(1, outs));
					return;
				}

				// 按时间段查询
				try {
					// Each date gets its own SimpleDateFormat; a malformed or missing date throws,
					// is caught below, and is reported as message 0.
					outs = outRService.queryOutsRecordByTime(application
							.getRqUser().getRquserId(),
							(new SimpleDateFormat("yyyy-MM-dd")
									.parse(startDate)), (new SimpleDateFormat(
									"yyyy-MM-dd").parse(endDate)));
				} catch (Exception e) {
					// 发送消息给主线程
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);
					return;
				}
				// 汇总
				double sum = 0.0;
				for (int i = 0; i < outs.size(); i++) {
					sum += outs.get(i).getRqOutMoney();
				}
				huizong = sum;
				handler.sendMessage(handler.obtainMessage(1, outs));

			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int arg2,
			long arg3) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {// 菜单初始化
		// Menu.FIRST is the id that onOptionsItemSelected checks to open dialog 1.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, this.getResources().getString(R.string.delete))
				.setIcon(android.R.drawable.ic_menu_delete);// 删除
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			// showDialog builds dialog 1 once through onCreateDialog and reuses it on later calls.
			showDialog(1);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		if (id == 1) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(R.string.Prompt));
			builder.setMessage("确认删除该明细吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletes run on the UI thread, one per selected record; a failed
							// delete posts message -1, and the loop goes on with the remaining
							// records.
							for (int i = 0; i < rqOuts.size(); i++) {
								RQOut rqOut = rqOuts.get(i);
								if (rqOut.isSelected() == true) {
									try {
										outRService.deleteRqouts(rqOut
												.getRqOutId());
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = handler.obtainMessage();
										msg.what = -1;
										msg.obj = e.getMessage();
										handler.sendMessage(msg);
									}
								}
							}
							// Reloading drops the deleted rows and recomputes the total.
							query();
						}
					});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
							dialog.dismiss();
						}
					});
		}
		return builder.create();
	}

	/**
	 * 适配器
	 */
	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rqOuts.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListItemView itemView = null;
			// Each row is inflated once, and its child views are cached in a ListItemView kept as
			// the view's tag; recycled rows reuse that holder.
			if (convertView == null) {
				itemView = new ListItemView();
				convertView = layoutInflater.inflate(
						R.layout.today_account_listview_item3, null);
				itemView.image = (ImageView) convertView
						.findViewById(R.id.img_itemtype);
				itemView.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				itemView.typeView = (TextView) convertView
						.findViewById(R.id.tv_type);
				itemView.moneyView = (TextView) convertView
						.findViewById(R.id.tv_money);
				itemView.dateView = (TextView) convertView
						.findViewById(R.id.tv_date);
				itemView.checkBox = (CheckBox) convertView
						.findViewById(R.id.chkTodayAccountItem);

				itemView.goodsView = (TextView) convertView
						.findViewById(R.id.goods_tv);

				convertView.setTag(itemView);
			} else {
				itemView = (ListItemView) convertView.getTag();
			}
			// The data is bound on every call, so a reused view shows the record at this
			// position.
			itemView.rqOutId = (rqOuts.get(position)).getRqOutId();

			itemView.nameView.setText(rqOuts.get(position).getRqOutName());
			itemView.typeView.setText(rqOuts.get(position).getRqOutType());
			itemView.moneyView
					.setText(SongQingLiShiChaXunZuiJingActivity.this
							.getResources().getString(R.string.money)
							+ " "
							+ rqOuts.get(position).getRqOutMoney() + "元");
			// The formatted string is sliced by fixed positions: characters 0-4 are the year, 5-7
			// the month and 8-10 the day. Each part is followed by the localized year, month or
			// day string.
			String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(rqOuts.get(position).getRqOutDate());
			itemView.dateView.setText(dateTime.substring(0, 4)
					+ SongQingLiShiChaXunZuiJingActivity.this
							.getResources().getString(R.string.year)
					+ dateTime.substring(5, 7)
					+ SongQingLiShiChaXunZuiJingActivity.this
							.getResources().getString(R.string.month)
					+ dateTime.substring(8, 10)
					+ SongQingLiShiChaXunZuiJingActivity.this
							.getResources().getString(R.string.day));

			// Reset to GONE first, so a recycled row that showed goods for an earlier record hides
			// them for a record without goods.
			itemView.goodsView.setVisibility(View.GONE);
			if (rqOuts.get(position).getGoods() != null
					&& rqOuts.get(position).getGoods().trim().length() > 0) {
				itemView.goodsView.setVisibility(View.VISIBLE);
				itemView.goodsView.setText("等价物品: "
						+ rqOuts.get(position).getGoods());
			}

			// 多选框的监听事件
			itemView.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							rqOuts.get(position).setSelected(isChecked);
						}
					});
			itemView.checkBox.setChecked(rqOuts.get(position).isSelected());
			return convertView;
		}

		/**
		 * Holds one row's child views so getView can skip findViewById on recycled rows.
		 */
		class ListItemView {
			public TextView goodsView;
			public int rqOutId = 0;// 主键编号
			public ImageView image = null;// 装饰图片
			public TextView nameView = null;// 名称
			public TextView typeView = null;// 类别
			public TextView moneyView = null;// 金额
			public TextView dateView = null;// 日期
			public CheckBox checkBox = null;// 选中的时候做批量操作
		}
	}
}
