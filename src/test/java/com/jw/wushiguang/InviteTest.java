/*
 * Drives the app under Robolectric against the in-process shop server to check inviting a friend
 * and the legacy personal pages. Each test logs a user in through BalanceTest.startAs and moves
 * through screens with the shared tap, type and submit helpers. It then checks screen text,
 * started intents, the clipboard and the server's snapshot of the user. Friends register through
 * the app's own API calls, so the server has recorded the inviter and credited the bonus before
 * any screen that counts them is opened. The helpers at the end find views by text, read the
 * clipboard, fetch a page's HTML, decode the QR bitmap with ZXing and decrypt a reply with the
 * token-derived keys.
 */
package com.jw.wushiguang;

import static com.jw.wushiguang.BalanceTest.api;
import static com.jw.wushiguang.BalanceTest.ok;
import static com.jw.wushiguang.BalanceTest.submit;
import static com.jw.wushiguang.BalanceTest.tap;
import static com.jw.wushiguang.BalanceTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.MyActivity;
import com.jw.wushiguang.ui.activity.MyInvitationCodeActivity;
import com.jw.wushiguang.ui.activity.MyInvitationCodeNewActivity;
import com.jw.wushiguang.ui.activity.WebActivity;
import com.jw.wushiguang.ui.activity.WithdrawalsHistoryActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import shopserver.ShopServer;

/** J32 inviting friends, and the legacy 我的 pages (L4): invitation code with its QR code, balance withdrawal, history. */
public class InviteTest extends AppTestCase {

    @Test
    public void invitesAFriendWithTheCodeAndLinkOfTheInvitePage() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13813130011";
        TabActivity main = BalanceTest.startAs(phone, 0);
        // The code is read from the server's record of the user, so the test follows whatever code
        // the server generated.
        String code = server.snapshot(phone).getString("invite_code");

        tap(main, R.id.tab_menu_personal);
        // The personal page lives inside the TabActivity, so the selected tab's activity is
        // fetched before its row is tapped.
        Activity personal = AppDriver.currentTab(main);
        tap(personal, R.id.rl_my_invitation_code);
        Intent open = AppDriver.waitForStarted(personal);
        // The invite page and the register link both carry the server's invite code as their code
        // query parameter.
        assertEquals(server.baseUrl() + "page/invite?code=" + code, open.getStringExtra("url"));
        String link = server.baseUrl() + "page/register?code=" + code;
        assertEquals(link, open.getStringExtra("recommendUrl"));
        WebActivity web = (WebActivity) AppDriver.launch(open);
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The WebView shadow only records the URL it was asked to load, so the page's HTML is
        // fetched over HTTP to check what it shows.
        String page = get(open.getStringExtra("url"));
        assertTrue(page, page.contains("我的邀请码：<b>" + code + "</b>") && page.contains("copyShareLink()"));

        // Called directly because no script runs in the shadow WebView.
        web.copyShareLink(); // the page's 复制邀请链接 button
        assertEquals(link, clipboard());

