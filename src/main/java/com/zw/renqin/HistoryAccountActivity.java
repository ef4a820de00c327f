/*
 * Lists the current user's received-gift events between two dates and shows their total. The date
 * range comes from the intent or defaults to the last seven days. Each onResume runs query, which
 * fetches the user's events on a background thread, keeps those in range, sums their amounts into
 * huizong, and posts the list to handler. The handler swaps in the list, rebuilds the adapter and
 * shows the total. Tapping a row opens the event's detail using values kept in the row's tag.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.RQEvent;
import com.zw.renqin.service.ReceiveRServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 收情账目: 列出当前用户在 startDate 和 endDate (yyyy-MM-dd) 之间的收情账目; 未传入时为最近7天.
 */
public class HistoryAccountActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Written by the query thread before it posts the list, then read by the handler to show the
	 * total.
	 */
	private double huizong = 0.00;
	private TextView huizongTextView = null;
	private ReceiveRServiceImpl receiveRService = null;
	private MainApplication application = null;
	private ListView list = null;
	/**
	 * Replaced, not appended to, on each successful query; the adapter reads this field directly.
	 */
	private ArrayList<RQEvent> rqEvents = new ArrayList<RQEvent>();

	private String startDate = "";// 查询的开始日期

	private String endDate = "";// 查询的结束日期

	private Handler handler = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.today_account_activity);
		this.findViewById(R.id.LinearLayout01_ll).setVisibility(View.GONE);
		list = (ListView) this.findViewById(R.id.lv_recentlyaccounts);
		huizongTextView = (TextView) this.findViewById(R.id.huizong_tv);
		list.setOnItemClickListener(this);

		receiveRService = new ReceiveRServiceImpl();
		application = (MainApplication) this.getApplication();

		if (this.getIntent().getExtras() != null) {
			// If the intent lacks a startDate key this is null, and query then skips the date
			// filter.
			startDate = this.getIntent().getExtras().getString("startDate");
			endDate = this.getIntent().getExtras().getString("endDate");
		} else {
			// 最近: 今天前7天至今天, 同送情的最近查询
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar day = Calendar.getInstance();
			endDate = format.format(day.getTime());
			// Both ends are formatted as yyyy-MM-dd, the form the filter in query compares
			// against; for example, today on the 10th gives a start date on the 3rd.
			day.add(Calendar.DAY_OF_MONTH, -7);
			startDate = format.format(day.getTime());
		}

		// 1: 账目已取到, obj 为账目列表; 0: 出错, obj 为错误信息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					rqEvents = (ArrayList<RQEvent>) msg.obj;
					list.setAdapter(new ListItemAdapter(HistoryAccountActivity.this));
					progressDialog.dismiss();
					huizongTextView.setText("汇总: 您的收情总收入为" + huizong + "元.");
					break;
				case 0:
					progressDialog.dismiss();
					Toast.makeText(HistoryAccountActivity.this, String.valueOf(msg.obj), 3).show();
					break;
				}
			}
		};

		this.findViewById(R.id.back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryAccountActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is reloaded after coming back from the
		// detail screen.
		this.query();
	}

	/**
	 * 查询
	 */
	private void query() {
		// 作为选项卡时, 对话框显示在父界面上
		progressDialog = ProgressDialog.show(this.getParent() != null ? this.getParent() : this,
				this.getResources().getString(R.string.Prompt),
				this.getResources().getString(R.string.Loadingpleasewait));// 正在加载，请稍候。

		new Thread() {
			@Override
			public void run() {
				ArrayList<RQEvent> events = null;
				try {
					// The server returns all of the user's events, and the date range is applied
					// locally below.
					events = (ArrayList<RQEvent>) receiveRService.queryReceiveRAccounts(application.getRqUser().getRquserId());
				} catch (Exception e) {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);
					return;
				}
				// 按时间段查询: 账目日期在开始和结束日期之间 (含两端)
				if (startDate != null && startDate.trim().length() > 0) {
					ArrayList<RQEvent> inRange = new ArrayList<RQEvent>();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					for (RQEvent rqEvent : events) {
						String date = format.format(rqEvent.getRqmDate());
						// Both sides are zero-padded yyyy-MM-dd strings, so string order matches
						// date order; the 9th of a month sorts before the 10th. Both ends are
						// inclusive, so an event on endDate itself is kept.
						if (date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0) {
							inRange.add(rqEvent);
						}
					}
					events = inRange;
				}
				// 汇总
				huizong = 0.0;
				// huizong is reset to 0.0 just above before summing, because the field persists
				// across the repeated queries run on each resume.
				for (int i = 0; i < events.size(); i++) {
					huizong += events.get(i).getSummoney();
				}
				handler.sendMessage(handler.obtainMessage(1, events));
			}
		}.start();
	}

	/**
	 * 同 RecentlyActivity: 打开账目明细
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View view, int arg2, long arg3) {
		// The tag holds the ListItemView that getView filled, so the ID, type and date come from
		// the tapped row itself.
		ListItemAdapter.ListItemView itemView = (ListItemAdapter.ListItemView) view.getTag();
		Intent intent = new Intent(HistoryAccountActivity.this, RQEventDetailActivity.class);
		intent.putExtra("rqevent_id", itemView.rqEventId);
		intent.putExtra("rqevent_type", itemView.typeNameView.getText().toString());
		intent.putExtra("rqevent_date", itemView.dateView.getText().toString());
		HistoryAccountActivity.this.startActivity(intent);
	}

	/**
	 * 适配器, 行同 RecentlyActivity
	 */
	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rqEvents.size();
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
			ListItemView itemView = null;
			// Recycled rows already carry their ListItemView tag, so only new rows are inflated
			// and wired up.
			if (convertView == null) {
				itemView = new ListItemView();
				convertView = layoutInflater.inflate(R.layout.today_account_listview_item, null);
				itemView.typeNameView = (TextView) convertView.findViewById(R.id.textview_typename);
				itemView.dateView = (TextView) convertView.findViewById(R.id.textview_date);
				itemView.summoneyView = (TextView) convertView.findViewById(R.id.textview_summoney);
				convertView.setTag(itemView);
			} else {
				itemView = (ListItemView) convertView.getTag();
			}
			RQEvent rqEvent = rqEvents.get(position);
			// Kept on the holder so onItemClick can read the ID without looking up a position.
			itemView.rqEventId = rqEvent.getRqEventId();
			itemView.typeNameView.setText(rqEvent.getRqEventType());
			String dateString = new SimpleDateFormat("yyyy-MM-dd").format(rqEvent.getRqmDate());
			// Slices the yyyy-MM-dd string at fixed positions (0-4 year, 5-7 month, 8-10 day) and
			// appends each unit's localized text, so month and day keep their leading zeros.
			itemView.dateView.setText(dateString.substring(0, 4) + getResources().getString(R.string.year)
					+ dateString.substring(5, 7) + getResources().getString(R.string.month)
					+ dateString.substring(8, 10) + getResources().getString(R.string.day));
			itemView.summoneyView.setText(getResources().getString(R.string.money) + " "
					+ rqEvent.getSummoney() + getResources().getString(R.string.yuan));
			return convertView;
		}

		class ListItemView {
			public int rqEventId = 0;
			public TextView typeNameView = null;
			public TextView dateView = null;
			public TextView summoneyView = null;
		}
	}
}
