/*
 * Provides a form for changing the contact passed in the "rqLinkman" intent extra. The fields are
 * prefilled from that contact. On save, a worker thread validates them with the same rules as the
 * add form, builds a new contact that keeps the old contact's id and the current user's id, and
 * sends both the new and the old contact to the user service. It then applies the same change to
 * the local database. The handler receives code 0 with error text or code 1 on success; the screen
 * stays open after a save, and cancel finishes it.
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

public class LianxirenEditActivity extends Activity
{
	private Button button01 = null; // 保存按钮
	private Button button02 = null; // 取消按钮
	private EditText editText01 = null; // 姓名文本框
	private EditText editText02 = null; // 关系文本框
	private EditText editText03 = null; // 电话文本框
	private EditText editText04 = null; // 邮箱文本框
	private MainApplication application = null; // MainApplication对象
	private RQUserServiceImpl rqUserService = null; // RQUserServiceImpl对象
	private ProgressDialog progressDialog = null; // 进度条对话框
	/**
	 * Kept unchanged as the before-image; it goes alongside the new values to both the service and
	 * DBHelper.
	 */
	private RQLinkman oldRqLinkman = null; // 待修改联系人
	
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
					Toast.makeText(LianxirenEditActivity.this, String.valueOf(msg.obj), 3).show();
					break;
				case 1: // 修改联系人成功
					// On success the edited values stay in the form and the activity is not
					// finished.
					progressDialog.dismiss();
					Toast.makeText(LianxirenEditActivity.this, "联系人修改成功.", 3).show();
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
		
		setContentView(R.layout.lianxiren_edit); // 设置屏幕布局
		setTitle("修改联系人"); // 设置标题
		
		// Expects the extra that the list screen's edit button puts under "rqLinkman". If the
		// intent carries no extras, getExtras() returns null.
		oldRqLinkman = (RQLinkman)getIntent().getExtras().get("rqLinkman");
		button01 = (Button)findViewById(R.id.ok_btn);
		editText01 = (EditText)findViewById(R.id.username_et);
		editText02 = (EditText)findViewById(R.id.guanxi_dt);
		editText03 = (EditText)findViewById(R.id.dianhua_dt);
		editText04 = (EditText)findViewById(R.id.youxiang_dt);
		rqUserService = new RQUserServiceImpl(); // 创建RQUserServiceImpl对象
		application = (MainApplication)getApplication(); // 获取MainApplication对象
		
		// Prefilled with the current values, so saving without edits sends the same values back.
		editText01.setText(oldRqLinkman.getRqlikemanUsername());
		editText02.setText(oldRqLinkman.getRqlikemanRelation());
		editText03.setText(oldRqLinkman.getRqlikemanPhone());
		editText04.setText(oldRqLinkman.getEmail());
		
		// 保存按钮点击事件
		button01.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					progressDialog = new ProgressDialog(LianxirenEditActivity.this); 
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
							// Same rules as the add form: a whitespace-only name or phone is
							// rejected with a prompt, while blank relation and email become "".
							if(xingming == null || xingming.trim().length() == 0)
							{
								Message message = handler.obtainMessage();
								message.what = 0;
								message.obj = "请输入联系人姓名.";
								handler.sendMessage(message);
								return;
							}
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
							// Without the original contact there is no id to update, so the worker
							// stops here.
							if(oldRqLinkman == null)
							{
								return;
							}
							// A new object is built instead of changing oldRqLinkman, so the old
							// values stay intact for the service and the local update.
							RQLinkman linkman = new RQLinkman();
							linkman.setRqlikemanUsername(xingming);
							linkman.setRqlikemanRelation(guanxi);
							linkman.setRqlikemanPhone(dianhua);
							linkman.setEmail(youxing);
							linkman.setRquserId(application.getRqUser().getRquserId());
							// Copying the old id makes the update target the same stored record.
							linkman.setRqlikemanId(oldRqLinkman.getRqlikemanId());
							try
							{
								rqUserService.updateLinkMans(linkman, oldRqLinkman);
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
							// The local update runs only after the service update returns without
							// an exception.
							new DBHelper(LianxirenEditActivity.this).updateSynchronizedLinkmans(linkman, oldRqLinkman);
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
