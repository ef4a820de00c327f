/*
 * Checks where the app starts with and without a saved login, walks the main screen's five tabs,
 * its exit dialog and the profile logout, and checks that the help screen loads its bundled page.
 * Screens are built by AppHost and inspected through Robolectric shadows rather than by rendering.
 */
package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;

import com.zw.renqin.db.RQUser;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the main screen and the help screen. */
@RunWith(AppRunner.class)
public class AppTest {

    @Test
    public void startOpensLoginWithoutSavedLogin() throws Exception {
        // launch passes through the splash and returns whatever screen it starts next; with no
        // saved login, that is the login screen.
        Activity screen = AppHost.launch();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(AppHost.texts(screen).contains("登录"));
    }

    @Test
    public void startOpensMainScreenWithContactsTabWhenLoginSaved() throws Exception {
        // signIn saves the login in preferences and sets the application's user. Clearing that
        // user leaves only the preferences for the start to restore it from, which the id check
        // then proves.
        RQUser user = AppHost.signIn("zhang");
        ((MainApplication) RuntimeEnvironment.getApplication()).setRqUser(null);
        CommActivityGroup main = (CommActivityGroup) AppHost.launch();
        assertEquals(user.getRquserId(), ((MainApplication) main.getApplication()).getRqUser().getRquserId());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LianXiRenActivity);
        assertTrue(((MainApplication) main.getApplication()).isAppRunning());
    }

    @Test
    public void mainScreenTabsExitDialogAndProfileLogout() throws Exception {
        AppHost.signIn("li");
        CommActivityGroup main = (CommActivityGroup) AppHost.start(new android.content.Intent(RuntimeEnvironment.getApplication(), CommActivityGroup.class));
        // Tab buttons and the screens they must show are paired by index.
        int[] tabs = { R.id.menu_inout, R.id.menu_income, R.id.menu_sms, R.id.menu_accounts, R.id.menu_lianxiren };
        Class<?>[] screens = { OutRActivity.class, ReceiveRActivity.class, SMSActivity.class, HuiZongActivity.class, LianXiRenActivity.class };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The looper is run after each click before the current activity is read.
            AppHost.idle();
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }

        // Back asks first; 取消 keeps the app open, 确定 closes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog without finishing the main screen.
        AppHost.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // The menu's second item opens the profile, which shows the user and logs out.
        main.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        ProfileActivity profile = (ProfileActivity) AppHost.next(main);
        String shown = AppHost.texts(profile);
        assertTrue(shown, shown.contains("li") && shown.contains("li@mail.example"));
        // Logging out finishes the main screen, zeroes the saved id, clears the application's user
        // and opens the login screen.
        profile.findViewById(R.id.following_btn).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
        assertEquals(0, profile.getSharedPreferences("SETTING_Infos", 0).getInt("RQUSERID", 0));
        assertNull(((MainApplication) profile.getApplication()).getRqUser());
        assertTrue(AppHost.next(profile) instanceof LoginActivity);

        // Back is pressed again so that the positive answer of the exit dialog is exercised.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpScreenLoadsHelpPage() throws Exception {
        Activity help = AppHost.start(new android.content.Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        WebView web = help.findViewById(R.id.webview01);
        // The web view is given the help page from the app's assets, and that page itself is then
        // read to check its content.
        assertEquals("file:///android_asset/help.htm", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = help.getAssets().open("help.htm")) {
            assertNotNull(page);
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("人情宝"));
        }
    }
}
