/*
 * Shows a splash screen that fades in the logo and a line of text over three seconds, then sends
 * the user on. When the animation ends it reads the login saved by LoginActivity. A stored user id
 * of 0, which is also the default when nothing was saved, opens LoginActivity. Any other id
 * rebuilds the user into MainApplication and opens CommActivityGroup.
 */
package com.zw.renqin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zw.renqin.db.RQUser;

/**
 * 
 * logo加载类
 *
 */
public class LogoActivity extends Activity {
	private MainApplication application=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.logo);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		application= (MainApplication) getApplication();
    	// When MainApplication reports the app as running, the main screen is opened at once. The
    	// code below still runs on this finishing activity.
    	if(application.isAppRunning()){
    		System.out.println("isAppRunning = true");

    		Intent intent = new Intent(this,CommActivityGroup.class);
    		startActivity(intent);
    		finish();
    	}
		
		ImageView iv = (ImageView)findViewById(R.id.logo);
        // The alpha goes from 0.1 to 1.0 over 3000 ms. The same animation object drives both
        // views, and its end listener does the routing.
        AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f);
        aa.setDuration(3000);
        iv.startAnimation(aa);
        TextView textView = (TextView) findViewById(R.id.textView_s);
        textView.startAnimation(aa);
        aa.setAnimationListener(new AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
            	// 加载 SharedPreferences
            	String SETTING_INFOS 	= "SETTING_Infos";
        		String NAME 	= "NAME";
        		String RQUSERID 		= "RQUSERID";
        		String EMAIL 		= "EMAIL";
        		SharedPreferences settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
        		// Missing preferences read as id 0 and empty strings, so a first launch goes to
        		// login.
        		int rquserId = settings.getInt(RQUSERID, 0);
        		String rquserName = settings.getString(NAME, "");
        		String email = settings.getString(EMAIL, "");
        		
        		Intent it;
        		if(rquserId==0)
        		{
        			it = new Intent(LogoActivity.this, LoginActivity.class);
        		}
        		else {
        			it = new Intent(LogoActivity.this, CommActivityGroup.class);
        			
        			// Only id, name and email are restored. Other RQUser fields keep the values a
        			// new RQUser has.
        			RQUser rqUser=new RQUser();
        			rqUser.setRquserId(rquserId);
        			rqUser.setRquserName(rquserName);
        			rqUser.setEmail(email);
        			application.setRqUser(rqUser);
        		}
        		
                startActivity(it);
                // finish keeps the splash screen out of the back stack.
                finish();
                
                // Called right after startActivity and finish, so the switch uses the platform
                // slide animations instead of the default one.
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            }
        });
	}
	
	/**
	 * 销毁事件
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("-------onDestroy-------");
	}
	
	/**
	 * resume事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("-------onResume-------");
	}
	
	/**
	 * start事件
	 */
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("-------onStart-------");
	}
}
