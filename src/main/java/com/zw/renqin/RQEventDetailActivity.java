/*
 * Shows the entries recorded under one event for the current user, lets the user tick rows and
 * delete them, and narrows the list to one contact picked on a search screen. Each load runs on a
 * background thread that calls ReceiveRServiceImpl and posts a Message to the shared handler. The
 * handler dismisses the shared progress dialog and swaps rqManagers for the returned rows.
 * onResume drives the unfiltered load, onActivityResult drives the filtered one, and the delete
 * dialog reloads afterwards. Row checkboxes write the selected flag back into rqManagers, which
 * the delete loop then reads.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQManager;
import com.zw.renqin.service.ReceiveRServiceImpl;

import java.util.ArrayList;

public class RQEventDetailActivity extends Activity {

	public static final String TAG = RQEventDetailActivity.class.toString();
	private MainApplication application;
	private ReceiveRServiceImpl receiveRService;

	/**
	 * Rows currently shown; replaced wholesale by each successful load, and read by the adapter on
	 * every getCount and getView call and by the delete loop.
	 */
	private ArrayList<RQManager> rqManagers = new ArrayList<RQManager>();

	private ListView listView = null;

	private DBHelper dbHelper = null;

	private int rqEventId = 0;

	private Handler handler = null;

	private ProgressDialog progressDialog = null;

	/**
	 * Contact name from the last search result; while it is non-blank, onResume skips the full
	 * reload, so a filtered list survives returning to this screen.
	 */
	private String name = "";
	private String linkmanphone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rqeventdetail);

		receiveRService = new ReceiveRServiceImpl();

		application = (MainApplication) getApplication();

		Button addDetailButton = (Button) findViewById(R.id.btn_adddetail);
		Button backButton = (Button) findViewById(R.id.btn_back);
		Button searchButton = (Button) findViewById(R.id.btn_search);

		listView = (ListView) findViewById(R.id.lv_recentlyaccounts);

		TextView titleTextView = (TextView) findViewById(R.id.title_tv);

		// getInt yields 0 when the extra is absent, which the check below treats as no event; the
		// type and date extras only feed the title.
		rqEventId = this.getIntent().getExtras().getInt("rqevent_id");

		String typename = this.getIntent().getExtras().getString("rqevent_type");

		String date = this.getIntent().getExtras().getString("rqevent_date");

		if (rqEventId == 0) {
			Log.e(TAG, "The parm [rqEventId] can not be null. ");
		} else {
			
			// Listeners and the handler are set up only for a non-zero event id; with id 0 the
			// layout shows but its buttons do nothing.
			titleTextView.setText("【"+typename+"】 【"+date+"】");
			addDetailButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RQEventDetailActivity.this,
							RQEventDetailAddActivity.class);
					// The add screen attaches the new entry to this same event; when it closes,
					// onResume reloads so the entry appears, unless a name search is active.
					intent.putExtra("rqevent_id", rqEventId);
					startActivity(intent);
				}
			});

			searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RQEventDetailActivity.this,
							RQEventDetailSearchActivity.class);
					// Request code 1 is the value onActivityResult matches to apply the chosen
					// contact.
					startActivityForResult(intent, 1);
				}
			});

			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			ImageButton returnButton = (ImageButton) findViewById(R.id.back_ib);
		    returnButton.setOnClickListener(new OnClickListener(){
		    	public void onClick(View v){
		    		finish();    
		      }
		    });

			// Created on the main thread, so handleMessage runs on the UI thread. what -1 means
			// failure, with the error text in obj; what 0 means obj holds the new rows, which
			// replace rqManagers before the adapter is rebuilt.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case -1:
						// 取消progressDialog
						progressDialog.dismiss();
						Toast.makeText(RQEventDetailActivity.this,
								String.valueOf(msg.obj), 3).show();
						break;
					case 0:
						progressDialog.dismiss();
						rqManagers = (ArrayList<RQManager>) msg.obj;
						listView.setAdapter(new ListItemAdapter(
								RQEventDetailActivity.this));
						break;
					}
				}
			};

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onActivityResult; when a search has just started, its
		// dialog is showing and name is set, so either condition stops a second, unfiltered load
		// from overwriting the search results.
		if ((progressDialog == null || !progressDialog.isShowing())
				&& (this.name == null || this.name.trim().length() == 0)) {
			getTodayAccountDetail();
		}
	}

	private void getTodayAccountDetail() {
		// Without an event id onCreate set up no handler, so there is nothing to load (also after
		// a delete from the menu).
		if (rqEventId == 0) {
			return;
		}

		// The dialog is kept in the field so the handler can dismiss it when the thread's message
		// arrives; each load replaces the reference.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.Prompt),
				getResources().getString(R.string.Loadingpleasewait));
		new Thread() {
			@Override
			public void run() {
				RQManager rqManager = new RQManager();
				rqManager.setRqeventId(rqEventId);
				// Both ids scope the query to this event's entries that belong to the logged-in
				// user.
				rqManager.setRquserId(application.getRqUser().getRquserId());
				ArrayList<RQManager> list = null;
				try {
					list = receiveRService
							.getparticularAccountByID(rqManager);
				} catch (Exception e) {
					// A service failure becomes a what -1 message that carries only the exception
					// text, and rqManagers is left unchanged.
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = list;
				handler.sendMessage(msg);
			}

		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1: // 查询
			// Only result code 0 with data carries a name and phone. Any other code, or backing out
			// (0 without data), leaves the current list as it is.
			if (resultCode == 0 && data != null) {

				name = data.getExtras().getString("rqmanager_name");
				linkmanphone = data.getExtras().getString("linkmanphone");

				// The phone is passed as an argument, while the name is read from the field inside
				// the thread; both come from the same search result.
				getTodayAccountDetailByName(linkmanphone);
			}
			break;
		}

	}

	private void getTodayAccountDetailByName(final String linkmanPhone) {
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.Prompt),
				getResources().getString(R.string.Loadingpleasewait));
		new Thread() {
			@Override
			public void run() {
				RQManager rqManager = new RQManager();
				rqManager.setRqeventId(rqEventId);
				rqManager.setRquserId(application.getRqUser().getRquserId());
				// Name and phone narrow the query, while the event and user ids keep the search
				// inside this event.
				rqManager.setRqmName(name);
				rqManager.setLinkmanphone(linkmanPhone);
				ArrayList<RQManager> list = null;
				try {
					// The result is cast to ArrayList because the handler stores it directly as
					// rqManagers.
					list = (ArrayList<RQManager>) receiveRService
							.getOutRdetailsByName(rqManager);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = list;
				handler.sendMessage(msg);
			}

		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is the item id that onOptionsItemSelected compares against.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.delete))
				.setIcon(android.R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 删除
		if (item.getItemId() == Menu.FIRST) {
			// showDialog builds dialog 1 once through onCreateDialog and reuses that dialog on
			// later calls.
			this.showDialog(1);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = null;
		if (id == 1) {
			// 是否删除提醒
			builder = new AlertDialog.Builder(RQEventDetailActivity.this);
			builder.setTitle(getResources().getString(R.string.Prompt));
			builder.setMessage("确认删除该明细吗?");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes run one by one on the UI thread. A failure on one row is
							// reported through the handler, and the loop goes on with the
							// remaining ticked rows. For example, with rows 0 and 2 ticked, two
							// delete calls are made.
							for (int i = 0; i < rqManagers.size(); i++) {
								RQManager rqManager = rqManagers.get(i);
								if (rqManager.isSelected()) {
									try {
										receiveRService
												.deleteParticularAccounts(rqManager
														.getRqmId());
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = handler.obtainMessage();
										msg.what = -1;
										msg.obj = e.getMessage();
										handler.sendMessage(msg);
									}
								}
							}
							// The reload is the unfiltered one, so after a delete the list shows
							// all entries of the event again.
							getTodayAccountDetail();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});

		}
		return builder.create();
	}

	/**
	 * Adapter over the activity's rqManagers field itself rather than a copy; a new adapter is set
	 * after each load.
	 */
	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return rqManagers.size();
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
			// A new row is inflated on every call and convertView is ignored, so each checkbox
			// listener stays bound to its own position; the check box shows the row's isSelected.
			ListItemView itemView = new ListItemView();
			convertView = layoutInflater.inflate(
					R.layout.today_account_listview_item2, null);
			itemView.image = (ImageView) convertView
					.findViewById(R.id.img_itemtype);
			itemView.typeNameView = (TextView) convertView
					.findViewById(R.id.textview_typename);
			itemView.moneyView = (TextView) convertView
					.findViewById(R.id.textview_money);

			itemView.checkBox = (CheckBox) convertView
					.findViewById(R.id.chkTodayAccountItem);
			itemView.goodsView = (TextView) convertView
					.findViewById(R.id.goods_tv);

			itemView.typeNameView.setText(rqManagers.get(position).getRqmName());
			itemView.moneyView.setText(rqManagers.get(position).getRqmMoney()
					+ getResources().getString(R.string.yuan));
			itemView.goodsView.setVisibility(View.GONE);
			// The goods line stays hidden unless the goods text is non-blank; for example "tea" is
			// shown as "等价物品: tea".
			if (rqManagers.get(position).getGoods() != null
					&& rqManagers.get(position).getGoods().trim().length() > 0) {
				itemView.goodsView.setVisibility(View.VISIBLE);
				itemView.goodsView.setText("等价物品: "
						+ rqManagers.get(position).getGoods());
			}

			itemView.checkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Stores the tick in the row object, which is the flag the delete loop
							// checks.
							rqManagers.get(position).setSelected(isChecked);
						}
					});
			// Called after the listener is attached, so when the saved flag is true the callback
			// fires and writes that same value back to the row.
			itemView.checkBox.setChecked(rqManagers.get(position).isSelected());
			convertView.setTag(itemView);
			return convertView;

		}

		/**
		 * Holder for one row's views, attached to the row as its tag.
		 */
		class ListItemView {
			public ImageView image = null;
			public TextView typeNameView = null;
			public TextView moneyView = null;
			public CheckBox checkBox = null;
			public TextView goodsView = null;
		}

	}

}
