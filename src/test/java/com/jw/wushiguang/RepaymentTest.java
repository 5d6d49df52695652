/*
 * Drives the bill screens of a cash loan. Each test grants a limit and takes a loan through
 * WithdrawTest's helpers, opens the current or the total bill, taps a repay action and follows it
 * to the payment page. The page's work is done by hand: an HTTP call stands for its button and a
 * direct sure() call for its script. returnTo then delivers the page's result to the screen that
 * opened it. Amounts are checked both on screen and in the server snapshot through owed and
 * available. A loan of 1000 with a fee of 30 makes 1030 owed, split into instalments of 343.33,
 * 343.33 and 343.34.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.ui.activity.RepaymentWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.PaymentService;

/**
 * J23 this month's bill and J24 a loan bill repaid in full, in part or per instalment. The
 * payment page is a WebView, and Robolectric's runs no JavaScript: the tests do what the page's button does (a POST
 * to the page's URL on the server replacement, whose payment stand-in answers unpaid) and what its script then does
 * (Android.sure()). Only PaymentService, among the tests, can mark a payment paid.
 */
public class RepaymentTest extends AppTestCase {

    @Test
    public void thisMonthsBillIsRepaidFromTheLimitTabAndStaysDueWhileThePaymentServiceAnswersUnpaid() {
        TabActivity main = AppDriver.start();
        String phone = "13912000001";
        // The phone is what owed and the snapshot read, so it must be the one the limit was
        // granted to.
        WithdrawTest.grantLimit(phone);
        int borrowId = WithdrawTest.borrow(1, 12, true);
        Activity limit = AppDriver.currentTab(main);
        limit.findViewById(R.id.rl_current_repayment).performClick();
        Activity bill = AppDriver.launch(AppDriver.waitForStarted(limit));
        String shown = AppDriver.screen(bill);
        // 343.33 is the first instalment: 333.33 of principal plus 10.0 of fee, one of three parts
        // of the 1030 total.
        assertTrue(shown, shown.contains("当月应还") && shown.contains("343.33") && shown.contains("账单编号：" + borrowId)
                && shown.contains("期数：3期") && shown.contains("现金借款"));

        bill.findViewById(R.id.tv_refund_at_once).performClick();
        Intent page = AppDriver.waitForStarted(bill);
        assertEquals(RepaymentWebActivity.class.getName(), page.getComponent().getClassName());
        // The page the app opens shows the amount this repayment covers.
        assertTrue(get(page.getStringExtra("url")).contains("本次还款：¥343.33"));
        Activity web = AppDriver.launch(page);
        // A code of 1 from the POST means no payment was made.
        assertEquals(1, post(page.getStringExtra("url")).getIntValue("code"));
        // The back key finishes the web screen, so that returnTo can hand its result to the bill.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnTo(bill, page, web);
        assertTrue(AppDriver.screen(bill).contains("343.33"));
        // Nothing was paid, so the full 1030 is still owed.
        assertEquals(1030, owed(phone), 0.001);

        bill.findViewById(R.id.tv_partial_payment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming with an empty amount only shows a toast asking for one.
        assertEquals("请输入还款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_partial_repayment)).setText("100");
        AppDriver.settle();
        dialog.findViewById(R.id.tv_confirm).performClick();
        payOnThePage(bill);
        shown = AppDriver.screen(bill);
        // Paying 100 of the 343.33 instalment leaves 243.33 due this month and 930 owed overall.
        assertTrue(shown, shown.contains("243.33"));
        assertEquals(930, owed(phone), 0.001);
        assertEquals(2090, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);
    }

    @Test
    public void aLoanBillIsRepaidPerInstalmentThenInFullAndTheLimitIsFreedAgain() {
        TabActivity main = AppDriver.start();
        String phone = "13912000002";
        WithdrawTest.grantLimit(phone);
        WithdrawTest.borrow(1, 12, true);
        Activity limit = AppDriver.currentTab(main);
        // The total-bill entry on the limit tab opens the whole loan, not just this month's
        // instalment.
        limit.findViewById(R.id.rl_total_repayment).performClick();
        Activity total = AppDriver.launch(AppDriver.waitForStarted(limit));
        String shown = AppDriver.screen(total);
        // 1030.0 owed is the 1000.0 borrowed plus 30.0 in fees; 343.34 is the last instalment,
        // which takes the leftover cent; the total screen does not show the loan-type label.
        assertTrue(shown, shown.contains("待还总额\n¥ 1030.0\n借款金额\n¥ 1000.0\n借款费用\n¥ 30.0")
                && shown.contains("2027-") && shown.contains("¥ 343.34\n未还款") && !shown.contains("现金借款"));

        RecyclerView rows = (RecyclerView) total.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition(0) selects the first instalment by adapter position,
        // whatever the scroll.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
        Intent detailIntent = AppDriver.waitForStarted(total);
        Activity detail = AppDriver.launch(detailIntent);
        shown = AppDriver.screen(detail);
        // The first of three periods is 333.33 of principal plus 10.0 of fee.
        assertTrue(shown, shown.contains("本期应还\n343.33\n") && shown.contains("总期数\n3期\n当前期数\n1期")
                && shown.contains("本金\n¥ 333.33\n费用\n¥ 10.0\n立即还款"));
        detail.findViewById(R.id.tv_pay_now).performClick();
        payOnThePage(detail);
        // Paying finishes the instalment detail, and its result is handed back to the total bill.
        assertTrue(detail.isFinishing());
        returnTo(total, detailIntent, detail);
        shown = AppDriver.screen(total);
        // 1030 minus 343.33 leaves 686.67, and the first row now reads paid.
        assertTrue(shown, shown.contains("待还总额\n¥ 686.67") && shown.contains("¥ 343.33\n已还款"));

        total.findViewById(R.id.tv_repayment_all).performClick();
        // Full repayment starts its own payment page, which is paid the same way.
        payOnThePage(total);
        assertTrue(AppDriver.screen(total).contains("待还总额\n¥ 0.0"));
        // With nothing left to pay, the repayment-type choice is hidden and the available limit
        // returns to 3000.
        assertEquals(View.GONE, total.findViewById(R.id.ll_repayment_type).getVisibility());
        assertEquals(3000, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);
    }

    @Test
    public void anOverdueBillShowsTheDaysLateAndTheLateInterestAndAPartialAmountOverTheTotalIsCappedUntilItIsPaid() {
        TabActivity main = AppDriver.start();
        WithdrawTest.grantLimit("13912000003");
        int borrowId = WithdrawTest.borrow(1, 12, true);
        // Moving the server clock forward 40 days makes the first instalment 9 days overdue.
        AppDriver.server().advanceDays(40);
        try {
            // The current bill is opened directly rather than from the limit tab.
            Activity bill = AppDriver.launch(new Intent(main, com.jw.wushiguang.ui.activity.CurrentRepaymentActivity.class));
            assertTrue(AppDriver.screen(bill).contains("逾期9天"));
            bill.findViewById(R.id.ll_repayment_info).performClick();
            Intent totalIntent = AppDriver.waitForStarted(bill);
            // The bill's info row opens the total bill for this loan's id.
            assertEquals(borrowId, totalIntent.getIntExtra("borrow_id", 0));
            Activity total = AppDriver.launch(totalIntent);
            RecyclerView rows = (RecyclerView) total.findViewById(R.id.recycler_view);
            assertTrue(AppDriver.screen(total).contains("¥ 346.42\n已逾期"));
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item).performClick();
            String shown = AppDriver.screen(AppDriver.launch(AppDriver.waitForStarted(total)));
            // 346.42 is the 343.33 instalment plus 3.09 of late interest.
            assertTrue(shown, shown.contains("逾期天数\n9天\n逾期利息\n¥ 3.09\n逾期金额\n¥ 346.42"));

            total.findViewById(R.id.tv_repayment_partial).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_partial_repayment)).setText("5000");
            dialog.findViewById(R.id.tv_confirm).performClick();
            // An amount above the total is capped: 5000 becomes 1033.09, which is the 1030 still
            // owed plus the 3.09 of late interest.
            assertTrue(get(AppDriver.waitForStarted(total).getStringExtra("url")).contains("本次还款：¥1033.09"));

            // once the late instalment is paid, the card shows the next one, which is not late
            bill.findViewById(R.id.tv_refund_at_once).performClick();
            // The current bill's own repay button pays the late instalment in full.
            payOnThePage(bill);
            shown = AppDriver.screen(bill);
            assertTrue(shown, shown.contains("当月应还") && shown.contains("343.33") && !shown.contains("逾期"));
        } finally {
            // Turns the clock back even when an assertion fails, so later tests do not see bills
            // shifted by 40 days.
            AppDriver.server().advanceDays(-40);
        }
    }

    @Test
    public void withoutALoanThereIsNoBillAndLoggedOutTheBillAsksForALogin() {
        TabActivity main = AppDriver.start();
        Intent current = new Intent(main, com.jw.wushiguang.ui.activity.CurrentRepaymentActivity.class);
        // Logged out, the current bill asks for a login; logged in with no loan, it reports that
        // no bill is due.
        assertTrue(AppDriver.screen(AppDriver.launch(current)).contains("请登录后查看账单"));
        AppDriver.logIn("13912000004", "secret0004");
        assertTrue(AppDriver.screen(AppDriver.launch(current)).contains("当前暂无待还账单"));
    }

    /** The payment page that the screen opened is paid (PaymentService), its script calls Android.sure(), and the screen gets the result. */
    private static void payOnThePage(Activity from) {
        Intent page = AppDriver.waitForStarted(from);
        Activity web = AppDriver.launch(page);
        // The server marks the payment paid before sure() runs, so anything the screen fetches
        // afterwards sees it as paid.
        assertTrue(PaymentService.pay(AppDriver.server(), page.getStringExtra("url")));
        ((RepaymentWebActivity) web).sure();
        returnTo(from, page, web);
    }

    /** The screen that was left hands its result back to the one that started it, as Android would. */
    private static void returnTo(Activity caller, Intent started, Activity left) {
        // Fails unless the left screen has already finished; its result code and intent then reach
        // the caller, matched against the intent that started it.
        assertTrue(left.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        AppDriver.settle();
    }

    private static double owed(String phone) {
        // Reads only the first borrow, since each test here gives its user a single loan.
        return AppDriver.server().snapshot(phone).getJSONArray("borrows").getJSONObject(0).getDoubleValue("owed");
    }

    /** What the payment page shows (GET of the URL the app opened in its WebView). */
    private static String get(String url) {
        return AppDriver.request(url, "GET");
    }

    /** What the payment page's button does: a POST to its own URL; the reply is the JSON the page's script reads. */
    private static JSONObject post(String url) {
        return JSONObject.parseObject(AppDriver.request(url, "POST"));
    }
}
