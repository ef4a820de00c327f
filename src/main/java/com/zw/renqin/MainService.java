/*
 * Background service that polls every ten seconds for the tasks getOrdersInTask returns for the
 * stored user id. Reminder tasks become a status-bar notification, and SMS greeting tasks are
 * texted to the receiver, with send results shown as toasts through the main-thread handler. A
 * separate MMS path chains network changes. sendToMMS picks APN names by IMSI prefix, then turns
 * WIFI or mobile data off or on and switches the preferred APN. Each step stores a code in
 * qiehuanId, and MMSBroadcastReceiver reads that code on the next connectivity broadcast to start
 * the following step. While that chain runs, isMMSRunning pauses the polling.
 */
package com.zw.renqin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zw.renqin.activity.mms.MMSInfo;
import com.zw.renqin.activity.mms.MMSSender;
import com.zw.renqin.db.RQTaskBean;
import com.zw.renqin.service.SMSServiceImpl;
import com.zw.renqin.service.SystemManagerServiceImpl;
import com.zw.renqin.service.YSTXServiceImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainService extends Service {

	private NotificationManager notificationManager = null;
	private YSTXServiceImpl ystxService = null;
	private SMSServiceImpl smsService = null;
	private SystemManagerServiceImpl systemManagerService = null; // 系统管理业务

	private Timer timer = null; // 计时器

	/**
	 * Loaded once in onCreate from the private preferences and passed to getOrdersInTask on every
	 * timer tick; 0 when nothing was stored.
	 */
	private int rqUserId = 0;

	/**
	 * State of the MMS network sequence. 0 means no step is awaited. 1 waits for the wap APN, 2
	 * for the net APN after sending, 3 for WIFI coming back and 4 for WIFI going off. 5 waits for
	 * mobile data going off and 6 for mobile data coming on.
	 */
	private int qiehuanId = 0; // 切换标志ID

	/**
	 * Set when sendToMMS finds WIFI on. After the MMS is sent, it decides whether mobile data is
	 * turned off and WIFI turned back on.
	 */
	private boolean beforeWIFI = false; // 原WIFI状态
	private boolean isEnabledWIFI = false;

	private boolean isNetAPN = false;
	/**
	 * Set by sendToMMS and cleared only in state 3 after the queue entry is deleted. While true,
	 * the timer skips every task, reminders and SMS included.
	 */
	private boolean isMMSRunning = false; // 彩信是否正在运行.

	private boolean isReceiverRegistered = false;

	/**
	 * Filled by sendToMMS from the IMSI prefix, then compared with names from the APN provider and
	 * with the extra info of connectivity broadcasts.
	 */
	private String currentApnNet = "";
	private String currentApnWap = "";

	private String mmscUrl = "";
	private String mmsProxy = "";

	private MainApplication application = null;

	/**
	 * Keeps the two SMS receivers registered at most once per service lifetime, and tells
	 * onDestroy whether they need unregistering.
	 */
	private boolean isRegisterReceiverForSMS = false;
	private BroadcastReceiver smsSentReceiver = null; // 短信发送结果接收器
	private BroadcastReceiver smsDeliveredReceiver = null; // 短信送达接收器

	/**
	 * Created during service construction, so it binds to the main thread's Looper and the toasts
	 * are shown there, whichever thread posts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 显示消息内容
				// what 0 shows msg.obj as text.
				Toast.makeText(MainService.this, String.valueOf(msg.obj),
						3).show();
				break;
			case 1: // 短信发送成功
				Toast.makeText(MainService.this, "短信已发送.", 3)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		ystxService = new YSTXServiceImpl();
		smsService = new SMSServiceImpl();
		timer = new Timer();
		application = (MainApplication) this.getApplication();
		systemManagerService = new SystemManagerServiceImpl();

		String SETTING_INFOS = "SETTING_Infos";
		String RQUSERID = "RQUSERID";

		SharedPreferences settings = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);

		rqUserId = settings.getInt(RQUSERID, 0);

		// The first run comes after 10 000 ms and then every 10 000 ms on the Timer's own thread,
		// so showNotification and sendSMS run off the main thread. The services above must exist
		// before this call because the task uses them.
		timer.schedule(timerTask, 10000, 10000);

	}

	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			// While an MMS sequence is in progress, the whole tick is skipped.
			if (isMMSRunning) {

			} else {
				List ordersList;
				try {
					ordersList = systemManagerService
							.getOrdersInTask(rqUserId);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Log.d("", "getOrdersInTask(" + ordersList.size() + ")");
				for (int i = 0; i < ordersList.size(); i++) {
					RQTaskBean rqTaskBean = (RQTaskBean) ordersList.get(i);
					// The two type checks are independent. A task whose type matches neither
					// string is ignored, and it is not removed here.
					if (rqTaskBean.getTaskType().equals("要事提醒")) {
						showNotification(rqTaskBean.getContent());
					}
					if (rqTaskBean.getTaskType().equals("短信祝福")) {
						try {
							sendSMS(rqTaskBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	private void showNotification(String content) {
		// This first Notification is kept only for its timestamp, which is copied into the builder
		// below.
		Notification notification = new Notification(R.drawable.aim, "要事提醒",
				System.currentTimeMillis());

		Intent newIntent = new Intent(this, NotificationStartActivity.class);

		Bundle bundle01 = new Bundle();
		bundle01.putString("content", content);

		newIntent.putExtras(bundle01);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the opened screen shows the newest content.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification = new Notification.Builder(this).setSmallIcon(R.drawable.aim).setTicker("要事提醒").setWhen(notification.when).setContentTitle("要事提醒").setContentText(content).setContentIntent(contentIntent).build();

		notification.defaults = Notification.DEFAULT_ALL;

		// The fixed id 0 makes each new reminder replace the previous one.
		// NotificationStartActivity cancels the same id when opened.
		notificationManager.notify(0, notification);

	}

	private void sendSMS(RQTaskBean rqTaskBean) throws Exception {

		String content = rqTaskBean.getContent();
		String linkManPhone = rqTaskBean.getReceivePhone();

		String SENT_SMS_ACTION = "SENT_SMS_ACTION01";
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION01";

		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Both PendingIntents use request code 0 and a fixed action, so every call reuses the same
		// pair, and all results arrive at the single pair of receivers below.
		PendingIntent sentPI = PendingIntent.getBroadcast(MainService.this, 0,
				sentIntent, 0);

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(MainService.this,
				0, deliverIntent, 0);

		if (!isRegisterReceiverForSMS) {

			registerReceiver(smsSentReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Maps the sending result to toast text and sends it to the handler as what 0.
					// Result codes not listed here produce no toast.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						// 发送短信成功
						Message msg01 = handler.obtainMessage();
						msg01.what = 0;
						msg01.obj = "您设定的短信祝福发送成功";
						handler.sendMessage(msg01);
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						// 发送短信失败
						Message msg02 = handler.obtainMessage();
						msg02.what = 0;
						msg02.obj = "短信发送失败.确定是否停机或欠费.";
						handler.sendMessage(msg02);
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						// 发送短信失败
						Message msg03 = handler.obtainMessage();
						msg03.what = 0;
						msg03.obj = "短信发送失败,无线广播被明确地关闭.";
						handler.sendMessage(msg03);
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						// 发送短信失败
						Message msg04 = handler.obtainMessage();
						msg04.what = 0;
						msg04.obj = "短信发送失败,没有提供pdu.";
						handler.sendMessage(msg04);
						break;
					default:
						break;
					}
				}

			}, new IntentFilter(SENT_SMS_ACTION));

			// Registered only to receive the delivery broadcast; it takes no action on it.
			registerReceiver(smsDeliveredReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

				}

			}, new IntentFilter(DELIVERED_SMS_ACTION));

			isRegisterReceiverForSMS = true;
		}

		// 获取短信管理器
		SmsManager sm = SmsManager.getDefault();
		// 拆分短信内容（手机短信长度限制）
		if (content.length() > 70) {
			// A 100-character text is split by divideMessage, and each part is sent with the same
			// PendingIntents, so the sent receiver can toast once per part. Texts of 70 characters
			// or fewer go out as one message.
			ArrayList<String> msgs = sm.divideMessage(content);
			for (String msg : msgs) {
				sm.sendTextMessage(linkManPhone, null, msg, sentPI,
						deliverPI);
			}
		} else {
			sm.sendTextMessage(linkManPhone, null, content, sentPI, deliverPI);
		}

	}

	/**
	 * Created and registered on the first sendToMMS call. It stays registered until onDestroy.
	 */
	private MMSBroadcastReceiver mmsBroadcastReceiver = null;

	// 根据IMSI判断APN
	private void sendToMMS(Context context, RQTaskBean rqTaskBeanByMMS)
			throws Exception {

		// Blocks the timer until state 3 completes. qiehuanId is reset so that a stale step code
		// cannot trigger a branch in the receiver.
		this.isMMSRunning = true;
		qiehuanId = 0; // 重置QiehuanID
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();

		// With a null IMSI or an unlisted prefix, the APN names, MMSC URL and proxy keep their
		// earlier values.
		if (imsi != null) {
			// 46000、46002为移动中国，46001为联通中国，46003为电信中国。
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				currentApnNet = "cmnet";
				currentApnWap = "cmwap";
				mmscUrl = "http://mmsc.monternet.com";
				mmsProxy = "10.0.0.172";
			} else if (imsi.startsWith("46001")) {
				currentApnNet = "3gnet";
				currentApnWap = "3gwap";
				mmscUrl = "http://mmsc.monternet.com";
				mmsProxy = "10.0.0.172";
			} else if (imsi.startsWith("46003")) {
				currentApnNet = "ctnet";
				currentApnWap = "ctwap";
				mmscUrl = "http://mmsc.vnet.mobi";
				mmsProxy = "10.0.0.200";
			}
		}

		if (!isReceiverRegistered) {
			IntentFilter upIntentFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			mmsBroadcastReceiver = new MMSBroadcastReceiver();
			registerReceiver(mmsBroadcastReceiver, upIntentFilter);
			isReceiverRegistered = true;
		}

		// 设置MMSBroadcastReceiver中的RQTaskBean
		mmsBroadcastReceiver.setRqTaskBeanByMMS(rqTaskBeanByMMS);

		// 关闭WIFI
		Log.e("", "开始关闭WIFI");
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			// 此些原WIFI为开启状态
			this.beforeWIFI = true;
			qiehuanId = 4;
			// State 4: turning WIFI off raises a connectivity broadcast, and the receiver then
			// enables mobile data if needed.
			wifiManager.setWifiEnabled(false);
		} else {
			// 原来是关闭,则开启APN
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// Reads only the mobile network's state. If it is disconnected, data is enabled and
			// the APN check moves to state 6 in the receiver.
			NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();

			if (mobile == NetworkInfo.State.DISCONNECTED) {
				Log.e("", "开始开启APN");
				qiehuanId = 6;
				setMobileDataEnabled(this, true);
			} else {

				String apnName;
				try {
					apnName = this.getCurrentAPNName();
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				Log.e("", "当前网络为" + apnName);

				// The net APN is switched to wap and the code waits for the state 1 broadcast. The
				// wap APN sends at once, and any other APN name leads to no action.
				if (apnName.equals(currentApnNet)) {
					Log.e("", "开始切换网络至wap.");
					try {
						qiehuanId = 1;
						qieHuanCurrentAPN(apnName);
					} catch (Exception e3) {
						e3.printStackTrace();
					}
				} else if (apnName.equals(currentApnWap)) {
					try {
						sendMMS(this, rqTaskBeanByMMS);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			}

		}

	}

	// 设置APN
	private void setMobileDataEnabled(Context context, boolean enabled) {
		// Calls the hidden setMobileDataEnabled(boolean) on ConnectivityManager's internal
		// mService object through reflection. Any exception is only printed, and qiehuanId is not
		// changed.
		ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass;
		try {
			conmanClass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得当前APN名称
	private String getCurrentAPNName() throws Exception {

		Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");

		// Two lookups: the preferred APN row gives an _id, and the carriers row with that _id
		// gives the apn column. The method returns an empty string if either lookup finds no row.
		String apnName = "";
		String curApnId = null;

		Cursor cursor = this.getContentResolver().query(CURRENT_APN_URI, null,
				null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			curApnId = cursor.getString(cursor.getColumnIndex("_id"));
		}

		cursor.close();

		if (curApnId != null) {
			cursor = this.getContentResolver().query(APN_LIST_URI, null,
					" _id = ?", new String[] { curApnId }, null);

			if (cursor != null && cursor.moveToFirst()) {
				apnName = cursor.getString(cursor.getColumnIndex("apn"));
			}
			cursor.close();
		}

		return apnName;
	}

	// 切换APN
	private void qieHuanCurrentAPN(String apnName) throws Exception {

		Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
		Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");

		Cursor cursor;
		String apnId;

		// Toggles between the two names. From wap it finds the current carriers row whose apn is
		// the net name and writes its _id to preferapn as apn_id, and the reverse from net. For
		// any other name, nothing is written.
		if (apnName.equals(currentApnWap)) {
			cursor = this.getContentResolver().query(APN_LIST_URI, null,
					" apn = ? and current = 1", new String[] { currentApnNet },
					null);

			apnId = null;

			if (cursor != null && cursor.moveToFirst()) {
				apnId = cursor.getString(cursor.getColumnIndex("_id"));
			}

			cursor.close();

			// When no matching row exists, the preferred APN is unchanged, so no broadcast for the
			// awaited state follows.
			if (apnId != null) {
				ContentValues values = new ContentValues();
				values.put("apn_id", apnId);

				this.getContentResolver().update(CURRENT_APN_URI, values, null,
						null);
			}

		} else if (apnName.equals(currentApnNet)) {
			cursor = this.getContentResolver().query(APN_LIST_URI, null,
					" apn = ? and current = 1", new String[] { currentApnWap },
					null);

			apnId = null;

			if (cursor != null && cursor.moveToFirst()) {
				apnId = cursor.getString(cursor.getColumnIndex("_id"));
			}

			cursor.close();

			if (apnId != null) {
				ContentValues values = new ContentValues();
				values.put("apn_id", apnId);

				this.getContentResolver().update(CURRENT_APN_URI, values, null,
						null);
			}

		}

	}

	// 发送彩信
	private void sendMMS(Context context, RQTaskBean rqTaskBean)
			throws Exception {

		Log.e("", "开始发送彩信至移动中心");

		// The message carries the task's image file and a fixed text part. It is posted to the
		// MMSC URL and proxy chosen in sendToMMS.
		MMSInfo mms = new MMSInfo(context, rqTaskBean.getReceivePhone());

		mms.addPart(Uri.fromFile(rqTaskBean.getImageFile()));
		mms.addPartc("这是一条测试彩信.");

		MMSSender mmsSender = new MMSSender();
		mmsSender.setMmscUrl(mmscUrl);
		mmsSender.setMmsProxy(mmsProxy);

		try {
			mmsSender.sendMMS(context, mms.getMMSBytes());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Log.e("", "彩信发送至移动中心成功");

		Log.e("", "开始切换网络到NET");

		try {
			// State 2 is set before switching. The current APN is wap at this point, so
			// qieHuanCurrentAPN selects the net entry.
			qiehuanId = 2;
			qieHuanCurrentAPN(this.getCurrentAPNName());
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {

		// Stops polling first so no tick runs while receivers are removed. Each receiver is
		// unregistered only if its flag shows it was registered, because unregistering an unknown
		// receiver throws IllegalArgumentException.
		this.timerTask.cancel();
		this.timer.cancel();
		// 注销已注册的接收器
		if (isRegisterReceiverForSMS) {
			unregisterReceiver(smsSentReceiver);
			unregisterReceiver(smsDeliveredReceiver);
		}
		if (isReceiverRegistered) {
			unregisterReceiver(mmsBroadcastReceiver);
		}

		super.onDestroy();
	}

	/**
	 * Drives the MMS sequence. Each connectivity broadcast is matched against qiehuanId, and the
	 * matching branch sets the next state before starting the next network change.
	 */
	private class MMSBroadcastReceiver extends BroadcastReceiver {

		private RQTaskBean rqTaskBeanByMMS = null;

		public RQTaskBean getRqTaskBeanByMMS() {
			return rqTaskBeanByMMS;
		}

		public void setRqTaskBeanByMMS(RQTaskBean rqTaskBeanByMMS) {
			this.rqTaskBeanByMMS = rqTaskBeanByMMS;
		}

		// 接收网络变化的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent
					.getAction())) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// For the mobile network, the extra info holds the APN name, which states 1 and 2
				// compare with the names chosen in sendToMMS.
				String apn = info.getExtraInfo();

				// The branches are checked in order. A state 1 or 2 broadcast with a different APN
				// matches none of the later codes, so it is ignored and the next broadcast is
				// awaited.
				if (currentApnWap.equals(apn) && qiehuanId == 1) {
					// 说明网络已切换至wap
					Log.e("", "网络切换至wap成功");
					qiehuanId = 0;
					try {
						sendMMS(context, rqTaskBeanByMMS);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else if (currentApnNet.equals(apn) && qiehuanId == 2) {
					Log.e("", "网络切换到net成功");
					// Mobile data is turned off only when WIFI was on at the start. Otherwise the
					// sequence ends here in state 2.
					if (beforeWIFI) {
						Log.e("", "开始关闭APN");
						qiehuanId = 5;
						setMobileDataEnabled(MainService.this, false);
					}
				} else if (qiehuanId == 3) {
					// 彩信发送完成以后,应打开WIFI,则此处为WIFI广播.
					isEnabledWIFI = true;
					qiehuanId = 0;
					Log.e("", "WIFI开启成功.");

					// 从彩信队列中删除已发送的任务
					Log.e("", "开始删除彩信队列" + rqTaskBeanByMMS.getTaskId());
					// If the deletion fails, the method returns with isMMSRunning still true, and
					// the timer stays paused.
					try {
						smsService.delMMSInTask(rqTaskBeanByMMS.getTaskId());
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					Log.e("", "彩信队列删除成功");
					isMMSRunning = false;
				} else if (qiehuanId == 4) {
					Log.e("", "WIFI关闭成功");
					qiehuanId = 0;
					isEnabledWIFI = false;

					ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = conMan.getNetworkInfo(
							ConnectivityManager.TYPE_MOBILE).getState();

					// When mobile data is already up, no further step is started from this branch.
					if (mobile == NetworkInfo.State.DISCONNECTED) {
						Log.e("", "开始开启APN");
						qiehuanId = 6;
						setMobileDataEnabled(MainService.this, true);
					}

				} else if (qiehuanId == 5) {
					Log.e("", "APN关闭成功");
					qiehuanId = 0;
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					// Entering state 5 required beforeWIFI, so WIFI is re-enabled and state 3
					// awaits its broadcast.
					if (beforeWIFI) {
						Log.e("", "开始开启WIFI");
						qiehuanId = 3;
						// 因已关闭APN,此处开启WIFI
						wifiManager.setWifiEnabled(true);
					}
				} else if (qiehuanId == 6) {

					Log.e("", "开启APN成功.");
					qiehuanId = 0;
					String apnName;
					try {
						apnName = getCurrentAPNName();
					} catch (Exception e1) {
						e1.printStackTrace();
						return;
					}
					Log.e("", "当前网络为" + apnName);

					// Same decision as in sendToMMS, now taken once mobile data has come up.
					if (apnName.equals(currentApnNet)) {
						Log.e("", "开始切换网络至wap.");
						try {
							qiehuanId = 1;
							qieHuanCurrentAPN(apnName);
						} catch (Exception e3) {
							e3.printStackTrace();
						}
					} else if (apnName.equals(currentApnWap)) {
						try {
							sendMMS(MainService.this, rqTaskBeanByMMS);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

				}
			}
		}
	}

}
