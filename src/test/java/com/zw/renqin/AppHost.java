package com.zw.renqin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        long end = System.currentTimeMillis() + 15000;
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

    /** The intent of a TabActivity's tab (Robolectric's TabHost records the specs but launches none). */
    public static Intent tab(Activity tabActivity, String tag) {
        return shadowOf(shadowOf(((TabActivity) tabActivity).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Clicks the view and returns the text of the toast that the screen then shows. */
    public static String toastAfterClick(View view) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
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
