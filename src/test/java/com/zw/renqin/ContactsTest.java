/*
 * Exercises the contacts tab end to end: listing, adding, editing and deleting, checked against
 * the list rows, the phone's database and the server. It also covers the per-contact query of
 * gifts given and received and of greetings. Data is put on the server through the service classes
 * with the test's user id. Screens are then built by AppHost or Robolectric and read by building
 * list rows straight from their adapters. Lists load behind a dialog, so reads wait until the
 * dialog is gone and the expected names show.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQEvent;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQManager;
import com.zw.renqin.db.RQOut;
import com.zw.renqin.db.SMSBean;
import com.zw.renqin.service.OutRServiceImpl;
import com.zw.renqin.service.RQUserServiceImpl;
import com.zw.renqin.service.ReceiveRServiceImpl;
import com.zw.renqin.service.SMSServiceImpl;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab, and the dealings with one contact. */
@RunWith(AppRunner.class)
public class ContactsTest {

    /**
     * Set by each test from its signed-in user before any helper below uses it.
     */
    private int uid;

    @Test
    public void contactsTabListsAddsEditsDeletes() throws Exception {
        uid = AppHost.signIn("lin").getRquserId();
        // These contacts exist only on the server until the tab loads them.
        addContact("张三", "13800000001");
        addContact("李四", "13800000002");
        ActivityController<LianXiRenActivity> tab = Robolectric.buildActivity(LianXiRenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LianXiRenActivity.class)).setup();
        ListView list = tab.get().findViewById(R.id.lianxiren_listView);
        waitForRows(list, "张三,李四");
        assertEquals("电话: 13800000002", text(row(list, 1), R.id.dianhua_tv));
        // Loading the tab also copied the server list into the phone's database.
        assertEquals("张三,李四", names(new DBHelper(tab.get()).queryLinkmans(uid)));

        tab.get().findViewById(R.id.adddetail_btn).performClick();
        Activity add = AppHost.next(tab.get());
        // A name of spaces only is refused even with a phone number given.
        AppHost.fill(add, R.id.username_et, "  ", R.id.dianhua_dt, "13800000003");
        assertEquals("请输入联系人姓名.", AppHost.toastAfter(add.findViewById(R.id.ok_btn)::performClick));
        AppHost.fill(add, R.id.username_et, "王五", R.id.guanxi_dt, "同学");
        assertEquals("联系人添加成功.", AppHost.toastAfter(add.findViewById(R.id.ok_btn)::performClick));
        add.finish();
        // Pausing and resuming the tab makes it load again, so the new contact shows.
        tab.pause().resume();
        waitForRows(list, "张三,李四,王五");
        assertEquals("关系: 同学", text(row(list, 2), R.id.guanxi_tv));

        // Edit with no row ticked is refused.
        assertEquals("请选择待修改联系人.", AppHost.toastAfter(tab.get().findViewById(R.id.edit_btn)::performClick));
        row(list, 1).findViewById(R.id.checkbox_cb).performClick();
        tab.get().findViewById(R.id.edit_btn).performClick();
        Activity edit = AppHost.next(tab.get());
        // The edit form opens filled with the ticked contact's data.
        assertEquals("13800000002", text(edit.getWindow().getDecorView(), R.id.dianhua_dt));
        AppHost.fill(edit, R.id.username_et, "李思", R.id.dianhua_dt, "13900000002");
        assertEquals("联系人修改成功.", AppHost.toastAfter(edit.findViewById(R.id.ok_btn)::performClick));
        edit.finish();
        tab.pause().resume();
        waitForRows(list, "张三,李思,王五");
        assertEquals("电话: 13900000002", text(row(list, 1), R.id.dianhua_tv));

        // Ticking the first and third rows deletes both once the dialog is confirmed, leaving only
        // the edited contact on server and phone.
        row(list, 0).findViewById(R.id.checkbox_cb).performClick();
        row(list, 2).findViewById(R.id.checkbox_cb).performClick();
        tab.get().findViewById(R.id.del_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("联系人删除成功.", AppHost.toastAfter(confirm.getButton(AlertDialog.BUTTON_POSITIVE)::performClick));
        waitForRows(list, "李思");
        assertEquals("李思", names(new RQUserServiceImpl().getLinkMans(uid)));
        assertEquals("李思", names(new DBHelper(tab.get()).queryLinkmans(uid)));
    }

