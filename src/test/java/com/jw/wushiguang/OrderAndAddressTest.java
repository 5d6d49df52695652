/*
 * Runs instalment buying and shipping-address management end to end against the shop server
 * replacement, tapping visible labels the way a user would. The buying tests go from login through
 * the product page to the order page, then read the toasts, the dialogs and the server's snapshot
 * of the user. The address tests open the list as an ActivityController, so back() can pause and
 * resume it after a child screen closes. Some server state is set up directly through the app's
 * own API calls; their answers are decrypted with keys derived from the stored token. tap finds
 * the first visible text equal to a label and clicks its nearest clickable ancestor, settling the
 * looper after each step.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.ApiService;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.AddAddressActivity;
import com.jw.wushiguang.ui.activity.ConfirmOrderNewActivity;
import com.jw.wushiguang.ui.activity.MainActivity;
import com.jw.wushiguang.ui.activity.OrderResultActivity;
import com.jw.wushiguang.ui.activity.ProductDetailActivity;
import com.jw.wushiguang.ui.activity.ProtocolWebActivity;
import com.jw.wushiguang.ui.activity.ShippingAddressActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import rx.Observable;
import shopserver.ShopServer;

/**
 * J7 buying goods on instalments from the product page (order, plan, contract, result) and J8 managing the
 * shipping addresses, each driven from the start through the app's screens against the shop server replacement.
 */
public class OrderAndAddressTest extends AppTestCase {
    /**
     * One password for every test user.
     */
    private static final String PWD = "secret66";

    // ---- J7

    @Test
    public void aUserWithALimitBuysFromTheHomeTabOnInstalmentsAndSignsTheContract() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900000601";
        TabActivity main = AppDriver.start();
        AppDriver.logIn(phone, PWD);
        // The granted limit shows as 3000.0 on the order page.
        AppDriver.grantLimit(phone);

        Activity detail = openProduct(main, "星河S1 智能手机 128G");
        tap(detail, "送至");                       // the address drawer: no address yet
        tap(detail, "选择其他地址");
        Intent toAdd = AppDriver.waitForStarted(detail);
        Activity add = AppDriver.launch(toAdd);
        fillAddress(add, "王小明", "13700000001", new String[]{"北京市", "北京市", "朝阳区"}, "建国路88号院3号楼");
        tap(add, "保存地址");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The add screen sets 530 as its result; the same intent and code are handed back to the
        // product page, which then shows the goods in stock for the new address.
        assertEquals(530, shadowOf(add).getResultCode());
        shadowOf(detail).receiveResult(toAdd, 530, null);
        AppDriver.settle();
        assertTrue(AppDriver.screen(detail).contains("有货"));

