/*
 * Shows the current user's outgoing gift records (RQOut) with their total, either the recent
 * records when no start date was passed in or those between the start and end dates. Each resume
 * calls query(), which shows a progress dialog, loads and sums the records on a worker thread, and
 * posts the result to the handler; the handler replaces rqOuts, attaches a new adapter and prints
 * the total. The checkboxes in the rows store a selected flag on each record. The delete menu item
 * opens a confirmation dialog that deletes every selected record through the service and then
 * calls query() again.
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

/**
 * @Description: 送情历史查询查询详细界面----
 */
public class SongQingLiShiChaXunLiShiResultActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Class.toString() gives "class " followed by the fully qualified name.
	 */
	public static final String TAG = SongQingLiShiChaXunLiShiResultActivity.class
			.toString();
	/**
	 * Sum of getRqOutMoney over the last loaded list. The worker thread writes it before it posts
	 * message 1, and the handler reads it to build the summary text.
	 */
	private double huizong = 0f;
	private TextView huizongTextView = null;
	private OutRServiceImpl outRService = null;
	private MainApplication application = null;
	private ListView list = null;
	private float sumMoney = 0.0f;
	/**
	 * Records currently on screen. Handler case 1 replaces the whole list, and both the adapter
	 * and the delete dialog read it by index.
	 */
	private List<RQOut> rqOuts = new ArrayList<RQOut>();
	/**
	 * A null or blank startDate selects the recent-records query. Otherwise both dates must parse
	 * as yyyy-MM-dd, or the worker reports failure with message 0.
	 */
	private String startDate = "";
	private String endDate = "";
	private Handler handler = null;
	/**
	 * Created anew by each query() call and dismissed by handler case 0 or 1.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_account_activity);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.LinearLayout01_ll);
		list = (ListView) findViewById(R.id.lv_recentlyaccounts);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_ib);
		huizongTextView = (TextView) findViewById(R.id.huizong_tv);
		list.setOnItemClickListener(this);

		outRService = new OutRServiceImpl();
		application = (MainApplication) getApplication();

		// Without extras both dates stay "", so query() loads the recent records.
		if (getIntent().getExtras() != null) {
			startDate = getIntent().getExtras().getString("startDate");
			endDate = getIntent().getExtras().getString("endDate");
		}

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread; the
		// worker in query() reports through it. 0 means failure with the exception text in obj, 1
		// means the loaded list (in obj) and huizong are ready to show, -1 means a delete failed
		// with the exception text in obj.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					Toast.makeText(SongQingLiShiChaXunLiShiResultActivity.this,
							String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					progressDialog.dismiss();
					Toast.makeText(SongQingLiShiChaXunLiShiResultActivity.this,
							String.valueOf(msg.obj), 3).show();
					break;
				case 1:
					// A new adapter is set rather than notifying the old one, so the list view
					// reads counts and rows from the replaced list.
					rqOuts = (List<RQOut>) msg.obj;
					list.setAdapter(new ListItemAdapter(
							SongQingLiShiChaXunLiShiResultActivity.this));
					progressDialog.dismiss();
					// A total of 250.0 gives "汇总: 您的送情总支出为250.0元.".
					huizongTextView.setText("汇总: " + "您的送情总支出为" + huizong
							+ "元.");
					break;
				}
			}
		};

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SongQingLiShiChaXunLiShiResultActivity.this.finish();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the load runs here rather than in onCreate, the list and total are reloaded each
		// time the activity returns to the foreground.
		query();
	}

	private void query() {

		// When this activity runs inside a parent activity, the dialog is shown on the parent's
		// context; otherwise it is shown on this activity.
		if (this.getParent() != null) {
			progressDialog = ProgressDialog.show(this.getParent(),
					getResources().getString(R.string.Prompt), getResources()
							.getString(R.string.Loadingpleasewait));
		}
		if (this.getParent() == null) {
			progressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.Prompt), getResources().getString(
					R.string.Loadingpleasewait));
		}

		// Service calls run off the UI thread. The loaded list goes to the handler with message 1,
		// which replaces rqOuts and attaches the adapter.
		new Thread() {
			@Override
			public void run() {
				List<RQOut> outs = null;
				// On this path only the user id is passed to the service, and endDate is not read.
				if (startDate == null || startDate.trim().length() == 0) {
					try {
						outs = outRService.queryOutsRecordZuiJing(application
								.getRqUser().getRquserId());
					} catch (Exception e) {
						// On failure the worker posts the exception text as message 0 and returns
						// before summing, so huizong keeps its previous value.
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = e.getMessage();
						handler.sendMessage(message);
						return;
					}
					// Amounts 100 and 30.5 would sum to 130.5.
					double sum = 0d;
					for (int i = 0; i < outs.size(); i++) {
						sum += outs.get(i).getRqOutMoney();
					}
					huizong = sum;
					handler.sendMessage(handler.obtainMessage(1, outs));
				} else {
					try {
						// Text that does not match yyyy-MM-dd makes parse throw, and the catch
						// below reports that like a service failure.
						outs = outRService.queryOutsRecordByTime(application
								.getRqUser().getRquserId(),
								new SimpleDateFormat("yyyy-MM-dd")
										.parse(startDate), new SimpleDateFormat(
										"yyyy-MM-dd").parse(endDate));
					} catch (Exception e) {
						Message message = handler.obtainMessage();
						message.what = 0;
						message.obj = e.getMessage();
						handler.sendMessage(message);
						return;
					}
					// The total is summed afresh from the range result, e.g. amounts 200 and 50 give
					// 250.0.
					double sum = 0d;
					for (int i = 0; i < outs.size(); i++) {
						sum += outs.get(i).getRqOutMoney();
					}
					huizong = sum;
					handler.sendMessage(handler.obtainMessage(1, outs));
				}
			}
		}.start();

	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
	}

	/**
	 * Reads the activity's rqOuts field on every call, so it always reflects the list most
	 * recently set by the handler.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and their child views cached in the tag, so a recycled
			// row skips the findViewById calls.
			ListItemView itemView = null;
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
			// Fields are filled on every call, so a reused view shows the record at this position.
			itemView.rqOutId = rqOuts.get(position).getRqOutId();
			itemView.nameView.setText(rqOuts.get(position).getRqOutName());
			itemView.typeView.setText(rqOuts.get(position).getRqOutType());
			itemView.moneyView
					.setText(getResources().getString(R.string.money)
							+ " "
							+ String
									.valueOf(rqOuts.get(position)
											.getRqOutMoney()) + "元");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// In "yyyy-MM-dd HH:mm:ss" the characters at indexes 0–3, 5–6 and 8–9 are the year,
			// month and day. They are joined with the localized year, month and day strings, and
			// the time part is dropped.
			String time = sdf.format(rqOuts.get(position).getRqOutDate());

			itemView.dateView
					.setText(time.substring(0, 4)
							+ getResources().getString(R.string.year)
							+ time.substring(5, 7)
							+ getResources().getString(R.string.month)
							+ time.substring(8, 10)
							+ getResources().getString(R.string.day));
			// The view is hidden first so that a recycled row does not keep the goods line of its
			// previous record. It is shown again only when goods is non-blank.
			itemView.goodsView.setVisibility(View.GONE);
			if (rqOuts.get(position).getGoods() != null
					&& rqOuts.get(position).getGoods().trim().length() > 0) {
				itemView.goodsView.setVisibility(View.VISIBLE);
				itemView.goodsView.setText("等价物品: "
						+ rqOuts.get(position).getGoods());
			}
			// The listener is replaced before setChecked, so a recycled row's old listener, bound
			// to another position, cannot write this row's state onto a different record. If
			// setChecked fires the new listener, it only stores the value just read.
			itemView.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							rqOuts.get(position).setSelected(isChecked);
						}
					});
			itemView.checkBox.setChecked(rqOuts.get(position).isSelected());
			return convertView;
		}

		/**
		 * Holds one row's child views along with the id of the record it last showed.
		 */
		class ListItemView {
			public int rqOutId = 0;
			public ImageView image = null;
			public TextView nameView = null;
			public TextView typeView = null;
			public TextView moneyView = null;
			public TextView dateView = null;
			public CheckBox checkBox = null;
			public TextView goodsView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single delete item with id Menu.FIRST, which onOptionsItemSelected matches.
		menu.add(
				Menu.NONE,
				Menu.FIRST,
				Menu.NONE,
				getResources().getString(
						R.string.delete)).setIcon(
				android.R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case Menu.FIRST:
			// The framework builds dialog 1 through onCreateDialog on first use and shows it.
			showDialog(1);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the delete confirmation dialog for id 1. Its OK button deletes every record currently
	 * flagged as selected in rqOuts.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder buider = null;
		switch (id) {
		case 1:
			buider = new AlertDialog.Builder(this);
			buider.setTitle(getResources().getString(R.string.Prompt));
			buider.setMessage("确认删除该明细吗?");
			buider.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Deletes each selected record by id, one at a time. A failure posts
							// message -1, which shows the error text, and the loop goes on with
							// the remaining records.
							for (int i = 0; i < rqOuts.size(); i++) {
								RQOut rqOut = rqOuts.get(i);
								if (rqOut.isSelected()) {
									try {
										outRService.deleteRqouts(rqOut
												.getRqOutId());
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = handler
												.obtainMessage();
										msg.what = -1;
										msg.obj = e.getMessage();
										handler.sendMessage(msg);
									}
								}
							}
							// Reloads so that the list and total no longer include the deleted
							// records.
							query();
						}
					});
			buider.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Cancelling only closes the dialog, so every record and its selected
							// flag stay unchanged.
							dialog.dismiss();
						}
					});
			break;
		}
		return buider.create();
	}
}
