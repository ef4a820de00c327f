/*
 * Shows the signed-in user's name and email, taken from the user object held by MainApplication. A
 * back button closes the screen. A second button signs out: it clears the saved login preferences,
 * drops the user from the application, calls finishAll, then opens LoginActivity and finishes this
 * screen.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class ProfileActivity extends Activity {

	private ImageButton backImageButton = null;
	private TextView nameTextView = null;
	private TextView emailTextView = null;
	private MainApplication application = null;
	private Button loginResetBt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.profile);
		backImageButton = (ImageButton)this.findViewById(R.id.back_ib);
		nameTextView = (TextView)this.findViewById(R.id.profilescreenname);
		emailTextView = (TextView)this.findViewById(R.id.profilename);
		application = (MainApplication)this.getApplication();
		loginResetBt = (Button)this.findViewById(R.id.following_btn);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileActivity.this.finish();
			}
		});
		// getRqUser() must be non-null when this screen is created, otherwise both lines throw
		// NullPointerException.
		nameTextView.setText("用户名: " + application.getRqUser().getRquserName());
		emailTextView.setText("邮箱:  " + application.getRqUser().getEmail());
		loginResetBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//解绑用户名与密码
				String SETTING_INFOS = "SETTING_Infos";//保存登录信息
				// clear().commit() removes every key in the SETTING_Infos preference file and
				// writes the change synchronously before the next step runs.
				SharedPreferences settings = ProfileActivity.this.getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);  
				settings.edit().clear().commit();
				// The user is dropped before finishAll and before LoginActivity is started, so no
				// later screen sees the old user.
				application.setRqUser(null);
				((MainApplication)getApplication()).finishAll();
				Intent intent = new Intent(ProfileActivity.this,LoginActivity.class);
				ProfileActivity.this.startActivity(intent);
				// This screen is finished explicitly after starting the login screen, so back does
				// not return to the signed-out profile.
				ProfileActivity.this.finish();
			}
		});
	}

}
