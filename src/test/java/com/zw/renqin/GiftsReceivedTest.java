/*
 * Exercises the received-gift screens: creating an event from ReceiveRActivity, the event detail
 * with its entries, the event list, scrolling through long lists, and the history tabs. Events and
 * their entries are seeded through ReceiveRServiceImpl. The id that createAccounts returns ties
 * each entry to its event and is passed to the detail screen as the "rqevent_id" extra. Screens
 * are checked through the text AppHost collects, and the stored records are checked through the
 * service.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zw.renqin.db.RQEvent;
import com.zw.renqin.db.RQManager;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.ReceiveRServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Received-gift events (收情账目), their entries, list and history. */
@RunWith(AppRunner.class)
public class GiftsReceivedTest {

	/**
	 * Parses seed dates and formats stored ones, both in the default time zone.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
	private final ReceiveRServiceImpl service = new ReceiveRServiceImpl();

	/** An event dated with the picker, created after a first cancel, opens its detail screen; another with a typed type. */
	@Test
	public void createEvent() throws Exception {
		RQUser user = AppHost.signIn("rc");
		Activity menu = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ReceiveRActivity.class));
		Activity form = AppHost.tile(menu, R.string.Createaccount);
		// The picker month is zero-based, so (2023, 5, 7) becomes June 7, shown in the title as
		// 2023年06月07日.
		AppHost.pickDate(form, 2023, 5, 7);
		((Spinner) form.findViewById(R.id.sp_type)).setSelection(12);
		form.findViewById(R.id.btn_right).performClick();
		// Cancelling the confirm dialog must create nothing, as the zero count shows.
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, service.queryReceiveRAccounts(user.getRquserId()).size());
		Activity detail = create(form);
		String type = form.getString(R.string.Newhouse);
		assertEquals("【" + type + "】 【2023年06月07日】", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());

		form = AppHost.tile(menu, R.string.Createaccount);
		// This switches the type to free text. With no date picked, the event is expected to be
		// dated today.
		form.findViewById(R.id.edit_button).performClick();
		((EditText) form.findViewById(R.id.type_et)).setText("升学宴");
		detail = create(form);
		List<RQEvent> events = service.queryReceiveRAccounts(user.getRquserId());
		// The event dated today comes first, and its id must equal the one the form passed to the
		// detail screen.
		assertEquals(detail.getIntent().getIntExtra("rqevent_id", 0), events.get(0).getRqEventId());
		assertEquals("升学宴 " + day.format(new Date()), events.get(0).getRqEventType() + " " + day.format(events.get(0).getRqmDate()));
		assertEquals(type + " 2023-06-07", events.get(1).getRqEventType() + " " + day.format(events.get(1).getRqmDate()));
	}

	/** An event's entries; one added with its contact's phone (blank and "." money refused first); filtered by contact after a backed-out search; the checked one deleted. */
	@Test
	public void eventDetails() throws Exception {
		RQUser user = AppHost.signIn("rd");
		AppHost.addContacts(user, "张三", "李四");
		// Seeds one event with two entries, 张三 100 and 李四 200, and keeps its id for the detail
		// extras and for later queries.
		int id = event(user, "乔迁", "2023-06-07", "张三", 100, "李四", 200);
		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RQEventDetailActivity.class)
				.putExtra("rqevent_id", id).putExtra("rqevent_type", "乔迁").putExtra("rqevent_date", "2023年06月07日"));
		AppHost.waitUntil(() -> AppHost.texts(detail).contains("李四"));
		detail.findViewById(R.id.btn_adddetail).performClick();
		Activity add = AppHost.next(detail);
		add.findViewById(R.id.btn_right).performClick();
		assertEquals(add.getString(R.string.Pleaseentertheobjectandtheamount), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.txt_money)).setText(".");
		// This screen parses the money without a confirm dialog, so clicking alone should toast
		// the parse error, which quotes the ".".
		assertTrue(AppHost.toastAfter(add.findViewById(R.id.btn_right)::performClick).contains("\"."));
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || add.isFinishing());
		((EditText) add.findViewById(R.id.txt_money)).setText("50");
		((EditText) add.findViewById(R.id.dengjiawupin_et)).setText("白酒");
		add.findViewById(R.id.btn_right).performClick();
		AppHost.waitUntil(add::isFinishing);
		// The detail goes through pause and resume as if returning from the add screen. Only then
		// is the new entry waited for.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
		AppHost.waitUntil(() -> AppHost.texts(detail).contains("白酒"));
		assertTrue(AppHost.texts(detail).contains("张三\n100.0元\n李四\n200.0元\n张三\n50.0元\n等价物品: 白酒\n"));
		// The third entry is the one just added. It carries 张三's stored phone even though no phone
		// was typed.
		assertEquals("13800000000", entries(user, id).get(2).getLinkmanphone());

		detail.findViewById(R.id.btn_search).performClick();
		IntentForResult search = shadowOf(detail).getNextStartedActivityForResult();
		Activity names = AppHost.start(search.intent);
		names.onBackPressed();
		// Backing out of the name picker is fed back as the detail's result, and the list must
		// stay unfiltered.
		shadowOf(detail).receiveResult(search.intent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
		AppHost.idle();
		assertTrue(AppHost.texts(detail).contains("李四"));
		detail.findViewById(R.id.btn_search).performClick();
		search = shadowOf(detail).getNextStartedActivityForResult();
		names = AppHost.start(search.intent);
		// Confirming the picker's default choice filters the list to 张三's two entries.
		names.findViewById(R.id.ok_btn).performClick();
		shadowOf(detail).receiveResult(search.intent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
		AppHost.waitUntil(() -> !AppHost.texts(detail).contains("李四"));
		assertTrue(AppHost.texts(detail).contains("张三\n100.0元\n张三\n50.0元\n"));

		((ListView) detail.findViewById(R.id.lv_recentlyaccounts)).getChildAt(1).findViewById(R.id.chkTodayAccountItem).performClick();
		// Menu item 1 deletes the ticked row 1, the 50.0 entry with 白酒. Afterwards 李四 shows again,
		// so the list is unfiltered and two entries remain.
		shadowOf(detail).clickMenuItem(1);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> AppHost.texts(detail).contains("李四"));
		assertFalse(AppHost.texts(detail).contains("白酒"));
		assertEquals(2, entries(user, id).size());
	}

	/** The events, newest first with their sums; a tap opens the detail; cancel keeps, OK deletes the checked event and its entries. */
	@Test
	public void eventList() throws Exception {
		RQUser user = AppHost.signIn("rl");
		// The first event's sum is 100 + 200.5 = 300.5. The February event is newer and is listed
		// above it.
		int first = event(user, "乔迁", "2023-01-01", "张三", 100, "李四", 200.5);
		event(user, "满月", "2023-02-02", "王五", 50);
		Activity list = AppHost.tile(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ReceiveRActivity.class)),
				R.string.Detailedaccounts);
		AppHost.waitUntil(() -> AppHost.texts(list).contains("满月"));
		assertTrue(AppHost.texts(list), AppHost.texts(list).contains("满月\n2023年02月02日\n金额: 50.0元\n乔迁\n2023年01月01日\n金额: 300.5元\n"));
		ListView rows = list.findViewById(R.id.lv_recentlyaccounts);
		// Row 1 is the older 乔迁 event. The click must start the detail with its id, type and
		// formatted date.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(RQEventDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first + " 乔迁 2023年01月01日", open.getIntExtra("rqevent_id", 0) + " " + open.getStringExtra("rqevent_type") + " "
				+ open.getStringExtra("rqevent_date"));

		rows.getChildAt(1).findViewById(R.id.chkTodayAccountItem).performClick();
		shadowOf(list).clickMenuItem(1);
		AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, service.queryReceiveRAccounts(user.getRquserId()).size());
		shadowOf(list).clickMenuItem(1);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> !AppHost.texts(list).contains("乔迁"));
		assertTrue(AppHost.texts(list).contains("满月"));
		assertEquals(1, service.queryReceiveRAccounts(user.getRquserId()).size());
		// Deleting an event also removes its entries.
		assertEquals(0, entries(user, first).size());

		// A long press on the remaining row is a second way to delete an event, again confirmed
		// with OK.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(() -> !AppHost.texts(list).contains("满月"));
		assertEquals(0, service.queryReceiveRAccounts(user.getRquserId()).size());
	}

	/** An event's entries and the event list with more rows than the screen holds: scrolled rows show their own record, and a tick stays with its row. */
	@Test
	public void longLists() throws Exception {
		RQUser user = AppHost.signIn("rs");
		Object[] entries = new Object[40];
		// There are twenty entries, 客0..客19 worth 0..19, so each event sums to 0 + 1 + … + 19 =
		// 190.
		for (int i = 0; i < 20; i++) {
			entries[2 * i] = "客" + i;
			entries[2 * i + 1] = i;
		}
		int id = 0;
		// Twenty events, 事10 to 事29, are dated 2023-01-10 to 2023-01-29. Each carries the same
		// entries, and id ends as 事29's.
		for (int i = 10; i < 30; i++) {
			id = event(user, "事" + i, "2023-01-" + i, entries);
		}
		Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RecentlyActivity.class));
		AppHost.waitUntil(() -> AppHost.texts(list).contains("事29"));
		Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RQEventDetailActivity.class)
				.putExtra("rqevent_id", id).putExtra("rqevent_type", "事29").putExtra("rqevent_date", "2023年01月29日"));
		AppHost.waitUntil(() -> AppHost.texts(detail).contains("客0"));
		for (Activity screen : new Activity[] { list, detail }) {
			ListView rows = screen.findViewById(R.id.lv_recentlyaccounts);
			AppHost.checkRow(rows, 0);
			// Forty scrolls of 60 pixels reach the bottom, where the oldest event 事10 or the last
			// entry 客19 must show its own sum.
			for (int step = 0; step < 40; step++) {
				rows.scrollListBy(60);
			}
			String texts = AppHost.texts(screen);
			assertTrue(texts, texts.contains(screen == list ? "事10\n2023年01月10日\n金额: 190.0元\n" : "客19\n19.0元\n"));
			// The bottom row likely reuses the ticked top row's view, so it must not show the
			// tick.
			assertFalse(((CheckBox) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.chkTodayAccountItem)).isChecked());
			for (int step = 0; step < 40; step++) {
				rows.scrollListBy(-60);
			}
			// Scrolling back must restore the tick on row 0 from the stored state.
			assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.chkTodayAccountItem)).isChecked());
		}
	}

	/** The recent tab lists the events of today - 7 to today with their total; the range tab those of its days, both end days included; a row opens the detail. */
	@Test
	public void history() throws Exception {
		RQUser user = AppHost.signIn("rh");
		// The four fixed events sit on the day either side of March's boundaries, so only 乔迁 and
		// 升学 (20 + 25 = 45) fall in the range.
		event(user, "满月", "2023-02-28", "张三", 1);
		event(user, "乔迁", "2023-03-01", "张三", 20);
		event(user, "升学", "2023-03-31", "李四", 25);
		event(user, "寿宴", "2023-04-01", "王五", 2);
		Calendar date = Calendar.getInstance();
		// An event exactly seven days back counts as recent. The one eight days back does not, so
		// the recent total is 8.0.
		date.add(Calendar.DAY_OF_MONTH, -7);
		event(user, "生日", day.format(date.getTime()), "王五", 8);
		date.add(Calendar.DAY_OF_MONTH, -1);
		event(user, "百日", day.format(date.getTime()), "王五", 16);
		TabActivity tabs = (TabActivity) AppHost.tile(AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				ReceiveRActivity.class)), R.string.historyQuery);
		Activity recent = AppHost.start(AppHost.tab(tabs, "0"));
		AppHost.waitUntil(() -> AppHost.texts(recent).contains("汇总"));
		String recentTexts = AppHost.texts(recent);
		assertTrue(recentTexts, recentTexts.contains("汇总: 您的收情总收入为8.0元.\n生日\n"));
		assertFalse(recentTexts, recentTexts.contains("百日") || recentTexts.contains("寿宴"));

		Activity range = AppHost.start(AppHost.tab(tabs, "1"));
		((DatePicker) range.findViewById(R.id.date_start)).updateDate(2023, 2, 1);
		((DatePicker) range.findViewById(R.id.date_end)).updateDate(2023, 2, 31);
		range.findViewById(R.id.btn_setDateOK).performClick();
		Activity result = AppHost.next(range);
		AppHost.waitUntil(() -> AppHost.texts(result).contains("汇总"));
		String texts = AppHost.texts(result);
		// 升学, dated March 31, is newer and comes before 乔迁.
		assertTrue(texts, texts.contains("汇总: 您的收情总收入为45.0元.\n升学\n2023年03月31日\n金额: 25.0元\n乔迁\n"));
		assertFalse(texts, texts.contains("满月") || texts.contains("寿宴"));
		ListView rows = result.findViewById(R.id.lv_recentlyaccounts);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("升学", shadowOf(result).getNextStartedActivity().getStringExtra("rqevent_type"));
	}

	/** Confirms the form's creation and waits for the detail screen that it opens. */
	private Activity create(Activity form) throws Exception {
		form.findViewById(R.id.btn_right).performClick();
		AppHost.answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitUntil(form::isFinishing);
		// The form starts the detail screen as it finishes, so the next started activity is
		// returned.
		return AppHost.next(form);
	}

	/** An event of the user with entries given as name, money, name, money... */
	private int event(RQUser user, String type, String date, Object... entries) throws Exception {
		RQEvent event = new RQEvent();
		event.setRquserId(user.getRquserId());
		event.setRqEventType(type);
		event.setRqmDate(day.parse(date));
		int id = service.createAccounts(event);
		// The entries alternate name and money. An odd count throws on entries[i + 1].
		for (int i = 0; i < entries.length; i += 2) {
			RQManager entry = new RQManager();
			entry.setRquserId(user.getRquserId());
			entry.setRqeventId(id);
			entry.setRqmName((String) entries[i]);
			// Going through Number accepts both int and double seeds, such as 100 and 200.5.
			entry.setRqmMoney(((Number) entries[i + 1]).doubleValue());
			service.insertRQManager(entry);
		}
		return id;
	}

	/**
	 * Looks up one event's entries by the user id together with the event id.
	 */
	private List<RQManager> entries(RQUser user, int event) throws Exception {
		RQManager query = new RQManager();
		query.setRquserId(user.getRquserId());
		query.setRqeventId(event);
		return service.getparticularAccountByID(query);
	}
}
