/*
 * Shows the logged-in user's contacts in a checkable list and leads to the add, edit, sync and
 * delete actions. Each resume reloads the list on a worker thread through the user service,
 * mirrors it into the local database through DBHelper, and posts it to the main-thread handler,
 * which swaps in the list and builds a new adapter. Selection lives on the RQLinkman objects
 * themselves: the adapter's checkboxes write it, and the edit and delete actions read it. Workers
 * and the handler share three message codes: 0 carries error text, 1 the loaded list, and 2
 * reports a finished delete, which starts a fresh load.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.service.RQUserServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class LianXiRenActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Read by the adapter by index and by the edit and delete handlers, and replaced by the
	 * handler on each load. Each item's selected flag is the only record of which rows are ticked.
	 */
	private ArrayList<RQLinkman> rqLinkmans = new ArrayList<RQLinkman>(); // 联系人列表
	private MainApplication application = null; // MainApplication对象
	private RQUserServiceImpl rqUserService = null; // RQUserServiceImpl对象
	private ListView list = null; // ListView对象
	private Button button01 = null; // 添加联系人按钮
	private Button button02 = null; // 编辑联系人按钮
	private Button button03 = null; // 删除联系人按钮
	private ImageView imageView = null; // 导入同步
	/**
	 * Reassigned by both query and the delete confirmation; the handler dismisses whichever dialog
	 * the field holds at that moment, and onResume checks it before starting a load.
	 */
	private ProgressDialog progressDialog = null; // 进度条对话框
	
	/**
	 * handler对象
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Every case dismisses the progress dialog that was shown before the worker thread
			// started.
			switch(msg.what)
			{
				case 0: // 错误信息
					progressDialog.dismiss();
					// The text may come from an exception message, which can be null;
					// String.valueOf then shows the literal text "null" rather than throwing.
					Toast.makeText(LianXiRenActivity.this, String.valueOf(msg.obj), 3).show();
					break;
				case 1: // 查询联系人成功
					// The worker hands the fetched list over in obj. It replaces rqLinkmans here, on
					// the main thread, right before a new adapter is built over it.
					rqLinkmans = (ArrayList<RQLinkman>)msg.obj;
					list.setAdapter(new ListItemAdapter(LianXiRenActivity.this));
					progressDialog.dismiss();
					break;
				case 2: // 删除联系人成功
					progressDialog.dismiss();
					Toast.makeText(LianXiRenActivity.this, "联系人删除成功.", 3).show();
					// Reloads from the service so deleted rows disappear; query shows its own
					// progress dialog after the one above is dismissed.
					query();
					break;
			}
		}
		
	};
	
	/**
	 * 重写onCreate方法
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lianxiren); // 设置屏幕布局
		application = (MainApplication)getApplication(); // 获取MainApplication对象
		rqUserService = new RQUserServiceImpl(); // 创建RQUserServiceImpl对象
		
		// 导入同步点击事件
		imageView = (ImageView)findViewById(R.id.daoru_iv);
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the sync screen; when the user comes back, onResume reloads the list.
				Intent intent = new Intent(LianXiRenActivity.this, LianxirenTongbuActivity.class);
				startActivity(intent);
			}
			
		});
		
		// 添加联系人按钮点击事件
		button01 = (Button)findViewById(R.id.adddetail_btn);
		button01.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(LianXiRenActivity.this, LianxirenAddActivity.class);
				startActivity(intent);
			}
			
		});
		
		// 编辑联系人按钮点击事件
		button02 = (Button)findViewById(R.id.edit_btn);
		button02.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Edits the first ticked contact in list order. With rows A, B and C where B and C
				// are ticked, the loop stops at index 1 and B is edited. With nothing ticked or an
				// empty list, flag ends false.
				boolean flag = false;
				RQLinkman rqLinkman = null;
				for(int i = 0; i < rqLinkmans.size(); i++)
				{
					flag = rqLinkmans.get(i).isSelected();
					if(flag)
					{
						rqLinkman = rqLinkmans.get(i);
						break;
					}
				}
				if(!flag)
				{
					Toast.makeText(LianXiRenActivity.this, "请选择待修改联系人.", 3).show();
				}
				else
				{
					if(rqLinkman == null)
					{
						Toast.makeText(LianXiRenActivity.this, "联系人ID为空.", 3).show();
					}
					else
					{
						Intent intent = new Intent(LianXiRenActivity.this, LianxirenEditActivity.class);
						// putExtra only accepts the contact if RQLinkman is Serializable or
						// Parcelable; the edit screen reads it back under the same "rqLinkman"
						// key.
						intent.putExtra("rqLinkman", rqLinkman);
						startActivity(intent);
					}
				}
			}
			
		});
		
		// 删除联系人按钮点击事件
		button03 = (Button)findViewById(R.id.del_btn);
		button03.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Shows the managed dialog with id 1. Activity caches managed dialogs by id, so
				// onCreateDialog builds it only on first use.
				showDialog(1);
			}
			
		});
		
		// 初始化列表
		list = (ListView)findViewById(R.id.lianxiren_listView);
		list.setOnItemClickListener(this);
		// Returning true consumes long clicks, so nothing further happens on a long press.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				return true;
			}
			
		});
	}
	
	/**
	 * 重写onResume方法
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A dialog that is still showing means a load or a delete is still running, so no second
		// query is started.
		if(progressDialog == null || !progressDialog.isShowing()) // 防止多个查询同时执行
		{
			query();
		}
	}
	
	/**
	 * 重写onPause方法
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * 根据用户ID查询对应的联系人
	 */
	private void query()
	{
		// ProgressDialog.show creates and shows the dialog in one call; the handler dismisses it
		// on message 0 or 1.
		progressDialog = ProgressDialog.show(LianXiRenActivity.this, getResources().getString(R.string.Prompt), getResources().getString(R.string.Loadingpleasewait));
		new Thread()
		{

			@Override
			public void run()
			{
				ArrayList<RQLinkman> linkmans = null;
				try
				{
					// Fetched into a local list; the handler puts it in place of the list field on
					// message 1.
					linkmans = (ArrayList<RQLinkman>)rqUserService.getLinkMans(application.getRqUser().getRquserId());
				}
				catch(Exception e)
				{
					// On failure the exception message goes out as code 0 and the local database
					// is left as it was.
					e.printStackTrace();
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);
					return;
				}
				// clearDatabase runs before the insert, so the local copy is rebuilt from the
				// fetched list on each successful load.
				new DBHelper(LianXiRenActivity.this).clearDatabase();
				new DBHelper(LianXiRenActivity.this).insertSynchronizedLinkmans(linkmans);
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = linkmans;
				handler.sendMessage(message);
			}
			
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id)
	{
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = null;
		// Only id 1 configures the builder, and that is the id the delete button passes.
		if(id == 1)
		{
			builder = new AlertDialog.Builder(LianXiRenActivity.this);
			builder.setTitle(getResources().getString(R.string.Prompt));
			builder.setMessage("确认删除联系人吗?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						progressDialog = new ProgressDialog(LianXiRenActivity.this); 
						progressDialog.setTitle("人情宝"); 
						progressDialog.setMessage("正在执行，请稍候..."); 
						progressDialog.show();
						new Thread()
						{
							@Override
							public void run()
							{
								// Gathers every ticked contact so one service call deletes them
								// all. With five rows where rows 0 and 3 are ticked, delrqLinkmans
								// holds two contacts.
								boolean flag = false;
								List<RQLinkman> delrqLinkmans = new ArrayList<RQLinkman>();
								for(int i = 0; i < rqLinkmans.size(); i++)
								{
									if(rqLinkmans.get(i).isSelected())
									{
										delrqLinkmans.add(rqLinkmans.get(i));
										flag = true;
									}
								}
								// With nothing ticked, the prompt goes out as code 0, which also
								// dismisses the progress dialog.
								if(!flag)
								{
									Message message = handler.obtainMessage();
									message.what = 0;
									message.obj = "请选择待删除联系人.";
									handler.sendMessage(message);
								}
								else
								{
									try
									{
										rqUserService.delLikemans(delrqLinkmans);
									}
									catch(Exception e)
									{
										e.printStackTrace();
										Message message = handler.obtainMessage();
										message.what = 0;
										message.obj = e.getMessage();
										handler.sendMessage(message);
										return;
									}
									// The local delete runs only after the remote delete returns
									// without an exception.
									new DBHelper(LianXiRenActivity.this).delSynchronizedLinkmans(delrqLinkmans);
									Message message = handler.obtainMessage();
									message.what = 2;
									handler.sendMessage(message);
								}
							}
						}.start();
					}
				});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{ 
					public void onClick(DialogInterface dialog, int whichButton) 
					{ 
						dialog.dismiss();
					} 
				});
		}
		return builder.create();
	}
	
	/**
	 * Reads the outer rqLinkmans field on every call, so it always reflects the list the handler
	 * set last.
	 */
	class ListItemAdapter extends BaseAdapter 
	{
		private LayoutInflater layoutInflater = null; // 声明LayoutInflater对象
		
		ListItemAdapter(Context context) // 构造函数
		{
			layoutInflater = LayoutInflater.from(context);
		}
		
		public int getCount() // 返回联系人总数
		{
			return rqLinkmans.size();
		}

		public Object getItem(int position) // 获得每个联系人
		{
			return rqLinkmans.get(position);
		}

		public long getItemId(int position) // 获得每个联系人ID
		{
			// The row position doubles as the item id.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) // 显示每个联系人
		{
			// A fresh row is inflated on every call instead of reusing convertView, so each
			// checkbox listener below stays bound to exactly one position.
			ListItemView itemView = new ListItemView();
			View view = layoutInflater.inflate(R.layout.lianxiren_listview, null);
			itemView.xinmingTV = (TextView)view.findViewById(R.id.name_tv);
			itemView.guanxiTV = (TextView)view.findViewById(R.id.guanxi_tv);
			itemView.dianhuaTV = (TextView)view.findViewById(R.id.dianhua_tv);
			itemView.youxiangTV = (TextView)view.findViewById(R.id.youxiang_tv);
			itemView.checkBox = (CheckBox)view.findViewById(R.id.checkbox_cb);
			itemView.xinmingTV.setText(rqLinkmans.get(position).getRqlikemanUsername());
			itemView.guanxiTV.setText("关系: " + rqLinkmans.get(position).getRqlikemanRelation());
			itemView.dianhuaTV.setText("电话: " + rqLinkmans.get(position).getRqlikemanPhone());
			itemView.youxiangTV.setText("邮箱: " + rqLinkmans.get(position).getEmail());
			// 显示已保存的选中状态
			itemView.checkBox.setChecked(rqLinkmans.get(position).isSelected());
			// The listener is attached after setChecked, so restoring the saved state does not
			// trigger it. It writes to the list item, so ticks survive scrolling and are seen by
			// the edit and delete actions.
			itemView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					rqLinkmans.get(position).setSelected(isChecked);
				}
				
			});
			view.setTag(itemView);
			return view;
		}
		
		class ListItemView
		{ 
			public TextView xinmingTV = null; // 联系人名称文本件
			public TextView guanxiTV = null; // 联系人关系文本件
			public TextView dianhuaTV = null; // 联系人电话文本件
			public TextView youxiangTV = null; // 联系人邮箱文本件
			public CheckBox checkBox = null; // 复选框
		}
		
	}

}
