/*
 * Drives the gift-given screens reached from OutRActivity through AppHost: the registration form,
 * the list with its delete menu, and the history tabs for recent days and a date range. Gifts are
 * seeded straight through OutRServiceImpl. Each result is checked twice, on the screen text that
 * AppHost.texts collects and by reading the records back from the same service. Each test signs in
 * under its own name so that its records are counted apart from the others'.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zw.renqin.db.RQOut;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.OutRServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Gifts given (送情) registered, listed and deleted, and their history. */
@RunWith(AppRunner.class)
public class GiftsGivenTest {

	/**
	 * SimpleDateFormat is not thread-safe, so each test instance gets its own. It parses seed
	 * dates and formats stored dates in the default time zone, which keeps both sides of a
	 * comparison consistent.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * This is the same service the screens save through, used here both to seed gifts and to count
	 * what was saved or deleted.
	 */
	private final OutRServiceImpl outs = new OutRServiceImpl();

	/** A gift to a contact dated with the picker, one to a new name with a typed type; blank money refused. */
	@Test
	public void registerGift() throws Exception {
		RQUser user = AppHost.signIn("gg");
		AppHost.addContacts(user, "张三", "李四");
		Activity menu = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OutRActivity.class));
		Activity form = AppHost.tile(menu, R.string.renqingpayoutRegister);
		((Spinner) form.findViewById(R.id.lianxiren_spin)).setSelection(1);
		// Index 1 of the contact spinner is 李四, the second contact added. With no money typed, OK
		// only shows a toast and opens no dialog.
		form.findViewById(R.id.btn_right).performClick();
		assertEquals(form.getString(R.string.Pleaseentertheobjectandtheamount), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) form.findViewById(R.id.et_money)).setText(".");
		// "." gets past the blank check and opens the confirm dialog. Confirming fails to parse
		// it, and the parse exception's message is toasted, while the form stays open and the
		// dialog closes.
		form.findViewById(R.id.btn_right).performClick();
		assertEquals("For input string: \".\"", AppHost.toastAfter(() -> AppHost.answer(DialogInterface.BUTTON_POSITIVE)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || form.isFinishing());

		// The picker month is zero-based, so (2023, 4, 6) is saved as 2023-05-06, as asserted for
		// 李四 below.
		AppHost.pickDate(form, 2023, 4, 6);
		((Spinner) form.findViewById(R.id.sp_type)).setSelection(2);
		((EditText) form.findViewById(R.id.et_money)).setText("200");
		((EditText) form.findViewById(R.id.dengjiawupin_et)).setText("茶叶");
		confirm(form);

		form = AppHost.tile(menu, R.string.renqingpayoutRegister);
		// This switches the form to a typed new contact. The later click switches the type spinner
		// to free text, which is how 王五 and 乔迁 get saved without existing in any list.
		form.findViewById(R.id.tianjialianxiren_tv).performClick();
		((EditText) form.findViewById(R.id.xingming_et)).setText("王五");
		((EditText) form.findViewById(R.id.dianhua_et)).setText("13900000000");
		form.findViewById(R.id.edit_button).performClick();
		((EditText) form.findViewById(R.id.type_et)).setText("乔迁");
		((EditText) form.findViewById(R.id.et_money)).setText("50.5");
		// No date is picked for this gift, so it is expected to carry today's date.
		confirm(form);
		assertEquals("送情登记成功.", ShadowToast.getTextOfLatestToast());

		// The gift dated today comes back before the 2023 gift, so index 0 is 王五. The float 50.5f
		// prints as "50.5" in assertGift.
		List<RQOut> saved = outs.queryOutsRecord(user.getRquserId());
		assertEquals(2, saved.size());
		assertGift(saved.get(0), "王五", "13900000000", "乔迁", day.format(new Date()), 50.5f, "");
		assertGift(saved.get(1), "李四", "13800000001", form.getString(R.string.childsfirstbirthday), "2023-05-06", 200f, "茶叶");
	}

	/** The list, newest first, with its total; the delete dialog's cancel keeps all, its OK deletes the checked gift only. */
	@Test
	public void listAndDelete() throws Exception {
		RQUser user = AppHost.signIn("gl");
		give(user, "张三", "2023-01-05", 100);
		give(user, "李四", "2023-02-05", 200.5f);
		give(user, "王五", "2023-03-05", 50);
		Activity list = AppHost.tile(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OutRActivity.class)),
				R.string.renqingpayoutQuery);
		// The rows arrive after the screen starts, so the test waits for the summary line before
		// reading any text.
		AppHost.waitUntil(() -> AppHost.texts(list).contains("汇总"));
		String texts = AppHost.texts(list);
		// Total 100 + 200.5 + 50 = 350.5. 王五, dated March, is newest and comes directly under the
		// summary.
		assertTrue(texts, texts.contains("汇总: 您的总支出为350.5元.\n王五\n"));
		assertTrue(texts, texts.contains("李四\n" + list.getString(R.string.Getmarried) + "\n金额: 200.5元\n2023年02月05日\n"));
		assertTrue(texts, texts.indexOf("李四") < texts.indexOf("张三"));

		ListView rows = list.findViewById(R.id.lv_recentlyaccounts);
		// Row 1 is 李四, the second newest, so only that gift should be deleted.
		rows.getChildAt(1).findViewById(R.id.chkTodayAccountItem).performClick();
		// Menu.FIRST is the delete item. Cancelling the dialog must leave all three gifts.
		shadowOf(list).clickMenuItem(Menu.FIRST);
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, outs.queryOutsRecord(user.getRquserId()).size());
		shadowOf(list).clickMenuItem(Menu.FIRST);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> !AppHost.texts(list).contains("李四"));
		texts = AppHost.texts(list);
		// After deleting 李四's 200.5, the total drops from 350.5 to 150.0.
		assertTrue(texts, texts.contains("汇总: 您的总支出为150.0元."));
		assertEquals(2, outs.queryOutsRecord(user.getRquserId()).size());
	}

	/** The recent tab lists the last 7 days; the range tab lists the gifts of its days, both end days included. */
	@Test
	public void history() throws Exception {
		RQUser user = AppHost.signIn("gh");
		Calendar c = Calendar.getInstance();
		// The gift two days ago falls inside the seven-day window. The next step moves the date to
		// ten days ago, outside it.
		c.add(Calendar.DAY_OF_MONTH, -2);
		give(user, "近友", day.format(c.getTime()), 30);
		c.add(Calendar.DAY_OF_MONTH, -8);
		give(user, "旧友", day.format(c.getTime()), 40);
		// These four gifts sit on the day either side of each March boundary, testing that both
		// end days are included and their neighbours are not.
		give(user, "张三", "2023-02-28", 1);
		give(user, "李四", "2023-03-01", 20);
		give(user, "王五", "2023-03-31", 25);
		give(user, "赵六", "2023-04-01", 2);
		TabActivity tabs = (TabActivity) AppHost.tile(AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				OutRActivity.class)), R.string.historyQuery);
		// Tab "0" is the recent view and tab "1" the date-range picker, each started as its own
		// activity.
		Activity recent = AppHost.start(AppHost.tab(tabs, "0"));
		AppHost.waitUntil(() -> AppHost.texts(recent).contains("汇总"));
		String texts = AppHost.texts(recent);
		assertTrue(texts, texts.contains("汇总: 您最近送情总支出为30.0元.\n近友\n"));
		assertFalse(texts, texts.contains("旧友"));

		Activity range = AppHost.start(AppHost.tab(tabs, "1"));
		((DatePicker) range.findViewById(R.id.date_start)).updateDate(2023, 2, 1);
		((DatePicker) range.findViewById(R.id.date_end)).updateDate(2023, 2, 31);
		range.findViewById(R.id.btn_setDateOK).performClick();
		Activity result = AppHost.next(range);
		AppHost.waitUntil(() -> AppHost.texts(result).contains("汇总"));
		texts = AppHost.texts(result);
		assertTrue(texts, texts.contains("汇总: 您的送情总支出为45.0元.\n王五\n"));
		assertTrue(texts, texts.contains("李四"));
		assertFalse(texts, texts.contains("张三") || texts.contains("赵六"));
	}

	/** The list and the history with more gifts than the screen shows: each scrolled row shows its own gift and tick, and delete takes the ticked gift. */
	@Test
	public void scrolledLists() throws Exception {
		RQUser user = AppHost.signIn("gs");
		Calendar c = Calendar.getInstance();
		// Seeds 友0 dated today through 友7 seven days ago, with 友i worth i. Because the lists put
		// the newest first, row p shows 友p.
		for (int i = 0; i < 8; i++) {
			give(user, "友" + i, day.format(c.getTime()), i);
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		Activity menu = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), OutRActivity.class));
		// Each call deletes the top gift, so the recent tab then starts at 友1 (n = 1) and the
		// range tab at 友2 (n = 2).
		scrollAndDelete(user, AppHost.tile(menu, R.string.renqingpayoutQuery), 0);
		TabActivity tabs = (TabActivity) AppHost.tile(menu, R.string.historyQuery);
		scrollAndDelete(user, AppHost.start(AppHost.tab(tabs, "0")), 1);
		Activity range = AppHost.start(AppHost.tab(tabs, "1"));
		((DatePicker) range.findViewById(R.id.date_start)).updateDate(2000, 0, 1);
		((DatePicker) range.findViewById(R.id.date_end)).updateDate(2099, 11, 31);
		range.findViewById(R.id.btn_setDateOK).performClick();
		scrollAndDelete(user, AppHost.next(range), 2);
	}

	/** Ticks the first row (gift 友n), scrolls to the end and back checking every shown row, then deletes the ticked gift. */
	private void scrollAndDelete(RQUser user, Activity screen, int n) throws Exception {
		ListView rows = screen.findViewById(R.id.lv_recentlyaccounts);
		AppHost.waitUntil(() -> rows.getChildCount() > 0);
		AppHost.checkRow(rows, 0);
		// Positions run 1..count, and position % count brings the last pass back to row 0. Every
		// visible row is checked after each jump, so a recycled row showing another gift's name or
		// tick fails.
		for (int position = 1; position <= rows.getCount(); position++) {
			rows.setSelection(position % rows.getCount());
			AppHost.idle();
			for (int i = 0; i < rows.getChildCount(); i++) {
				int p = rows.getFirstVisiblePosition() + i;
				assertEquals("友" + (p + n), ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText());
				assertEquals(p == 0, ((CheckBox) rows.getChildAt(i).findViewById(R.id.chkTodayAccountItem)).isChecked());
			}
		}
		// The list must be longer than the screen, or no row view would be reused and the scroll
		// checks would prove nothing.
		assertTrue(rows.getChildCount() < rows.getCount());
		shadowOf(screen).clickMenuItem(Menu.FIRST);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		// The trailing newline matches the name as it appears in a row's text.
		AppHost.waitUntil(() -> !AppHost.texts(screen).contains("友" + n + "\n"));
		// Eight gifts minus the n+1 deleted so far: 7, 6 and 5 for n = 0, 1, 2.
		assertEquals(7 - n, outs.queryOutsRecord(user.getRquserId()).size());
	}

	/** Presses OK, confirms the dialog and waits until the form closes after the server took the gift. */
	private void confirm(Activity form) throws Exception {
		form.findViewById(R.id.btn_right).performClick();
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(form::isFinishing);
	}

	private void give(RQUser user, String name, String date, float money) throws Exception {
		RQOut out = new RQOut();
		out.setRquserId(user.getRquserId());
		out.setRqOutName(name);
		// Every seeded gift gets the Getmarried type, so the list text shows that type for each
		// one.
		out.setRqOutType(RuntimeEnvironment.getApplication().getString(R.string.Getmarried));
		out.setRqOutDate(day.parse(date));
		out.setRqOutMoney(money);
		outs.registerOuts(out);
	}

	private void assertGift(RQOut out, String name, String phone, String type, String date, float money, String goods) {
		// Joining the fields with "|" lets one assertion show every differing field at once. Money
		// goes through float-to-string, so 200f reads "200.0".
		assertEquals(name + "|" + phone + "|" + type + "|" + date + "|" + money + "|" + goods, out.getRqOutName() + "|"
				+ out.getLinkmanphone() + "|" + out.getRqOutType() + "|" + day.format(out.getRqOutDate()) + "|"
				+ out.getRqOutMoney() + "|" + out.getGoods());
	}
}
