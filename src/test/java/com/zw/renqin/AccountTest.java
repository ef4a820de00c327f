package com.zw.renqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zw.renqin.db.RQUser;
import com.zw.renqin.service.RQUserServiceImpl;
import com.zw.renqin.service.SystemManagerServiceImpl;

import helperservice.HelperServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Register, log in, password reminder, each reached from the login screen. */
@RunWith(AppRunner.class)
public class AccountTest {

    private Activity login;

    @Before
    public void openLogin() throws Exception {
        HelperServer.start();
        // Reset after start clears users left by earlier tests, so names such as alice can be
        // registered again.
        HelperServer.reset();
        login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @Test
    public void registerRefusesBlankAndTakenNames() throws Exception {
        login.findViewById(R.id.reg_div).performClick();
        // The registration screen is built from the intent the login screen started.
        Activity reg = AppHost.next(login);
        assertEquals("请输入账户名称.", AppHost.toastAfter(reg.findViewById(R.id.ok_btn)::performClick));
        AppHost.fill(reg, R.id.username_et, "alice", R.id.mima_dt, "a-pw", R.id.youjian_dt, "alice@mail.example");
        assertEquals("用户【alice】注册成功.", AppHost.toastAfter(reg.findViewById(R.id.ok_btn)::performClick));
        // A successful registration closes its screen, so the next round needs a new click and a
        // new screen.
        assertTrue(reg.isFinishing());

        login.findViewById(R.id.reg_div).performClick();
        reg = AppHost.next(login);
        // An empty mail address is accepted at registration.
        AppHost.fill(reg, R.id.username_et, "bob", R.id.mima_dt, "b-pw", R.id.youjian_dt, "");
        assertEquals("用户【bob】注册成功.", AppHost.toastAfter(reg.findViewById(R.id.ok_btn)::performClick));
        login.findViewById(R.id.reg_div).performClick();
        reg = AppHost.next(login);
        // A taken name is refused even with a different password and mail.
        AppHost.fill(reg, R.id.username_et, "alice", R.id.mima_dt, "other", R.id.youjian_dt, "x@mail.example");
        assertEquals("账户名称【alice】已被注册.", AppHost.toastAfter(reg.findViewById(R.id.ok_btn)::performClick));

        // Logging in through the service shows that registration stored the mail and gave the two
        // users distinct ids.
        RQUser alice = new SystemManagerServiceImpl().login("alice", "a-pw");
        assertEquals("alice@mail.example", alice.getEmail());
        assertTrue(new SystemManagerServiceImpl().login("bob", "b-pw").getRquserId() != alice.getRquserId());
    }

    @Test
    public void loginRefusesBlankAndWrongThenOpensMainScreen() throws Exception {
        register("alice", "a-pw");
        register("bob", "b-pw");
        // A fully blank form and a missing password both yield this same prompt.
        String blank = "请输入用户名，密码";
        assertEquals(blank, AppHost.toastAfter(login.findViewById(R.id.signin_button)::performClick));
        AppHost.fill(login, R.id.username_edit, "alice", R.id.password_edit, "");
        assertEquals(blank, AppHost.toastAfter(login.findViewById(R.id.signin_button)::performClick));
        AppHost.fill(login, R.id.password_edit, "b-pw");
        // A password that belongs to another user is refused, and the login screen stays open.
        assertEquals("用户名或密码错误.", AppHost.toastAfter(login.findViewById(R.id.signin_button)::performClick));
        assertTrue(!login.isFinishing());

        AppHost.fill(login, R.id.password_edit, "a-pw");
        login.findViewById(R.id.signin_button).performClick();
        // The login reaches the server off the click, so the test waits until the screen finishes
        // before reading what it started and saved.
        AppHost.waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CommActivityGroup.class.getName(), next.getComponent().getClassName());
        MainApplication app = (MainApplication) login.getApplication();
        // The saved preferences must hold the same name, mail and id as the user kept by the
        // application.
        SharedPreferences saved = app.getSharedPreferences("SETTING_Infos", 0);
        assertEquals("alice", saved.getString("NAME", null));
        assertEquals("alice@mail.example", saved.getString("EMAIL", null));
        assertEquals(app.getRqUser().getRquserId(), saved.getInt("RQUSERID", 0));
        assertEquals("alice", app.getRqUser().getRquserName());
    }

    @Test
    public void passwordReminderMailsOnlyWhenNameAndMailMatch() throws Exception {
        register("alice", "a-pw");
        register("bob", "b-pw");
        login.findViewById(R.id.reg01_div).performClick();
        Activity get = AppHost.next(login);
        // A mail field holding only a space counts as empty.
        AppHost.fill(get, R.id.username_et, "alice", R.id.youjian_dt, " ");
        assertEquals("请输入邮件地址.", AppHost.toastAfter(get.findViewById(R.id.ok_btn)::performClick));
        AppHost.fill(get, R.id.youjian_dt, "bob@mail.example");
        assertEquals("账户名称与邮件地址不符.", AppHost.toastAfter(get.findViewById(R.id.ok_btn)::performClick));
        assertTrue(!HelperServer.outbox().exists());

        AppHost.fill(get, R.id.youjian_dt, "alice@mail.example");
        assertEquals("密码已发送至您的邮箱【alice@mail.example】,请登录查收.",
                AppHost.toastAfter(get.findViewById(R.id.ok_btn)::performClick));
        assertTrue(get.isFinishing());
        String mail = new String(Files.readAllBytes(HelperServer.outbox().toPath()), StandardCharsets.UTF_8);
        // The mail goes to alice and carries her password only, not the other user's.
        assertTrue(mail, mail.contains("To: alice@mail.example") && mail.contains("a-pw") && !mail.contains("b-pw"));
    }

    private static void register(String name, String password) throws Exception {
        RQUser user = new RQUser();
        user.setRquserName(name);
        user.setRquserPassword(password);
        user.setEmail(name + "@mail.example");
        new RQUserServiceImpl().registerUserInIndex(user);
    }
}
