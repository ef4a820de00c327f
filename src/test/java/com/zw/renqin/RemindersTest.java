/*
 * Runs the reminder tabs end to end. Three reminders are set, one of them yearly; the pending tab
 * then edits one and deletes one. Taking the due tasks moves the non-repeating one to the sent
 * tab, while the yearly one stays pending with its time a year later. The second test checks that
 * a tick stays with its row when the list scrolls, on both tabs.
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

import com.zw.renqin.db.RQUser;
import com.zw.renqin.db.YSTXBean;
import com.zw.renqin.service.SystemManagerServiceImpl;
import com.zw.renqin.service.YSTXServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Reminders, set through the send tab, edited and deleted in the pending tab, then listed as sent. */
@RunWith(AppRunner.class)
@Config(qualifiers = "h2000dp") // 列表的每一行都在屏上
public class RemindersTest {

	@Test
	public void setEditDeleteAndListSent() throws Exception {
		RQUser user = AppHost.signIn("reminded");
		Activity tabs = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), YAOSHITIXINGActivity.class));

		Activity send = AppHost.start(AppHost.tab(tabs, "0"));
		// Pressing OK with an empty content box is refused and stores nothing.
		assertEquals("请输入要事提醒内容.", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		((EditText) send.findViewById(R.id.content_tv)).setText("交水电费");
		send.findViewById(R.id.content_tv).performClick(); // 再点一下内容框去改字, 已输入的内容留着
		assertEquals("交水电费", ((EditText) send.findViewById(R.id.content_tv)).getText().toString());
		// The month is zero-based: (2021, 5, 7, 19, 5) is 7 June 2021 at 19:05, shown as
		// 2021-06-07 19:05:00.
		AppHost.pickDateAndTime(send, 2021, 5, 7, 19, 5);
		((CheckBox) send.findViewById(R.id.checkbox_cb01)).setChecked(true);
		// The ticked box makes this reminder yearly, listed as 循环时间: 每年. It is cleared before the
		// next two, so 体检 shows 未设置.
		assertEquals("要事提醒设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		((CheckBox) send.findViewById(R.id.checkbox_cb01)).setChecked(false);
		((EditText) send.findViewById(R.id.content_tv)).setText("体检");
		assertEquals("要事提醒设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));
		((EditText) send.findViewById(R.id.content_tv)).setText("还书");
		assertEquals("要事提醒设置成功", AppHost.toastAfter(send.findViewById(R.id.ok_btn)::performClick));

		// Built through a controller so the same instance can be paused and resumed to reload its
		// rows.
		ActivityController<YSTXQuery2Activity> pending = Robolectric.buildActivity(YSTXQuery2Activity.class, AppHost.tab(tabs, "1")).setup();
		Activity list = pending.get();
		ListView rows = list.findViewById(R.id.list_lv);
		AppHost.waitUntil(() -> rows.getChildCount() == 3);
		String shown = AppHost.texts(list);
		assertTrue(shown, shown.contains("要事提醒\n循环时间: 每年\n交水电费\n2021-06-07 19:05:00"));
		assertTrue(shown, shown.contains("循环时间: 未设置\n体检") && shown.contains("还书"));

		// Row 1 is 体检, the second reminder set.
		AppHost.checkRow(rows, 1);
		list.findViewById(R.id.buton01).performClick();
		Activity edit = AppHost.next(list);
		assertEquals("体检", ((EditText) edit.findViewById(R.id.content_tv)).getText().toString());
		((EditText) edit.findViewById(R.id.content_tv)).setText("年度体检");
		assertEquals("要事提醒修改成功.", AppHost.toastAfter(edit.findViewById(R.id.ok_btn)::performClick));
		// Saving an edit closes the edit screen.
		assertTrue(edit.isFinishing());
		pending.pause().resume();
		AppHost.waitUntil(() -> AppHost.texts(list).contains("年度体检"));

		// Delete with nothing ticked still asks for confirmation; the refusal toast comes only
		// after the positive answer.
		list.findViewById(R.id.buton02).performClick();
		AppHost.idle();
		assertEquals("请选择待删除要事提醒.", AppHost.toastAfter(() -> AppHost.answer(DialogInterface.BUTTON_POSITIVE)));
		// Row 2 is 还书, which this delete removes.
		AppHost.checkRow(rows, 2);
		list.findViewById(R.id.buton02).performClick();
		AppHost.idle();
		assertEquals("要事提醒删除成功.", AppHost.toastAfter(() -> AppHost.answer(DialogInterface.BUTTON_POSITIVE)));
		AppHost.waitUntil(() -> rows.getChildCount() == 2);
		assertFalse(AppHost.texts(list).contains("还书"));

		// 到期的提醒由后台任务取走 (见 BackgroundTest), 之后列在"已发送"页; 每年的一条留在待提醒页, 定时推后一年
		new SystemManagerServiceImpl().getOrdersInTask(user.getRquserId());
		Activity sent = AppHost.start(AppHost.tab(tabs, "2"));
		AppHost.waitUntil(() -> ((ListView) sent.findViewById(R.id.list_lv)).getChildCount() == 1);
		shown = AppHost.texts(sent);
		assertTrue(shown, shown.contains("年度体检") && !shown.contains("交水电费"));
		pending.pause().resume();
		AppHost.waitUntil(() -> AppHost.texts(list).contains("交水电费\n2022-06-07 19:05:00"));
		assertFalse(AppHost.texts(list).contains("年度体检"));
	}

	/** A ticked row scrolled off the screen and back still shows its tick, on the pending and the sent list. */
	@Test
	@Config(qualifiers = "h470dp") // 列表要滚动
	public void ticksStayWhenRowsScrollAway() throws Exception {
		RQUser user = AppHost.signIn("scroller");
		// Storing 24 reminders, with the due tasks taken after the first 12, leaves 提醒0 to 提醒11
		// sent and 提醒12 to 提醒23 pending.
		for (int i = 0; i < 24; i++) {
			if (i == 12) {
				new SystemManagerServiceImpl().getOrdersInTask(user.getRquserId()); // 前 12 条列为已发送
			}
			YSTXBean bean = new YSTXBean();
			bean.setRquserId(user.getRquserId());
			bean.setContent("提醒" + i);
			new YSTXServiceImpl().sendYSTXToServer(bean);
		}
		Activity tabs = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), YAOSHITIXINGActivity.class));
		for (String tab : new String[] {"1", "2"}) {
			Activity list = AppHost.start(AppHost.tab(tabs, tab));
			ListView rows = list.findViewById(R.id.list_lv);
			AppHost.waitUntil(() -> rows.getChildCount() > 0);
			// first is the number in the first row's text: 12 on the pending tab, 0 on the sent
			// tab.
			int first = tab.equals("1") ? 12 : 0;
			AppHost.checkRow(rows, 0);
			// Scrolls to the twelfth row; the text check proves that the first row has left the
			// screen.
			rows.setSelection(11);
			AppHost.idle();
			String shown = AppHost.texts(list);
			assertTrue(shown, shown.contains("\n提醒" + (first + 11) + "\n") && !shown.contains("\n提醒" + first + "\n"));
			rows.setSelection(0);
			AppHost.idle();
			// Row 0 keeps its tick, and row 1, shown in a reused view, stays unticked.
			assertTrue("tab " + tab, ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox01)).isChecked());
			assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkbox01)).isChecked());
		}
	}
}
