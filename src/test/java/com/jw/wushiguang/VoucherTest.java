/*
 * Drives the voucher screens under Robolectric. Each test logs a user in and, where needed, gives
 * it a credit limit and an address through the app's own API calls. It then starts a screen
 * directly and taps through the goods list, the goods detail, the order confirmation, the voucher
 * list and the single voucher. Pages the app opens in a WebView are completed with the server's
 * submitPage, and returning to a screen is played with callActivityOnRestart. Views are found by
 * their text: row searches a list's laid-out rows and shownDialogWith searches the showing
 * dialogs, both through a recursive text search, and click runs the main looper after each tap.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.BuyGoodActivity;
import com.jw.wushiguang.ui.activity.BuySuccessActivity;
import com.jw.wushiguang.ui.activity.ConfirmOrderActivity;
import com.jw.wushiguang.ui.activity.GoodsActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.MyCouponActivity;
import com.jw.wushiguang.ui.activity.SeeCouponActivity;
import com.jw.wushiguang.ui.activity.WebActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import rx.Observable;
import shopserver.ShopServer;

/**
 * L1 the legacy goods list and voucher purchase, L2 the shopping vouchers (reveal, exchange, resell), and
 * BuySuccessActivity: no tab opens them, so each is started as Android would start it, after the app's start.
 */
public class VoucherTest extends AppTestCase {

    // ---- L1

