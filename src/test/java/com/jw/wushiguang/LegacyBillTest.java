/*
 * Each test holds its own ActivityController for every screen and drives the lifecycle by hand.
 * open sets a screen up, leave stops the screen it covers, and back destroys the finished top
 * screen and restarts the one behind, which makes the bill reload. The amounts follow from one
 * bought order: 409.00 borrowed plus 12.27 in fees, split into three instalments. The helpers
 * build the bill intent from the order's row in orderlist, type into the 部分还款 dialog, and report
 * the amount the repayment screen is started with.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.BillDetailActivity;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.ui.activity.PartialPaymentActivity;
import com.jw.wushiguang.ui.activity.RepaymentActivity;
import com.jw.wushiguang.ui.activity.RepaymentDetailActivity;
import com.jw.wushiguang.ui.activity.RepaymentResultsActivity;
import com.jw.wushiguang.ui.activity.WebActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.PaymentService;

/**
 * L3, the legacy bill of a goods order (BillDetailActivity → RepaymentDetailActivity → RepaymentActivity →
 * WebActivity2), started with the extras MyOrderAdapter gives from a row of orderlist; and the two screens that
 * only get started (PartialPaymentActivity, RepaymentResultsActivity). The payment page is a WebView, and
 * Robolectric's runs no JavaScript: the tests GET the page (what it shows) and POST to it (what its button does; the
 * server replacement's payment stand-in answers unpaid), then leave it by Back or 关闭 as a user would. Only
 * PaymentService, among the tests, marks a payment paid. Screens that are left and come back are stopped and
 * restarted, as Android does, because BillDetailActivity reloads its bill in onRestart.
 */
public class LegacyBillTest extends AppTestCase {

    @Test
    public void aGoodsOrdersBillIsRepaidInPartAndStaysDueWhileThePaymentServiceAnswersUnpaid() {
        AppDriver.start();
        String phone = "13912100001";
        ActivityController<? extends Activity> billC = open(billIntent(OrdersTest.buy(phone, true)));
        Activity bill = billC.get();
        String shown = AppDriver.screen(bill);
        // 409.00 + 12.27 = 421.27 due, split as 140.42, 140.42 and 140.43, so the last instalment
        // takes the left-over cent.
        assertTrue(shown, shown.contains("账单详情\n声屿 无线耳机\n待还总额\n421.27\n借款金额\n409.00\n借款费用\n12.27")
                && shown.contains("还款计划\n20") && shown.contains("\n140.42元\n未还款\n20") && shown.contains("\n140.43元\n未还款"));

        // Types 150 into the 部分还款 dialog and opens the repayment screen, leaving the bill stopped
        // behind it.
        ActivityController<? extends Activity> repayC = partial(billC, "150");
        Activity repay = repayC.get();
        shown = AppDriver.screen(repay);
        assertTrue(shown, shown.contains("还款\n订单编号\n") && shown.contains("还款金额（元）\n150.00\n还款银行卡\n中国工商银行(7890)"));
        repay.findViewById(R.id.bt_sure_repayment).performClick();
        Intent page = AppDriver.waitForStarted(repay);
        assertEquals(WebActivity2.class.getName(), page.getComponent().getClassName());
        // The page at the returned URL is fetched to read what it would show: the 150 typed, to
        // the cent.
        assertTrue(AppDriver.request(page.getStringExtra("url"), "GET").contains("本次还款：¥150.00"));
        Activity web = open(page).get();
        // Only the title bar's texts are views; the page itself renders no text here.
        assertEquals("还款\n关闭\n", AppDriver.screen(web));
        // The POST answers code 1, yet the bill stays due, as the total checked after returning
        // shows.
        assertEquals(1, JSONObject.parseObject(AppDriver.request(page.getStringExtra("url"), "POST")).getIntValue("code"));
        web.onBackPressed();
        AppDriver.waitUntil(web::isFinishing);
        // Backing out of the unpaid page finishes only the page; the repayment screen stays open
        // beneath it.
        assertFalse(repay.isFinishing());
        repay.findViewById(R.id.btnBack).performClick();
        // Destroying the repayment screen and restarting the bill makes it reload: still 421.27,
        // so nothing was paid.
        back(billC, repayC);
        assertTrue(AppDriver.screen(bill).contains("待还总额\n421.27"));

        repayC = partial(billC, "150");
        repayC.get().findViewById(R.id.bt_sure_repayment).performClick();
        page = AppDriver.waitForStarted(repayC.get());
        web = open(page).get();
        assertTrue(PaymentService.pay(AppDriver.server(), page.getStringExtra("url")));
        web.findViewById(R.id.img_close).performClick();
        AppDriver.waitUntil(web::isFinishing);
        back(billC, repayC);
        // 421.27 - 150 = 271.27, shown after the reload and matching the owed sum the server holds
        // for the borrow.
        assertTrue(AppDriver.screen(bill).contains("待还总额\n271.27"));
        assertEquals(271.27, AppDriver.server().snapshot(phone).getJSONArray("borrows").getJSONObject(0).getDoubleValue("owed"), 0.001);
    }