        registerFriend("13813130012", code);
        // Registering with the code links the friend to the inviter, and the inviter is credited
        // 10.0 of bonus money.
        assertEquals(server.userId(phone), server.snapshot("13813130012").getIntValue("inviter_id"));
        assertEquals(10.0, server.snapshot(phone).getDoubleValue("bonus_money"), 0.001);
    }

    @Test
    public void legacyMyPageOpensTheInvitationCodeWithItsQrCodeCopyShareAndRecords() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13813130013";
        BalanceTest.startAs(phone, 0);
        String userId = String.valueOf(server.userId(phone));
        registerFriend("13813130014", userId); // the code this page shows is the user id

        Activity my = AppDriver.launch(new Intent(App.getAppContext(), MyActivity.class));
        String screen = AppDriver.screen(my);
        // Each label is followed by its value on the next line, so a value shown under a different
        // label would not match.
        assertTrue(screen, screen.contains(phone + "\n") && screen.contains("我的邀请码\n" + userId + "\n"));
        // The user started with 0, so the 10.0 here is the bonus from the friend registered above.
        assertTrue(screen, screen.contains("账户余额（元）\n10.0\n"));

        clickText(my, "我的邀请码");
        Activity invite = AppDriver.launch(AppDriver.waitForStarted(my));
        assertEquals(MyInvitationCodeActivity.class, invite.getClass());
        screen = AppDriver.screen(invite);
        assertTrue(screen, screen.contains("我的邀请码：\n" + userId + "\n") && screen.contains("0.0%"));
        // One invitee gives 10.00 of total reward, all of it already credited.
        assertTrue(screen, screen.contains("1\n邀请人数\n10.00\n累计奖励(元)\n10.00\n已到账(元)"));
        String link = server.baseUrl() + "page/register?code=" + server.snapshot(phone).getString("invite_code");
        // Unlike the code in the text, which is the user id, the QR code holds the register link
        // built from the server's invite code.
        assertEquals(link, decodeQr((ImageView) invite.findViewById(R.id.img_qrcode)));

        // Tapping the code row copies the user id, not the link.
        assertEquals("已复制到粘贴板", submit(invite, R.id.ll_myinvitationcode));
        assertEquals(userId, clipboard());

        tap(invite, R.id.bt_share);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share button wraps a text intent in a chooser titled 分享到, and the link travels as
        // that wrapped intent's EXTRA_TEXT.
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        tap(invite, R.id.rl_seeHistory);
        Intent records = AppDriver.waitForStarted(invite);
        assertEquals("推广记录", records.getStringExtra("title"));
        // The records page lists the invited friend's phone with its middle four digits masked.
        assertTrue(get(records.getStringExtra("url")).contains("138****0014"));
        tap(invite, R.id.rule_explain);
        assertEquals("规则说明", AppDriver.waitForStarted(invite).getStringExtra("title"));

        // Launching it only checks that the screen starts.
        AppDriver.launch(new Intent(App.getAppContext(), MyInvitationCodeNewActivity.class)); // a layout only
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage reads the saved picture back with ImageDecoder
    public void aLongPressOnTheQrCodeSavesItToTheGallery() {
        String phone = "13813130016";
        BalanceTest.startAs(phone, 0);
        // The screen's user_id and recommend_rate extras are passed directly here, without going
        // through MyActivity.
        Activity invite = AppDriver.launch(new Intent(App.getAppContext(), MyInvitationCodeActivity.class)
                .putExtra("user_id", String.valueOf(AppDriver.server().userId(phone))).putExtra("recommend_rate", "0.0"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device's shared storage
        // The storage root is created so that the save has a directory to write under.
        Environment.getExternalStorageDirectory().mkdirs();
        invite.findViewById(R.id.img_qrcode).performLongClick();
        assertEquals("二维码保存成功", BalanceTest.toast());
        // The picture is written to a wushiguang folder under external storage; exactly one
        // non-empty file is expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "wushiguang").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void legacyWithdrawalNeedsABoundCardKeepsWithinMinimumAndBalanceAndIsListed() {
        String phone = "13813130015";
        BalanceTest.startAs(phone, 300);
        Activity my = AppDriver.launch(new Intent(App.getAppContext(), MyActivity.class));
        clickText(my, "提现");
        Intent open = AppDriver.waitForStarted(my);
        // MyActivity passes the 300 balance on as the string extra use_money.
        assertEquals("300", open.getStringExtra("use_money"));
        Activity withdraw = AppDriver.launch(open);
        assertTrue(AppDriver.screen(withdraw).contains("您还未绑定银行卡，请先绑定再提现!"));
        type(withdraw, R.id.et_withdrawal, "50");
        // Even a valid amount is refused while no card is bound.
        assertEquals("请先绑定银行卡", submit(withdraw, R.id.immediate_withdrawal));

        BalanceTest.verifyAndBindCard(phone, "6228481234567890015");
        // The same intent is relaunched so that the new screen loads the bound card.
        withdraw = AppDriver.launch(open);
        String screen = AppDriver.screen(withdraw);
        assertTrue(screen, screen.contains("提现到\n中国农业银行(0015)\n可提现金额\n300元"));
        assertTrue(screen, screen.contains("起提金额10元，系统1个工作日内打款"));
        // Each pair is a typed amount and its toast: empty input, 5 under the 10 minimum, and 301
        // over the 300 balance.
        String[][] tries = {{"", "请输入提现金额"}, {"5", "输入提现金额低于起提金额"}, {"301", "提现金额超限"}};
        for (String[] t : tries) {
            type(withdraw, R.id.et_withdrawal, t[0]);
            assertEquals(t[1], submit(withdraw, R.id.immediate_withdrawal));
        }
        type(withdraw, R.id.et_withdrawal, "120");
        tap(withdraw, R.id.immediate_withdrawal);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您正在提现120元到中国农业银行(0015),一天只能提现一次,是否确认?",
                ((TextView) confirm.findViewById(R.id.lblContent)).getText().toString());
        confirm.findViewById(R.id.confirm_btn).performClick();
        Activity result = AppDriver.launch(AppDriver.waitForStarted(withdraw));
        screen = AppDriver.screen(result);
        assertTrue(screen, screen.contains("恭喜,提现成功!\n系统会在1个工作日内将120元转入您的中国农业银行(0015)中,请注意查收"));
        // The server's balance drops from 300 to 300 - 120 = 180.
        assertEquals(180.0, AppDriver.server().snapshot(phone).getDoubleValue("use_money"), 0.001);

        // The withdrawal screen's close view starts the history list.
        tap(withdraw, R.id.img_close);
        Intent history = AppDriver.waitForStarted(withdraw);
        assertEquals(WithdrawalsHistoryActivity.class.getName(), history.getComponent().getClassName());
        screen = AppDriver.screen(AppDriver.launch(history));
        // The card number is shown with its first five and last four digits and the rest masked.
        assertTrue(screen, screen.contains("提现记录\n中国农业银行62284******0015\n120.00\n"));

        // a balance with cents is not rounded up: 180 is over 179.5
        Activity cents = AppDriver.launch(new Intent(open).putExtra("use_money", "179.5"));
        type(cents, R.id.et_withdrawal, "180");
        // Toasts recorded by earlier screens are cleared, so only this submit's toast is recorded.
        ShadowToast.reset();
        assertEquals("提现金额超限", submit(cents, R.id.immediate_withdrawal));

        Activity low = AppDriver.launch(new Intent(open).putExtra("use_money", "9"));
        type(low, R.id.et_withdrawal, "9");
        // With a balance of 9, under the 10 minimum, the refusal names the minimum itself rather
        // than the typed amount.
        assertEquals("暂未达到起提金额标准", submit(low, R.id.immediate_withdrawal));
    }

    // ---- helpers

    /** Taps the clickable view that shows the text (an entry whose android:onClick names the screen's handler). */
    static void clickText(Activity activity, String text) {
        // If no view shows the text, view stays null and the loop fails the test with a
        // NullPointerException.
        View view = find(activity.getWindow().getDecorView(), text);
        // The matching text is often a plain child of the clickable row, so the search climbs
        // parents until one takes clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first, children in index order, and returns the first view whose whole text
     * equals the given text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip; it fails if nothing has been
        // copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole body a single token, so next returns it all; an
            // empty body throws NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    static String decodeQr(ImageView view) throws Exception {
        // The QR view is expected to hold a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row, with the bitmap's width as the stride, as
        // RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader; decode throws
        // if no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** The decrypted data of a reply, as the screens read it. */
    static JSONObject data(String reply) throws Exception {
        // The reply envelope is parsed with Gson, the two keys are derived from the stored token,
        // and the data field is decrypted with them and parsed as JSON.
        ResponseResult result = GsonUtil.jsonToBean(reply, ResponseResult.class);
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        return JSON.parseObject(EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]));
    }

    /** A friend registers with the code through the app's register call, as RegisterActivity does. */
    static void registerFriend(String friend, String code) {
        // Requests an SMS code of type 1 so that the server has a code to hand back;
        // toBlocking().first() waits for each reply, and ok checks it.
        ok(api().getMsm(Params.afterTokenHeadParams(), Params.msmParams(friend, 1)).toBlocking().first());
        ok(api().register(Params.afterTokenHeadParams(), Params.registerParams(friend, "secret14", "secret14",
                AppDriver.server().lastSmsCode(friend), code)).toBlocking().first());
    }
}
