/*
 * Downloads an application package from a fixed address one second after the screen opens and
 * shows the progress. It passes the file to the system installer only if the file has this app's
 * package name and signing certificates. A timer thread streams the response into a file on
 * external storage and posts messages to a main-thread handler: what 1 carries a percentage, 2
 * marks the end of the stream and -1 carries error text. The handler moves the progress bar,
 * checks and installs the file, or shows a toast, and closes the screen in the last two cases.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BanBenGengXinActivity extends Activity 
{
	private ProgressBar progressBar01 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.notification_version01);
		//取得组件  
		this.progressBar01 = (ProgressBar) BanBenGengXinActivity.this.findViewById(R.id.n_progress);
		
		//NotificationManager
		NotificationManager notificationMgr =  (NotificationManager)BanBenGengXinActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Dismisses the notification posted under id 1 before the download begins.
		notificationMgr.cancel(1);
		Timer timer01 = new Timer(); 	
    	// One-shot schedule: the task runs once, on the timer's own thread, after 1000 ms, which
    	// keeps network work off the main thread.
    	timer01.schedule(timerTask01, 1000);

	}
	
	@Override
	protected void onDestroy() 
	{
		// Prevents the task from running if it has not started yet; a download already under way
		// keeps running and keeps posting to the handler.
		this.timerTask01.cancel();
		super.onDestroy();
	}
	
	private void loadFile(String strPath01)
	{
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(strPath01);
		FileOutputStream fileOutputStream = null; 	 				
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity(); 	 				
			float length = entity.getContentLength(); 	 				
			InputStream is = entity.getContent(); 	 				
			if (is != null) 
			{ 	 					
				File file = new File(
				Environment.getExternalStorageDirectory(), 	 						
				"RenQinHelper.apk"); 	 					
				fileOutputStream = new FileOutputStream(file);//创建文件			
				byte[] b = new byte[1024]; 	 										
				int ch = 0; 	 					
				float count = 0.0f; 	 					
				while ((ch = is.read(b)) != -1) 	 					
				{ 	 						
					fileOutputStream.write(b, 0, ch); 	 						
					count += ch; 	 						
					Message message = handler02.obtainMessage(); 	 						
					message.what = 1; 	 						
					message.obj = (int) (100.0f * count / length); 	 						
					System.out.println(message.obj);
					//将消息发送到主线程的消息队列 	 						
					handler02.sendMessage(message); 	 					
				} 
			} 
			Message message = handler02.obtainMessage(); 	 					
			message.what = 2; 	 					
			message.obj = 0; 
			//将消息发送到主线程的消息队列
			handler02.sendMessage(message);
			fileOutputStream.flush(); 	 					
			fileOutputStream.close(); 
		}catch(Exception e)
		{
			Message message = handler02.obtainMessage(); 	 					
			message.what = -1; 	 					
			message.obj = 0; 
			message.getData().putString("error", String.valueOf(e.getMessage()));
			//将消息发送到主线程的消息队列
			handler02.sendMessage(message);
		}finally
		{
			//出错时也关闭文件, 并关闭连接及其响应流
			try { if (fileOutputStream != null) fileOutputStream.close(); } catch(Exception e) { }
			httpClient.getConnectionManager().shutdown();
		} 
	}
	
	/**
	 * Built during construction on the main thread, so it is bound to the main looper and every
	 * branch runs where views may be touched.
	 */
	private Handler handler02 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			//如果该线程还未结束的话
			if(!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
					case 1:
						// obj holds a boxed Integer; concatenating it into a string and parsing it
						// turns it back into an int for the bar.
						int i = Integer.parseInt(""+msg.obj); 	 			
						progressBar01.setProgress(i);
						break;
					case 2: 	 			
						File apkFile = new File(Environment.getExternalStorageDirectory(), 	 						
								"RenQinHelper.apk");
						// A file that fails the check is deleted and the installer is never
						// started.
						if (!isSignedLikeThisApp(apkFile))
						{
							apkFile.delete();
							finish();
							break;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// This MIME type makes the system send the file URI to the package
						// installer.
						intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
						startActivity(intent);
						finish();
						break;
					case -1: 	 			
						{
							String error = msg.getData().getString("error"); 	 				
							Toast toast=Toast.makeText(BanBenGengXinActivity.this, error, Toast.LENGTH_LONG);
				   	        toast.show();
							finish();
						}
						break;
		
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the package name and signatures from the downloaded archive and from the installed
	 * app. Accepts the file only when the names match and the archive has at least one signature
	 * equal to the installed set. Returns false when the archive cannot be parsed or this package
	 * is not found.
	 */
	private boolean isSignedLikeThisApp(File apkFile)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures pairwise in order, so an archive signed with a
			// different key fails even if it has the same package name.
			return archive != null && getPackageName().equals(archive.packageName)
					&& archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
	
	 /**
	 * 利用TimerTask来完成延迟启动的任务 
	 */
	private TimerTask timerTask01 = new TimerTask() {
		@Override
		public void run() 
		{
			HttpClient httpClient = new DefaultHttpClient();
			String strPath01 = "http://downloads.example/upload/res/RenQinHelper.apk";
		    HttpGet httpGet = new HttpGet(strPath01);
			FileOutputStream fileOutputStream = null; 
			try
			{
				HttpResponse httpResponse = httpClient.execute(httpGet); 	 			
				//取得实体对象
		        HttpEntity entity = httpResponse.getEntity(); 	 				
				float length = entity.getContentLength(); 	 				
				InputStream is = entity.getContent(); 	 				
				if (is != null)
				{ 	 					
					File file = new File( 	 					
							Environment.getExternalStorageDirectory(), 	 						
							"RenQinHelper.apk"); 	 					
					fileOutputStream = new FileOutputStream(file);//创建文件			
					byte[] b = new byte[1024]; 	 										
					int ch = 0; 	 					
					float count = 0.0f; 	 					
					while ((ch = is.read(b)) != -1) 	 					
					{ 	 						
						// Pauses 10 ms for each chunk of up to 1024 bytes, so a 1 MB file adds at
						// least about 10 seconds of sleep.
						Thread.currentThread().sleep(10);
						fileOutputStream.write(b, 0, ch); 	 						
						count += ch; 	 						
						Message message = handler02.obtainMessage(); 	 						
						message.what = 1; 	 						
						// Example: 512000 bytes received out of a length of 1024000 gives 100 ×
						// 0.5 = 50.
						message.obj = (int) (100.0f * count / length); 	 						
						//将消息发送到主线程的消息队列 	 						
						handler02.sendMessage(message); 	 					
					} 
				} 
				Message message = handler02.obtainMessage(); 	 					
				message.what = 2; 	 					
				message.obj = 0; 
				//将消息发送到主线程的消息队列
				handler02.sendMessage(message);
				fileOutputStream.flush(); 	 					
				fileOutputStream.close();
			}catch(Exception e)
			{
				// Any failure, such as connection, storage or an interrupted sleep, ends here, and
				// the handler then shows the text and closes the screen.
				Message message = handler02.obtainMessage(); 	 					
				message.what = -1; 	 					
				message.obj = 0; 
				message.getData().putString("error", String.valueOf(e.getMessage()));
				//将消息发送到主线程的消息队列
				handler02.sendMessage(message);
			}finally
			{
				//出错时也关闭文件, 并关闭连接及其响应流
				try { if (fileOutputStream != null) fileOutputStream.close(); } catch(Exception e) { }
				// Releases this run's connections whether the download succeeded or failed.
				httpClient.getConnectionManager().shutdown();
			} 
		}
	};

}
