/*
 * Hosts the app's main screens inside a single window and starts its background services. Each of
 * the five menu areas marks itself as chosen, resets the other four, and replaces the container's
 * content with a child activity started under a Constant key; the contacts screen is shown first.
 * onCreate also clears the app's notifications and starts MainService if it is not listed as
 * running. On a worker thread it compares a stored or installed client version with the server's
 * and starts VersionService when the server is newer. Exit from the menu or the back key goes
 * through a confirm dialog, and onDestroy stops both services and drops this activity from the
 * application's list.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zw.renqin.db.Version;
import com.zw.renqin.service.SystemManagerServiceImpl;

import java.io.File;
import java.util.List;

public class CommActivityGroup extends ActivityGroup {

	public final static String TAG = CommActivityGroup.class.getName();
	// 应用程序版本更新相关内容
	public static int loading_process = 0;// 已加载百分比

	private LinearLayout container = null;
	private LinearLayout menuIncome = null;
	private LinearLayout menuInout = null;
	private LinearLayout menuSMS = null;
	private LinearLayout menuAccounts = null;
	private LinearLayout menuLianxiren = null;

	private MainApplication application=null;
	/**
	 * 服务接口
	 */
	private SystemManagerServiceImpl systemManagerService=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before setContentView; requesting a window feature after content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.layout_module);
		container = (LinearLayout) findViewById(R.id.container_index);
		menuIncome = (LinearLayout) findViewById(R.id.menu_income);
		menuInout = (LinearLayout) findViewById(R.id.menu_inout);
		menuSMS = (LinearLayout) findViewById(R.id.menu_sms);
		menuAccounts = (LinearLayout) findViewById(R.id.menu_accounts);
		this.application=(MainApplication)this.getApplication();
		menuLianxiren = (LinearLayout) findViewById(R.id.menu_lianxiren);
		this.systemManagerService=new SystemManagerServiceImpl();
		((MainApplication) getApplication()).addActiity(CommActivityGroup.this);
		
		NotificationManager nm=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted.
		nm.cancelAll();
		Log.e("", isServiceRunning(CommActivityGroup.this, MainService.class.getName())+"");

		// The check compares against the class names of running services, so a MainService that is
		// already up is not started again.
		if(!isServiceRunning(CommActivityGroup.this, MainService.class.getName())){
			Intent intent=new Intent(CommActivityGroup.this,MainService.class);
			CommActivityGroup.this.startService(intent);
		}
		new Thread(){
			public void run() {
				 // The shared percentage is reset before a new check.
				 loading_process = 0;
        String SETTING_INFOS="SETTING_Infos";
    	String CLIENTVERSION="clientVersion";
        SharedPreferences settings = CommActivityGroup.this.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        // 0.0 is the default when no version has been stored yet.
        float clientVersion = settings.getFloat(CLIENTVERSION, 0.0f);
        if(clientVersion==0.0){
        String packagename="com.zw.renqin";
		    
			try {
				// Falls back to the installed package's versionName read as a float; if the
				// package is not found, the value stays 0.0.
				clientVersion=Float.parseFloat(CommActivityGroup.this.getPackageManager().getPackageInfo(packagename, 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }
        float serverVersion=0.0f;
        try {
        	// Takes the first Version for the current user; any exception here, such as an empty
        	// list or an unparsable id, leaves serverVersion at 0.0, so no update starts.
        	Version version=CommActivityGroup.this.systemManagerService.jiancebanben(CommActivityGroup.this.application.getRqUser().getRquserId()).get(0);
			
			serverVersion=Float.parseFloat(version.getCurrentId());
			version.setClientVersion(clientVersion+"");
			version.setServerVersion(serverVersion+"");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(serverVersion+"|"+clientVersion);
		// 比较服务器版本和客户端已安装版本
		if (serverVersion > clientVersion) {
			//启动软件版本更新服务
        	Intent it = new Intent(CommActivityGroup.this, VersionService.class);
			CommActivityGroup.this.startService(it);
			// The server version is stored right after the service starts; for example, stored 1.0
			// and server 1.1 start the update and save 1.1, so later launches against a 1.1 server
			// do not start it again.
			settings.edit().putFloat(CLIENTVERSION, serverVersion).commit();
		}
			};
		}.start();
		menuLianxiren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the five handlers follows the same pattern: the tapped entry gets the
				// chosen background and the others get the default one.
				menuLianxiren.setBackgroundResource(R.drawable.menu_change);
				menuInout.setBackgroundResource(R.drawable.menu_def);
				menuIncome.setBackgroundResource(R.drawable.menu_def);
				menuSMS.setBackgroundResource(R.drawable.menu_def);
				menuAccounts.setBackgroundResource(R.drawable.menu_def);
				Activity lastAt = CommActivityGroup.this.getLocalActivityManager().getActivity(Constant.LIANXIRENACTIVITY);
				// Each menu uses its own Constant key, so switching back to a screen targets the
				// same slot in the local activity manager.
				resumeActivity(lastAt, LianXiRenActivity.class, Constant.LIANXIRENACTIVITY);
			}
		});
		menuInout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuInout.setBackgroundResource(R.drawable.menu_change);
				menuLianxiren.setBackgroundResource(R.drawable.menu_def);
				menuIncome.setBackgroundResource(R.drawable.menu_def);
				menuSMS.setBackgroundResource(R.drawable.menu_def);
				menuAccounts.setBackgroundResource(R.drawable.menu_def);
				Activity lastAt = CommActivityGroup.this.getLocalActivityManager().getActivity(Constant.OUTRACTIVITY);
				resumeActivity(lastAt, OutRActivity.class, Constant.OUTRACTIVITY);
			}
		});
		menuIncome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuIncome.setBackgroundResource(R.drawable.menu_change);
				menuLianxiren.setBackgroundResource(R.drawable.menu_def);
				menuInout.setBackgroundResource(R.drawable.menu_def);
				menuSMS.setBackgroundResource(R.drawable.menu_def);
				menuAccounts.setBackgroundResource(R.drawable.menu_def);
				Activity lastAt = CommActivityGroup.this.getLocalActivityManager().getActivity(Constant.RECEIVERACTIVITY);
				resumeActivity(lastAt, ReceiveRActivity.class, Constant.RECEIVERACTIVITY);
			}
		});
		menuSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuSMS.setBackgroundResource(R.drawable.menu_change);
				menuLianxiren.setBackgroundResource(R.drawable.menu_def);
				menuIncome.setBackgroundResource(R.drawable.menu_def);
				menuInout.setBackgroundResource(R.drawable.menu_def);
				menuAccounts.setBackgroundResource(R.drawable.menu_def);
				Activity lastAt = CommActivityGroup.this.getLocalActivityManager().getActivity(Constant.SMSACTIVITY);
				resumeActivity(lastAt, SMSActivity.class, Constant.SMSACTIVITY);
			}
		});
		menuAccounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuAccounts.setBackgroundResource(R.drawable.menu_change);
				menuLianxiren.setBackgroundResource(R.drawable.menu_def);
				menuIncome.setBackgroundResource(R.drawable.menu_def);
				menuInout.setBackgroundResource(R.drawable.menu_def);
				menuSMS.setBackgroundResource(R.drawable.menu_def);
				Activity lastAt = CommActivityGroup.this.getLocalActivityManager().getActivity(Constant.HUIZONGACTIVITY);
				resumeActivity(lastAt, HuiZongActivity.class, Constant.HUIZONGACTIVITY);
			}
		});

		// At start-up the contacts screen fills the container under its key, matching what its
		// menu entry would load.
		Intent it = new Intent(CommActivityGroup.this, LianXiRenActivity.class);
		container.addView(getLocalActivityManager()
				.startActivity(Constant.LIANXIRENACTIVITY, it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}

	public void resumeActivity(Activity lastAt, Class cls, String classname) {
		// The old child's view is removed first so only one screen sits in the container;
		// FLAG_ACTIVITY_CLEAR_TOP makes the local manager destroy and restart a child already
		// running under that id instead of reusing it.
		container.removeAllViews();
		Intent it = new Intent(CommActivityGroup.this, cls);
		container.addView(getLocalActivityManager().startActivity(classname, it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Menu.FIRST is exit and Menu.FIRST+1 is the logout entry, matching the ids checked in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.exit)).setIcon(android.R.drawable.ic_lock_power_off);
		menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, "注销").setIcon(R.drawable.ic_menu_home);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==Menu.FIRST){
			// Dialog 1 is built by onCreateDialog on first use and kept by the activity for later
			// calls.
			showDialog(1);	
		}
		if(item.getItemId()==Menu.FIRST+1){
			Intent intent=new Intent(CommActivityGroup.this,ProfileActivity.class);
			// Logout opens ProfileActivity on top; this group is not finished here.
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder=null;
		// Only id 1, the exit confirmation, is built here.
		if(id==1){
			builder=new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.Prompt));
			builder.setMessage(getResources().getString(R.string.Areyousuretoquite));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Finishing leads to onDestroy, which stops both services.
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
               }
           });
		}
		return builder.create();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=true;
		// Only the first down event of a back press opens the dialog and returns true; key repeats
		// and other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			showDialog(1);
		}else{
		  b=super.onKeyDown(keyCode, event);
		}
		return b;
    }
	@Override
	protected void onDestroy() {
		// Both services are stopped and this activity leaves the application's activity list
		// before super.onDestroy runs.
		Intent it = new Intent(CommActivityGroup.this, MainService.class);
		CommActivityGroup.this.stopService(it);
		Intent it01 = new Intent(CommActivityGroup.this, VersionService.class);
		CommActivityGroup.this.stopService(it01);
		this.application.getActivitys().remove(CommActivityGroup.this);
		super.onDestroy();
	}
//应用程序版本更新相关内容.
	private ProgressBar pb = null;// 下载进度条
	private TextView tv = null;

	/**
	 * 界面处理器
	 */
	private Handler handler02 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are acted on only while the handling thread is not interrupted; super is
			// called either way.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Case 1 carries the download percentage in arg1 and stores it in the static
				// loading_process, which the label text reads.
				case 1:
					pb.setProgress(msg.arg1);
					CommActivityGroup.loading_process = msg.arg1;
					tv.setText("已为您加载了：" + loading_process + "%");
					break;
				case 2:

					// Case 2 opens the system installer on RenQinHelper.apk at the root of
					// external storage, using the package archive MIME type.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "RenQinHelper.apk")),
							"application/" + "vnd.android.package-archive");
					CommActivityGroup.this.startActivity(i);
					break;
				case -1:
					// Case -1 shows the text stored under the bundle key error.
					String error = msg.getData().getString("error");
					Toast.makeText(CommActivityGroup.this, error, Toast.LENGTH_LONG).show();
					break;

				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Checks at most 30 running services by exact class name, so a service not among those
	 * returned is reported as not running.
	 */
	private boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        // With no running services at all, the method returns false at once.
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


}
