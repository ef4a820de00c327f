/*
 * Lets the user pick phone contacts and send the checked ones to the server. On resume, getData
 * counts the contacts, opens a horizontal progress dialog and schedules LoadLinkmansTask on the
 * shared Timer. That task reads each contact's name and first phone number off the UI thread and
 * posts the list to handler, which installs it with ListItemAdapter. The search button filters
 * that list on a plain thread and shows the matches through FilterListItemAdapter. The sync button
 * schedules SyncLinkmansTask, which sends the checked contacts through OutRServiceImpl. Background
 * work reports back by posting a code to handler, which dismisses progressDialog, so each action
 * opens its dialog before the work starts.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.service.OutRServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class LianxirenTongbuActivity extends Activity {
	/**
	 * 用户向服务器提交数据操作类
	 */
	private OutRServiceImpl outRService = null;

	/**
	 * 系统内置对象
	 */
	private MainApplication application = null;

	/**
	 * 列表控件
	 */
	private ListView listView = null;

	/**
	 * 进度条
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 手机联系人列表
	 */
	private ArrayList<RQLinkman> linkmans = new ArrayList<RQLinkman>();

	/*
	 * 返回主页按钮
	 */
	private ImageButton backImageButton = null;

	/**
	 * 联系人同步按钮
	 */
	private Button lxrtbImageButton = null;

	/**
	 * 定时器实例
	 */
	private Timer timer = null;
	/**
	 * 定时器任务实例
	 */
	private SyncLinkmansTask syncLinkmansTask = null;
	
	/**
	 * 定时器任务实例
	 */
	private LoadLinkmansTask loadLinkmansTask = null;

	/**
	 * 关键字
	 */
	private EditText nameEditText = null;

	/**
	 * 搜索按钮
	 */
	private Button searchButton = null;

	/**
	 * 过滤联系人数据
	 */
	private ArrayList<RQLinkman> filterLinkmans = null;

	/**
	 * 过滤List Adapter
	 */
	private FilterListItemAdapter filterListItemAdapter = null;

	/**
	 * Listview适配器
	 */
	private ListItemAdapter listItemAdapter = null;

	/**
	 * 处理线程
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread and closes the dialog opened by whichever action posted. Codes:
		// 0 sync result, 1 load error, 2 contacts loaded, 3 search done, 4 empty keyword. Codes 2
		// and 3 carry the new list in obj; it replaces the list field here, on the main thread,
		// right before the adapter over it is set.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(LianxirenTongbuActivity.this, String.valueOf(msg.obj),
						3).show();
				break;
			case 1:
				progressDialog.dismiss();
				Toast.makeText(LianxirenTongbuActivity.this, String.valueOf(msg.obj),
						3).show();
				break;
			case 2:
				progressDialog.dismiss();
				linkmans = (ArrayList<RQLinkman>) msg.obj;
				listView.setAdapter(new ListItemAdapter(
						LianxirenTongbuActivity.this));
				System.out.println("手机联系人加载完毕.");
				break;
			case 3:
				progressDialog.dismiss();
				// 隐藏输入法软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LianxirenTongbuActivity.this
						.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				ArrayList<RQLinkman> found = (ArrayList<RQLinkman>) msg.obj;
				// An empty result keeps whichever adapter is shown and gives no message, so the
				// previous list stays on screen.
				if (found.size() > 0) {
					filterLinkmans = found;
					listView.setAdapter(new FilterListItemAdapter(
							LianxirenTongbuActivity.this));
				}
				break;
			case 4:
				progressDialog.dismiss();
				Toast.makeText(LianxirenTongbuActivity.this, "请输入您要查找的姓名",
						3).show();
				break;
			}
		}
	};

	/**
	 * 活动创建事件及绑定事件处理逻辑
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lianxientongbu);

		outRService = new OutRServiceImpl();
		this.application = ((MainApplication) getApplication());

		// 初始化联系人数据
		this.linkmans = new ArrayList<RQLinkman>();

		// 初始化过滤联系人数据
		this.filterLinkmans = new ArrayList<RQLinkman>();

		// 初始化列表框
		this.listView = (ListView) this.findViewById(R.id.list_lv);

		// 联系人同步按钮
		this.lxrtbImageButton = (Button) this.findViewById(R.id.sendl_ib);

		// 姓名关键字编辑框
		this.nameEditText = (EditText) this.findViewById(R.id.name_et);

		// 搜索按钮
		this.searchButton = (Button) this.findViewById(R.id.search_btn);
		this.searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查输入数据
				progressDialog = ProgressDialog.show(
						LianxirenTongbuActivity.this, "提示", "正在执行中，请稍候...");
				// Filtering runs off the UI thread. Results go into a new list, which case 3 of the
				// handler puts in place of filterLinkmans as it swaps in the adapter.
				new Thread() {
					public void run() {
						// The keyword is read on the worker thread, as it is when the thread runs.
						// A keyword of only spaces counts as empty and yields code 4.
						String name = nameEditText.getText().toString();
						if (name == null || name.trim().length() == 0) {
							Message msg = handler.obtainMessage();
							msg.what = 4;
							handler.sendMessage(msg);
						} else {
							// 新的过滤结果列表
							ArrayList<RQLinkman> found = new ArrayList<RQLinkman>();

							// 保存过滤好的联系人信息
							for (int i = 0; i < linkmans.size(); i++) {
								RQLinkman linkman = linkmans.get(i);
								String linkmanname01 = linkman
										.getRqlikemanUsername();
								// Case-insensitive substring match: keyword "AB" keeps a name
								// "xaby" (index 1) and drops "xyz" (-1). The entries added are the
								// same objects as in linkmans, so a checkbox ticked in the
								// filtered view also marks that contact in the full list.
								if (linkmanname01.toLowerCase().indexOf(
										name.toLowerCase()) >= 0) {
									found.add(linkman);
								}
							}

							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = found;
							handler.sendMessage(msg);
						}
					}
				}.start();

			}
		});

		// 初始化定时器
		this.timer = new Timer();

		// 注册按钮监听事件
		this.lxrtbImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(
						LianxirenTongbuActivity.this, "提示", "正在同步中，请稍候...");

				// A new task is made for each tap because a TimerTask can be scheduled only once.
				syncLinkmansTask = new SyncLinkmansTask();
				// 等待1秒等待Progressdialog加载完毕
				timer.schedule(syncLinkmansTask, 1000);
			}
		});

		// 返回主页按钮
		this.backImageButton = (ImageButton) this.findViewById(R.id.back_ib);
		this.backImageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LianxirenTongbuActivity.this.finish();
			}
		});
	}

	/**
	 * 当活动销毁之前执行的事件源
	 */
	@Override
	protected void onDestroy() {
		// Cancelling the timer and both tasks keeps a pending load or sync from running after the
		// activity is gone. The dialog is dismissed so it does not outlive the window.
		System.out.println("onDestroy");

		// 释放定时器资源
		if (this.timer != null)
			this.timer.cancel();

		// 释放定时器任务资源
		if (this.syncLinkmansTask != null)
			this.syncLinkmansTask.cancel();

		if (this.loadLinkmansTask != null)
			this.loadLinkmansTask.cancel();
		
		// 释放进度条资源
		if (this.progressDialog != null)
			this.progressDialog.dismiss();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();

		// 加载手机联系人信息
		if ((this.progressDialog == null || !this.progressDialog.isShowing())
				&& this.linkmans.size() <= 0) {
			// Reached only when no dialog is showing and no contacts are held. Coming back to a
			// loaded screen therefore keeps the list and its check marks, while a phone with no
			// contacts is read again on each resume.
			getData();
		}
	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		super.onPause();
	}

	/**
	 * 获取手机联系人数据
	 */
	private void getData() {
		// 得到手机通讯录联系人信息
		Cursor cur = getContentResolver().query(Contacts.CONTENT_URI, null,
				null, null, null);
		// The count only sets the progress maximum. The rows themselves are read again in
		// LoadLinkmansTask.
		int count = cur.getCount();
		cur.close();

		this.progressDialog = new ProgressDialog(LianxirenTongbuActivity.this);
		this.progressDialog.setTitle("提示");
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置风格为水平进度条
		this.progressDialog.setMessage("正在加载中，请稍候...");
		// Each contact row read in LoadLinkmansTask sets the progress to the list size, so 120 contacts
		// end at 120/120.
		this.progressDialog.setMax(count);
		// Not cancelable, so the dialog stays up until handler code 1 or 2 dismisses it.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();

		// 等待1秒后执行数据加载操作
		this.loadLinkmansTask = new LoadLinkmansTask();
		this.timer.schedule(loadLinkmansTask, 1000);
	}

	/**
	 * 过滤适配器
	 */
	class FilterListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		FilterListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts filterLinkmans, which case 3 of handler replaces with each non-empty search
			// result.
			return filterLinkmans.size();
		}

		@Override
		public Object getItem(int position) {
			return filterLinkmans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so a reused checkbox can
			// never carry the listener of an earlier position.
			ListItemView listItemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.lxrtb_listview_item,
					null);

			listItemView.nameTextView = (TextView) view
					.findViewById(R.id.name_tv);
			listItemView.mobileTextView = (TextView) view
					.findViewById(R.id.mobile_tv);
			listItemView.istongbuCheckBox = (CheckBox) view
					.findViewById(R.id.istongbu_cb);

			listItemView.nameTextView.setText(filterLinkmans.get(position)
					.getRqlikemanUsername());
			listItemView.mobileTextView.setText(filterLinkmans.get(position)
					.getRqlikemanPhone());
			// 显示已保存的选中状态
			listItemView.istongbuCheckBox.setChecked(filterLinkmans.get(position)
					.isSelected());

			// The saved state is applied before the listener is attached, so restoring it does not
			// write back. Later taps store isChecked on the contact at this position of
			// filterLinkmans.
			listItemView
					.istongbuCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							filterLinkmans.get(position).setSelected(isChecked);
						}
					});

			view.setTag(listItemView);

			return view;
		}

		class ListItemView {
			public TextView nameTextView = null;
			public TextView mobileTextView = null;
			public CheckBox istongbuCheckBox = null;
		}
	}

	/**
	 * 列表适配器
	 */
	class ListItemAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;

		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Backed by the full linkmans list that handler code 2 installs.
			return linkmans.size();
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
			ListItemView listItemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.lxrtb_listview_item,
					null);

			listItemView.nameTextView = (TextView) view
					.findViewById(R.id.name_tv);
			listItemView.mobileTextView = (TextView) view
					.findViewById(R.id.mobile_tv);
			listItemView.istongbuCheckBox = (CheckBox) view
					.findViewById(R.id.istongbu_cb);

			listItemView.nameTextView.setText(linkmans.get(position)
					.getRqlikemanUsername());
			listItemView.mobileTextView.setText(linkmans.get(position)
					.getRqlikemanPhone());
			// 显示已保存的选中状态
			listItemView.istongbuCheckBox.setChecked(linkmans.get(position)
					.isSelected());

			listItemView
					.istongbuCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The selection is stored in the RQLinkman itself, and
							// SyncLinkmansTask reads it from there. The row view keeps no state of
							// its own.
							linkmans.get(position).setSelected(isChecked);
						}
					});

			view.setTag(listItemView);

			return view;
		}

		class ListItemView {
			public TextView nameTextView = null;
			public TextView mobileTextView = null;
			public CheckBox istongbuCheckBox = null;
		}
	}
	
	/**
	 * 定时器任务处理类
	 */
	private class SyncLinkmansTask extends TimerTask {
		public void run() {
			try {
				// 同步手机联系人数据到服务器
				List<RQLinkman> readytosynchronized = new ArrayList<RQLinkman>();

				// Selection is read from linkmans whichever adapter is shown. Filtered rows are
				// the same objects, so checks made in either view count.
				if (LianxirenTongbuActivity.this.listView.getAdapter() instanceof FilterListItemAdapter) {
					for (int i = 0; i < linkmans.size(); i++) {
						RQLinkman rqLinkman = linkmans.get(i);
						// Every contact, checked or not, gets the logged-in user's id from
						// MainApplication before the checked ones are collected.
						rqLinkman.setRquserId(application.getRqUser()
								.getRquserId());
						if (rqLinkman.isSelected())
							readytosynchronized.add(rqLinkman);
					}
				} else {
					for (int i = 0; i < linkmans.size(); i++) {
						RQLinkman rqLinkman = linkmans.get(i);
						rqLinkman.setRquserId(application.getRqUser()
								.getRquserId());
						if (rqLinkman.isSelected())
							readytosynchronized.add(rqLinkman);
					}
				}

				outRService.synchronizingLinkmansToServer(readytosynchronized,
						LianxirenTongbuActivity.this);
			} catch (Exception e) {
				// Any exception from reading the user or from the service ends the task with code
				// 0 carrying the exception message. Success and failure therefore share the same
				// toast code.
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);

				return;
			}
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = "联系人同步成功.";
			
			handler.sendMessage(msg);

			System.out.println("联系人同步成功.");
		}
	};
	
	/**
	 * 定时器任务处理类
	 */
	private class LoadLinkmansTask extends TimerTask {
		public void run() {
			Cursor cur = null;
			ArrayList<RQLinkman> loaded = null;
			try {
				// 得到手机通讯录联系人信息
				ArrayList<String> names = new ArrayList<String>();
				// The rows go into a new list that replaces linkmans on the main thread (code 2), so
				// rows from an earlier load are not kept.
				loaded = new ArrayList<RQLinkman>();

				cur = getContentResolver().query(Contacts.CONTENT_URI,
						null, null, null, null);
				// An empty contacts table skips the loop and still posts code 2 with an empty
				// list.
				if (cur.moveToFirst()) {
					int idColumn = cur.getColumnIndex(Contacts._ID);
					int displayNameColumn = cur
							.getColumnIndex(Contacts.DISPLAY_NAME);

					do {
						RQLinkman rqLinkman = new RQLinkman();

						// 获取联系人ID
						String contactId = cur.getString(idColumn);
						rqLinkman.setContactId(contactId);

						// 获取联系人名称
						String disPlayName = cur.getString(displayNameColumn);
						names.add(disPlayName);
						rqLinkman.setRqlikemanUsername(disPlayName);

						// 获取联系人电话
						int phoneCount = cur.getInt(cur
								.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
						// Only the first number the phone query returns is kept. A contact with no
						// phone row gets no setRqlikemanPhone call.
						if (phoneCount > 0) {
							// 获得联系人的电话号码列表
							Cursor phones = getContentResolver().query(
									Phone.CONTENT_URI, null,
									Phone.CONTACT_ID + " = " + contactId, null,
									null);
							if (phones.moveToFirst()) {
								String phoneNumber = phones.getString(phones
										.getColumnIndex(Phone.NUMBER));
								rqLinkman.setRqlikemanPhone(phoneNumber);
							}
							phones.close();
						}

						loaded.add(rqLinkman);

						// Progress is the number of contacts read so far, set from the timer
						// thread.
						progressDialog.setProgress(loaded.size());
					} while (cur.moveToNext());
				}
				cur.close();
			} catch (Exception e) {
				// On failure the main cursor is closed and code 1 reports the message. linkmans is
				// left as it was, so a later resume with an empty list loads again.
				if (cur != null)
					cur.close();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);

				return;
			}

			// 加载手机联系人
			handler.sendMessage(handler.obtainMessage(2, loaded));
		}
	};
}