    @Test
    public void dealingsWithOneContact() throws Exception {
        uid = AppHost.signIn("zhou").getRquserId();
        // Added in this order, so the spinner's second entry, index 1, is 张三.
        addContact("李四", "13800000002");
        addContact("张三", "13800000001");
        OutRServiceImpl outs = new OutRServiceImpl();
        // For 张三, 200 received at one event plus 100 at another is 300 and 50 was given, so the
        // balance shown is 250; 李四's 80 and 30 must not count.
        outs.registerOuts(gift("张三", "婚礼", 50));
        outs.registerOuts(gift("李四", "生日", 80));
        ReceiveRServiceImpl receive = new ReceiveRServiceImpl();
        int moon = event(receive, "满月");
        receive.insertRQManager(entry(moon, "张三", 200));
        receive.insertRQManager(entry(moon, "李四", 30));
        receive.insertRQManager(entry(event(receive, "乔迁"), "张三", 100));
        // A meinian of "1" shows as 每年 in the greeting row; an empty one shows nothing.
        greet("张三", "生日快乐", "1");
        greet("张三", "新年好", "");
        greet("李四", "中秋快乐", "");
        Intent search = new Intent(RuntimeEnvironment.getApplication(), RQEventDetailSearch2Activity.class);

        Activity pick = AppHost.start(search);
        // The query screen refuses to search before the contacts have been copied to the phone,
        // which opening the contacts tab does.
        assertEquals("联系人没有同步,请先进入联系人->联系人同步.", AppHost.toastAfter(pick.findViewById(R.id.ok_btn)::performClick));
        Activity tab = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LianXiRenActivity.class));
        waitForRows(tab.findViewById(R.id.lianxiren_listView), "李四,张三");
        pick = AppHost.start(search);
        ((Spinner) pick.findViewById(R.id.lianxiren_spin)).setSelection(1);
        pick.findViewById(R.id.ok_btn).performClick();
        Activity query = AppHost.next(pick);
        // The totals are filled in after a server call, so the test waits until the first one
        // shows.
        AppHost.waitUntil(() -> text(query.getWindow().getDecorView(), R.id.s1_tv).length() > 0);

        assertEquals("与张三的人情往来查询结果为: ", text(query.getWindow().getDecorView(), R.id.title_tv));
        assertEquals("300.0元|50.0元|250.0元", text(query.getWindow().getDecorView(), R.id.s1_tv) + "|"
                + text(query.getWindow().getDecorView(), R.id.s2_tv) + "|" + text(query.getWindow().getDecorView(), R.id.s3_tv));
        ListView list = query.findViewById(R.id.mainlist_lv);
        // Received entries come before the given one, and the other contact's rows are left out.
        assertEquals("张三 满月 收情 200.0元;张三 乔迁 收情 100.0元;张三 婚礼 送情 50.0元;", rows(list, R.id.s4_tv));
        query.findViewById(R.id.b02_btn).performClick();
        // b02_btn switches the list to greetings, of which only 张三's two appear.
        assertEquals("张三 生日快乐 2024-05-01 08:00:00 每年;张三 新年好 2024-05-01 08:00:00 ;", rows(list, R.id.s3_tv));
    }

    private void addContact(String name, String phone) throws Exception {
        RQLinkman linkman = new RQLinkman();
        linkman.setRqlikemanUsername(name);
        linkman.setRqlikemanPhone(phone);
        linkman.setRquserId(uid);
        new RQUserServiceImpl().addLikeman(linkman);
    }

    private RQOut gift(String name, String type, float money) {
        RQOut out = new RQOut();
        out.setRquserId(uid);
        out.setRqOutName(name);
        out.setRqOutType(type);
        out.setRqOutMoney(money);
        out.setRqOutDate(new Date());
        return out;
    }

    /**
     * Returns the id that createAccounts gives the new event, so received entries can point to it.
     */
    private int event(ReceiveRServiceImpl receive, String type) throws Exception {
        RQEvent event = new RQEvent();
        event.setRquserId(uid);
        event.setRqEventType(type);
        event.setRqmDate(new Date());
        return receive.createAccounts(event);
    }

    private RQManager entry(int eventId, String name, double money) {
        RQManager entry = new RQManager();
        entry.setRquserId(uid);
        entry.setRqeventId(eventId);
        entry.setRqmName(name);
        entry.setRqmMoney(money);
        entry.setRqmDate(new Date());
        return entry;
    }

    private void greet(String name, String content, String meinian) throws Exception {
        SMSBean sms = new SMSBean();
        sms.setRquserId(uid);
        sms.setReceiveManName(name);
        sms.setContent(content);
        // The year is counted from 1900 and the month from 0, so all three greetings share the
        // time the query rows show.
        sms.setSendtime(new Date(124, 4, 1, 8, 0));
        sms.setMeinian(meinian);
        new SMSServiceImpl().sendSMSToServer(sms);
    }

    /**
     * Builds the row view afresh from the adapter, so it does not depend on which rows the list
     * has laid out.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row's texts from s1_tv to the last id, as "a b c;". */
    private static String rows(ListView list, int lastId) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (int id : new int[] {R.id.s1_tv, R.id.s2_tv, R.id.s3_tv, R.id.s4_tv}) {
                // The separator is a semicolon after the last id and a space otherwise, so
                // rows(list, s4_tv) yields four texts per row.
                out.append(text(row(list, i), id)).append(id == lastId ? ";" : " ");
                if (id == lastId) {
                    break;
                }
            }
        }
        return out.toString();
    }

    /** Waits until the tab has loaded (its dialog gone) and its rows show these names. */
    private static void waitForRows(ListView list, String names) throws InterruptedException {
        AppHost.waitUntil(() -> {
            // An adapter not yet set, or a dialog still showing, means the tab has not finished
            // loading.
            if (list.getAdapter() == null || ShadowDialog.getLatestDialog().isShowing()) {
                return false;
            }
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown.append(i > 0 ? "," : "").append(text(row(list, i), R.id.name_tv));
            }
            return names.equals(shown.toString());
        });
    }

    private static String names(List<?> linkmans) {
        StringBuilder out = new StringBuilder();
        for (Object l : linkmans) {
            // Names are joined with commas in list order, the same form waitForRows compares
            // against.
            out.append(out.length() > 0 ? "," : "").append(((RQLinkman) l).getRqlikemanUsername());
        }
        return out.toString();
    }
}
