/*
 * Tests the import screens that read the phone's contacts and calendar. PhoneProvider is
 * registered under the standard authorities, so the app's queries land on in-memory SQLite tables
 * that the test fills. The contacts test ticks, searches and imports contacts, then checks the
 * contacts tab. The calendar test checks which events are listed, keeps a tick across scrolling,
 * and sends the ticked event as a reminder.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The phone's contacts imported to the contacts tab, the phone's calendar sent as reminders. */
@RunWith(AppRunner.class)
public class PhoneDataTest {

	/** Stands in for the phone's contacts or calendar provider: one table per last URI segment, rows from the test. */
	public static class PhoneProvider extends ContentProvider {
		/**
		 * One in-memory database per provider instance. The tests reach it through the instance
		 * Robolectric returns, so its tables and rows exist only for that test.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The table name is the URI's last segment: the standard contacts, phone and
			// calendar-event URIs end in contacts, phones and events, the tables the tests create.
			// Grouping is not supported.
			return db.query(uri.getLastPathSegment(), columns, where, args, null, null, order);
		}
		/**
		 * Writes change nothing: insert returns null, and delete and update report zero rows.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void importCheckedPhoneContacts() throws Exception {
		AppHost.signIn("importer");
		SQLiteDatabase phone = Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts").db;
		phone.execSQL("create table contacts(_id integer, display_name text, has_phone_number integer)");
		// Wang Fang has no phone number, so the phones table gets no row for that contact.
		phone.execSQL("insert into contacts values (1, 'Li Ming', 1), (2, 'Ali', 1), (3, 'Wang Fang', 0)");
		phone.execSQL("create table phones(contact_id integer, data1 text)");
		phone.execSQL("insert into phones values (1, '13800000001'), (2, '13800000002')");

		ActivityController<LianXiRenActivity> tab = Robolectric.buildActivity(LianXiRenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LianXiRenActivity.class)).setup();
		tab.get().findViewById(R.id.daoru_iv).performClick();
		Activity sync = AppHost.next(tab.get());
		ListView list = sync.findViewById(R.id.list_lv);
		AppHost.waitUntil(() -> list.getChildCount() == 3);
		// Contacts are listed in id order, and Wang Fang's phone line is empty.
		assertTrue(AppHost.texts(sync).contains("Li Ming\n13800000001\nAli\n13800000002\nWang Fang\n"));
		// Ticks Ali, then redraws every row to check that the tick is kept.
		AppHost.checkRow(list, 1);
		list.invalidateViews();
		AppHost.idle();
		assertTrue("a ticked row stays ticked when the list draws its rows again", ticked(list, 1));
		// A second tap clears Ali's tick, which is why Ali is not imported at the end.
		AppHost.checkRow(list, 1);

		// A search with an empty name is refused.
		assertEquals("请输入您要查找的姓名", AppHost.toastAfter(sync.findViewById(R.id.search_btn)::performClick));
		EditText name = sync.findViewById(R.id.name_et);
		// Gives the activity a focused view, as typing in the box would.
		shadowOf(sync).setCurrentFocus(name);
		// The match ignores case and may fall inside the name: LI finds Li Ming and Ali, but not
		// Wang Fang.
		name.setText("LI");
		sync.findViewById(R.id.search_btn).performClick();
		AppHost.waitUntil(() -> list.getChildCount() == 2);
		assertFalse(AppHost.texts(sync).contains("Wang Fang"));
		// Ticks Li Ming; the narrower search for ming must still show that contact ticked.
		AppHost.checkRow(list, 0);
		name.setText("ming");
		sync.findViewById(R.id.search_btn).performClick();
		AppHost.waitUntil(() -> list.getChildCount() == 1);
		assertTrue("a contact ticked in one search shows ticked in the next", ticked(list, 0));
		// Only Li Ming is ticked when the import runs.
		assertEquals("联系人同步成功.", AppHost.toastAfter(sync.findViewById(R.id.sendl_ib)::performClick));

		// Resuming the tab reloads its contacts.
		tab.pause().resume();
		AppHost.waitUntil(() -> AppHost.texts(tab.get()).contains("Li Ming"));
		String shown = AppHost.texts(tab.get());
		assertTrue(shown, shown.contains("Li Ming\n") && shown.contains("电话: 13800000001\n"));
		assertFalse(shown, shown.contains("Ali") || shown.contains("Wang Fang"));
		// Edit with no contact ticked is refused.
		assertEquals("请选择待修改联系人.", AppHost.toastAfter(tab.get().findViewById(R.id.edit_btn)::performClick));
	}

	/**
	 * Reads the tick of a row currently on screen. getChildAt counts visible rows, so this holds
	 * only while no row has scrolled away.
	 */
	private static boolean ticked(ListView list, int row) {
		return ((CheckBox) list.getChildAt(row).findViewById(R.id.istongbu_cb)).isChecked();
	}

