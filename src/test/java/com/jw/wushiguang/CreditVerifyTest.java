/*
 * Drives the app's limit (额度) tab, its verification list and each verification screen from launch,
 * much as a user would, against the ShopServer that AppDriver shares, and checks both what the
 * screens show and what the server stored. Most tests log in a fresh phone number through
 * limitTab. They then either walk a step through its screen or complete earlier steps directly
 * with the app's own ApiService calls (realName, phoneStep, contactsStep, requiredSteps). Those
 * direct steps are called in the same order the list enforces: real name, carrier, contacts, bank
 * card. Each tap and pick is followed by AppDriver.settle so server replies have arrived before
 * the next assertion. Server time and config changes are undone in finally blocks because the
 * server outlives a single test.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.ApiService;
import com.jw.wushiguang.api.SysManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.BankCardAuthenticationActivity;
import com.jw.wushiguang.ui.activity.BeforFaceVerifyActivity;
import com.jw.wushiguang.ui.activity.ContactsAuthenticationActivity;
import com.jw.wushiguang.ui.activity.IdentityAuthenticationActivity;
import com.jw.wushiguang.ui.activity.LearningLetterAuthenticationActivity;
import com.jw.wushiguang.ui.activity.LimitActivity;
import com.jw.wushiguang.ui.activity.LimitNewActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.OccupationalInformationAuthenticationActivity;
import com.jw.wushiguang.ui.activity.PersonalInformationAuthenticationActivity;
import com.jw.wushiguang.ui.activity.PhoneAuthenticationActivity;
import com.jw.wushiguang.ui.activity.ProtocolWebActivity2;
import com.jw.wushiguang.ui.activity.WebActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import shopserver.ShopServer;

/**
 * J15 the 额度 tab and applying for a limit, J16 the verification list and its steps J17, J20, J21, J25, J27, J28,
 * J29, and the legacy limit screen L5, each from the start through the app's screens.
 */
public class CreditVerifyTest extends AppTestCase {
    /**
     * Every account in this class uses this password; only the phone number differs between tests.
     */
    private static final String PWD = "secret99";
    /**
     * snapshot(phone) returns the server's stored record for a user, which the tests read to
     * confirm what a screen actually saved.
     */
    private final ShopServer server = AppDriver.server();
    /**
     * Set by limitTab and by the first test; the contacts test taps the home tab through it, so
     * limitTab must have run first.
     */
    private TabActivity main;

    // ---- J15 the 额度 tab

    @Test
    public void limitTabAsksALoggedOutUserToLogInAndANewUserToFinishTheRequiredSteps() {
        // No login has happened yet, so the tab must show its logged-out prompt.
        main = AppDriver.start();
        Activity tab = AppDriver.currentTab(main);
        assertTrue(tab instanceof LimitNewActivity);
        assertTrue(AppDriver.screen(tab).contains("请先登录后获取额度"));
        tap(tab, R.id.rl_limit_verify);
        // While logged out, the verify row starts LoginActivity rather than the verification list.
        assertEquals("com.jw.wushiguang.ui.activity.LoginActivity", AppDriver.waitForStarted(tab).getComponent().getClassName());

        // A freshly logged-in user with no steps done sees the unfinished prompt and no apply
        // button.
        tab = limitTab("13700090001");
        String screen = AppDriver.screen(tab);
        assertTrue(screen, screen.contains("请先完成所有必备认证") && screen.contains("未完成"));
        assertFalse(screen.contains("立即申请"));
        // With no bills, tapping total repayment only raises a toast.
        tap(tab, R.id.rl_total_repayment);
        assertEquals("当前暂无待还账单", ShadowToast.getTextOfLatestToast());
        // the server names the steps still missing when asked early
        assertEquals("请先完成必备认证：实名认证、手机运营商认证、紧急联系人、银行卡认证",
                reply(api().applyamount(Params.normalHeadParams(), Params.emptyParams())).getMsg());
    }

