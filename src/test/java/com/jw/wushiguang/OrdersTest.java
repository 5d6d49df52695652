/*
 * Drives the order screens end to end under Robolectric. Each test creates a new user and an order
 * through the app's own API calls, then taps from the personal tab into the order list, the order
 * detail, the confirm-receipt dialog and the logistics screen. What each screen shows is checked
 * against the server replacement's snapshot of that user. Setup runs buy, then call, then api, so
 * the order exists on the server before any screen loads it. The tests that confirm receipt read
 * the order status before and after: 4 while the order awaits receipt, 1 once it is received.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.ApiService;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.OrderData;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.EvaluateActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.LogisticsInfoActivity;
import com.jw.wushiguang.ui.activity.MyOrderActivity;
import com.jw.wushiguang.ui.activity.TotalRepaymentActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import shopserver.ShopServer;

/** J9 my orders and order detail, J10 confirm receipt, J11 logistics of a shop order and of a buy-back shipment. */
public class OrdersTest extends AppTestCase {

    /** ButterKnife's click debouncing re-enables clicks from a posted task; a test that ends right after a click drops it. */
    @Test
    public void j9_aBoughtItemShowsUnderItsStateAndItsDetailShowsAddressMoneyAndTimes() {
        // Each test starts the app first, and buy logs in afterwards, so the order belongs to the
        // user the screens will show.
        TabActivity main = AppDriver.start();
        // Passing true ships the order, which puts it in the awaiting-receipt state with both the
        // confirm and the logistics actions.
        int orderId = buy("13700000901", true);

        Activity orders = openMyOrders(main);
        String list = AppDriver.screen(orders);
        // The expected strings rely on neighbouring labels appearing on consecutive lines of the
        // screen text: the state, the goods name, the price, then the two actions.
        assertTrue(list, list.contains("我的订单\n订单号：") && list.contains("待签收\n声屿 无线耳机\n¥399.0\n确认收货\n查看物流"));

        // This user has only one order, so the first laid-out row is that order; tapping its body
        // starts the detail screen, which is then launched from that intent.
        row(orders, 0).findViewById(R.id.ll_order_item).performClick();
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(orders));
        String text = AppDriver.screen(detail);
        // The amounts 399.0 and 10.0 add up to the 409.0 total shown next to them.
        for (String shown : new String[]{"订单详情", "等待收货", "商品已发货，请注意查收！", "张三", "13700000901",
                "广东省 深圳市 南山区科技园路8号1栋", "¥ 399.0", "¥ 10.0", "¥ 409.0", "支付方式：白条分期", "确认收货", "查看物流"}) {
            assertTrue(shown + " in\n" + text, text.contains(shown));
        }

        // The bill link must carry the loan id that the server recorded for this order, so the id
        // is read back from the snapshot rather than assumed.
        detail.findViewById(R.id.tv_check_bill).performClick();
        Intent bill = AppDriver.waitForStarted(detail);
        assertEquals(TotalRepaymentActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(order(AppDriver.server(), "13700000901", orderId).getIntValue("borrow_id"), bill.getIntExtra("borrow_id", 0));
    }

    @Test
    public void j9_loggedOutTheOrdersEntryOpensLoginAndWithNoOrderTheEmptyPanelShows() {
        // Before any login, the all-orders entry on the personal tab starts the login screen
        // instead of the order list.
        TabActivity main = AppDriver.start();
        main.findViewById(R.id.tab_menu_personal).performClick();
        Activity personal = AppDriver.currentTab(main);
        personal.findViewById(R.id.ll_all_order).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.waitForStarted(personal).getComponent().getClassName());

