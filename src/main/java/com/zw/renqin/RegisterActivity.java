/*
 * Registers a new user. The OK button shows a progress dialog and starts a worker thread that
 * reads the form, checks that name and password are not blank, builds an RQUser and passes it to
 * RQUserServiceImpl.registerUserInIndex. The thread reports back only through handler messages: 0
 * with an error text in obj, or 1 on success. The handler runs on the main thread and dismisses
 * the dialog in both cases; on success it also clears the form and closes the screen. The back and
 * cancel buttons only close the screen.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.RQUserServiceImpl;

/**
 * 注册Activity
 *
 */
public class RegisterActivity extends Activity {
	
    private Button button01 = null;
    private Button button02 = null;
    private EditText editText01 = null;
    private EditText editText02 = null;
    private EditText editText03 = null;
    private EditText editText04 = null;
    private EditText editText05 = null;
    private MainApplication application = null;
    private RQUserServiceImpl rqUserService = null; // 人情用户Service层
    private ProgressDialog progressDialog = null;
    private ImageButton backImageButton = null;
    
    /**
	 * 消息处理
	 */
	private Handler handler = new Handler()
	{
		// The handler is created with the activity on the main thread, so this runs there. Message
		// 0 shows obj as the error text, and message 1 carries no obj.
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0: // 错误
				progressDialog.dismiss();
				Toast.makeText(RegisterActivity.this, 
						String.valueOf(msg.obj), 
						3).show();
				break;
			case 1:
				// The name is read from the field here, before clearState below empties it, so the
				// toast still shows the registered name.
				Toast.makeText(RegisterActivity.this, 
						"用户【" + editText01.getText().toString() + "】" + "注册成功.",
						8).show();
				progressDialog.dismiss(); // 注销进度对话框
				clearState(); // 清除状态
				RegisterActivity.this.finish();
				break;
			}
		}
	};
	
    /**
     * Activity创建
     */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg);
		editText01 = (EditText)findViewById(R.id.username_et);
		editText02 = (EditText)findViewById(R.id.mima_dt);
		editText03 = (EditText)findViewById(R.id.youjian_dt);
		editText04 = (EditText)findViewById(R.id.shouji_dt);
		editText05 = (EditText)findViewById(R.id.zhengshixingming_dt);
		backImageButton = (ImageButton)this.findViewById(R.id.back_ib);
		rqUserService = new RQUserServiceImpl();
		application = (MainApplication)RegisterActivity.this.getApplication();
		// The phone and real-name labels and fields are hidden, so those fields normally stay
		// empty and are sent as "" further down.
		TextView tv01 = (TextView)findViewById(R.id.shouji_tv);
		TextView tv02 = (TextView)findViewById(R.id.zhengshixingming_tv);
		tv01.setVisibility(View.GONE);
		tv02.setVisibility(View.GONE);
		editText04.setVisibility(View.GONE);
		editText05.setVisibility(View.GONE);
		button01 = (Button)this.findViewById(R.id.ok_btn); // 确定按钮
		button01.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// A new progress dialog is made for each press. Both handler cases dismiss it, so
				// each exit path of the thread sends a message.
				progressDialog = new ProgressDialog(RegisterActivity.this);
				progressDialog.setTitle("人情宝");
				progressDialog.setMessage("正在执行，请稍候...");
				progressDialog.show();
				new Thread() // 开启添加线程
				{
					public void run()
					{
						String rquserName = editText01.getText().toString();
						String rquserPassword = editText02.getText().toString();
						String rquserEmail = editText03.getText().toString();
						String rquserPhone = editText04.getText().toString();
						String rquserTrueName = editText05.getText().toString();
						// Blank here means empty after trim. A name with outer spaces passes and
						// is stored untrimmed, so " ab " keeps its spaces. Only name and password
						// are required; the email is passed on unchecked.
						if(rquserName == null || rquserName.trim().length() == 0){
							Message msg = handler.obtainMessage();
				    		msg.what = 0;
				    		msg.obj = "请输入账户名称.";
				    		handler.sendMessage(msg);
							return;
						}
						if(rquserPassword == null || rquserPassword.trim().length() == 0){
							Message msg = handler.obtainMessage();
				    		msg.what = 0;
				    		msg.obj = "请输入密码.";
				    		handler.sendMessage(msg);
							return;
						}
						// A blank phone or real name becomes "", so the user object gets an empty
						// string rather than whitespace.
						if(rquserPhone == null || rquserPhone.trim().length() == 0){
							rquserPhone = "";
						}
						if(rquserTrueName == null || rquserTrueName.trim().length() == 0){
							rquserTrueName = "";
						}
						RQUser rquser = new RQUser(); // 新用户对象
						rquser.setRquserName(rquserName); // 设置用户名称
						rquser.setRquserPassword(rquserPassword); // 设置密码
						rquser.setEmail(rquserEmail);
						rquser.setPhone(rquserPhone);
						rquser.setTrueName(rquserTrueName);
						try{
							rqUserService.registerUserInIndex(rquser);
						}
						catch(Exception e)
						{
							// The exception's message becomes the toast text through message 0,
							// and the thread stops without sending message 1.
							e.printStackTrace();
							Message msg = handler.obtainMessage();
				    		msg.what = 0;
			    		    msg.obj = e.getMessage();
				    		handler.sendMessage(msg);
				    		return;
						}
						// This is reached only when registerUserInIndex returned without throwing.
						Message msg = handler.obtainMessage();
			    		msg.what = 1;
			    		handler.sendMessage(msg);						
					}
				}.start();
			}			
		});
		backImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) {
				RegisterActivity.this.finish();
			}			
		});
		button02 = (Button)this.findViewById(R.id.cancel_btn);
		button02.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}			
		});
	}
	
	/**
	 * 回到Activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 清除状态
	 *
	 */
	private void clearState()
	{		
		this.editText01.setText("");
		this.editText02.setText("");
		this.editText03.setText("");
		this.editText04.setText("");
		this.editText05.setText("");
	}

}
