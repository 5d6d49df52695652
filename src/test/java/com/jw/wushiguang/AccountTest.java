/*
 * Drives the account screens under Robolectric against the ShopServer that AppDriver starts. Each
 * test opens the personal tab of a freshly started MainActivity, types and clicks through the
 * app's own views, then checks the latest toast, whether the screen finished, the stored
 * preferences and the server's records. open() clicks a view and launches whatever activity that
 * click started. Every click settles the main looper so server replies land before the next
 * assertion. openMyTab sets main and my, and backToMyTab resumes that same tab to read it again.
 * The server is shared by the whole JVM, so each test uses phone numbers of its own.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.MainActivity;
import com.jw.wushiguang.ui.activity.PersonalActivity;
import com.jw.wushiguang.ui.activity.RegisterActivity;
import com.jw.wushiguang.ui.activity.ResetPwdActivity;
import com.jw.wushiguang.ui.activity.WithdrawNewActivity;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.InfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

/** J2 register, J3 log in, J4 reset the password, J5 log out, through the "我的" tab (PersonalActivity). */
public class AccountTest extends AppTestCase {
    /**
     * Read directly by the tests (lastSmsCode, checkPassword, userId, snapshot) to check what the
     * app's calls did.
     */
    private final ShopServer server = AppDriver.server();
    /**
     * Set by openMyTab; only its tab host is read.
     */
    private TabActivity main;
    /**
     * Kept as a controller rather than an activity so backToMyTab can pause and resume this same
     * instance.
     */
    private ActivityController<PersonalActivity> my;

