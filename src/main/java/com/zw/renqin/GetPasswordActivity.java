/*
 * Asks the server to send a forgotten password by email. The OK button shows a progress dialog and
 * starts a worker thread that checks the account name and email fields, wraps them in an RQUser
 * and calls RQUserServiceImpl.getPassword. The worker reports through the handler: what=0 carries
 * the text of a validation or service error, and what=1 means success, which toasts the email
 * address, clears both fields and closes the screen.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.RQUserServiceImpl;

/**
 * 忘记密码
 * 
 */
public class GetPasswordActivity extends Activity {

	private Button button01 = null;

	private Button button02 = null;

	private EditText editText01 = null;

	private EditText editText03 = null;

	private MainApplication application = null;

	private RQUserServiceImpl rqUserService = null;

	private ProgressDialog progressDialog = null;
	
	private ImageButton backImageButton = null;

	/**
	 * Created with the activity on the UI thread. Every worker path sends exactly one message, so
	 * the dialog is dismissed once per click.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(GetPasswordActivity.this, String.valueOf(msg.obj), 3).show();
				break;
			case 1:
				// Reads the email field while it is still filled, before clearState empties it, so
				// these calls must stay in this order.
				Toast.makeText(GetPasswordActivity.this, "密码已发送至您的邮箱【" + editText03.getText().toString() + "】,请登录查收.", 8)
						.show();
				progressDialog.dismiss();
				clearState();
				GetPasswordActivity.this.finish();
				break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpassword);
		editText01 = (EditText) findViewById(R.id.username_et);
		editText03 = (EditText) findViewById(R.id.youjian_dt);
		backImageButton = (ImageButton)findViewById(R.id.back_ib);
		rqUserService = new RQUserServiceImpl();
		application = (MainApplication) getApplication();
		button01 = (Button) findViewById(R.id.ok_btn);
		button01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = new ProgressDialog(GetPasswordActivity.this);
				progressDialog.setTitle("人情宝");
				progressDialog.setMessage("正在执行，请稍候...");
				progressDialog.show();
				new Thread() {
					public void run() {
						String username = editText01.getText().toString();
						String youjian = editText03.getText().toString();
						// Blank or whitespace-only input fails. The name is checked before the
						// email, so only the first empty field is reported.
						if (username == null || username.trim().length() == 0) {
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = "请输入账户名称.";
							handler.sendMessage(message);
							return;
						}
						if (youjian == null || youjian.trim().length() == 0) {
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = "请输入邮件地址.";
							handler.sendMessage(message);
							return;
						}

						// Only the account name and email are set on the user object sent to the
						// service.
						RQUser newRqUser = new RQUser();
						newRqUser.setRquserName(username);
						newRqUser.setEmail(youjian);
						try {
							rqUserService.getPassword(newRqUser);
						} catch (Exception e) {
							e.printStackTrace();
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = e.getMessage();
							handler.sendMessage(message);
							return;
						}

						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessage(message);
					}
				}.start();

			}
		});
		
		backImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetPasswordActivity.this.finish();
				
			}
		});

		button02 = (Button) findViewById(R.id.cancel_btn);
		button02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPasswordActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Empties both input fields; called only after a successful request, just before the activity
	 * finishes.
	 */
	private void clearState() {
		editText01.setText("");
		editText03.setText("");
	}

}