        // The password follows buy's pattern: secret followed by the phone's last four digits.
        AppDriver.logIn("13700000902", "secret0902");
        Activity orders = openMyOrders(main);
        // A logged-in user with no orders gets the empty panel rather than an empty list.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.rl_no_order).getVisibility());
        assertTrue(AppDriver.screen(orders).contains("您还没有相关订单"));
    }

    @Test
    public void j9_anOrderWaitingForShippingOffersNoActionAndHasNoReceiveTime() {
        TabActivity main = AppDriver.start();
        // Passing false leaves the order unshipped, so its state is waiting for shipment.
        buy("13700000903", false);

        Activity orders = openMyOrders(main);
        View row = row(orders, 0);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.tv_order_state)).getText().toString());
        // For this state the action area is INVISIBLE rather than GONE, and the check pins that
        // exact value.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_confirm_receipt).getVisibility());

        row.findViewById(R.id.ll_order_item).performClick();
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(orders));
        assertTrue(AppDriver.screen(detail).contains("等待发货\n订单已收到，准备出库..."));
        // The detail drops the receive-time line completely, while the two action buttons are
        // hidden but keep their space.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_confirm_receive_time).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_order_operate_left).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_order_operate_right).getVisibility());
    }

    @Test
    public void j10_confirmingReceiptInTheListIsRecordedAndTheRowThenOffersResale() {
        // The server is fetched first so that the waits below can poll this order's status.
        ShopServer server = AppDriver.server();
        TabActivity main = AppDriver.start();
        int orderId = buy("13700000904", true);
        Activity orders = openMyOrders(main);

        // In the list, the left action of a shipped order opens the confirm-receipt dialog.
        row(orders, 0).findViewById(R.id.tv_order_operate_left).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is reached through the confirm button's grandparent, whose first child holds
        // it; any change to the dialog's nesting breaks this lookup.
        assertTrue(((TextView) ((ViewGroup) dialog.findViewById(R.id.tv_receive_product_confirm).getParent().getParent())
                .getChildAt(0)).getText().toString().contains("是否确认收货"));
        // Cancelling closes the dialog and must leave the status at 4, the value for an order
        // still awaiting receipt.
        dialog.findViewById(R.id.tv_receive_product_cancel).performClick();
        AppDriver.settle();
        assertFalse(dialog.isShowing());
        assertEquals(4, order(server, "13700000904", orderId).getIntValue("status"));

        // A second tap opens a new dialog, and getLatestDialog returns that one, not the dismissed
        // one.
        row(orders, 0).findViewById(R.id.tv_order_operate_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_product_confirm).performClick();
        // The confirmation reaches the server asynchronously, so the test polls until the status
        // turns 1 before it reads the refreshed row.
        AppDriver.waitUntil(() -> order(server, "13700000904", orderId).getIntValue("status") == 1);
        AppDriver.settle();
        // A received order replaces the confirm action with resale and keeps logistics.
        assertTrue(AppDriver.screen(orders).contains("交易完成\n声屿 无线耳机\n¥399.0\n立即转卖\n查看物流"));
    }

    @Test
    public void j10_confirmingReceiptInTheDetailToastsAndTheDetailThenOffersResale() {
        ShopServer server = AppDriver.server();
        TabActivity main = AppDriver.start();
        int orderId = buy("13700000905", true);
        Activity orders = openMyOrders(main);
        row(orders, 0).findViewById(R.id.ll_order_item).performClick();
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(orders));

        // The detail's left button is the same confirm action as the one in the list; it reports
        // success with a toast, and the wait keys on that toast.
        detail.findViewById(R.id.tv_order_operate_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_product_confirm).performClick();
        AppDriver.waitUntil(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // By the time the toast appears, the server has already recorded status 1.
        assertEquals(1, order(server, "13700000905", orderId).getIntValue("status"));

        // the detail shows the completed order in place, without asking again
        AppDriver.settle();
        String shown = AppDriver.screen(detail);
        assertTrue(shown, shown.contains("订单已完成\n物流信息：本人已签收") && shown.contains("立即转卖\n查看物流"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reopening the list and then the detail checks that the completed state and the receive
        // time come back from the server, not only from the in-place update.
        Activity again = openMyOrders(main);
        row(again, 0).findViewById(R.id.ll_order_item).performClick();
        Activity reopened = AppDriver.launch(AppDriver.waitForStarted(again));
        String text = AppDriver.screen(reopened);
        assertTrue(text, text.contains("订单已完成\n物流信息：本人已签收") && text.contains("立即转卖\n查看物流"));
        // The (?s) flag lets .* span lines; the receive time must begin with a yyyy-MM-dd date on
        // the line after its label.
        assertTrue(text, text.matches("(?s).*收货时间：\n\\d{4}-\\d{2}-\\d{2} .*"));

        // On a completed order, the left button resells: it starts the evaluation screen with the
        // order id as an int extra.
        reopened.findViewById(R.id.tv_order_operate_left).performClick();
        Intent resell = AppDriver.waitForStarted(reopened);
        assertEquals(EvaluateActivity.class.getName(), resell.getComponent().getClassName());
        assertEquals(orderId, resell.getIntExtra("orderId", 0));
    }

    @Test
    public void j11_theLogisticsOfAShopOrderShowCourierWaybillStateAndSteps() {
        ShopServer server = AppDriver.server();
        TabActivity main = AppDriver.start();
        int orderId = buy("13700000906", true);
        Activity orders = openMyOrders(main);

        // The row's right action opens logistics, and the waybill number is taken from the
        // server's record of the order.
        row(orders, 0).findViewById(R.id.tv_order_operate_right).performClick();
        Activity logistics = AppDriver.launch(AppDriver.waitForStarted(orders));
        String waybill = order(server, "13700000906", orderId).getString("express_sn");
        String text = AppDriver.screen(logistics);
        // The expected block runs the title, goods name, state, courier and waybill on consecutive
        // lines.
        assertTrue(text, text.contains("物流详情\n声屿 无线耳机\n物流状态：\n配送中\n承运来源：\n顺丰速运\n运单编号：\n" + waybill));
        assertTrue(text, text.contains("快件运输中，发往广东省 深圳市 南山区"));
        // Steps are listed newest first, so the in-transit step comes before the shipping step.
        assertTrue(text.indexOf("快件运输中") < text.indexOf("商家已发货，顺丰速运已揽件"));

        // Confirming receipt changes what logistics reports, so the same row's right action is
        // tapped again once the status is 1.
        row(orders, 0).findViewById(R.id.tv_order_operate_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_receive_product_confirm).performClick();
        AppDriver.waitUntil(() -> order(server, "13700000906", orderId).getIntValue("status") == 1);
        AppDriver.settle();
        row(orders, 0).findViewById(R.id.tv_order_operate_right).performClick();
        text = AppDriver.screen(AppDriver.launch(AppDriver.waitForStarted(orders)));
        // After receipt, the state reads signed, and a final step naming the recipient follows the
        // waybill.
        assertTrue(text, text.contains("已签收\n承运来源：") && text.contains("运单编号：\n" + waybill + "\n已签收，签收人：张三"));
    }

    @Test
    public void logisticsInfoShowsTheWaybillAndCopiesIt() {
        AppDriver.start();
        buy("13700000907", true);
        // Only the order id is set on the extra; it is taken from the user's first order in the
        // server snapshot.
        OrderData data = new OrderData();
        data.setOrder_id(AppDriver.server().snapshot("13700000907").getJSONArray("orders").getJSONObject(0).getIntValue("order_id"));
        Activity info = AppDriver.launch(new Intent(App.getAppContext(), LogisticsInfoActivity.class).putExtra("orderData", data));
        String waybill = ((TextView) info.findViewById(R.id.tv_logistics_number)).getText().toString();
        // The waybill is read off the screen so it can be compared with what the copy button puts
        // on the clipboard.
        assertTrue(AppDriver.screen(info), waybill.startsWith("SF") && AppDriver.screen(info).contains("商家已发货"));

        info.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        // The clipboard must hold exactly the waybill the screen showed.
        assertEquals(waybill, ((ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void theLegacyOrderTabsStartOnTheAskedTabAndSwitch() {
        AppDriver.start();
        // tab_page is a zero-based pager index, so 2 opens the third page.
        Activity legacy = AppDriver.launch(new Intent(App.getAppContext(), MyOrderActivity.class).putExtra("tab_page", 2));
        ViewPager pager = legacy.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(AppDriver.screen(legacy).contains("等待收货\n确认收货\n查看物流"));

        // tab_page4 maps to pager item 3, and the selected tab's label turns light_yellow.
        legacy.findViewById(R.id.tab_page4).performClick();
        AppDriver.settle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(legacy.getResources().getColor(R.color.light_yellow),
                ((TextView) legacy.findViewById(R.id.tab_page4)).getCurrentTextColor());
    }

    // ---- driving the screens

    private static Activity openMyOrders(TabActivity main) {
        // This needs a logged-in user; without one the entry starts the login screen, and the
        // launched activity is not the order list.
        main.findViewById(R.id.tab_menu_personal).performClick();
        Activity personal = AppDriver.currentTab(main);
        personal.findViewById(R.id.ll_all_order).performClick();
        return AppDriver.launch(AppDriver.waitForStarted(personal));
    }

    private static View row(Activity list, int i) {
        // getChildAt indexes laid-out children, not adapter positions, so i counts rows only among
        // those currently attached.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    static JSONObject order(ShopServer server, String phone, int orderId) {
        // A linear search over a fresh snapshot, so each call sees the server's current state; an
        // id that is not found fails the test.
        for (Object o : server.snapshot(phone).getJSONArray("orders")) {
            if (((JSONObject) o).getIntValue("order_id") == orderId) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    // ---- setup through the app's own calls

    static ApiService api() {
        // Requests go through the app's own API service, the same one its screens use.
        return ApiManage.getInstence().getApiService();
    }

    /** The decrypted data of a successful reply. */
    static String call(Observable<String> call) {
        // Blocks for the first emission of the request, then maps the raw JSON onto
        // ResponseResult.
        ResponseResult r = GsonUtil.jsonToBean(call.toBlocking().first(), ResponseResult.class);
        // Any nonzero code fails the test with that code and the server's message.
        if (r.getCode() != 0) {
            throw new AssertionError(r.getCode() + " " + r.getMsg());
        }
        // A reply with missing or empty data yields the empty string, which callers that parse it
        // must be ready for.
        if (r.getData() == null || r.getData().isEmpty()) {
            return "";
        }
        // The reply is decrypted with keys derived from the token stored at this moment.
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        try {
            return EncryptDecrypt.decrypt(keys[0], r.getData(), keys[1]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs a new user in, passes the required verifications, gets the credit limit and buys the earphones
     * (goods 5, 3 instalments), signing the order contract; shipped when asked. Returns the order id.
     */
    static int buy(String phone, boolean shipped) {
        ShopServer server = AppDriver.server();
        // The password is secret followed by the phone's last four digits; for 13700000901 that is
        // secret0901.
        AppDriver.logIn(phone, "secret" + phone.substring(7));
        // The head is built once after the login and reused for every call below.
        String h = Params.normalHeadParams();
        // The credit limit is granted before the order, which is then bought on instalments.
        AppDriver.grantLimit(phone);
        // The reply is ignored; the new address's id is read from the address list instead.
        call(api().addAddress(h, Params.addAddressParams(0, "张三", phone, 440305, "科技园路8号1栋", 1)));
        // The user is new, so the first entry in the list is the address just added.
        int addressId = JSON.parseArray(call(api().getAddressList(h, Params.emptyParams()))).getJSONObject(0).getIntValue("address_id");
        // The reply carries both the order id and the URL of the contract page.
        JSONObject order = JSON.parseObject(call(api().confirmOrder(h, Params.confirmOrderParams(5, 1, addressId))));
        // Submitting the page signs the contract, as the page's button would.
        server.submitPage(order.getString("url"));
        int orderId = order.getIntValue("order_id");
        if (shipped) {
            // Shipping happens on the server side and moves the order to awaiting receipt.
            server.shipOrder(orderId);
        }
        return orderId;
    }
}