    @Test
    public void registerWithAnSmsCodeFromTheMyTab() {
        // Tab, then login screen, then register screen; each open waits for the started intent and
        // launches it.
        Activity register = open(open(openMyTab(), R.id.tv_login), R.id.tv_register);
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.phone_register, "13700004001");
        click(register, R.id.tv_get_code);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // After a successful request the code button turns into a countdown in seconds.
        assertTrue(text(register, R.id.tv_get_code).endsWith("秒"));
        // Uses the code the server actually sent, so the test does not depend on how codes are
        // made.
        type(register, R.id.code_register, server.lastSmsCode("13700004001"));
        type(register, R.id.pwd_register, "pass4001");
        click(register, R.id.tv_register);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertTrue(server.checkPassword("13700004001", "pass4001"));
        assertEquals("13700004001", prefs().getPhone());
        // Registering saves the phone but leaves the user ID empty; only logging in sets it.
        assertEquals("", prefs().getUserID());
    }

    @Test
    public void logInFromTheMyTabAndSeeThePhoneThere() {
        Activity my = openMyTab();
        // Done after openMyTab, since the app's calls use the token that start() fetched, as
        // AppDriver.logIn requires.
        AppDriver.register("13700004002", "pass4002");
        server.addBalance("13700004002", 80);
        Activity login = open(my, R.id.tv_login);
        // Opened from the tab, the login screen hides its back button.
        assertEquals(View.GONE, login.findViewById(R.id.btnBack).getVisibility());
        logInOn(login, "13700004002", "pass4002");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // The login screen returns result code 1019 with login_status true to the screen that
        // started it.
        assertEquals(1019, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("login_status", false));
        assertEquals(String.valueOf(server.userId("13700004002")), prefs().getUserID());
        assertEquals("pass4002", prefs().getPassword());
        // The tab is read after a pause and resume, as Android does on return, and it now shows
        // the new session.
        String screen = backToMyTab();
        // One visible text per line: the phone, the balance label, then the 80 added on the
        // server, shown as 80.0.
        assertTrue(screen.startsWith("13700004002\n账户余额(元)\n80.0\n"));
        assertFalse(screen.contains("登录"));
        click(my, R.id.tv_ti_xian);
        Intent withdraw = AppDriver.waitForStarted(my);
        assertEquals(WithdrawNewActivity.class.getName(), withdraw.getComponent().getClassName());
        // The balance reaches the withdraw screen as the string extra use_money.
        assertEquals("80.0", withdraw.getStringExtra("use_money"));
    }

    @Test
    public void resetTheForgottenPasswordWithAnSmsCode() {
        Activity my = openMyTab();
        AppDriver.register("13700004003", "old4003");
        Activity reset = open(open(my, R.id.tv_login), R.id.tv_forget_password);
        assertTrue(reset instanceof ResetPwdActivity);
        // The screen's title is its first visible text.
        assertTrue(AppDriver.screen(reset).startsWith("重置密码"));
        type(reset, R.id.phone_register, "13700004003");
        click(reset, R.id.tv_get_code);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.code_register, server.lastSmsCode("13700004003"));
        type(reset, R.id.pwd_register, "new4003");
        click(reset, R.id.tv_reset_password);

        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        assertTrue(server.checkPassword("13700004003", "new4003"));
        // The new password is also saved locally for later logins.
        assertEquals("new4003", prefs().getPassword());
    }

    @Test
    public void logOutFromTheSettingsAndTheMyTabShowsLoggedOut() {
        // Logged in before the tab opens; openMyTab then starts MainActivity again, which now
        // finds a stored session.
        AppDriver.start();
        AppDriver.logIn("13700004004", "pass4004");
        server.addBalance("13700004004", 50);
        Activity setting = open(openMyTab(), R.id.rl_personal_setting);
        assertTrue(AppDriver.screen(my.get()).contains("13700004004"));
        // The settings screen shows just its title and one logout row.
        assertEquals("设置\n退出登录\n", AppDriver.screen(setting));
        click(setting, R.id.ll_loginOut);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog.findViewById(R.id.lblTitle1)));
        assertEquals("确认退出登录?", text(dialog.findViewById(R.id.lblContent)));
        // Confirming runs the logout call; settle lets its reply arrive before the checks.
        dialog.findViewById(R.id.confirm_btn).performClick();
        AppDriver.settle();

        assertTrue(setting.isFinishing());
        // The local session falls back to empty ID, amount 0.00 and real-name status 0, and the
        // server marks the user logged out.
        assertEquals("", prefs().getUserID());
        assertEquals("0.00", prefs().getAmount_use());
        assertEquals("0", prefs().getRealstatus());
        assertFalse(server.snapshot("13700004004").getBooleanValue("logged_in"));
        String screen = backToMyTab();
        assertTrue(screen.startsWith("登录\n"));
        assertFalse(screen.contains("13700004004"));

        // another user logs in from the tab and sees their own balance
        AppDriver.register("13700004015", "pass4015");
        server.addBalance("13700004015", 30);
        // my.get() is the same tab instance that was shown before the logout.
        logInOn(open(my.get(), R.id.tv_login), "13700004015", "pass4015");
        assertTrue(backToMyTab().startsWith("13700004015\n账户余额(元)\n30.0\n"));
    }

    // ---- the rules and error paths these jobs rest on

    @Test
    public void theRegisterFormIsCheckedBeforeAnyCall() {
        // Each click checks one more field; none of these get as far as a server call.
        Activity register = open(open(openMyTab(), R.id.tv_login), R.id.tv_register);
        click(register, R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(register, R.id.tv_register);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone_register, "13700004005");
        click(register, R.id.tv_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.code_register, "123456");
        click(register, R.id.tv_register);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Five characters is below the six-character minimum.
        type(register, R.id.pwd_register, "12345");
        click(register, R.id.tv_register);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        // Seventeen characters is above the sixteen-character maximum.
        type(register, R.id.pwd_register, "12345678901234567");
        click(register, R.id.tv_register);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // userId 0 means the server has no account for this phone.
        assertEquals(0, server.userId("13700004005"));
    }

    @Test
    public void aWrongSmsCodeAndATakenPhoneAreRefusedWithTheServersMessage() {
        Activity register = open(open(openMyTab(), R.id.tv_login), R.id.tv_register);
        AppDriver.register("13700004006", "pass4006");
        type(register, R.id.phone_register, "13700004006");
        click(register, R.id.tv_get_code);
        // A taken phone is refused already at the code request.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        type(register, R.id.phone_register, "13700004007");
        click(register, R.id.tv_get_code);
        String sent = server.lastSmsCode("13700004007");
        // Picks a code that surely differs from the one sent: 111111 if 000000 was sent, otherwise
        // 000000.
        type(register, R.id.code_register, sent.equals("000000") ? "111111" : "000000");
        type(register, R.id.pwd_register, "pass4007");
        click(register, R.id.tv_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertEquals(0, server.userId("13700004007"));
    }

    @Test
    public void theCodeButtonCountsDownSixtySecondsThenOffersToResend() {
        Activity register = open(open(openMyTab(), R.id.tv_login), R.id.tv_register);
        type(register, R.id.phone_register, "13700004008");
        click(register, R.id.tv_get_code);
        // The button is disabled while the countdown runs.
        assertFalse(register.findViewById(R.id.tv_get_code).isEnabled());
        // The click's settle has already moved the looper about 1.5 s, so 58 or 59 seconds remain.
        assertTrue(text(register, R.id.tv_get_code).matches("5[89]秒"));
        // 60 minus about 51.5 leaves 8 or 9, one digit.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(text(register, R.id.tv_get_code).matches("\\d秒"));
        // Another 10 s takes the countdown past zero.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("重发验证码", text(register, R.id.tv_get_code));
        assertTrue(register.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void logInChecksItsFieldsAndRefusesAWrongPassword() {
        Activity login = open(openMyTab(), R.id.tv_login);
        AppDriver.register("13700004009", "pass4009");
        // Both fields empty: the account is asked for first.
        click(login, R.id.tv_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile_number, "13700004009");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logInOn(login, "13700004009", "wrong4009");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // 13700004010 was never registered.
        logInOn(login, "13700004010", "pass4009");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getUserID());
    }

    @Test
    public void logInRenewsAStaleTokenAndRepeatsTheCall() {
        Activity login = open(openMyTab(), R.id.tv_login);
        AppDriver.register("13700004011", "pass4011");
        // Every token the app holds is now stale; the login below passes only if the app renews
        // the token and repeats the call on its own.
        server.expireTokens();
        logInOn(login, "13700004011", "pass4011");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(server.userId("13700004011")), prefs().getUserID());
    }

    @Test
    public void resetNeedsARegisteredPhoneAndAResetCode() {
        Activity reset = open(open(openMyTab(), R.id.tv_login), R.id.tv_forget_password);
        // 13700004012 was never registered, so no reset code is sent.
        type(reset, R.id.phone_register, "13700004012");
        click(reset, R.id.tv_get_code);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        // a registered phone: the password length is checked first, then the server refuses a wrong code
        AppDriver.register("13700004013", "old4013");
        type(reset, R.id.phone_register, "13700004013");
        click(reset, R.id.tv_get_code);
        String sent = server.lastSmsCode("13700004013");
        type(reset, R.id.code_register, sent.equals("000000") ? "111111" : "000000");
        // Three characters are refused locally, before the wrong code can reach the server.
        type(reset, R.id.pwd_register, "new");
        click(reset, R.id.tv_reset_password);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.pwd_register, "new4013");
        click(reset, R.id.tv_reset_password);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt changed the old password.
        assertTrue(server.checkPassword("13700004013", "old4013"));
    }

    @Test
    public void logOutAsksNothingWhenLoggedOutAndSendsAStaleSessionToLogIn() {
        // No one is logged in on this fresh start.
        Activity setting = open(openMyTab(), R.id.rl_personal_setting);
        click(setting, R.id.ll_loginOut);
        // Logged out, the logout row opens no InfoDialog and the screen stays.
        assertFalse(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertFalse(setting.isFinishing());

        // Logged in only after the tab opened, so the settings screen still reflects the earlier
        // logged-out start.
        AppDriver.logIn("13700004014", "pass4014");
        String userId = prefs().getUserID();
        // the same user logs in on another phone: this session is no longer the server's
        ApiManage.getInstence().getApiService().login(Params.afterTokenHeadParams(),
                Params.loginParams("13700004014", "pass4014")).toBlocking().first();
        // This logout meets a session the server no longer holds, and the app opens LoginActivity
        // instead.
        click(setting, R.id.ll_loginOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent next = AppDriver.waitForStarted(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stored user ID is left as it was on this path.
        assertEquals(userId, prefs().getUserID());
    }

    // ---- helpers

    private Activity openMyTab() {
        // Starts the app anew on every call, following splash and permissions to MainActivity.
        main = AppDriver.start();
        main.findViewById(R.id.tab_menu_personal).performClick();
        // Clicking the personal tab button must select the tab with this tag.
        assertEquals(MainActivity.TAB_TAG_MYINFO, main.getTabHost().getCurrentTabTag());
        // Robolectric's TabHost starts no tab activity, so the tab's intent is taken from its spec
        // and built here.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // Built with a controller rather than AppDriver.launch so the controller stays available
        // for backToMyTab.
        my = Robolectric.buildActivity(PersonalActivity.class, tab).setup();
        AppDriver.settle();
        return my.get();
    }

    /** Back on the tab after the screen opened from it finished, as Android resumes it; returns what it shows. */
    private String backToMyTab() {
        // Pause then resume runs the tab's onResume as a real return would.
        my.pause().resume();
        AppDriver.settle();
        return AppDriver.screen(my.get());
    }

    /** ButterKnife takes one click until the main looper has run (it re-enables clicks by a posted task). */
    private static Activity open(Activity from, int id) {
        click(from, id);
        // Waits for the intent that click started, then creates, starts and resumes that activity.
        return AppDriver.launch(AppDriver.waitForStarted(from));
    }

    private static void logInOn(Activity login, String phone, String password) {
        // Overwrites both fields, so one login screen can be reused for several attempts.
        type(login, R.id.et_mobile_number, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Every click settles, so posted tasks and server replies finish before the caller's next
        // check.
        AppDriver.settle();
    }

    /**
     * Only sets the text, without settling; the next click settles.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static PreferencesManager prefs() {
        // The same preferences store the app reads and writes through its application context.
        return PreferencesManager.getInstance(App.getAppContext());
    }
}
