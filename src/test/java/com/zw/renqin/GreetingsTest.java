/*
 * Drives the SMS greeting screens end to end under Robolectric, signing in a fresh user name in
 * each test. A user stores greetings through the send tab, then the pending tab edits and deletes
 * them. Asking the service for the user's due tasks then moves what is left to the sent tab. The
 * other tests check that a typed recipient works without any stored contact, and that a ticked row
 * keeps its tick when the list scrolls. The tests wait for rows to appear before reading them.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.SMSServiceImpl;
import com.zw.renqin.service.SystemManagerServiceImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** SMS greetings, set through the send tab, edited and deleted in the pending tab, then listed as sent. */
@RunWith(AppRunner.class)
@Config(qualifiers = "h2000dp") // 列表的每一行都在屏上
public class GreetingsTest {

	/**
	 * Three greetings are stored in order: 张三 with a picked time, then two more after the spinner
	 * moves to its second contact, 李四. The pending list shows them in that order.
	 */
	@Test
	public void setEditDeleteAndListSent() throws Exception {
		RQUser user = AppHost.signIn("greeter");
		// Stores the two contacts for this user before the tabs open, so the recipient spinner has
		// them to offer; linkman() sets only name, phone, relation and user id.
		new DBHelper(RuntimeEnvironment.getApplication()).insertSynchronizedLinkmans(Arrays.asList(
				linkman(user, "张三", "13800000001"), linkman(user, "李四", "13800000002")));
		Activity tabs = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DuanXinZhuFuActivity.class));

		Activity send = AppHost.start(AppHost.tab(tabs, "0"));
		// Pressing OK with an empty content box is refused and stores nothing, which is why the
		// pending list later holds exactly three rows.
		assertEquals("请输入祝福内容.", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		((EditText) send.findViewById(R.id.content_tv)).setText("生日快乐");
		// The month is zero-based, as in java.util.Calendar: (2020, 0, 2, 8, 30) is 2 January 2020
		// at 08:30, listed as 2020-01-02 08:30:00.
		AppHost.pickDateAndTime(send, 2020, 0, 2, 8, 30);
		assertEquals("短信祝福设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		((Spinner) send.findViewById(R.id.lianxiren_spin)).setSelection(1);
		((EditText) send.findViewById(R.id.content_tv)).setText("新年好");
		assertEquals("短信祝福设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		((EditText) send.findViewById(R.id.content_tv)).setText("中秋快乐");
		assertEquals("短信祝福设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));

		// Built through a controller rather than AppHost.start, so the same instance can be paused
		// and resumed to load its rows again after the edit.
		ActivityController<DUANXINQuery2Activity> pending = Robolectric.buildActivity(DUANXINQuery2Activity.class, AppHost.tab(tabs, "1")).setup();
		Activity list = pending.get();
		ListView rows = list.findViewById(R.id.list_lv);
		// With the screen 2000dp tall every row is laid out, so the child count equals the number
		// of pending greetings.
		AppHost.waitUntil(() -> rows.getChildCount() == 3);
		String shown = AppHost.texts(list);
		assertTrue(shown, shown.contains("联系人: 张三\n循环时间: 未设置\n生日快乐\n2020-01-02 08:30:00"));
		assertTrue(shown, shown.contains("联系人: 李四") && shown.contains("新年好") && shown.contains("中秋快乐"));
		assertEquals("请选择待修改项目.", AppHost.toastAfter(list.findViewById(R.id.buton01)::performClick));

		// Row 1 is the second greeting entered, 新年好, as the edit screen's content box confirms.
		AppHost.checkRow(rows, 1);
		list.findViewById(R.id.buton01).performClick();
		Activity edit = AppHost.next(list);
		assertEquals("新年好", ((EditText) edit.findViewById(R.id.content_tv)).getText().toString());
		((EditText) edit.findViewById(R.id.content_tv)).setText("新年快乐");
		assertEquals("短信祝福修改成功.", AppHost.toastAfter(edit.findViewById(R.id.ok_btn)::performClick));
		assertTrue(edit.isFinishing());
		// Pausing and resuming reloads the pending list. The old text must be gone, so the edit
		// replaced the greeting rather than adding a new one.
		pending.pause().resume();
		AppHost.waitUntil(() -> AppHost.texts(list).contains("新年快乐"));
		assertFalse(AppHost.texts(list).contains("新年好"));

		// Row 2 is 中秋快乐. Delete first asks for confirmation, and its toast appears only after the
		// positive button is answered.
		AppHost.checkRow(rows, 2);
		list.findViewById(R.id.buton02).performClick();
		AppHost.idle();
		assertEquals("短信删除成功.", AppHost.toastAfter(() -> AppHost.answer(DialogInterface.BUTTON_POSITIVE)));
		AppHost.waitUntil(() -> rows.getChildCount() == 2);
		assertFalse(AppHost.texts(list).contains("中秋快乐"));

		// 到期的祝福由后台任务取走 (见 BackgroundTest), 之后列在"已发送"页
		new SystemManagerServiceImpl().getOrdersInTask(user.getRquserId());
		// After the due tasks are taken, the two greetings left are listed as sent: the one with
		// its 2020 time, and the edited one.
		Activity sent = AppHost.start(AppHost.tab(tabs, "2"));
		AppHost.waitUntil(() -> ((ListView) sent.findViewById(R.id.list_lv)).getChildCount() == 2);
		shown = AppHost.texts(sent);
		assertTrue(shown, shown.contains("联系人: 张三") && shown.contains("2020-01-02 08:30:00") && shown.contains("新年快乐"));
	}

	@Test
	public void typedRecipientWithoutStoredContacts() throws Exception {
		AppHost.signIn("loner");
		// This user has no stored contacts, so the recipient is typed into the name and phone
		// boxes after tapping the add-contact text.
		Activity send = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), DuanXinSendActivity.class));
		send.findViewById(R.id.tianjialianxiren_tv).performClick();
		AppHost.fill(send, R.id.xingming_et, "王五", R.id.dianhua_et, "13900000000", R.id.content_tv, "端午安康");
		// 写完祝福, 点到电话框再点回内容框: 写好的内容不丢
		send.findViewById(R.id.dianhua_et).requestFocus();
		// Moving focus to the phone box and back must not clear the content box.
		send.findViewById(R.id.content_tv).requestFocus();
		assertEquals("端午安康", ((EditText) send.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("短信祝福设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		// 没有存下的联系人, 也没填姓名: 不能沿用上一条的电话发给"null"
		AppHost.fill(send, R.id.xingming_et, "");
		// With the name box emptied the send is refused, even though the previous greeting had a
		// phone number.
		assertEquals("请输入接收联系人.", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
	}

	@Test
	@Config(qualifiers = "h470dp") // 一屏放不下, 滚动时行要重新绑定
	public void tickStaysWithItsRowWhenScrolled() throws Exception {
		RQUser user = AppHost.signIn("scroller");
		// Eight greetings are stored straight through the service, with no timing time, so they
		// stay pending until the due tasks are taken.
		for (int i = 0; i < 8; i++) {
			SMSBean sms = new SMSBean();
			sms.setRquserId(user.getRquserId());
			sms.setReceiveManName("张三");
			sms.setReceiveManPhone("13800000001");
			sms.setContent("祝福" + i);
			new SMSServiceImpl().sendSMSToServer(sms);
		}
		assertTickSurvivesScroll(DUANXINQuery2Activity.class);
		new SystemManagerServiceImpl().getOrdersInTask(user.getRquserId());
		assertTickSurvivesScroll(DuanXinQueryActivity.class);
	}

	private static void assertTickSurvivesScroll(Class<? extends Activity> screen) throws Exception {
		Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
		ListView rows = list.findViewById(R.id.list_lv);
		// Waits until all eight are in the adapter and at least one row is drawn. At 470dp fewer
		// than eight fit, so scrolling reuses row views.
		AppHost.waitUntil(() -> rows.getCount() == 8 && rows.getChildCount() > 0);
		assertTrue(rows.getChildCount() < 8);
		AppHost.checkRow(rows, 0);
		// Scrolling to the last row and back rebinds row 0 in a reused view. Its checkbox must
		// still show the tick, whatever that view showed last.
		rows.setSelection(7);
		AppHost.idle();
		rows.setSelection(0);
		AppHost.idle();
		assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox01)).isChecked());
	}

	/**
	 * Builds an unsaved contact for this user, with relation 朋友.
	 */
	private static RQLinkman linkman(RQUser user, String name, String phone) {
		RQLinkman linkman = new RQLinkman();
		linkman.setRqlikemanUsername(name);
		linkman.setRqlikemanPhone(phone);
		linkman.setRqlikemanRelation("朋友");
		linkman.setRquserId(user.getRquserId());
		return linkman;
	}
}
