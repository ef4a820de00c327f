/*
 * Checks the two background paths. MainService polls the server for due items, texting a due
 * greeting and posting a notification for a due reminder. The version check posts an update notice
 * whose download is dropped when the file is unsigned. Items are set up through the app's own
 * forms, and each test's server data, version included, is removed afterwards.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQUser;

import helperservice.HelperServer;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;

/** The background service hands out due reminders and greetings; the update notice and download. */
@RunWith(AppRunner.class)
public class BackgroundTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by both tests to read posted notifications through the Robolectric shadow.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	@After
	public void dropServerData() {
		HelperServer.reset(); // 包括版本设置
	}

	@Test
	public void dueReminderIsNotifiedAndDueGreetingIsTexted() throws Exception {
		RQUser user = AppHost.signIn("background");
		// The contact is stored only in the phone's database, so the number the greeting is texted
		// to can come only from this copy.
		RQLinkman linkman = new RQLinkman();
		linkman.setRqlikemanUsername("王五");
		linkman.setRqlikemanPhone("13900000003");
		linkman.setRquserId(user.getRquserId());
		new DBHelper(app).insertSynchronizedLinkmans(Collections.singletonList(linkman));
		Activity reminder = AppHost.start(new Intent(app, YSTXSendActivity.class));
		((EditText) reminder.findViewById(R.id.content_tv)).setText("下午三点开会");
		// The reminder and greeting forms are saved with only their text filled in.
		assertEquals("要事提醒设置成功", AppHost.toastAfter(reminder.findViewById(R.id.ok_btn)::performClick));
		Activity greeting = AppHost.start(new Intent(app, DuanXinSendActivity.class));
		((EditText) greeting.findViewById(R.id.content_tv)).setText("周末愉快");
		assertEquals("短信祝福设置成功", AppHost.toastAfter(greeting.findViewById(R.id.ok_btn)::performClick));

		// CommActivityGroup starts the service so; its java.util.Timer polls first after 10 s
		ServiceController<MainService> service = Robolectric.buildService(MainService.class, new Intent(app, MainService.class)).create();
		// The shadow records the last text message sent through the default SmsManager.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		try {
			// Both the notification with id 0 and a sent text must appear, and the service is
			// destroyed even if the wait times out.
			AppHost.waitUntil(() -> shadowOf(notifications).getNotification(0) != null && sms.getLastSentTextMessageParams() != null);
		} finally {
			service.destroy();
		}
		assertEquals("13900000003", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("周末愉快", sms.getLastSentTextMessageParams().getText());

		// Sending the notification's intent starts NotificationStartActivity, built here from the
		// app's next started activity; opening it removes notification 0.
		shadowOf(notifications).getNotification(0).contentIntent.send();
		ActivityController<NotificationStartActivity> shown = Robolectric.buildActivity(NotificationStartActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		TextView text = shown.get().findViewById(R.id.content_tv);
		assertEquals("下午三点开会", text.getText().toString());
		assertNull(shadowOf(notifications).getNotification(0));

		// 屏还开着时点了下一条提醒 (MainService 的 Intent)
		shown.pause().newIntent(new Intent(app, NotificationStartActivity.class).putExtra("content", "晚上七点聚餐")).resume();
		assertEquals("晚上七点聚餐", text.getText().toString());
	}

	@Test
	public void newerVersionIsNotifiedAndAnUnsignedDownloadIsDropped() throws Exception {
		AppHost.signIn("updater");
		HelperServer.setCurrentVersion("2.0");
		AppHost.start(new Intent(app, CommActivityGroup.class));
		Intent[] update = new Intent[1];
		AppHost.waitUntil(() -> {
			// Every started service is drained on each poll, keeping the VersionService intent
			// from among any others the main screen starts.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent().getClassName().equals(VersionService.class.getName())) {
					update[0] = i;
				}
			}
			return update[0] != null;
		});

		// The service is run by hand with that intent; it posts notice 1 and stops itself.
		VersionService versionService = Robolectric.buildService(VersionService.class, update[0]).create().startCommand(0, 1).get();
		assertTrue(shadowOf(versionService).isStoppedBySelf());
		Notification notice = shadowOf(notifications).getNotification(1);
		assertEquals("版本更新", notice.extras.getString(Notification.EXTRA_TITLE));

		notice.contentIntent.send();
		Activity download = AppHost.start(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(notifications).getNotification(1));
		// The download screen finishes with full progress, leaves no file on external storage and
		// starts no further activity such as an installer.
		AppHost.waitUntil(download::isFinishing);
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.n_progress)).getProgress());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "RenQinHelper.apk").exists());
		assertNull(shadowOf(download).getNextStartedActivity());
	}
}