        tap(detail, "立即购买");
        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(detail));
        String page = AppDriver.screen(confirm);
        // The address is shown as province, city and county joined by spaces, with the street
        // appended directly after.
        assertTrue(page, page.contains("北京市 北京市 朝阳区建国路88号院3号楼"));
        assertTrue(page, page.contains("可用额度¥3000.0"));
        assertTrue(page, page.contains("¥2399.0"));

        tap(confirm, "白条分期");                    // opens the plan drawer
        tap(confirm, "12个月");
        // The 12-month plan puts the per-period amount and the count of periods into this field.
        assertEquals("¥223.91 * 12期", text(confirm, R.id.tv_fen_qi_info));
        tap(confirm, "我已阅读并同意《购物协议》");
        tap(confirm, "确认订单");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您选择了分期12期购买此商品，在未还清之前，不可购买新的商品，是否确认购买?",
                ((TextView) prompt.findViewById(R.id.lblContent)).getText().toString());
        prompt.findViewById(R.id.confirm_btn).performClick();

        Intent toSign = AppDriver.waitForStarted(confirm);
        // The signing page is started with a type extra of 101.
        assertEquals(101, toSign.getIntExtra("type", 0));
        ProtocolWebActivity sign = (ProtocolWebActivity) AppDriver.launch(toSign);
        assertEquals("签署购物协议", text(sign, R.id.layout_top_tv_title));
        JSONObject me = server.snapshot(phone);
        // Before signing, the stored order has status 2.
        JSONObject order = me.getJSONArray("orders").getJSONObject(0);
        assertEquals(2, order.getIntValue("status"));              // waits for the contract
        // Robolectric's WebView runs no JavaScript: the page's button is done with the server hook, then the
        // page's JS bridge call Android.sure() is made on the activity as the page would.
        String url = shadowOf((WebView) sign.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The contract page is submitted on the server first, so by the time sure() runs the order
        // is already signed.
        assertTrue(server.submitPage(url));
        sign.sure();
        AppDriver.settle();

        // After sure(), the signing page starts the result screen.
        Activity result = AppDriver.launch(AppDriver.waitForStarted(sign));
        assertTrue(result instanceof OrderResultActivity);
        String shown = AppDriver.screen(result);
        assertTrue(shown, shown.contains("支付成功") && shown.contains("已收到您的付款，系统会在最快时间内给您安排发货"));
        tap(result, "确定");
        assertEquals(MainActivity.class.getName(), AppDriver.waitForStarted(result).getComponent().getClassName());

        me = server.snapshot(phone);
        order = me.getJSONArray("orders").getJSONObject(0);
        assertEquals(3, order.getIntValue("status"));              // signed: waits for shipping
        assertEquals(2, order.getIntValue("goods_id"));
        JSONObject borrow = me.getJSONArray("borrows").getJSONObject(0);
        assertEquals(12, borrow.getIntValue("periods"));
        // The limit of 3000 less the 2399 price leaves 601 available.
        assertEquals(601.0, me.getDoubleValue("available"), 0.001);
    }

    @Test
    public void theOrderPageChecksTheAgreementAndTheBalance() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900000602";
        // A new user signs in and saves one address with their own phone; no limit is granted.
        Activity confirm = confirmPage(phone, "声屿 无线耳机", "13900000602");

        // Nothing is sent until the agreement box is ticked.
        tap(confirm, "确认订单");
        assertEquals("请勾选购物协议", ShadowToast.getTextOfLatestToast());
        tap(confirm, "我已阅读并同意《购物协议》");
        tap(confirm, "确认订单");                    // 余额 is ticked by default; balance 0 < 409
        assertEquals("额度不足，请前往提额！", ShadowToast.getTextOfLatestToast());

        server.addBalance(phone, 500);
        // With phone and address null, the session and address already present are reused, and
        // only the home tab and the goods are opened again.
        Activity again = confirmPage(null, "声屿 无线耳机", null);
        assertTrue(AppDriver.screen(again).contains("¥500.0"));
        tap(again, "我已阅读并同意《购物协议》");
        tap(again, "确认订单");
        // Even with 500 to cover the 409 price, balance payment is refused, and no order is
        // stored.
        assertEquals("暂时不支持余额支付", ShadowToast.getTextOfLatestToast());
        assertTrue(server.snapshot(phone).getJSONArray("orders").isEmpty());
    }

    @Test
    public void instalmentsAreRefusedWithoutEnoughLimitOrWithAnUnpaidBill() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900000603";
        // No limit is granted, so the page shows 0.0 available.
        Activity confirm = confirmPage(phone, "声屿 无线耳机", "13700000003");     // no limit applied for
        assertTrue(AppDriver.screen(confirm).contains("可用额度¥0.0"));
        payByInstalmentsAndConfirm(confirm);
        assertEquals("您的额度不足，请前往提额！", ShadowToast.getTextOfLatestToast());

        AppDriver.grantLimit(phone);
        int address = addAddress("李四", "13700000004", 110108, "中关村大街1号");
        // An order is placed through the same API call the order screen makes, using the id of the
        // address just saved.
        JSONObject placed = data(api().confirmOrder(Params.normalHeadParams(), Params.confirmOrderParams(5, 1, address)));
        assertTrue(server.submitPage(placed.getString("url")));        // a signed earlier order: its bill is open
        confirm = confirmPage(null, "声屿 无线耳机", null);
        payByInstalmentsAndConfirm(confirm);
        assertEquals("您有未结清的账单，在未结清之前不可分期购买商品！", ShadowToast.getTextOfLatestToast());
        // The instalment attempt adds no order beside the earlier one.
        assertEquals(1, server.snapshot(phone).getJSONArray("orders").size());
    }

    @Test
    public void theServerRefusesAnOrderAboveTheLimitLeftWhileThePageWasOpen() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900000604";
        // The last argument grants the limit before the page opens, so the page shows 3000.0.
        Activity confirm = confirmPage(phone, "星河S1 智能手机 128G", "13900000604", true);
        assertTrue(AppDriver.screen(confirm).contains("可用额度¥3000.0"));
        // meanwhile the user grabbed a cash quota of 1000 on the withdrawal screen
        data(api().snapUpLimit(Params.normalHeadParams(), Params.snapUpLimitParams(1, 12, 1)));

        // Taking a cash quota of 1000 leaves 2000, below the 2399 price; the page still shows the
        // old figure, so it is the server that refuses.
        payByInstalmentsAndConfirm(confirm);
        // This confirms the instalment prompt, which is the step that sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AppDriver.settle();
        assertEquals("您的额度不足，请前往提额！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.snapshot(phone).getJSONArray("orders").isEmpty());
        assertEquals(2000.0, server.snapshot(phone).getDoubleValue("available"), 0.001);
    }

    @Test
    public void goodsOutOfStockAtTheAddressCannotBeBought() throws Exception {
        String phone = "13900000605";
        TabActivity main = AppDriver.start();
        AppDriver.logIn(phone, PWD);
        addAddress("赵六", "13700000005", 440305, "深南大道9988号");   // 广东: no 128G phones in stock
        Activity detail = openProduct(main, "星河S1 智能手机 128G");
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("无货") && shown.contains("当前地址暂时无货，请选择其他地址"));
        tap(detail, "立即购买");
        assertEquals("您未选择地址或当前地址暂时无货", ShadowToast.getTextOfLatestToast());
        // No screen is started when the address has no stock.
        assertTrue(shadowOf(detail).getNextStartedActivity() == null);
    }

    @Test
    public void inReviewModeAlipayAndWechatAreOfferedButNotInstalled() throws Exception {
        ShopServer server = AppDriver.server();
        server.setConfig("ANDROID_REVIEW", "2");
        try {
            Activity confirm = confirmPage("13900000606", "声屿 无线耳机", "13700000006");
            String shown = AppDriver.screen(confirm);
            // In review mode the instalment option is not offered at all.
            assertFalse(shown, shown.contains("白条分期"));
            tap(confirm, "支付宝支付");
            tap(confirm, "我已阅读并同意《购物协议》");
            tap(confirm, "确认订单");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("您选择了支付宝支付购买此商品,在支付之前，请确认已安装支付宝，是否确认购买?",
                    ((TextView) dialog.findViewById(R.id.tv_sign_info)).getText().toString());
            // Labels inside a dialog are found from the dialog's own decor view, not from the
            // screen behind it.
            tap(dialog.getWindow().getDecorView(), "确定");
            assertEquals("系统检测到您未安装支付宝", ShadowToast.getTextOfLatestToast());
            // The dialog closes once the missing-app toast shows.
            assertFalse(dialog.isShowing());
        } finally {
            server.setConfig("ANDROID_REVIEW", "1");
        }
    }

    // ---- J8

    @Test
    public void aUserAddsEditsAndDeletesShippingAddressesFromTheMyTab() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900000611";
        TabActivity main = AppDriver.start();
        AppDriver.logIn(phone, PWD);
        main.findViewById(R.id.tab_menu_personal).performClick();
        Activity personal = AppDriver.currentTab(main);
        personal.findViewById(R.id.ll_my_address).performClick();
        AppDriver.settle();
        // The list is built as a controller, not launched, so back() can pause and resume it.
        ActivityController<? extends Activity> list = open(AppDriver.waitForStarted(personal));
        assertEquals("收货地址管理", text(list.get(), R.id.layout_top_tv_title));

        tap(list.get(), "添加新地址");
        Activity add = AppDriver.launch(AppDriver.waitForStarted(list.get()));
        assertEquals("添加新地址", text(add, R.id.layout_top_tv_title));
        fillAddress(add, "陈一", "13700000011", new String[]{"广东省", "深圳市", "南山区"}, "科技园南路100号");
        tap(add, "保存地址");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After a successful save, the add screen finishes itself.
        assertTrue(add.isFinishing());
        back(list);
        assertTrue(AppDriver.screen(list.get()).contains("广东省 深圳市 南山区科技园南路100号"));

        // Only one address exists, so this taps its row.
        tap(list.get(), "编辑");
        Activity edit = AppDriver.launch(AppDriver.waitForStarted(list.get()));
        assertEquals("修改地址", text(edit, R.id.layout_top_tv_title));
        assertEquals("陈一", text(edit, R.id.et_consignee));
        ((EditText) edit.findViewById(R.id.et_detailed_address)).setText("科技园南路200号");
        tap(edit, "修改收货地址");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        back(list);
        assertTrue(AppDriver.screen(list.get()).contains("广东省 深圳市 南山区科技园南路200号"));
        assertEquals("科技园南路200号", server.snapshot(phone).getJSONArray("addresses").getJSONObject(0).getString("address"));

        tap(list.get(), "删除");
        // Deleting asks first; the row goes only after the confirm button.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.screen(list.get()).contains("科技园南路200号"));
        assertTrue(server.snapshot(phone).getJSONArray("addresses").isEmpty());
    }

    @Test
    public void theAddressFormChecksEachFieldInTurn() {
        String phone = "13900000612";
        AppDriver.start();
        AppDriver.logIn(phone, PWD);
        Activity add = AppDriver.launch(new Intent(App.getAppContext(), AddAddressActivity.class));
        // Each row holds the expected toast, the field to fill before saving and its value. Fields
        // stay filled, so each save moves on to the next missing field.
        String[][] steps = {
                {"请填写收货人", null, null},
                {"请填写联系方式", "consignee", "周二"},
                {"请选择所在地区", "mobile", "13700000012"},
                {"请填写详细地址", "area", ""},
                {"详细地址不得少于5个字", "detail", "一号楼"},
        };
        for (String[] step : steps) {
            if ("consignee".equals(step[1])) {
                ((EditText) add.findViewById(R.id.et_consignee)).setText(step[2]);
            } else if ("mobile".equals(step[1])) {
                ((EditText) add.findViewById(R.id.et_mobile_number)).setText(step[2]);
            } else if ("area".equals(step[1])) {
                // The area row picks through the dialog; its empty value is not used.
                tap(add, "所在地区");
                pickArea("浙江省", "杭州市", "西湖区");
            } else if ("detail".equals(step[1])) {
                ((EditText) add.findViewById(R.id.et_detailed_address)).setText(step[2]);
            }
            tap(add, "保存地址");
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed saves reached the server.
        assertTrue(AppDriver.server().snapshot(phone).getJSONArray("addresses").isEmpty());
    }

    @Test
    public void theDefaultAddressMovesWithTheSwitchAndPassesOnWhenItIsDeleted() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900000613";
        AppDriver.start();
        AppDriver.logIn(phone, PWD);
        addAddress("吴三", "13700000013", 310104, "漕溪北路1号");        // the first one is the default
        ActivityController<? extends Activity> list = open(new Intent(App.getAppContext(), ShippingAddressActivity.class));

        tap(list.get(), "添加新地址");
        Activity add = AppDriver.launch(AppDriver.waitForStarted(list.get()));
        fillAddress(add, "吴三", "13700000013", new String[]{"上海市", "上海市", "浦东新区"}, "世纪大道100号");
        ((Switch) add.findViewById(R.id.switch_default_address)).setChecked(true);
        tap(add, "保存地址");
        back(list);
        JSONArray stored = server.snapshot(phone).getJSONArray("addresses");
        // On the server the new default comes first and the older address loses its default flag.
        assertEquals("世纪大道100号", stored.getJSONObject(0).getString("address"));
        assertEquals(1, stored.getJSONObject(0).getIntValue("is_default"));
        assertEquals(0, stored.getJSONObject(1).getIntValue("is_default"));
        // The list shows the default address above the other one.
        assertTrue(AppDriver.screen(list.get()).indexOf("世纪大道100号") < AppDriver.screen(list.get()).indexOf("漕溪北路1号"));

        // tap takes the first match, which is the top row.
        tap(list.get(), "删除");                       // the first row: the default one
        // Cancel keeps both addresses.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertEquals(2, server.snapshot(phone).getJSONArray("addresses").size());
        tap(list.get(), "删除");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        stored = server.snapshot(phone).getJSONArray("addresses");
        assertEquals(1, stored.size());
        assertEquals("漕溪北路1号", stored.getJSONObject(0).getString("address"));
        // After the default is deleted, the remaining address becomes the default.
        assertEquals(1, stored.getJSONObject(0).getIntValue("is_default"));
    }

    // ---- helpers

    /** Start → log in (a new user when phone is given) → an address if asked → home tab → goods → 立即购买. */
    private Activity confirmPage(String phone, String goods, String addressPhone) throws Exception {
        // Without a limit grant.
        return confirmPage(phone, goods, addressPhone, false);
    }

    private Activity confirmPage(String phone, String goods, String addressPhone, boolean limit) throws Exception {
        TabActivity main = AppDriver.start();
        // A null phone keeps the current session and skips the limit grant as well.
        if (phone != null) {
            AppDriver.logIn(phone, PWD);
            if (limit) {
                AppDriver.grantLimit(phone);
            }
        }
        if (addressPhone != null) {
            // The address uses a fixed consignee, the given mobile and a fixed county code.
            addAddress("钱五", addressPhone, 110101, "东长安街1号");
        }
        Activity detail = openProduct(main, goods);
        tap(detail, "立即购买");
        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(detail));
        assertTrue(confirm instanceof ConfirmOrderNewActivity);
        return confirm;
    }

    /**
     * Picks the 3-month plan, ticks the agreement and confirms; the order page then shows a toast
     * or a prompt.
     */
    private static void payByInstalmentsAndConfirm(Activity confirm) {
        tap(confirm, "白条分期");
        tap(confirm, "3个月");
        tap(confirm, "我已阅读并同意《购物协议》");
        tap(confirm, "确认订单");
    }

    private static Activity openProduct(TabActivity main, String goods) {
        // Product rows are found on the home tab, so it is selected first.
        main.findViewById(R.id.tab_menu_home).performClick();
        Activity home = AppDriver.currentTab(main);
        tap(home, goods);
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(home));
        assertTrue(detail instanceof ProductDetailActivity);
        return detail;
    }

    private static void fillAddress(Activity add, String consignee, String mobile, String[] area, String detail) {
        ((EditText) add.findViewById(R.id.et_consignee)).setText(consignee);
        ((EditText) add.findViewById(R.id.et_mobile_number)).setText(mobile);
        // Tapping the area row opens the area dialog that pickArea then works on.
        tap(add, "所在地区");
        pickArea(area);
        ((EditText) add.findViewById(R.id.et_detailed_address)).setText(detail);
    }

    /** Picks province, city and county in the bottom area dialog, as a user taps the rows. */
    private static void pickArea(String... names) {
        // The dialog opened most recently is taken to be the area dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = find(dialog.getWindow().getDecorView(), ListView.class);
        for (String name : names) {
            // If a name appears twice, the last matching row is used; -1 fails with the name as
            // the message.
            int at = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (name.equals(((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString())) {
                    at = i;
                }
            }
            assertTrue(name, at >= 0);
            // The click uses a fresh view from the adapter, with the row index as both position
            // and id.
            rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
            // Settling lets the dialog load the next level into the same list, which the next name
            // is looked up in.
            AppDriver.settle();
        }
        // Once the county is picked, the dialog has closed.
        assertFalse(dialog.isShowing());
    }

    /** The host resumes the screen when the one it opened is closed. */
    private static void back(ActivityController<? extends Activity> controller) {
        // Pausing and resuming runs the screen's resume work again; the checks after each back()
        // rely on the list being reloaded there.
        controller.pause().resume();
        AppDriver.settle();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The intent must name its component, because the class is loaded from that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume before the looper is settled.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        AppDriver.settle();
        return c;
    }

    private static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    /** Taps the visible text as a finger would: the nearest view around it that handles clicks gets the click. */
    private static void tap(View root, String label) {
        // A missing label fails with the label in the message, not with a null pointer.
        View target = findClickable(root, label);
        assertNotNull("no \"" + label + "\" to tap on screen", target);
        target.performClick();
        AppDriver.settle();
    }

    private static View findClickable(View v, String label) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is trimmed before it is compared, and it must equal the label exactly.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) {
            // The walk climbs through the parents until one has a click listener, and it stops at
            // the first parent that is not a View, such as the window's root.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners()) {
                    return c;
                }
            }
        }
        // The search is depth first in child order, so the first matching row on screen wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findClickable(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view of the given type, the root included.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- the user's state on the server, made through the app's own calls (as their screens make them)

    private static ApiService api() {
        return ApiManage.getInstence().getApiService();
    }

    private static JSONObject data(Observable<String> call) throws Exception {
        // Blocks for the first emission; any code other than 0 fails with the server's message.
        ResponseResult r = GsonUtil.jsonToBean(call.toBlocking().first(), ResponseResult.class);
        assertEquals(r.getMsg(), 0, r.getCode());
        // An empty or missing data field gives an empty object.
        if (r.getData() == null || r.getData().isEmpty()) {
            return new JSONObject();
        }
        // The two keys come from the stored token, so this needs a signed-in session.
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        Object o = JSON.parse(EncryptDecrypt.decrypt(keys[0], r.getData(), keys[1]));
        // Data that decodes to something other than an object, such as an array, also gives an
        // empty object.
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    /** Saves an address through addAddress (as AddAddressActivity does) and answers its id. */
    private static int addAddress(String consignee, String mobile, int county, String detail) throws Exception {
        data(api().addAddress(Params.normalHeadParams(), Params.addAddressParams(0, consignee, mobile, county, detail, 0)));
        // The list is fetched again to learn the new row's id.
        JSONArray rows = JSON.parseArray(decryptList(api().getAddressList(Params.normalHeadParams(), Params.emptyParams())));
        // The id is taken from the last row of the list.
        return rows.getJSONObject(rows.size() - 1).getIntValue("address_id");
    }

    private static String decryptList(Observable<String> call) throws Exception {
        // Unlike data(), the result code is not checked, and the decrypted text is returned as it
        // is, for parsing as an array.
        ResponseResult r = GsonUtil.jsonToBean(call.toBlocking().first(), ResponseResult.class);
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        return EncryptDecrypt.decrypt(keys[0], r.getData(), keys[1]);
    }
}