	@Test
	public void sendCheckedFutureCalendarEventsAsReminders() throws Exception {
		AppHost.signIn("planner");
		SQLiteDatabase calendar = Robolectric.setupContentProvider(PhoneProvider.class, "com.android.calendar").db;
		calendar.execSQL("create table events(_id integer, title text, description text, dtstart integer,"
				+ " dtend integer, hasAlarm integer, selected integer, rrule text, duration text)");
		// A day is 86,400,000 ms; start is two days ahead, cut to a whole second.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		long start = now + 2 * day - now % 1000;
		// Of these events, Past has already ended, Hidden has selected 0, and Choir repeats weekly
		// with a duration instead of an end time.
		calendar.execSQL("insert into events values (7, 'Party', 'Bring wine', ?, ?, 1, 1, null, null), (8, 'Past', 'gone', ?, ?, 0, 1, null, null),"
				+ " (9, 'Hidden', 'other calendar', ?, ?, 0, 0, null, null), (10, 'Choir', 'weekly', ?, null, 0, 1, 'FREQ=WEEKLY', 'P3600S')",
				new Object[] { start, start + 3600000, now - 2 * day, now - day, start, start + 3600000, start + 60000 });
		// Eight more events a day after start, too many to fit on one screen.
		for (int i = 11; i < 19; i++) { // 一屏放不下的行
			calendar.execSQL("insert into events values (?, 'Later', '', ?, ?, 0, 1, null, null)", new Object[] { i, start + day, start + day });
		}

		ActivityController<CalendarSynchronizationActivity> screen = Robolectric.buildActivity(CalendarSynchronizationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CalendarSynchronizationActivity.class)).setup();
		Activity sync = screen.get();
		ListView list = sync.findViewById(R.id.list_lv);
		AppHost.waitUntil(() -> list.getChildCount() > 0);
		// Resuming loads the screen again with a new adapter. The count is still 10 afterwards, so
		// a reload adds no rows.
		Object first = list.getAdapter();
		screen.pause().resume();
		AppHost.waitUntil(() -> list.getAdapter() != first);
		AppHost.idle();
		// Party, Choir and the eight Later events: 12 rows in the table, minus Past and Hidden.
		assertEquals(10, list.getAdapter().getCount());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String when = format.format(new Date(start));
		// Party comes before Choir, which starts one minute later; both show 循环时间: 未设置.
		assertTrue(AppHost.texts(sync).contains("要事提醒\n循环时间: 未设置\n【Party】【Bring wine】\n" + when
				+ "\n要事提醒\n循环时间: 未设置\n【Choir】【weekly】\n" + format.format(new Date(start + 60000))));

		// The tick on row 0, Party, must survive scrolling to the last row and back.
		AppHost.checkRow(list, 0);
		list.setSelection(9);
		AppHost.idle();
		list.setSelection(0);
		AppHost.idle();
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox_cb)).isChecked());
		// Sending succeeds both times.
		for (int i = 0; i < 2; i++) {
			assertEquals("手机日历同步成功.", AppHost.toastAfter(sync.findViewById(R.id.sendl_ib)::performClick));
		}

		Activity pending = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), YSTXQuery2Activity.class));
		ListView reminders = pending.findViewById(R.id.list_lv);
		AppHost.waitUntil(() -> reminders.getAdapter() != null);
		AppHost.idle();
		// Only the ticked Party event became a pending reminder, and only once despite the two
		// sends.
		assertEquals(1, reminders.getChildCount());
		assertTrue(AppHost.texts(pending).contains("【Party】【Bring wine】\n" + when));
	}
}
