/*
 * Robolectric tests for the buy-back flow: a bought and received item is valued, sold back, signed
 * for on a web page, shipped with a courier and waybill, then followed until the recycler
 * completes it. Each test reaches its starting state through the app's own API calls, reusing
 * OrdersTest's buy and call helpers. It then drives the screens by clicks and launched intents and
 * checks both the rendered text and the resell record in the server snapshot. The server's
 * submitPage and advanceResell calls play the steps that the signing page and the recycler take
 * outside the app.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.BuybackRecord;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.MainActivity;
import com.jw.wushiguang.ui.activity.ProtocolWebActivity;
import com.jw.wushiguang.ui.activity.WriteLogisticsInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** J12 latest buy-back order and history, J13 sell a bought item back, J14 ship it to the recycler (and J11 its logistics). */
public class BuyBackTest extends AppTestCase {

    /** ButterKnife's click debouncing re-enables clicks from a posted task; a test that ends right after a click drops it. */
    @Test
    public void j13_aReceivedOrderIsValuedSoldBackAndSignedFromTheBuyBackTab() {
        ShopServer server = AppDriver.server();
        TabActivity main = AppDriver.start();
        // The starting state is a received order, which the tab then offers at 150.00 with a
        // recycle button.
        received("13700000951");

        Activity tab = buyBackTab(main);
        assertTrue(AppDriver.screen(tab), AppDriver.screen(tab).contains("声屿 无线耳机\n回收价：¥\n150.00\n立即回收"));

        tab.findViewById(R.id.tv_recycle).performClick();
        Activity evaluate = AppDriver.launch(AppDriver.waitForStarted(tab));
        // The valuation screen prints the price with one decimal, where the tab and the
        // confirmation use two.
        assertTrue(AppDriver.screen(evaluate), AppDriver.screen(evaluate).contains("在线估价\n声屿 无线耳机\n估价：¥\n150.0\n回收价：\n¥ 150.0\n确认回收"));

        evaluate.findViewById(R.id.tv_confirm_recycle).performClick();
        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(evaluate));
        String text = AppDriver.screen(confirm);
        // Each string must appear somewhere in the confirmation's text, and a failure message
        // carries the whole screen.
        for (String shown : new String[]{"确认回购订单", "声屿 无线耳机\n¥ 150.00", "收款银行：\n中国工商银行", "6222001234567890",
                "回收公司：\n循环优品回收有限公司", "李回收", "075500000001", "广东省深圳市南山区科技园路1号", "优质客户提前付30%"}) {
            assertTrue(shown + " in\n" + text, text.contains(shown));
        }

        confirm.findViewById(R.id.tv_confirm_order).performClick();
        Intent page = AppDriver.waitForStarted(confirm);
        // Confirming resells the order on the server at status 2 and opens the agreement page.
        assertEquals(203, page.getIntExtra("type", 0));
        assertEquals(2, resell(server, "13700000951").getIntValue("status"));
        ProtocolWebActivity web = (ProtocolWebActivity) AppDriver.launch(page);
        assertTrue(AppDriver.screen(web).contains("签署回购协议"));
        // submitPage plays the page's own form submission, and the direct call to sure() then
        // moves the status from 2 to 3.
        assertTrue(server.submitPage(page.getStringExtra("url")));
        web.sure();                                   // what the page's button calls through Android.sure()
        Activity result = AppDriver.launch(AppDriver.waitForStarted(web));
        text = AppDriver.screen(result);
        assertTrue(text, text.contains("订单提交成功") && text.contains("第三方回购公司会在1个工作日内预付首付款到您的银行卡中"));
        assertEquals(3, resell(server, "13700000951").getIntValue("status"));