    /**
     * The required steps are done through the API behind the tab's back, so the tab reflects them
     * only after resume makes it reload.
     */
    @Test
    public void applyingOnceTheRequiredStepsAreDoneGivesTheLimitThatTheTabShows() {
        String phone = "13700090002";
        Activity tab = limitTab(phone);
        // id(phone) gives a 1990 birth date, which the review accepts.
        requiredSteps(id(phone));
        Activity verify = open(tab, R.id.rl_limit_verify);
        for (String step : new String[]{"实名认证", "手机运营商认证", "紧急联系人", "银行卡认证"}) {
            // Each required row must show the done icon and hide the "not done" label.
            View row = row(verify, step);
            assertEquals(View.VISIBLE, row.findViewById(R.id.img_isReal).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.tv_noReal).getVisibility());
        }
        // Closing the list and then pausing and resuming the tab makes it fetch the new state.
        verify.finish();
        resume(tab);
        assertTrue(AppDriver.screen(tab).contains("您已完成必要认证，可以申请额度"));

        // Applying while optional steps remain opens a warning dialog; confirming applies anyway.
        tap(tab, R.id.tv_apply_now);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask.findViewById(R.id.lblContent)).startsWith("您还有未完成的提额认证"));
        tap(ask.findViewById(R.id.confirm_btn));
        AppDriver.settle();
        assertTrue(AppDriver.screen(tab).contains("额度申请审核中，请耐心等待"));

        // A second resume picks up the approved limit: 3000.0 total and 0.0 used, plus a success
        // dialog.
        resume(tab);
        assertEquals("3000.0", text(tab.findViewById(R.id.tv_my_limit)));
        assertEquals("0.0", text(tab.findViewById(R.id.tv_used_limit)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_limit_info).getVisibility());
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_success_confirm)).equals("确定"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The server stores the granted amount and marks the account locked.
        assertEquals(3000, server.snapshot(phone).getIntValue("amount"));
        assertTrue(server.snapshot(phone).getBooleanValue("locked"));
    }

    @Test
    public void aRejectedApplicationShowsTheGuideAndTheReferralPageAndAnExpiredLimitAsksToApplyAgain() {
        Activity tab = limitTab("13700090003");
        requiredSteps("110101195001013218");    // 76 years old: the review turns it down
        // The apply call itself returns code 0 even when the review refuses; the refusal only
        // shows on the tab after resume.
        assertEquals(0, reply(api().applyamount(Params.normalHeadParams(), Params.emptyParams())).getCode());
        resume(tab);
        assertTrue(AppDriver.screen(tab).contains("很遗憾,您没有达到平台的资质要求"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.iv_apply_now) != null);
        // The refusal also starts a WebActivity on the server's reject info page.
        Intent web = AppDriver.waitForStarted(tab);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("app/page/info?name=reject"));

        // A second user is approved, and then the server clock moves 400 days so the limit lapses.
        tab = limitTab("13700090004");
        requiredSteps(id("13700090004"));
        reply(api().applyamount(Params.normalHeadParams(), Params.emptyParams()));
        resume(tab);
        assertTrue(AppDriver.screen(tab).contains("额度有效期至"));
        // The clock is moved back in the finally block so later tests on the same server see
        // normal time.
        server.advanceDays(400);
        try {
            resume(tab);
            assertTrue(AppDriver.screen(tab).contains("额度已过期，请重新申请"));
            assertTrue(AppDriver.screen(tab).contains("立即申请"));
        } finally {
            server.advanceDays(-400);
        }
    }

    // ---- J16 the verification list

    @Test
    public void theListKeepsTheRequiredStepsInTurnAndShowsTheOptionalOnes() {
        // A user with nothing done, used to check the order and locking of the list.
        String phone = "13700090005";
        Activity tab = limitTab(phone);
        Activity verify = open(tab, R.id.rl_limit_verify);
        String screen = AppDriver.screen(verify);
        // The screen text starts with the title, then the required group in its fixed order, each
        // row still showing 去认证.
        assertTrue(screen, screen.startsWith("实名认证\n必备认证\n实名认证\n去认证\n手机运营商认证\n去认证\n紧急联系人\n去认证\n银行卡认证\n去认证\n提额认证\n"));
        assertTrue(screen.contains("个人信息\n立刻填写\n职业信息\n立刻填写\n学历认证\n立刻填写\n芝麻信用\n立刻填写\n通讯录授权\n立刻填写"));
        // Tapping bank card before real name is refused with a toast, because the list enforces
        // order.
        tap(row(verify, "银行卡认证"));
        assertEquals("请按顺序完成认证", ShadowToast.getTextOfLatestToast());
        tap(row(verify, "实名认证"));
        assertEquals(IdentityAuthenticationActivity.class.getName(), AppDriver.waitForStarted(verify).getComponent().getClassName());

        // After real name passes, that row only toasts "already passed", and the carrier row
        // becomes the one that opens.
        realName(id(phone));
        resume(verify);
        tap(row(verify, "实名认证"));
        assertEquals("您已通过该项认证", ShadowToast.getTextOfLatestToast());
        tap(row(verify, "手机运营商认证"));
        assertEquals(PhoneAuthenticationActivity.class.getName(), AppDriver.waitForStarted(verify).getComponent().getClassName());
    }

    // ---- J17 identity step 1

    @Test
    public void identityStepChecksTheFormThenSavesItAndGoesOnToTheFaceCheck() {
        // Walks the form through its checks in order: name, ID number, then province and city.
        String phone = "13700090006";
        Activity id = step(limitTab(phone), "实名认证");
        assertTrue(id instanceof IdentityAuthenticationActivity);
        // The button starts disabled; the tap after typing the address asserts it is enabled.
        assertFalse(id.findViewById(R.id.bt_next).isEnabled());
        type(id, R.id.address, "文化路8号");
        tap(id, R.id.bt_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(id, R.id.realname, "张三");
        // By the checksum in id(), body 11010119900307123 sums to 174, and 174 % 11 = 9 selects
        // '3', so a final digit of 4 is rejected.
        type(id, R.id.cardno, "110101199003071234");
        tap(id, R.id.bt_next);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(id, R.id.cardno, id(phone));
        tap(id, R.id.bt_next);
        assertEquals("请选择省市", ShadowToast.getTextOfLatestToast());
        tap(id, R.id.rl_address_select);
        // One position per picker level: province 0, city 0, district 1, which gives 北京市北京市朝阳区.
        pick(0, 0, 1);
        assertEquals("北京市北京市朝阳区", text(id.findViewById(R.id.et_personal_cities)));
        tap(id, R.id.bt_next);
        Intent next = AppDriver.waitForStarted(id);
        assertEquals(BeforFaceVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The face-check screen receives the ID number as the idCard extra, and the server already
        // holds the name.
        assertEquals(id(phone), next.getStringExtra("idCard"));
        assertEquals("张三", server.snapshot(phone).getString("realname"));
    }

    // ---- J20 phone carrier

    @Test
    public void phoneStepOpensTheCarrierPageAndPollsUntilTheDataIsChecked() {
        // Real name is done first because the carrier row only opens after it.
        String phone = "13700090007";
        Activity tab = limitTab(phone);
        realName(id(phone));
        Activity auth = step(tab, "手机运营商认证");
        assertTrue(AppDriver.screen(auth).contains("即将跳转认证页面.."));
        // waitForStarted returns the Intent the step started, and launch builds the WebActivity
        // from it.
        Intent pageIntent = AppDriver.waitForStarted(auth);
        WebActivity page = (WebActivity) AppDriver.launch(pageIntent);
        assertTrue(AppDriver.screen(page).contains("手机运营商认证"));
        // closing the page without authorising closes the step
        shadowOf(auth).receiveResult(pageIntent, Activity.RESULT_CANCELED, null);
        assertTrue(auth.isFinishing());

        auth = step(tab, "手机运营商认证");
        pageIntent = AppDriver.waitForStarted(auth);
        page = (WebActivity) AppDriver.launch(pageIntent);
        // submitPage completes the page on the server side; sure() then finishes the page with a
        // result.
        assertTrue(server.submitPage(pageIntent.getStringExtra("url")));
        page.sure();
        AppDriver.settle();
        assertTrue(page.isFinishing());
        // The page's result is handed back to the step by hand with receiveResult, and that moves
        // the step into its polling state.
        shadowOf(auth).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppDriver.settle();
        assertTrue(AppDriver.screen(auth).contains("认证中，请耐心等待...\n此过程大约需要两分钟"));
        // A final copy is needed for the method reference; waitUntil keeps going until the polling
        // screen finishes itself.
        final Activity polling = auth;
        AppDriver.waitUntil(polling::isFinishing);
        assertEquals("手机运营商认证成功", ShadowToast.getTextOfLatestToast());
        // Success is stored on the server as call_log = "1" under verify.
        assertEquals("1", server.snapshot(phone).getJSONObject("verify").getString("call_log"));
    }

    // ---- J21 emergency contacts

    @Test
    public void contactsStepChecksEachBlockSavesThemAndShowsThemAgain() {
        String phone = "13700090008";
        Activity tab = limitTab(phone);
        realName(id(phone));
        phoneStep();
        // Registers AddressBook as the contacts provider and grants the read permission, so the
        // phone chooser has numbers to list.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(tab.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity contacts = step(tab, "紧急联系人");
        assertTrue(contacts instanceof ContactsAuthenticationActivity);
        ViewGroup blocks = contacts.findViewById(R.id.ll_contact_root);
        // Two contact blocks by default; the config below raises the count.
        assertEquals(2, blocks.getChildCount());
        assertTrue(AppDriver.screen(contacts).contains("联系人2        姓名请务必真实填写"));
        // The first block gets relation row 0 and a name, and its phone is left blank to be picked
        // from the address book.
        fill(blocks.getChildAt(0), 0, "李四", "");
        // 选择手机号 lists the address book's numbers
        tap(blocks.getChildAt(0).findViewById(R.id.tv_contacts_phone));
        // Row 1 is "138-0000-1111"; the saved screen later shows 13800001111, so the separators
        // are dropped.
        pick(1);
        tap(contacts, R.id.btn_contacts_next);
        // The second block is still empty, so the check fails on contact 2.
        assertEquals("请正确填写联系人2的信息", ShadowToast.getTextOfLatestToast());
        // The user's own phone number as contact 2 is refused after the reply settles.
        fill(blocks.getChildAt(1), 3, "王五", phone);
        tap(contacts, R.id.btn_contacts_next);
        AppDriver.settle();
        assertEquals("联系人2的手机号不能与本人或其他联系人相同", ShadowToast.getTextOfLatestToast());
        fill(blocks.getChildAt(1), 3, "王五", "13800002222");
        tap(contacts, R.id.btn_contacts_next);
        AppDriver.settle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());

        // Reopening the step shows the saved contacts, and the button reads 确认修改.
        Activity again = step(tab, "紧急联系人");
        String screen = AppDriver.screen(again);
        assertTrue(screen, screen.contains("父母\n姓名\n李四\n手机号\n13800001111")
                && screen.contains("朋友\n姓名\n王五\n手机号\n13800002222"));
        assertTrue(screen.contains("确认修改"));

        // as many blocks as the config asks, once the home page has loaded it
        server.setConfig("USER_LINKMAN_COUNTS", "3");
        try {
            tap(main, R.id.tab_menu_home);
            AppDriver.currentTab(main);
            ViewGroup three = step(tab, "紧急联系人").findViewById(R.id.ll_contact_root);
            assertEquals(3, three.getChildCount());
        } finally {
            server.setConfig("USER_LINKMAN_COUNTS", "2");
            // SysManager keeps the count it loaded, so it is reset as well as the server config;
            // otherwise 3 would carry into later tests.
            SysManager.getInstance().setUSER_LINKMAN_COUNTS("2");
        }
    }

    /** The device's address book (its contacts provider): two people's phone numbers. */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query, whatever its uri, selection or sort, returns the same two numbers in a
            // single NUMBER column, in this row order.
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{"139 0000 5555"});
            phones.addRow(new Object[]{"138-0000-1111"});
            return phones;
        }

        /**
         * Only query is used; the other provider operations return null or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- J25 bank card

    @Test
    public void bankCardStepNeedsABankAndANumberThenSignsTheCardAgreement() {
        String phone = "13700090009";
        Activity tab = limitTab(phone);
        realName(id(phone));
        phoneStep();
        contactsStep();
        Activity bank = step(tab, "银行卡认证");
        assertTrue(bank instanceof BankCardAuthenticationActivity);
        // The phone field is prefilled with the login phone.
        assertEquals(phone, text(bank.findViewById(R.id.et_bindcard_phonenum)));
        // The number is typed with spaces; the server stores it without them.
        type(bank, R.id.et_bindcard_number, "6222 0202 0011 2233 445");
        tap(bank, R.id.btn_bindcard_next);
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
        tap(bank, R.id.tv_bindcard_bank);
        // Bank row 0 is 中国工商银行.
        pick(0);
        assertEquals("中国工商银行", text(bank.findViewById(R.id.et_bindcard_bank)));
        tap(bank, R.id.btn_bindcard_next);
        Intent agreement = AppDriver.waitForStarted(bank);
        ProtocolWebActivity2 web = (ProtocolWebActivity2) AppDriver.launch(agreement);
        assertTrue(server.submitPage(agreement.getStringExtra("url")));
        web.sure();
        // Only the result code is forwarded; a null data Intent is enough for the step to finish.
        shadowOf(bank).receiveResult(agreement, shadowOf(web).getResultCode(), null);
        assertTrue(bank.isFinishing());
        assertEquals("6222020200112233445", server.snapshot(phone).getJSONArray("cards").getJSONObject(0).getString("bankcard"));

        // Once a card is bound, the screen shows it and warns that continuing will unbind it.
        Activity again = step(tab, "银行卡认证");
        assertEquals("6222020200112233445", text(again.findViewById(R.id.et_bindcard_number)));
        tap(again, R.id.btn_bindcard_next);
        assertEquals("您已经有一张绑定的银行卡,点确定当前银行卡将解除绑定,是否继续?",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.lblContent)));
    }

    // ---- J27, J28 personal and job information

    @Test
    public void personalInformationChecksEachFieldThenIsSavedAndShownAgain() {
        String phone = "13700090010";
        Activity tab = limitTab(phone);
        Activity info = step(tab, "个人信息");
        assertTrue(info instanceof PersonalInformationAuthenticationActivity);
        // A fresh form must not raise the "not yet filled" toast.
        assertFalse(ShadowToast.showedToast("尚未填写个人信息"));
        // The QQ value is too short, but it is checked only after education and nation, so those
        // errors come first.
        type(info, R.id.et_personal_qq, "12");
        tap(info, R.id.btn_personal_finish);
        assertEquals("请选择学历", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.tv_personal_education);
        // Education row 2 shows later as 本科.
        pick(2);
        tap(info, R.id.btn_personal_finish);
        assertEquals("请选择民族", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.tv_personal_nation);
        pick(0);
        tap(info, R.id.tv_personal_cities);
        // Levels 3, 1 and 1 give 广东省 深圳市 南山区.
        pick(3, 1, 1);
        type(info, R.id.et_personal_location, "科技园1栋");
        type(info, R.id.et_personal_domicile, "广东省深圳市");
        tap(info, R.id.btn_personal_finish);
        assertEquals("QQ号不正确", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_personal_qq, "123456");
        // "a@b" fails the email check.
        type(info, R.id.et_personal_email, "a@b");
        tap(info, R.id.btn_personal_finish);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_personal_email, "zs@example.com");
        tap(info, R.id.btn_personal_finish);
        AppDriver.settle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());

        String screen = AppDriver.screen(step(tab, "个人信息"));
        assertTrue(screen, screen.contains("本科") && screen.contains("汉族") && screen.contains("广东省 深圳市 南山区")
                && screen.contains("确认修改"));
    }

    @Test
    public void jobInformationChecksEachFieldThenIsSavedAndShownAgain() {
        String phone = "13700090011";
        Activity tab = limitTab(phone);
        Activity job = step(tab, "职业信息");
        assertTrue(job instanceof OccupationalInformationAuthenticationActivity);
        type(job, R.id.et_company_location, "滨江路2号");
        // The job form checks profession, then company name, then residence area.
        tap(job, R.id.btn_profession_finish);
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());
        tap(job, R.id.tv_profession_profession);
        pick(0);
        tap(job, R.id.tv_profession_income);
        // Income row 2 appears later as 5000-10000元.
        pick(2);
        tap(job, R.id.btn_profession_finish);
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());
        type(job, R.id.et_company_name, "某某科技公司");
        tap(job, R.id.btn_profession_finish);
        assertEquals("请选择居住省市", ShadowToast.getTextOfLatestToast());
        tap(job, R.id.tv_profession_location);
        // Levels 2, 0 and 1 give 浙江省 杭州市 滨江区.
        pick(2, 0, 1);
        tap(job, R.id.btn_profession_finish);
        AppDriver.settle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(job.isFinishing());

        String screen = AppDriver.screen(step(tab, "职业信息"));
        assertTrue(screen, screen.contains("企业职员") && screen.contains("5000-10000元") && screen.contains("某某科技公司")
                && screen.contains("浙江省 杭州市 滨江区"));
    }

    // ---- J29 web verifications

    @Test
    public void educationSesameAndOtherPageStepsAreDoneOnTheServersPages() {
        String phone = "13700090012";
        Activity tab = limitTab(phone);
        Activity letter = step(tab, "学历认证");
        assertTrue(letter instanceof LearningLetterAuthenticationActivity);
        Intent pageIntent = AppDriver.waitForStarted(letter);
        WebActivity page = (WebActivity) AppDriver.launch(pageIntent);
        assertTrue(server.submitPage(pageIntent.getStringExtra("url")));
        page.sure();
        AppDriver.settle();
        // Handing the page result back makes the education screen finish at once.
        shadowOf(letter).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(letter.isFinishing());
        // Reopening the step polls the server until the result is confirmed, and then the screen
        // closes itself.
        final Activity polling = step(tab, "学历认证");
        AppDriver.waitUntil(polling::isFinishing);
        assertEquals("学历认证成功", ShadowToast.getTextOfLatestToast());

        // Each page step's row opens a WebActivity whose title extra is the row name; submitting
        // the page marks the step done.
        for (String item : new String[]{"芝麻信用", "通讯录授权"}) {
            Activity verify = open(tab, R.id.rl_limit_verify);
            tap(row(verify, item));
            Intent web = AppDriver.waitForStarted(verify);
            assertEquals(item, web.getStringExtra("title"));
            assertTrue(server.submitPage(web.getStringExtra("url")));
            verify.finish();
        }
        Activity verify = open(tab, R.id.rl_limit_verify);
        // The optional rows now read 已认证, and tapping one only toasts.
        assertTrue(AppDriver.screen(verify).contains("学历认证\n已认证\n芝麻信用\n已认证\n通讯录授权\n已认证"));
        tap(row(verify, "芝麻信用"));
        assertEquals("您已通过该项认证", ShadowToast.getTextOfLatestToast());
    }

    // ---- L5 the legacy limit screen

    @Test
    public void legacyLimitScreenListsTheStepsLoggedOutAndAppliesOnceTheyAreDone() {
        // logged out, the steps show under the prompt to log in, and a step asks for a login
        AppDriver.start();
        // Built directly rather than through the tabs, so it reads the login state once, at
        // creation.
        Activity legacy = Robolectric.buildActivity(LimitActivity.class).setup().get();
        AppDriver.settle();
        String screen = AppDriver.screen(legacy);
        assertTrue(screen, screen.contains("请先登录来获取额度") && screen.contains("紧急联系人\n去认证"));
        ListView steps = legacy.findViewById(R.id.listView_biBei);
        // The row is built straight from the adapter instead of taken from the laid-out list, and
        // its tap still asks for a login.
        tap(steps.getAdapter().getView(0, null, steps).findViewById(R.id.rl_toAuthentication));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), AppDriver.waitForStarted(legacy).getComponent().getClassName());

        String phone = "13700090013";
        // Only the login matters here; the returned tab is not used.
        limitTab(phone);
        legacy = Robolectric.buildActivity(LimitActivity.class).setup().get();
        AppDriver.settle();
        screen = AppDriver.screen(legacy);
        assertTrue(screen, screen.contains("请先完成所有必备认证") && screen.contains("紧急联系人\n去认证")
                && screen.contains("提额认证"));
        assertFalse(screen.contains("申请额度"));

        requiredSteps(id(phone));
        // A new LimitActivity is built after each change so it loads the current state.
        legacy = Robolectric.buildActivity(LimitActivity.class).setup().get();
        AppDriver.settle();
        assertTrue(AppDriver.screen(legacy).contains("您已完成必要认证，可以申请额度。"));
        // Applying goes through the same confirm dialog as the new tab, and the server stores
        // 3000.
        tap(legacy, R.id.rl_bt_limit_btn);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        AppDriver.settle();
        assertTrue(AppDriver.screen(legacy).contains("额度申请审核中，请耐心等待"));
        assertEquals(3000, server.snapshot(phone).getIntValue("amount"));
    }

    // ---- helpers

    /** Starts the app, logs a new user in, lets the home tab cache the code tables and areas, and opens the 额度 tab. */
    private Activity limitTab(String phone) {
        // Replaces main, so main always refers to the latest launch.
        main = AppDriver.start();
        AppDriver.logIn(phone, PWD);
        tap(main, R.id.tab_menu_home);
        AppDriver.currentTab(main);
        tap(main, R.id.tab_menu_limit);
        // currentTab returns the activity the tab switch brought up.
        return AppDriver.currentTab(main);
    }

    /**
     * Taps a view, then launches whatever the tap started and returns that activity.
     */
    private static Activity open(Activity from, int id) {
        tap(from, id);
        return AppDriver.launch(AppDriver.waitForStarted(from));
    }

    /** Opens the verification list from the tab and taps the step's row; returns the screen it opens. */
    private static Activity step(Activity tab, String name) {
        Activity verify = open(tab, R.id.rl_limit_verify);
        tap(row(verify, name));
        // The list is finished once the step screen exists, so each call leaves only the step
        // screen open.
        Activity next = AppDriver.launch(AppDriver.waitForStarted(verify));
        verify.finish();
        return next;
    }

    private static View row(Activity list, String name) {
        // Searches the two lists of the verification screen and the two of the legacy screen;
        // lists absent from the given screen are null and skipped.
        for (int listId : new int[]{R.id.lv_must_verify, R.id.lv_increase_limit, R.id.listView_biBei, R.id.listView_tiE}) {
            ListView lv = list.findViewById(listId);
            // Only laid-out children are searched, so a row the list has not created is not found.
            for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
                View row = lv.getChildAt(i);
                if (name.equals(text(row.findViewById(R.id.tv_name)))) {
                    return row.findViewById(R.id.rl_toAuthentication);
                }
            }
        }
        // Fails with the whole screen text, so a missing or renamed row shows what was there.
        throw new AssertionError("no row " + name + " in\n" + AppDriver.screen(list));
    }

    private static void resume(Activity activity) {
        // Pausing and then resuming runs the activity's onResume reload, as returning to it would.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.settle();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A user's tap: only on an enabled view, then the replies it leads to arrive. */
    private static void tap(View view) {
        // A user cannot tap a disabled view, so the test refuses to as well.
        assertTrue("disabled", view.isEnabled());
        view.performClick();
        AppDriver.settle();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) view).getText().toString();
    }

    /** Picks rows, one a level, in the list of the picker dialog shown last. */
    private static void pick(int... positions) {
        // Only the most recent dialog is used, so the picker must be the last one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = find(dialog.getWindow().getDecorView());
        for (int p : positions) {
            // Each click settles before the next so the next level's rows have loaded; pick(0, 0,
            // 1) picks province 0, city 0, district 1.
            lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
            AppDriver.settle();
        }
        // The dialog must have closed, so the number of positions must match the picker's levels.
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView lv = find(((ViewGroup) v).getChildAt(i));
            if (lv != null) {
                return lv;
            }
        }
        return null;
    }

    private static void fill(View block, int relation, String name, String phone) {
        // The relation is chosen through its picker dialog; the name and phone are typed.
        tap(block.findViewById(R.id.tv_contacts_relation));
        pick(relation);
        ((TextView) block.findViewById(R.id.et_contacts_name)).setText(name);
        ((TextView) block.findViewById(R.id.et_contacts_phone)).setText(phone);
    }

    // ---- steps done through the app's own calls, for the jobs that come after them

    private static ApiService api() {
        // Uses the app's own API client, so calls go to the same server with the app's setup.
        return ApiManage.getInstence().getApiService();
    }

    private static ResponseResult reply(Observable<String> call) {
        // Blocks for the first emitted body and parses it as a ResponseResult.
        return GsonUtil.jsonToBean(call.toBlocking().first(), ResponseResult.class);
    }

    private static JSONObject ok(Observable<String> call) {
        ResponseResult r = reply(call);
        // A nonzero code fails the test, with the server's message as the failure text.
        assertEquals(r.getMsg(), 0, r.getCode());
        if (r.getData() == null || r.getData().isEmpty()) {
            // An empty or absent data payload gives null, which callers must not dereference.
            return null;
        }
        // The data is decrypted with the two keys KeyUtil derives from the stored token, so a user
        // must already be logged in.
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        try {
            return JSON.parseObject(EncryptDecrypt.decrypt(keys[0], r.getData(), keys[1]));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A valid ID number born 1990-03-07 (so the review grants a limit), one for each test's phone. */
    private static String id(String phone) {
        // Area 110101, birth date 19900307, and the phone's last three digits as the sequence, so
        // each test's phone gets its own number.
        String body = "11010119900307" + phone.substring(phone.length() - 3);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        // Example: for 13700090002 the body 11010119900307002 weighs to 156, and 156 % 11 = 2
        // picks 'X', giving 11010119900307002X.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** Identity steps 1-3 (J17-J19) as their screens send them. */
    private static void realName(String cardno) {
        // The area code 110101 matches the prefix id() builds.
        AppDriver.passIdentity("张三", cardno, 110101, "文化路8号");
    }

    private void phoneStep() {
        String h = Params.normalHeadParams();
        // authphone's decrypted reply carries the carrier page url; submitting it lets authresult
        // then succeed.
        assertTrue(server.submitPage(ok(api().authphone(h, Params.emptyParams())).getString("url")));
        ok(api().authresult(h, Params.emptyParams()));
    }

    private static void contactsStep() {
        // Two contacts with relation 1, the same name and id "0"; the numbers match those the
        // contacts test saves by hand.
        List<Map> list = new ArrayList<>();
        for (String phone : new String[]{"13800001111", "13800002222"}) {
            Map m = new HashMap();
            m.put("id", "0");
            m.put("relation", 1);
            m.put("realname", "李四");
            m.put("phone", phone);
            list.add(m);
        }
        ok(api().currency("user/setlinkman", Params.normalHeadParams(), Params.setlinkmanParams(list)));
    }

    private void requiredSteps(String cardno) {
        // The steps run in the order the list enforces, each one needing the one before it.
        realName(cardno);
        phoneStep();
        contactsStep();
        // Binds the same ICBC card number that the bank card test expects the server to store.
        ok(api().bindbank(Params.normalHeadParams(), Params.bindCardParams("ICBC", "6222020200112233445", 0)));
    }
}
