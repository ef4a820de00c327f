/*
 * Posts an update notification whose tap opens BanBenGengXinActivity, then stops itself at once.
 * Binding is not supported, since onBind returns null.
 */
package com.zw.renqin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 软件版本更新服务: 发出版本更新通知(id 1), 点击后打开BanBenGengXinActivity下载新版本.
 */
public class VersionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent newIntent = new Intent(this, BanBenGengXinActivity.class);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across starts and
		// refreshes it instead of creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setTicker("版本更新").setContentTitle("版本更新").setContentText("人情宝有新版本, 点击下载.")
				.setContentIntent(contentIntent).setAutoCancel(true).build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed ID 1 makes repeated starts replace the same notification rather than stack new
		// ones.
		notificationManager.notify(1, notification);
		stopSelf();
		// Since the service has already stopped itself, it asks not to be recreated if the system
		// kills it.
		return START_NOT_STICKY;
	}
}