        // Completing goes back to MainActivity with the buy-back tab selected, whose card now
        // waits for shipping.
        result.findViewById(R.id.tv_complete).performClick();
        assertEquals(MainActivity.class.getName(), AppDriver.waitForStarted(result).getComponent().getClassName());
        assertEquals(MainActivity.TAB_TAG_BUY_BACK, main.getTabHost().getCurrentTabTag());
        assertTrue(AppDriver.screen(AppDriver.currentTab(main)).contains("声屿 无线耳机\n回收价：¥\n150.00\n待发货"));
    }

    @Test
    public void j13_resaleFromTheOrderListIsRefusedWhenTheOrderWasSoldBackMeanwhile() {
        TabActivity main = AppDriver.start();
        int orderId = received("13700000952");
        // The order is reached through the personal tab's order list, whose first row offers
        // resale.
        main.findViewById(R.id.tab_menu_personal).performClick();
        Activity personal = AppDriver.currentTab(main);
        personal.findViewById(R.id.ll_all_order).performClick();
        Activity orders = AppDriver.launch(AppDriver.waitForStarted(personal));
        View row = ((RecyclerView) orders.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("立即转卖", ((TextView) row.findViewById(R.id.tv_order_operate_left)).getText().toString());

        row.findViewById(R.id.tv_order_operate_left).performClick();
        Intent evaluateIntent = AppDriver.waitForStarted(orders);
        assertEquals(orderId, evaluateIntent.getIntExtra("orderId", 0));
        Activity evaluate = AppDriver.launch(evaluateIntent);
        evaluate.findViewById(R.id.tv_confirm_recycle).performClick();
        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(evaluate));
        assertTrue(AppDriver.screen(confirm).contains("循环优品回收有限公司"));

        // The same order is resold through the API while the confirmation screen is open, so the
        // screen's own request reaches an order that is already sold back.
        OrdersTest.call(OrdersTest.api().orderResell(Params.normalHeadParams(), Params.orderResellParams(orderId, 1)));
        confirm.findViewById(R.id.tv_confirm_order).performClick();
        // The refusal comes back asynchronously, so the test polls for its toast. The server still
        // holds only the one resell.
        AppDriver.waitUntil(() -> "该订单不可回购".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppDriver.server().snapshot("13700000952").getJSONArray("resells").size());
    }

    @Test
    public void j12_loggedOutTheTabIsEmptyAndHistoryOpensLoginAndWithNoOrderTheHistoryIsEmpty() {
        TabActivity main = AppDriver.start();
        Activity tab = buyBackTab(main);
        // Logged out, the tab shows its empty block, and the history entry leads to login.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_no_buyback_product).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_buyback_product).getVisibility());
        tab.findViewById(R.id.rl_buyback_product_history).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.waitForStarted(tab).getComponent().getClassName());

        // Once logged in with no orders, both the tab and the record screen show their empty text.
        AppDriver.logIn("13700000953", "secret0953");
        tab = buyBackTab(main);
        assertTrue(AppDriver.screen(tab).contains("回购订单\n暂无回购订单"));
        tab.findViewById(R.id.rl_buyback_product_history).performClick();
        Activity record = AppDriver.launch(AppDriver.waitForStarted(tab));
        assertTrue(AppDriver.screen(record).contains("回购订单记录\n暂无回购订单记录"));
    }

    @Test
    public void j12_j14_j11_theItemIsShippedWithAChosenCourierAndWaybillThenFollowedToPayment() {
        ShopServer server = AppDriver.server();
        TabActivity main = AppDriver.start();
        // After soldBack the resell waits for shipping.
        soldBack("13700000954");
        Activity tab = buyBackTab(main);
        tab.findViewById(R.id.rl_buyback_product_history).performClick();
        Activity record = AppDriver.launch(AppDriver.waitForStarted(tab));
        assertTrue(AppDriver.screen(record), AppDriver.screen(record).contains("回购订单记录\n订单号：R")
                && AppDriver.screen(record).contains("待发货\n声屿 无线耳机\n¥ 150.00\n立即发货"));

        row(record).findViewById(R.id.tv_operation).performClick();
        Intent writeIntent = AppDriver.waitForStarted(record);
        Activity write = AppDriver.launch(writeIntent);
        assertTrue(AppDriver.screen(write), AppDriver.screen(write).contains("填写物流\n收件人：\n李回收\n075500000001\n收件地址：\n广东省深圳市南山区科技园路1号"));

        // Confirm is tapped before each field is set, so each missing field's toast appears in
        // turn: courier first, then waybill.
        write.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        write.findViewById(R.id.rl_logistics_company).performClick();
        AppDriver.settle();
        RecyclerView couriers = write.findViewById(R.id.recycler_view);
        // The courier list shows four choices, and row 1 is picked.
        assertEquals(4, couriers.getChildCount());
        couriers.getChildAt(1).performClick();
        AppDriver.settle();
        assertEquals("圆通速递", ((TextView) write.findViewById(R.id.tv_logistics_company)).getText().toString());
        write.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入运单号", ShadowToast.getTextOfLatestToast());

        ((EditText) write.findViewById(R.id.et_bill_number)).setText("YT8800012345");
        AppDriver.settle();
        write.findViewById(R.id.tv_confirm).performClick();
        AppDriver.waitUntil(write::isFinishing);
        // The write screen finishes with code 529, and the same code is fed back to the record
        // list so that it reloads.
        assertEquals(529, shadowOf(write).getResultCode());
        assertEquals("YT8800012345", resell(server, "13700000954").getString("express_sn"));
        shadowOf(record).receiveResult(writeIntent, 529, null);
        AppDriver.settle();
        // the reloaded row shows its new status's operation, and the tap opens logistics
        assertTrue(AppDriver.screen(record), AppDriver.screen(record).contains("待签收\n声屿 无线耳机\n¥ 150.00\n查看物流"));

        row(record).findViewById(R.id.tv_operation).performClick();
        String logistics = AppDriver.screen(AppDriver.launch(AppDriver.waitForStarted(record)));
        assertTrue(logistics, logistics.contains("物流状态：\n配送中\n承运来源：\n圆通速递\n运单编号：\nYT8800012345\n用户已发货，圆通速递已揽件"));

        int resellId = resell(server, "13700000954").getIntValue("resell_id");
        // Each advanceResell moves the resell one step on the server: first to quality check, then
        // to completion.
        server.advanceResell(resellId);
        row(record).findViewById(R.id.ll_order_item).performClick();
        Activity detail = AppDriver.launch(AppDriver.waitForStarted(record));
        assertTrue(AppDriver.screen(detail), AppDriver.screen(detail).contains("订单详情\n质检中\n声屿 无线耳机\n¥ 150.00\n回收公司：\n循环优品回收有限公司"));
        server.advanceResell(resellId);
        // A copy of the detail intent relaunches the screen so it reads the new status.
        detail = AppDriver.launch(new Intent(detail.getIntent()));
        String text = AppDriver.screen(detail);
        // The receipt time is matched only by its date pattern, since it depends on when the step
        // ran.
        assertTrue(text, text.contains("交易完成\n商品回收已完成") && text.matches("(?s).*收货时间：\n\\d{4}-\\d{2}-\\d{2} .*"));
    }

    @Test
    public void j14_theWaybillIsScannedAndAnEmptyScanOrADeniedCameraIsToldOf() {
        AppDriver.start();
        soldBack("13700000955");
        BuybackRecord record = new BuybackRecord();
        record.setResell_id(resell(AppDriver.server(), "13700000955").getIntValue("resell_id"));
        // The write screen is opened directly, from a BuybackRecord that carries only the resell
        // id.
        Intent intent = new Intent(App.getAppContext(), WriteLogisticsInfoActivity.class).putExtra("record", record).putExtra("jumpWay", 2);

        // Built with a controller so it can be paused and resumed by hand; no permission is
        // granted yet.
        ActivityController<WriteLogisticsInfoActivity> denied = Robolectric.buildActivity(WriteLogisticsInfoActivity.class, intent).setup();
        denied.get().findViewById(R.id.iv_qr_code).performClick();
        denied.pause().resume();                      // the system's permission screen, answered "deny"
        assertEquals("您还未开启摄像头权限，请在 设置/应用程序/吾时光 中开启权限后重试", ShadowToast.getTextOfLatestToast());
        AppDriver.settle();

        // Granting camera and storage on the application lets a new write screen start the
        // scanner.
        shadowOf(denied.get().getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity write = AppDriver.launch(intent);
        write.findViewById(R.id.iv_qr_code).performClick();
        Intent scan = AppDriver.waitForStarted(write);
        Activity capture = AppDriver.launch(scan);
        // The capture screen's first EditText and first Button are found by walking its view tree.
        findEdit(capture).setText("ZT5566778899");
        findButton(capture).performClick();
        shadowOf(write).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("ZT5566778899", ((EditText) write.findViewById(R.id.et_bill_number)).getText().toString());

        // An OK result whose barCode extra is empty is fed in directly, to reach the failure
        // toast.
        shadowOf(write).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", ""));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- driving the screens and setting up through the app's own calls

    private static Activity buyBackTab(TabActivity main) {
        main.findViewById(R.id.tab_menu_buyback).performClick();
        return AppDriver.currentTab(main);
    }

    private static View row(Activity list) {
        // Takes the first laid-out child rather than an adapter position.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    private static EditText findEdit(Activity a) {
        return (EditText) find(a.getWindow().getDecorView(), EditText.class);
    }

    private static View findButton(Activity a) {
        return find(a.getWindow().getDecorView(), android.widget.Button.class);
    }

    /**
     * Depth-first, children in order. Returns the view itself if it matches, and null when nothing
     * in the tree does.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user who bought the earphones and confirmed their receipt; the order id. */
    private static int received(String phone) {
        int orderId = OrdersTest.buy(phone, true);
        // Confirming receipt is the step that makes the order offered for buy-back on the tab.
        OrdersTest.call(OrdersTest.api().confirmReceive(Params.normalHeadParams(), Params.confirmReceiveParams(orderId)));
        return orderId;
    }

    /** A received order sold back and its agreement signed (buy-back status 3, waiting for shipping). */
    private static void soldBack(String phone) {
        int orderId = received(phone);
        // The resell reply carries the signing page's url, and submitting that page signs the
        // agreement.
        String url = JSON.parseObject(OrdersTest.call(OrdersTest.api().orderResell(Params.normalHeadParams(),
                Params.orderResellParams(orderId, 1)))).getString("url");
        AppDriver.server().submitPage(url);
    }

    private static JSONObject resell(ShopServer server, String phone) {
        // Each of these tests creates a single resell, so the first entry is the one under test.
        return server.snapshot(phone).getJSONArray("resells").getJSONObject(0);
    }
}
