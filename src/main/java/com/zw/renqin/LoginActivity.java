/*
 * Signs the user in and then opens CommActivityGroup. The sign-in button checks that both fields
 * are non-empty, shows a progress dialog and calls SystemManagerServiceImpl.login on a plain
 * thread. handler then either toasts a message (code 0), or dismisses the dialog, starts the main
 * screen and finishes (code 1). A successful login puts the user in MainApplication and saves
 * name, id and email to the SETTING_Infos preferences, which LogoActivity reads at the next launch
 * to skip this screen. Two layout areas open registration and password recovery.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.SystemManagerServiceImpl;

/**
 * 登录页逻辑操作类
 * 
 */
public class LoginActivity extends Activity {

	/* 此处为系统管理操作类 */
	private SystemManagerServiceImpl systemManagerService = null;

	/**
	 * 用户名编辑框
	 */
	private EditText nameET = null;
	/**
	 * 密码编辑框
	 */
	private EditText passwordET = null;

	/*
	 * 登录进度条框
	 */
	private ProgressDialog progressDialog = null;

	/*
	 * 注册区
	 */
	private LinearLayout reglayout = null;

	/*
	 * 获取密码区
	 */
	private LinearLayout reg01_div = null;

	/**
	 * 处理线程
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Both codes dismiss the dialog that the sign-in click created, so a message may only
			// be posted after that dialog exists.
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				Toast.makeText(LoginActivity.this, String.valueOf(msg.obj),
						3).show();
				break;
			case 1:
				progressDialog.dismiss();

				// 跳转到内部页
				Intent intent = new Intent(LoginActivity.this,
						CommActivityGroup.class);
				startActivity(intent);
				// finish removes the login screen, so Back from the main screen does not return
				// here.
				finish();

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		systemManagerService = new SystemManagerServiceImpl();
		final MainApplication application = ((MainApplication) getApplication());

		// 初始化用户名及密码输入框
		this.nameET = (EditText) findViewById(R.id.username_edit);
		this.passwordET = (EditText) findViewById(R.id.password_edit);

		// 注册登录按钮监听事件
		( (Button) this.findViewById(R.id.signin_button))
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// 判断用户名称是否为空
						if (nameET.getText().toString() == null
								|| nameET.getText().toString().length() == 0) {
							// Either empty field gives the same toast, and no request is sent.
							Toast.makeText(LoginActivity.this,
									"请输入用户名，密码", 3).show();
							// 判断密码是否为空
						} else if (passwordET.getText().toString() == null
								|| passwordET.getText().toString().length() == 0) {
							Toast.makeText(LoginActivity.this,
									"请输入用户名，密码", 3).show();
						} else {
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							// toggleSoftInput flips the keyboard's current state, so it hides the
							// keyboard only if the keyboard is showing at this moment.
							imm.toggleSoftInput(
									InputMethodManager.SHOW_IMPLICIT,
									InputMethodManager.HIDE_NOT_ALWAYS);

							// 执行登录查询
							progressDialog = new ProgressDialog(
									LoginActivity.this);
							progressDialog.setTitle("人情宝");
							progressDialog.setMessage("正在执行，请稍候...");
							progressDialog.show();

							new Thread() {
								public void run() {
									RQUser rqUser = null;

									try {
										// Concatenating with "" turns each Editable into its
										// String text.
										rqUser = systemManagerService.login(""
												+ nameET.getText(), ""
												+ passwordET.getText());
									} catch (Exception e) {
										// An exception ends the attempt with code 0, and its
										// message becomes the toast text.
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = e.getMessage();
										handler.sendMessage(msg);

										return;
									}

									// A returned user id of 0 counts as not logged in, matching
									// LogoActivity, which treats a stored 0 as logged out; it is
									// reported like a refused login.
									if (rqUser.getRquserId() != 0) {
										// 将获取到的数据存放到系统变量中
										application.setRqUser(rqUser);

										// 保存登录信息
										String SETTING_INFOS = "SETTING_Infos";
										String NAME = "NAME";
										String RQUSERID = "RQUSERID";
										String EMAIL = "EMAIL";

										// The preference file name and the three keys must match
										// the ones LogoActivity reads, or a saved login is not
										// found at launch.
										SharedPreferences settings = getSharedPreferences(
												SETTING_INFOS, MODE_PRIVATE);
										// commit writes before it returns, so the data is stored
										// before code 1 starts the next screen.
										settings.edit()
												.putString(NAME,
														rqUser.getRquserName())
												.putInt(RQUSERID,
														rqUser.getRquserId())
												.putString(EMAIL,
														rqUser.getEmail())
												.commit();

										handler.sendEmptyMessage(1);
									} else {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = "用户名或密码错误.";
										handler.sendMessage(msg);
									}
								}
							}.start();
						}
					}
				});

		// 注册区按钮事件
		this.reglayout = (LinearLayout) this.findViewById(R.id.reg_div);
		this.reglayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		// 获取密码区按钮事件
		this.reg01_div = (LinearLayout) this.findViewById(R.id.reg01_div);
		this.reg01_div.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						GetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void onResume() {
		super.onResume();

	}
}