    @Test
    public void anInstalmentIsRepaidFromItsDetailThenTheWholeBillAndTheLimitIsFreedAgain() {
        AppDriver.start();
        String phone = "13912100002";
        ActivityController<? extends Activity> billC = open(billIntent(OrdersTest.buy(phone, true)));
        Activity bill = billC.get();
        // Row 0 is the first instalment, so its detail starts with 140.42 due.
        ActivityController<? extends Activity> detailC = row(billC, 0);
        Activity detail = detailC.get();
        String shown = AppDriver.screen(detail);
        // The first instalment is 136.33 of principal plus 4.09 of fee, 140.42 in all.
        assertTrue(shown, shown.contains("还款详情\n未还款\n140.42\n订单编号\n") && shown.contains("应还日期\n20") && shown.contains("总期数\n3期\n"
                + "当前期数\n1期\n本金\n136.33元\n手续费\n4.09元\n还款日期\n-\n已还金额\n-\n提前还款"));
        detail.findViewById(R.id.bt_repayment).performClick();
        Intent repayIntent = AppDriver.waitForStarted(detail);
        assertEquals("140.42", repayIntent.getStringExtra("money_repayment"));
        ActivityController<? extends Activity> repayC = open(repayIntent);
        String orderNo = ((TextView) detail.findViewById(R.id.order_id)).getText().toString();
        assertTrue(orderNo, orderNo.length() > 0);
        assertEquals(orderNo, ((TextView) repayC.get().findViewById(R.id.tv_orderId)).getText().toString());
        // The detail is stopped because the repayment screen now covers it.
        leave(detailC);
        repayC.get().findViewById(R.id.bt_sure_repayment).performClick();
        Intent page = AppDriver.waitForStarted(repayC.get());
        // Although the instalment is 140.42, the page charges 140.00, the whole yuan.
        assertTrue(AppDriver.request(page.getStringExtra("url"), "GET").contains("本次还款：¥140.00"));
        Activity web = open(page).get();
        assertTrue(PaymentService.pay(AppDriver.server(), page.getStringExtra("url")));
        web.findViewById(R.id.img_close).performClick();
        AppDriver.waitUntil(web::isFinishing);
        // A payment made closes the repayment screen and the instalment's detail behind it.
        assertTrue(repayC.get().isFinishing() && detail.isFinishing());
        back(billC, repayC);
        // 421.27 - 140.00 = 281.27.
        assertTrue(AppDriver.screen(bill).contains("待还总额\n281.27"));
        shown = AppDriver.screen(row(billC, 0).get());
        // The first row's detail, opened again, shows the 140.00 that was paid.
        assertTrue(shown, shown.contains("已还金额\n140.00"));

        // 立即还款 passes the total with its cents; RepaymentActivity rounds it to whole yuan (281), which pays it off.
        bill.findViewById(R.id.bt_repayment_immediately).performClick();
        repayIntent = AppDriver.waitForStarted(bill);
        assertEquals("281.27", repayIntent.getStringExtra("money_repayment"));
        repayC = open(repayIntent);
        repayC.get().findViewById(R.id.bt_sure_repayment).performClick();
        page = AppDriver.waitForStarted(repayC.get());
        web = open(page).get();
        assertTrue(PaymentService.pay(AppDriver.server(), page.getStringExtra("url")));
        web.onBackPressed();
        AppDriver.waitUntil(web::isFinishing);
        back(billC, repayC);
        shown = AppDriver.screen(bill);
        // With the whole bill paid, the total is 0.00, the last instalment is marked paid, and the
        // repayment buttons are hidden.
        assertTrue(shown, shown.contains("待还总额\n0.00") && shown.contains("\n140.43元\n已还款"));
        assertEquals(View.GONE, bill.findViewById(R.id.ll_bt_repayment).getVisibility());
        // Paying the bill off returns the full 3000 of available credit.
        assertEquals(3000, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);

        // A repaid instalment's detail only offers 确定, which closes it.
        detail = row(billC, 2).get();
        assertTrue(AppDriver.screen(detail).contains("已还款\n140.43\n"));
        assertEquals("确定", ((TextView) detail.findViewById(R.id.bt_repayment)).getText().toString());
        detail.findViewById(R.id.bt_repayment).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void thePartialAmountIsAskedForRaisedTo100AndCappedAtTheRoundedTotalAndASmallBillIsChargedWhole() {
        AppDriver.start();
        int orderId = OrdersTest.buy("13912100003", true);
        ActivityController<? extends Activity> billC = open(billIntent(orderId));
        // Empty input starts no screen, so amount returns null after cancelling, and the dialog's
        // toast asks for an amount.
        assertNull(amount(billC, ""));
        assertEquals("请输入还款金额", ShadowToast.getTextOfLatestToast());
        // 50 is raised to the 100 minimum, 300 passes unchanged, and 5000 is capped at 421, the
        // 421.27 total cut to whole yuan.
        assertEquals("100.00", amount(billC, "50"));
        assertEquals("300.00", amount(billC, "300"));
        assertEquals("421.00", amount(billC, "5000"));

        // With 100 or less owed, whatever is typed, the whole rounded total is charged.
        String url = AppDriver.call(ApiManage.getInstence().getApiService().applyrepayh5(Params.normalHeadParams(),
                Params.applyrepayParams(String.valueOf(orderId), 350))).getString("url");
        assertTrue(PaymentService.pay(AppDriver.server(), url));
        billC.get().findViewById(R.id.btnBack).performClick();
        // The bill is closed with its back button and opened afresh, so the new total is loaded in
        // onCreate rather than on restart.
        billC = open(billIntent(orderId));
        assertTrue(AppDriver.screen(billC.get()).contains("待还总额\n71.27"));
        // With 71.27 owed, typing 300 charges 71.00, the total cut to whole yuan.
        assertEquals("71.00", amount(billC, "300"));
    }

    @Test
    public void anOverdueInstalmentShowsItsDaysLateInterestAndOverdueMoneyAndIsRepaidAtOnce() {
        AppDriver.start();
        int orderId = OrdersTest.buy("13912100004", true);
        // Moves the server's clock 40 days on; the finally block moves it back so that later tests
        // see the normal date.
        AppDriver.server().advanceDays(40);
        try {
            ActivityController<? extends Activity> billC = open(billIntent(orderId));
            String shown = AppDriver.screen(billC.get());
            // The overdue first instalment is 140.42 + 1.26 interest = 141.68, which raises the
            // total to 421.27 + 1.26 = 422.53.
            assertTrue(shown, shown.contains("待还总额\n422.53\n") && shown.contains("\n141.68元\n已逾期\n20") && shown.contains("\n140.42元\n未还款"));
            Activity detail = row(billC, 0).get();
            shown = AppDriver.screen(detail);
            assertTrue(shown, shown.contains("已逾期\n141.68\n") && shown.contains("逾期天数\n9\n逾期利息\n1.26\n逾期金额\n141.68\n")
                    && shown.endsWith("立即还款\n"));
            detail.findViewById(R.id.bt_repayment).performClick();
            // Repaying an overdue instalment passes its amount with the interest included.
            assertEquals("141.68", AppDriver.waitForStarted(detail).getStringExtra("money_repayment"));
        } finally {
            AppDriver.server().advanceDays(-40);
        }
    }

    @Test
    public void loggedOutTheBillShowsNoDataAndOpensTheLogin() {
        AppDriver.start();
        int orderId = OrdersTest.buy("13912100005", true);
        // The intent is built while still logged in, because billIntent reads the order list
        // through the API.
        Intent intent = billIntent(orderId);
        call(ApiManage.getInstence().getApiService().loginout(Params.normalHeadParams(), Params.emptyParams()));
        Activity bill = open(intent).get();
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.layLoading).getVisibility());
        assertTrue(AppDriver.screen(bill).contains("暂无数据"));
        // After showing no data, the bill starts the login screen.
        assertEquals(LoginActivity.class.getName(), AppDriver.waitForStarted(bill).getComponent().getClassName());
    }

    @Test
    public void thePaymentWayListStartsOnTheFirstRowAndATapMovesTheCheck() {
        AppDriver.start();
        Activity ways = open(new Intent(RuntimeEnvironment.getApplication(), PartialPaymentActivity.class)).get();
        assertTrue(AppDriver.screen(ways).startsWith("还款详情\n"));
        RecyclerView list = (RecyclerView) ways.findViewById(R.id.recycler_view);
        // Five payment ways are listed, and only the first is checked at the start.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, checkOf(list, 0));
        assertEquals(View.GONE, checkOf(list, 2));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_item).performClick();
        // Lets the adapter rebind its rows before the check marks are read again.
        AppDriver.settle();
        assertEquals(View.GONE, checkOf(list, 0));
        assertEquals(View.VISIBLE, checkOf(list, 2));
        ways.findViewById(R.id.btnBack).performClick();
        assertTrue(ways.isFinishing());
    }

    @Test
    public void theResultScreenShowsAWithdrawalsSuccessWithItsInfoAndAFailureWithTheServersMessage() {
        AppDriver.start();
        // Status "1" shows the success title with the info text, while status "0" below shows the
        // failure title with msg.
        Activity done = open(result("1", "提现申请已提交", "系统会在1个工作日内将200元转入您的中国工商银行(7890)中,请注意查收")).get();
        assertTrue(AppDriver.screen(done).contains("恭喜,提现成功!\n系统会在1个工作日内将200元转入您的中国工商银行(7890)中,请注意查收\n确定"));
        done.findViewById(R.id.bt_sure).performClick();
        assertTrue(done.isFinishing());
        Activity failed = open(result("0", "余额不足", "")).get();
        assertTrue(AppDriver.screen(failed).contains("提现失败!\n余额不足\n确定"));
    }

    /** The intent MyOrderAdapter builds for an order row of MyCouponActivity (from orderlist), as its 账单 button does. */
    private static Intent billIntent(int orderId) {
        JSONObject row = null;
        // Scans the whole list and keeps the last row whose order_id matches; if none matches, row
        // stays null and the first getString throws.
        for (Object o : call(ApiManage.getInstence().getApiService().orderlist(Params.normalHeadParams(),
                Params.emptyParams())).getJSONArray("list")) {
            if (((JSONObject) o).getString("order_id").equals(String.valueOf(orderId))) {
                row = (JSONObject) o;
            }
        }
        // Every extra is put as a string, as read from the row, with the goods name as the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class);
        intent.putExtra("order_id", row.getString("order_id"));
        intent.putExtra("orderNo", row.getString("orderNo"));
        intent.putExtra("loanmoney", row.getString("loanmoney"));
        intent.putExtra("feemoney", row.getString("feemoney"));
        intent.putExtra("repaymoney", row.getString("repaymoney"));
        intent.putExtra("title", row.getString("goods_name"));
        return intent;
    }

    private static Intent result(String status, String msg, String info) {
        return new Intent(RuntimeEnvironment.getApplication(), RepaymentResultsActivity.class)
                .putExtra("status", status).putExtra("msg", msg).putExtra("info", info);
    }

    /** 部分还款 with an amount typed: the amount the repayment screen is started with, or null if none is started. */
    private static String amount(ActivityController<? extends Activity> billC, String typed) {
        billC.get().findViewById(R.id.bt_repayment_part).performClick();
        // The dialog the button has just shown is the latest one recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_money)).setText(typed);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // getNextStartedActivity returns null when the dialog refused the amount; the dialog is
        // then cancelled so that the next call starts from a closed dialog.
        Intent next = shadowOf(billC.get()).getNextStartedActivity();
        if (next == null) {
            dialog.findViewById(R.id.cancel_btn).performClick();
            assertFalse(dialog.isShowing());
            return null;
        }
        assertEquals(RepaymentActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // The amount arrives as a string with two decimals, as computed by the bill screen.
        return next.getStringExtra("money_repayment");
    }

    /** 部分还款 with an amount, then the repayment screen it opens (the bill behind it stopped). */
    private static ActivityController<? extends Activity> partial(ActivityController<? extends Activity> billC, String typed) {
        billC.get().findViewById(R.id.bt_repayment_part).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_money)).setText(typed);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The repayment screen is opened before the bill is stopped, matching the order Android
        // uses.
        ActivityController<? extends Activity> next = open(AppDriver.waitForStarted(billC.get()));
        leave(billC);
        return next;
    }

    /** Taps a row of the bill's schedule and opens the instalment's detail. */
    private static ActivityController<? extends Activity> row(ActivityController<? extends Activity> billC, int position) {
        ListView list = (ListView) billC.get().findViewById(R.id.listView);
        // The adapter builds a fresh view for the row, with no view to reuse, and its detail area
        // is clicked, so the row does not need to be laid out inside the list.
        list.getAdapter().getView(position, null, list).findViewById(R.id.rl_toDetail).performClick();
        Intent next = AppDriver.waitForStarted(billC.get());
        assertEquals(RepaymentDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> detail = open(next);
        leave(billC);
        return detail;
    }

    private static int checkOf(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows on screen can be checked.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_checked).getVisibility();
    }

    private static JSONObject call(rx.Observable<String> request) {
        return AppDriver.call(request);
    }

    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the screen through create, start and resume; settle then lets its
            // asynchronous replies arrive before the caller reads it.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            AppDriver.settle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen goes behind the one it started (Android stops it). */
    private static void leave(ActivityController<? extends Activity> c) {
        // Paused and stopped but not destroyed, so a later restart finds it as Android would.
        c.pause().stop();
    }

    /** The screen on top has finished: Android destroys it and restarts the one behind. */
    private static void back(ActivityController<? extends Activity> behind, ActivityController<? extends Activity> left) {
        // The top screen must have finished itself first; only then is it destroyed and the screen
        // behind restarted.
        assertTrue(left.get().isFinishing());
        left.pause().stop().destroy();
        // Restarting runs onRestart, where BillDetailActivity reloads its bill, and settle waits
        // for that reload.
        behind.restart().resume();
        AppDriver.settle();
    }
}