    @Test
    public void aUserBuysAVoucherFromTheGoodsListOnInstalmentsAndSignsItsContract() {
        ShopServer server = AppDriver.server();
        String phone = "13900001401";
        startLoggedIn(phone);
        // The limit of 5000 is what the goods list shows as 5000.00.
        server.grantLimit(phone, 5000);
        addAddress(phone, 440305);

        Activity goods = AppDriver.launch(new Intent(App.getAppContext(), GoodsActivity.class));
        String list = AppDriver.screen(goods);
        assertTrue(list, list.contains("5000.00"));
        assertTrue(list.contains("售价: 1999"));
        // The row is found by the goods name it shows, so the order of the list does not matter.
        click(row(goods.findViewById(R.id.xListView), "星河S1 智能手机 64G").findViewById(R.id.ll_buy));

        Activity detail = AppDriver.launch(AppDriver.waitForStarted(goods));
        assertTrue(detail instanceof BuyGoodActivity);
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("商品详情"));
        assertTrue(shown.contains("三方回购价:1200元"));
        click(detail.findViewById(R.id.tv_immediatelyBuy));

        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(detail));
        assertTrue(confirm instanceof ConfirmOrderActivity);
        shown = AppDriver.screen(confirm);
        assertTrue(shown, shown.contains("确认订单"));
        assertTrue(shown.contains("5000.00元"));
        // The order page shows the full 1999 price as a credit payment.
        assertTrue(shown.contains("信用支付1999元"));
        ListView plans = confirm.findViewById(R.id.listView);
        // The 6-period row is passed as position 1 with id 1, and the confirmation dialog then
        // names 6 periods.
        plans.performItemClick(row(plans, "6期"), 1, 1);
        click(confirm.findViewById(R.id.btn_pay));
        // The pay button asks for confirmation first and names the chosen period count.
        Dialog ask = shownDialogWith("您选择了6期购买此商品，在未还清之前，不可购买新的商品，是否确认购买?");
        click(ask.findViewById(R.id.confirm_btn));

        Intent page = AppDriver.waitForStarted(confirm);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A confirmed order opens the purchase-contract page in WebActivity.
        assertEquals("签署购物协议", page.getStringExtra("title"));
        WebActivity web = (WebActivity) AppDriver.launch(page);
        assertTrue(server.submitPage(page.getStringExtra("url"))); // the page's button signs ...
        web.sure();                                                   // ... and calls Android.sure()
        AppDriver.settle();
        // sure() finishes the web screen.
        assertTrue(web.isFinishing());
        // The result is delivered as cancelled with no data, and the order page finishes anyway.
        shadowOf(confirm).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertTrue(confirm.isFinishing());

        JSONObject order = server.snapshot(phone).getJSONArray("orders").getJSONObject(0);
        // A signed voucher order ends at status 3, and its loan has the 6 periods chosen.
        assertEquals(3, order.getIntValue("status"));
        assertEquals(6, server.snapshot(phone).getJSONArray("borrows").getJSONObject(0).getIntValue("periods"));
    }

    @Test
    public void withoutCreditOrWithAnOpenBillTheOrderIsRefused() {
        ShopServer server = AppDriver.server();
        String phone = "13900001402";
        startLoggedIn(phone);
        Activity confirm = confirmOrderFromTheList();
        click(confirm.findViewById(R.id.btn_pay));
        // With no limit, paying only shows the insufficient-limit toast.
        assertEquals("您的额度不足，请前往提额", ShadowToast.getTextOfLatestToast());

        server.grantLimit(phone, 5000);
        addAddress(phone, 110105);
        // A signed voucher order for goods 2 leaves a bill open, so the next purchase is refused.
        buyVoucher(2, true);
        confirm = confirmOrderFromTheList();
        click(confirm.findViewById(R.id.btn_pay));
        click(shownDialogWith("您选择了3期购买此商品").findViewById(R.id.confirm_btn));
        // The refusal arrives after the order request, so the test waits for its toast; the order
        // count stays at the one order bought before.
        AppDriver.waitUntil(() -> "您有未结清的账单，在未结清之前不可分期购买商品！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.snapshot(phone).getJSONArray("orders").size());
    }

    @Test
    public void aLoggedOutVisitorSeesNoCreditAndIsSentToLogIn() {
        AppDriver.start();
        Activity goods = AppDriver.launch(new Intent(App.getAppContext(), GoodsActivity.class));
        // Logged out, the limit reads 0.00, and buying starts the login screen.
        assertEquals("0.00", ((TextView) goods.findViewById(R.id.tv_moneyLimit)).getText().toString());
        click(row(goods.findViewById(R.id.xListView), "星河S1 智能手机 128G").findViewById(R.id.ll_buy));
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(goods));
        click(detail.findViewById(R.id.tv_immediatelyBuy));
        assertEquals(LoginActivity.class.getName(), AppDriver.waitForStarted(detail).getComponent().getClassName());
    }

    // ---- L2

    @Test
    public void aUserRevealsTheVoucherKeyAfterTwoConfirmationsAndExchangesIt() {
        ShopServer server = AppDriver.server();
        String phone = "13900001403";
        startLoggedIn(phone);
        server.grantLimit(phone, 5000);
        addAddress(phone, 330106);
        buyVoucher(5, true);

        Activity vouchers = AppDriver.launch(new Intent(App.getAppContext(), MyCouponActivity.class));
        String shown = AppDriver.screen(vouchers);
        assertTrue(shown, shown.contains("我的购物券"));
        assertTrue(shown.contains("声屿 无线耳机"));
        // The signed voucher for goods 5 shows as in repayment over 3 periods.
        assertTrue(shown.contains("还款中"));
        assertTrue(shown.contains("3期"));
        click(row(vouchers.findViewById(R.id.xListView), "声屿 无线耳机").findViewById(R.id.goSeeCoupon));
        Activity coupon = AppDriver.launch(AppDriver.waitForStarted(vouchers));
        assertTrue(coupon instanceof SeeCouponActivity);

        shown = AppDriver.screen(coupon);
        assertTrue(shown, shown.contains("查看购物券"));
        assertTrue(shown.contains("三方回购价: 150.00元"));
        // Before the reveal, the key field offers to show the key and the main button offers
        // resale.
        assertEquals("点击显示", text(coupon, R.id.pwd_visibility));
        assertEquals("立即转卖给第三方", text(coupon, R.id.toResell));

        click(coupon.findViewById(R.id.pwd_visibility));
        // Revealing takes two confirmations, and the second one warns again that resale will no
        // longer be possible.
        click(shownDialogWith("打开卡密之后不可转卖，只可兑换,是否确定?").findViewById(R.id.confirm_btn));
        click(shownDialogWith("打开卡密之后将无法转卖，请再次确认!").findViewById(R.id.confirm_btn));
        // The key arrives asynchronously, so the wait ends only once the field holds 16 uppercase
        // hexadecimal characters.
        AppDriver.waitUntil(() -> text(coupon, R.id.pwd_visibility).matches("[0-9A-F]{16}"));
        // Once the key is revealed, the main button offers an exchange instead of resale.
        assertEquals("立即兑换商品", text(coupon, R.id.toResell));

        click(coupon.findViewById(R.id.toResell));
        Intent page = AppDriver.waitForStarted(coupon);
        assertEquals("兑换商品", page.getStringExtra("title"));
        // The exchange page is submitted on the server, and the restart then makes the screen show
        // the exchanged state and its progress.
        assertTrue(server.submitPage(page.getStringExtra("url")));
        backTo(coupon);
        assertEquals("已兑换", text(coupon, R.id.pwd_visibility));
        assertEquals("兑换进度", text(coupon, R.id.tv_progress));
        assertTrue(AppDriver.screen(coupon).contains("已使用\n"));

        // Both links start web pages, which are told apart by their title extra.
        click(coupon.findViewById(R.id.ll_exchange_detail));
        assertEquals("商品兑换详情", AppDriver.waitForStarted(coupon).getStringExtra("title"));
        click(coupon.findViewById(R.id.rl_buy_agreement));
        assertEquals("恒远购物服务协议", AppDriver.waitForStarted(coupon).getStringExtra("title"));
    }

    @Test
    public void aUserResellsTheVoucherSignsLaterAndIsPaidTheBuyBackPrice() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900001404";
        startLoggedIn(phone);
        server.grantLimit(phone, 5000);
        addAddress(phone, 440104);
        String orderId = buyVoucher(6, true);
        // The screen is started directly with the order id as a String extra, the form buyVoucher
        // returns it in.
        Activity coupon = AppDriver.launch(new Intent(App.getAppContext(), SeeCouponActivity.class).putExtra("order_id", orderId));

        click(coupon.findViewById(R.id.toResell));
        // Resale asks once for confirmation that a third party will be matched.
        click(shownDialogWith("系统会自动匹配购买兑换券第三方").findViewById(R.id.confirm_btn));
        Intent page = AppDriver.waitForStarted(coupon);
        assertEquals("签署第三方转卖协议", page.getStringExtra("title"));
        backTo(coupon); // left without signing
        // Leaving the page unsigned changes the button to continue signing.
        assertEquals("继续签署转卖第三方协议", text(coupon, R.id.toResell));

        Thread.sleep(2100); // the button lets one tap through every 2 s
        click(coupon.findViewById(R.id.toResell));
        page = AppDriver.waitForStarted(coupon);
        // The continue path opens the signing page again, under a slightly different title.
        assertEquals("签署转卖第三方协议", page.getStringExtra("title"));
        assertTrue(server.submitPage(page.getStringExtra("url")));
        backTo(coupon);
        // Once signed, the voucher shows as resold for 400.00 and waits for the buyer's payment.
        assertEquals("已转卖", text(coupon, R.id.pwd_visibility));
        assertEquals("400.00元", text(coupon, R.id.resell_money));
        assertTrue(AppDriver.screen(coupon).contains("买家打款中"));

        server.advanceDays(2); // the buyer pays out
        backTo(coupon);
        assertTrue(AppDriver.screen(coupon).contains("卖家打款中"));
        // After the buyer pays, the 400.00 is credited to the user's use_money.
        assertEquals(400.0, server.snapshot(phone).getDoubleValue("use_money"), 0.001);
    }

    @Test
    public void anUnsignedVoucherAsksForTheContractFirst() {
        ShopServer server = AppDriver.server();
        String phone = "13900001405";
        startLoggedIn(phone);
        server.grantLimit(phone, 5000);
        addAddress(phone, 440104);
        buyVoucher(1, false);

        Activity vouchers = AppDriver.launch(new Intent(App.getAppContext(), MyCouponActivity.class));
        // Goods 1, left unsigned, shows in the list as waiting for the purchase contract.
        assertTrue(AppDriver.screen(vouchers).contains("待签约(购物合同)"));
        click(row(vouchers.findViewById(R.id.xListView), "星河S1 智能手机 64G").findViewById(R.id.goSeeCoupon));
        // Opening an unsigned voucher shows a prompt toast and starts the contract page instead of
        // the voucher screen.
        assertEquals("请先签署购物协议", ShadowToast.getTextOfLatestToast());
        Intent page = AppDriver.waitForStarted(vouchers);
        assertEquals("签署购物协议", page.getStringExtra("title"));
        // The page it opened can still be signed.
        assertTrue(server.submitPage(page.getStringExtra("url")));
    }

    @Test
    public void anEmptyVoucherListSaysSo() {
        startLoggedIn("13900001406");
        Activity vouchers = AppDriver.launch(new Intent(App.getAppContext(), MyCouponActivity.class));
        // A user with no purchases gets the empty-list message.
        assertTrue(AppDriver.screen(vouchers).contains("暂无购物券"));
    }

    // ---- BuySuccessActivity

    @Test
    public void theBuySuccessScreenSignsAnUnsignedOrderAgainOrCloses() {
        ShopServer server = AppDriver.server();
        String phone = "13900001407";
        startLoggedIn(phone);
        server.grantLimit(phone, 5000);
        addAddress(phone, 310104);
        String orderId = buyVoucher(2, false);

        // order_id is passed as an int and status as the string 2.
        Activity done = AppDriver.launch(new Intent(App.getAppContext(), BuySuccessActivity.class)
                .putExtra("order_id", Integer.parseInt(orderId)).putExtra("status", "2"));
        assertEquals("购买成功", text(done, R.id.layout_top_tv_title));
        assertEquals("重新签约", text(done, R.id.toResell));
        click(done.findViewById(R.id.toResell));
        AppDriver.settle();
        assertEquals("重新签约", text(done, R.id.toResell)); // still unsigned: the server answers status 2

        assertTrue(server.submitPage(signPage(orderId))); // the user signs on the page the app opened before
        click(done.findViewById(R.id.toResell));
        // After signing, the same tap shows a success toast and the button becomes a confirm that
        // closes the screen.
        AppDriver.waitUntil(() -> "签约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("确定", text(done, R.id.toResell));
        click(done.findViewById(R.id.toResell));
        assertTrue(done.isFinishing());
    }

    // ---- helpers

    private static void startLoggedIn(String phone) {
        AppDriver.start();
        // The password is secret followed by the last four digits, so 13900001401 logs in with
        // secret1401.
        AppDriver.logIn(phone, "secret" + phone.substring(7));
    }

    /** Goods list → 星河S1 智能手机 128G's detail → its order page. */
    private static Activity confirmOrderFromTheList() {
        Activity goods = AppDriver.launch(new Intent(App.getAppContext(), GoodsActivity.class));
        click(row(goods.findViewById(R.id.xListView), "星河S1 智能手机 128G").findViewById(R.id.ll_buy));
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(goods));
        click(detail.findViewById(R.id.tv_immediatelyBuy));
        return AppDriver.launch(AppDriver.waitForStarted(detail));
    }

    /** Buys a voucher with the first plan through the app's own calls, signing its contract or not; the order id. */
    private static String buyVoucher(int goodsId, boolean sign) {
        // The second argument is 3 for goods 4, 2 for goods 3, and 1 for any other goods.
        JSONObject order = call(ApiManage.getInstence().getApiService().createorder(Params.normalHeadParams(),
                Params.createorderParams(goodsId, goodsId == 4 ? 3 : goodsId == 3 ? 2 : 1)));
        if (sign) {
            // Signing submits the contract page whose URL the order reply carries.
            assertTrue(AppDriver.server().submitPage(order.getString("url")));
        }
        // The id stays the String the reply holds; callers parse it when they need an int.
        return order.getString("order_id");
    }

    private static String signPage(String orderId) {
        // Asks for the signing page of an existing order, which the test can submit later.
        return call(ApiManage.getInstence().getApiService().contractsign(Params.normalHeadParams(),
                Params.contractsignParams(Integer.parseInt(orderId)))).getString("url");
    }

    private static void addAddress(String phone, int area) {
        // Only the area code varies between tests; the name, street and last flag stay fixed.
        call(ApiManage.getInstence().getApiService().addAddress(Params.normalHeadParams(),
                Params.addAddressParams(0, "赵六", phone, area, "幸福路123号", 1)));
    }

    private static JSONObject call(Observable<String> request) {
        // Blocks for the first reply, and a nonzero code fails the test with the server's message.
        ResponseResult reply = GsonUtil.jsonToBean(request.toBlocking().first(), ResponseResult.class);
        assertEquals(reply.getMsg(), 0, reply.getCode());
        // Missing data gives an empty JSONObject, so getString on it returns null.
        if (reply.getData() == null || reply.getData().isEmpty()) {
            return new JSONObject();
        }
        // Decrypts with keys from the token stored now, which is the token the request used unless
        // something changed it in between.
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        try {
            return JSON.parseObject(EncryptDecrypt.decrypt(keys[0], reply.getData(), keys[1]));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The user comes back to the screen from the page it opened: Android restarts it. */
    private static void backTo(Activity activity) {
        // Plays the screen's onRestart and then settles, so the checks that follow read the screen
        // after its restart work has run.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(activity);
        AppDriver.settle();
    }

    /** A tap: the click, then the main loop's turn that follows it. */
    private static void click(View v) {
        // performClick returns false when no listener handled the tap, and that fails the test
        // here.
        assertTrue(v.performClick());
        // Idling the main looper runs the tasks the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text. */
    private static View row(ListView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriverTexts.contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Dialog shownDialogWith(String text) {
        // getShownDialogs also lists dialogs shown earlier, so isShowing filters out the dismissed
        // ones; the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppDriverTexts.contains(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        throw new AssertionError("no dialog " + text);
    }

    private static final class AppDriverTexts {
        static boolean contains(View v, String text) {
            // Depth-first search: a TextView matches on a substring of its text, and an EditText's
            // content counts too, since it is a TextView.
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return true;
            }
            // A group matches when any of its descendants does; any other view never matches.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    if (contains(((ViewGroup) v).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
