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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.RQOut;
import com.zw.renqin.service.OutRServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 最近的送情记录Activity
 *
 */
public class RecentlyOutActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Summed on the loader thread from the list it read, then shown on the main thread when
	 * message 1 arrives.
	 */
	private double huizong = 0; // 总结
	private TextView huizongTextView = null;
	private ListView list = null; // 列表
	private ArrayList<RQOut> rqOuts = new ArrayList<RQOut>(); // 送情记录集合
	private int deleteId = 0; // 要删除的送情id
	private MainApplication application = null; // Application对象
	private OutRServiceImpl outRService = null; // 送情记录Service层
	private Handler handler = null;
	private ProgressDialog progressDialog = null; // 提示对话框
	
	/**
	 * Activity创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.today_account_activity);
		
		this.application = (MainApplication)this.getApplication(); // 获取MainApplication对象
		outRService = new OutRServiceImpl();
		huizongTextView = (TextView)this.findViewById(R.id.huizong_tv);		
		list = (ListView)findViewById(R.id.lv_recentlyaccounts); // 列表
		list.setOnItemClickListener(this); // item点击事件监听
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() // item长按事件监听
		{
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				// The tag is the ListItemView that getView binds to the row's record, so rqOutId is
				// the id of the pressed record.
				ListItemAdapter.ListItemView listItemView = (ListItemAdapter.ListItemView)view.getTag();
				deleteId = listItemView.rqOutId;
	    		// The long press records the id and opens the dialog. Confirming deletes the pressed
	    		// record; from the menu it deletes the rows whose check box is ticked.
	    		showDialog(1); // 删除提示
				return true;
			}			
		});
		
		// 处理消息
		handler = new Handler()
		{
			// The handler is created on the main thread, so this runs on the UI thread. Message 0
			// carries an error text in obj; message 1 carries the loaded list in obj; message -1
			// carries the error text of a failed delete in obj.
			public void handleMessage(Message message){
				switch(message.what){
				case -1: // 删除出错
					Toast.makeText(RecentlyOutActivity.this, String.valueOf(message.obj), Toast.LENGTH_SHORT).show();
					break;
				case 0: // 错误
					progressDialog.dismiss();
					Toast.makeText(RecentlyOutActivity.this, 
							String.valueOf(message.obj), 
							3).show();
					break;
				case 1:
					// A new adapter is bound after every load, right after rqOuts is replaced here on
					// the main thread with the list the loader thread read.
					rqOuts = (ArrayList<RQOut>) message.obj;
					list.setAdapter(new ListItemAdapter(RecentlyOutActivity.this)); // 绑定列表数据
					progressDialog.dismiss();
					huizongTextView.setText("汇总: " + "您的总支出为" + huizong + "元.");
					break;				
				}
			}
		};
		
		// 返回按钮
		ImageButton backButton = (ImageButton)this.findViewById(R.id.back_ib);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				RecentlyOutActivity.this.finish();
			}			
		});
	}
	
	/**
	 * 回到Activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes back, so records changed on other screens show up.
		getTodayAccount();
	}
	
	/**
	 * 获取最近记录
	 */
	private void getTodayAccount()
	{
		// 启动进度条
		progressDialog = ProgressDialog.show( 
    			this, 
    			this.getResources().getString(R.string.Prompt),
    			this.getResources().getString(R.string.Loadingpleasewait));
		
		// The query runs off the main thread. Results come back only through the handler, which
		// dismisses the progress dialog.
		new Thread()
		{
			public void run()
			{
				ArrayList<RQOut> outs = null;
				try{
					// 获取最近的送情记录
					outs = (ArrayList<RQOut>) outRService.queryOutsRecord(application.getRqUser().getRquserId());
				}
				catch(Exception e)
				{
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);
					// Returning here leaves the total and the shown list as they were before the
					// load.
					return;
				}
				// Summed afresh from this load's list so repeated loads do not add up. For example,
				// amounts 100 and 200.5 give 300.5.
				double sum = 0;
				for(int i = 0 ; i < outs.size() ; i++){
					sum += outs.get(i).getRqOutMoney();
				}
				huizong = sum;
				Message message = handler.obtainMessage();
				message.what = 1;
				message.obj = outs;
				handler.sendMessage(message);
			}
		}.start();
	}	
		
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {}
	
	/**
	 * Activity menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id Menu.FIRST + 0 must match the case in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 0, 0, this.getResources().getString(R.string.delete)).setIcon(android.R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case Menu.FIRST + 0: // 删除
			deleteId = 0;
			showDialog(1);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 创建对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder =null; // 对话框
		switch(id)
    	{
    	case 1: // 删除提示
    		builder = new AlertDialog.Builder(this);
    		builder.setTitle(this.getResources().getString(R.string.Prompt));
    		builder.setMessage("确认删除该明细吗?");
    		builder.setPositiveButton("确定",
    				new DialogInterface.OnClickListener() { // "确定"的事件监听
    					public void onClick(DialogInterface dialog, int which)
    					{
    						// Deletes the long-pressed record, or from the menu every record whose
    						// check box is ticked. A failure on one record does not stop the others.
    						for(int i = 0 ; i < rqOuts.size() ; i++){
    							RQOut rqOut = rqOuts.get(i);
    							if(deleteId != 0 ? rqOut.getRqOutId() == deleteId : rqOut.isSelected() == true){
	    							try{
	    								outRService.deleteRqouts(rqOut.getRqOutId());
	    							}
	    							catch(Exception e)
								    {
	    								e.printStackTrace();
	    								Message msg = handler.obtainMessage();
							    		msg.what = -1;
							    		msg.obj = e.getMessage();
							    		handler.sendMessage(msg);
								    }
    							}
    						}
    						// Reloads after the loop whether or not any delete failed.
    						getTodayAccount(); // 获取当前最新的送情列表
    					}
    				}
    		);
    		builder.setNegativeButton("取消",
    				new android.content.DialogInterface.OnClickListener(){
    					public void onClick(DialogInterface dialog, int whichButton) {
    						dialog.dismiss();
    					}
    				}
    		);
    		break;
    	}
		return builder.create();
	}
	
	/**
	 * 列表适配器 
	 */
	class ListItemAdapter extends BaseAdapter {		
		private LayoutInflater layoutInflater = null; // 布局
		
		/**
		 * 构造函数 
		 * @param context 上下文
		 */
		ListItemAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * 获取器的个数
		 */
		public int getCount() {
			return rqOuts.size();
		}

		/**
		 * 返回在position位置的项
		 */
		public Object getItem(int position) {			
			return rqOuts.get(position);
		}

		/**
		 * 返回在position位置的ID
		 */
		public long getItemId(int position) {
			// The id is the row position, not the record id.
			return position;
		}

		/**
		 * 视图显示
		 */
		public View getView( final int position, View convertView, ViewGroup parent ) {
			ListItemView listItemView = null; // 列表项视图
			if ( convertView == null ) { // 创建列表项视图
				listItemView = new ListItemView();
				convertView = layoutInflater.inflate( R.layout.today_account_listview_item3, null);
				listItemView.image = (ImageView)convertView.findViewById( R.id.img_itemtype ); // 列表项Image
				listItemView.nameView = (TextView)convertView.findViewById( R.id.tv_name ); // 帐目名称
				listItemView.typeView = (TextView)convertView.findViewById( R.id.tv_type ); // 帐目类别
				listItemView.moneyView = (TextView)convertView.findViewById( R.id.tv_money ); // 帐目金额
				listItemView.dateView = (TextView)convertView.findViewById( R.id.tv_date ); // 帐目时间
				listItemView.checkBox = (CheckBox)convertView.findViewById(R.id.chkTodayAccountItem); // 复选框
				listItemView.goodsView = (TextView)convertView.findViewById(R.id.goods_tv);
				// The stored tag is read back both for view reuse and by the long-press listener.
				convertView.setTag(listItemView); // 视图重用
			}
			else{
				listItemView = (ListItemView)convertView.getTag(); // 视图重用
			}
			listItemView.rqOutId = rqOuts.get(position).getRqOutId();
			listItemView.nameView.setText( rqOuts.get(position).getRqOutName() );
			listItemView.typeView.setText( rqOuts.get(position).getRqOutType() );
			listItemView.moneyView.setText( 
					RecentlyOutActivity.this.getResources().getString(R.string.money) 
					+ " " 
					+ String.valueOf(rqOuts.get(position).getRqOutMoney()) 
					+ "元" );
			// The pattern fixes the character positions. 0–4 is the year, 5–7 the month and
			// 8–10 the day, each followed by its localized unit string.
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(rqOuts.get(position).getRqOutDate());
			listItemView.dateView.setText( 
					date.substring(0, 4) + RecentlyOutActivity.this.getResources().getString(R.string.year)
					+ date.substring(5, 7) + RecentlyOutActivity.this.getResources().getString(R.string.month)
					+ date.substring(8, 10) + RecentlyOutActivity.this.getResources().getString(R.string.day) );
			
			// Hidden by default. It is shown only when goods holds non-blank text.
			listItemView.goodsView.setVisibility(View.GONE);
			if(rqOuts.get(position).getGoods() != null && rqOuts.get(position).getGoods().trim().length() > 0){
				listItemView.goodsView.setVisibility(View.VISIBLE);
				listItemView.goodsView.setText("等价物品: " + rqOuts.get(position).getGoods());
			}
			
			// 监听选择状态改变
			listItemView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					rqOuts.get(position).setSelected( isChecked ); // 保存选择状态
				}					
			});
			// 复用的视图也要显示本行记录的选择状态
			listItemView.checkBox.setChecked(rqOuts.get(position).isSelected());
			return convertView;
		}
		
		/**
		 * 列表项控件
		 */
		class ListItemView {			
			public ImageView image = null;
			public TextView nameView = null; // 帐目名称
			public TextView typeView = null; // 帐目类别
			public TextView moneyView = null; // 帐目金额
			public TextView dateView = null; // 帐目时间
			public CheckBox checkBox = null;
			public TextView goodsView;
			public int rqOutId = 0; // 送情id
		}
    }
}
