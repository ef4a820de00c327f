/*
 * Checks the summary tab of the main screen. The user has two contacts, gifts given to one contact
 * and to a non-contact, two received entries under one event, and one greeting. The tab must show
 * one row per contact with those totals.
 */
package com.zw.renqin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityGroup;
import android.content.Intent;

import com.zw.renqin.db.RQEvent;
import com.zw.renqin.db.RQManager;
import com.zw.renqin.db.RQOut;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.OutRServiceImpl;
import com.zw.renqin.service.ReceiveRServiceImpl;
import com.zw.renqin.service.SMSServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The summary (汇总) tab of the main screen. */
@RunWith(AppRunner.class)
public class SummaryTest {

	/** One row per contact with its greetings, given and received; a contact with no dealings shows zeros, a non-contact none. */
	@Test
	public void summary() throws Exception {
		RQUser user = AppHost.signIn("hz");
		AppHost.addContacts(user, "张三", "李四");
		// 王五 is not a contact, so the gift to him must not appear in the summary.
		for (String name : new String[] { "张三", "王五" }) {
			RQOut out = new RQOut();
			out.setRquserId(user.getRquserId());
			out.setRqOutName(name);
			out.setRqOutType("乔迁");
			out.setRqOutDate(new Date());
			out.setRqOutMoney(200);
			new OutRServiceImpl().registerOuts(out);
		}
		RQEvent event = new RQEvent();
		event.setRquserId(user.getRquserId());
		event.setRqEventType("满月");
		event.setRqmDate(new Date());
		ReceiveRServiceImpl received = new ReceiveRServiceImpl();
		int id = received.createAccounts(event);
		// Two entries for 张三 under the same event: 100 + 50.5 gives 人情收入 150.5元.
		for (double money : new double[] { 100, 50.5 }) {
			RQManager entry = new RQManager();
			entry.setRquserId(user.getRquserId());
			entry.setRqeventId(id);
			entry.setRqmName("张三");
			entry.setRqmMoney(money);
			received.insertRQManager(entry);
		}
		SMSBean sms = new SMSBean();
		sms.setRquserId(user.getRquserId());
		sms.setReceiveManName("张三");
		sms.setContent("生日快乐");
		new SMSServiceImpl().sendSMSToServer(sms);

		ActivityGroup main = (ActivityGroup) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommActivityGroup.class));
		// Opens the summary tab through the main screen's menu; the wait ends once its rows show.
		main.findViewById(R.id.menu_accounts).performClick();
		AppHost.waitUntil(() -> AppHost.texts(main).contains("人情收入"));
		String texts = AppHost.texts(main);
		assertTrue(texts, main.getLocalActivityManager().getActivity(Constant.HUIZONGACTIVITY) instanceof HuiZongActivity);
		// 张三 has one greeting, 200.0 given and 150.5 received. 李四, with no dealings, shows zeros.
		assertTrue(texts, texts.contains("张三\n关系: 朋友\n短信祝福: 1条\n人情支出: 200.0元\n人情收入: 150.5元\n"
				+ "李四\n关系: 朋友\n短信祝福: 0条\n人情支出: 0.0元\n人情收入: 0.0元\n"));
		assertFalse(texts, texts.contains("王五"));
	}
}
