/*
 * Provides a form for creating a contact. On save, a worker thread validates the four fields,
 * sends the new contact to the user service, then stores the same contact in the local database.
 * It reports to the handler with code 0 and error text, or with code 1 on success. Name and phone
 * are required, while blank relation and email become empty strings. After a successful save the
 * form is cleared and stays open for another entry; cancel finishes the activity.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.service.RQUserServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class LianxirenAddActivity extends Activity
{
	private Button button01 = null; // 保存按钮
	private Button button02 = null; // 取消按钮
	private EditText editText01 = null; // 姓名文本框
	private EditText editText02 = null; // 关系文本框
	private EditText editText03 = null; // 电话文本框
	private EditText editText04 = null; // 邮箱文本框
	private MainApplication application = null; // MainApplication对象
	private RQUserServiceImpl rqUserService = null; // RQUserServiceImpl对象
	/**
	 * Created anew on every save tap and dismissed by the handler on either message code.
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
			switch(msg.what) {
				case 0: // 错误信息
					progressDialog.dismiss();
					Toast.makeText(LianxirenAddActivity.this, String.valueOf(msg.obj), 3).show();
					break;
				case 1: // 添加联系人成功
					progressDialog.dismiss();
					// Emptying the inputs means a repeated tap now fails the name check instead of
					// adding the same contact again.
					clearState();
					Toast.makeText(LianxirenAddActivity.this, "联系人添加成功.", 3).show();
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
		
		setContentView(R.layout.lianxiren_add); // 设置屏幕布局
		setTitle("添加联系人"); // 设置标题
						
		button01 = (Button)findViewById(R.id.ok_btn);
		editText01 = (EditText)findViewById(R.id.username_et);
		editText02 = (EditText)findViewById(R.id.guanxi_dt);
		editText03 = (EditText)findViewById(R.id.dianhua_dt);
		editText04 = (EditText)findViewById(R.id.youxiang_dt);
		rqUserService = new RQUserServiceImpl(); // 创建RQUserServiceImpl对象
		application = (MainApplication)getApplication(); // 获取MainApplication对象
		
		// 保存按钮点击事件
		button01.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Every exit from the worker's run sends a message (two validation errors, a
					// service error, or success), so the handler always dismisses this dialog.
					progressDialog = new ProgressDialog(LianxirenAddActivity.this); 
					progressDialog.setTitle("人情宝"); 
					progressDialog.setMessage("正在执行，请稍候..."); 
					progressDialog.show();
					new Thread()
					{

						@Override
						public void run()
						{
							String xingming = editText01.getText().toString();
							String guanxi = editText02.getText().toString();
							String dianhua = editText03.getText().toString();
							String youxing = editText04.getText().toString();
							// Blank input counts as missing: "   " trims to length 0 and gives the
							// name prompt. A non-blank name is stored untrimmed, so " Li " keeps
							// its spaces.
							if(xingming == null || xingming.trim().length() == 0)
							{
								Message message = handler.obtainMessage();
								message.what = 0;
								message.obj = "请输入联系人姓名.";
								handler.sendMessage(message);
								return;
							}
							// Relation is optional; a blank value such as "  " is stored as "".
							if(guanxi == null || guanxi.trim().length() == 0)
							{
								guanxi = "";
							}
							if(dianhua == null || dianhua.trim().length() == 0)
							{
								Message message = handler.obtainMessage();
								message.what = 0;
								message.obj = "请输入联系人手机号码.";
								handler.sendMessage(message);
								return;
							}
							if(youxing == null || youxing.trim().length() == 0)
							{
								youxing = "";
							}
							RQLinkman linkman = new RQLinkman();
							linkman.setRqlikemanUsername(xingming);
							linkman.setRqlikemanRelation(guanxi);
							linkman.setRqlikemanPhone(dianhua);
							linkman.setEmail(youxing);
							// The owner id comes from the logged-in user held by MainApplication.
							linkman.setRquserId(application.getRqUser().getRquserId());
							try
							{
								rqUserService.addLikeman(linkman);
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
							// The single contact is wrapped in a list for
							// insertSynchronizedLinkmans. This runs only after the remote add
							// returned without an exception.
							List<RQLinkman> linkmans = new ArrayList<RQLinkman>();
							linkmans.add(linkman);
							new DBHelper(LianxirenAddActivity.this).insertSynchronizedLinkmans(linkmans);
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
						
					}.start();
				}
			}
		);
		
		// 取消按钮点击事件
		button02 = (Button)findViewById(R.id.cancel_btn);
		button02.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			}
		);
		
	}

	/**
	 * 重写onResume方法
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 清空输入项
	 */
	private void clearState()
	{
		editText01.setText("");
		editText02.setText("");
		editText03.setText("");
		editText04.setText("");
	}
	
}
