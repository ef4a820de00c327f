package com.zw.renqin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zw.renqin.db.DBHelper;
import com.zw.renqin.db.RQLinkman;
import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.RQUserServiceImpl;
import com.zw.renqin.service.SystemManagerServiceImpl;

import helperservice.HelperServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Host part: starts the app's screens under Robolectric as Android would, with the server stand-in
 * running, and reads what a screen shows. Used by the start command (Start) and by the tests.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Brings up the server stand-in and launches the manifest's launcher; returns the screen reached after the splash. */
    public static Activity launch() throws Exception {
        HelperServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next(splash);
    }

    /**
     * Starts the server stand-in with no data, registers a user and saves the login as LoginActivity
     * does, so that the main screen and the screens behind it open for that user.
     */
    public static RQUser signIn(String name) throws Exception {
        HelperServer.start();
        HelperServer.reset();
        RQUser user = new RQUser();
        user.setRquserName(name);
        user.setRquserPassword("pw-" + name);
        user.setEmail(name + "@mail.example");
        new RQUserServiceImpl().registerUserInIndex(user);
        user = new SystemManagerServiceImpl().login(name, "pw-" + name);
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        application.setRqUser(user);
        application.getSharedPreferences("SETTING_Infos", 0).edit().putString("NAME", user.getRquserName())
                .putInt("RQUSERID", user.getRquserId()).putString("EMAIL", user.getEmail()).commit();
        return user;
    }

    /** Gives the user these contacts (phones 13800000000, 13800000001...) on the server, and caches them on the phone as the contacts tab does. */
    public static void addContacts(RQUser user, String... names) throws Exception {
        RQUserServiceImpl service = new RQUserServiceImpl();
        for (int i = 0; i < names.length; i++) {
            RQLinkman linkman = new RQLinkman();
            linkman.setRqlikemanUsername(names[i]);
            linkman.setRqlikemanPhone("1380000000" + i);
            linkman.setRqlikemanRelation("朋友");
            linkman.setRquserId(user.getRquserId());
            service.addLikeman(linkman);
        }
        new DBHelper(RuntimeEnvironment.getApplication()).insertSynchronizedLinkmans(service.getLinkMans(user.getRquserId()));
    }

    /** Taps the image of the tile with that label on a tile screen (OutRActivity, ReceiveRActivity, SMSActivity); returns the screen it opens. */
    public static Activity tile(Activity menu, int label) throws Exception {
        GridView grid = menu.findViewById(R.id.gridView_r);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.textview_text)).getText().equals(menu.getString(label))) {
                tile.findViewById(R.id.imageView_pic).performClick();
                return next(menu);
            }
        }
        throw new AssertionError("no tile " + menu.getString(label));
    }

    /** Clicks the form's date view, picks that day in CanlendarDialogActivity (month from 0) and hands its result back. */
    public static void pickDate(Activity form, int year, int month, int day) throws Exception {
        form.findViewById(R.id.calendar_view).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = start(pick.intent);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        picker.findViewById(R.id.ok_btn).performClick();
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks the form's timing button, picks that day (month from 0) and time in DateAndTimerSelectActivity and hands its result back. */
    public static void pickDateAndTime(Activity form, int year, int month, int day, int hour, int minute) throws Exception {
        form.findViewById(R.id.timingdate_bt).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = start(pick.intent);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(minute);
        picker.findViewById(R.id.ok_btn).performClick();
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE...) of the dialog shown last. */
    public static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last, as Android would; null when it started none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Types the texts into the screen's fields, given as id, text, id, text... */
    public static void fill(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Does the action (a click), waits for the toast that the screen then shows and returns its text. */
    public static String toastAfter(Runnable action) throws InterruptedException {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent of a TabActivity's tab (Robolectric's TabHost records the specs but launches none). */
    public static Intent tab(Activity tabActivity, String tag) {
        return shadowOf(shadowOf(((TabActivity) tabActivity).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Ticks the check box of a list row, as a tap on it would. */
    public static void checkRow(ListView list, int position) {
        collectCheckBox(list.getChildAt(position)).performClick();
    }

    private static CompoundButton collectCheckBox(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            CompoundButton found = collectCheckBox(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts that a screen shows, in layout order, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : "[" + tv.getHint() + "]";
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
