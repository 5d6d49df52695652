/*
 * Drives the app's cash-withdrawal screens end to end under Robolectric, against the in-process
 * server reached through AppDriver. Each test logs in a new phone number and grants it a limit
 * through grantLimit, sometimes adds a loan through borrow, then clicks through activities and
 * reads each screen's text and the server's snapshot for that user. Activities are opened by
 * taking the Intent a click started (waitForStarted) and launching it. Contract signing always
 * ends in signPage, which submits the page on the server side and then makes the JS bridge call
 * itself.
 */
package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.ApiService;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.ConfirmLimitActivity;
import com.jw.wushiguang.ui.activity.MainActivity;
import com.jw.wushiguang.ui.activity.ProtocolWebActivity2;
import com.jw.wushiguang.ui.activity.TotalRepaymentActivity;
import com.jw.wushiguang.ui.activity.WithdrawRecordActivity;
import com.jw.wushiguang.ui.activity.WithdrawResultActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;

/** J22 cash withdrawal against the credit limit (白条取现) and J26 the loan records and resumed signing. */
public class WithdrawTest extends AppTestCase {

    /**
     * A 3000 limit, a grab of 1000 and a two-period plan: 2 × 505 gives the 1010 total that the
     * screen, the records and the server's loan all show.
     */
    @Test
    public void aUserWithALimitWithdrawsAnAmountOverAPeriodSignsAndFindsTheLoanWithItsPlanInTheRecords() {
        TabActivity main = AppDriver.start();
        String phone = "13911000001";
        assertEquals(3000, grantLimit(phone), 0.001);
        // The limit tab is the current tab of the freshly started main screen, so no tab switch is
        // needed before the click.
        Activity limit = AppDriver.currentTab(main);
        limit.findViewById(R.id.rl_white_bar_withdraw).performClick();
        Activity withdraw = AppDriver.launch(AppDriver.waitForStarted(limit));
        String shown = AppDriver.screen(withdraw);
        assertTrue(shown, shown.contains("3个月\n") && shown.contains("日常消费") && shown.contains("中国工商银行622***890")
                && shown.contains("今日剩余额度：\n¥ "));

        withdraw.findViewById(R.id.rl_loan_term).performClick();
        AppDriver.settle();
        // Row 1 of the term list is the one the screen then shows as 14天×2期; the list only exists
        // after the term row's click has settled.
        tapRow(withdraw, R.id.rv_withdraw_deadline, 1);
        ((ViewPager) withdraw.findViewById(R.id.view_pager)).setCurrentItem(1);
        withdraw.findViewById(R.id.rl_withdraw_purpose).performClick();
        AppDriver.settle();
        // Row 2 of the purpose list is what later reads 旅游出行.
        tapRow(withdraw, R.id.rv_withdraw_purpose, 2);
        withdraw.findViewById(R.id.rl_repayment_plan).performClick();
        AppDriver.settle();
        shown = AppDriver.screen(withdraw);
        assertTrue(shown, shown.contains("14天×2期\n") && shown.contains("旅游出行") && shown.contains("¥ 1010.0")
                && shown.contains("实际到账：\n¥ 990.0\n总还款：\n¥ 1010.0") && shown.contains("505\n500\n5\n"));

        withdraw.findViewById(R.id.tv_confirm_withdraw).performClick();
        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(withdraw));
        assertTrue(AppDriver.screen(confirm).contains("恭喜~您已成功抢到 ¥ 1000.0额度，10分钟有效期，立即签约即可提现到账"));
        // The grab alone, before any signing, already takes 1000 off the server's available
        // amount: 3000 − 1000 = 2000.
        assertEquals(2000, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);
        confirm.findViewById(R.id.tv_signed_now).performClick();
        signPage(confirm);

        withdraw.findViewById(R.id.tv_withdraw_records).performClick();
        Activity records = AppDriver.launch(AppDriver.waitForStarted(withdraw));
        shown = AppDriver.screen(records);
        assertTrue(shown, shown.contains("还款中\n¥ 1000.0\n期限：14天×2期\n旅游出行"));
        tapRow(records, R.id.recycler_view, 0);
        Intent bill = AppDriver.waitForStarted(records);
        assertEquals(TotalRepaymentActivity.class.getName(), bill.getComponent().getClassName());
        // The first entry of the user's borrows is the only loan this user has, so its id must
        // match the borrow_id extra handed to the bill screen.
        JSONObject loan = AppDriver.server().snapshot(phone).getJSONArray("borrows").getJSONObject(0);
        assertEquals(loan.getIntValue("borrow_id"), bill.getIntExtra("borrow_id", 0));
        assertEquals(1010, loan.getDoubleValue("owed"), 0.001);
        assertEquals(2, loan.getIntValue("periods"));
    }

    /**
     * borrow(1, 13, true) leaves a signed loan, so the limit has been used and a loan is open
     * before the screen is entered.
     */
    @Test
    public void anAmountOverTheAvailableLimitIsRefusedAndASecondLoanWaitsUntilTheFirstIsRepaid() {
        TabActivity main = AppDriver.start();
        grantLimit("13911000002");
        borrow(1, 13, true);
        Activity limit = AppDriver.currentTab(main);
        limit.findViewById(R.id.rl_white_bar_withdraw).performClick();
        Activity withdraw = AppDriver.launch(AppDriver.waitForStarted(limit));

        ((ViewPager) withdraw.findViewById(R.id.view_pager)).setCurrentItem(2);
        withdraw.findViewById(R.id.tv_confirm_withdraw).performClick();
        // The refusal for the larger amount is read before any settle and comes even though a loan
        // is open, so the amount check answers first.
        assertEquals("您的当前额度不足", ShadowToast.getTextOfLatestToast());
        AppDriver.settle();

        ((ViewPager) withdraw.findViewById(R.id.view_pager)).setCurrentItem(1);
        withdraw.findViewById(R.id.tv_confirm_withdraw).performClick();
        // Unlike the amount check, the open-loan refusal only shows after settling.
        AppDriver.settle();
        assertEquals("您有未结清的借款", ShadowToast.getTextOfLatestToast());
        // Neither refusal may open the confirmation screen.
        assertNull(shadowOf(withdraw).getNextStartedActivity());
    }

    /**
     * The default grab is 500 (3000 − 500 = 2500 held), and each way of leaving the confirmation
     * screen must restore the full 3000.
     */
    @Test
    public void leavingTheConfirmationRepealsTheGrabbedAmountSignedOrNotAndAUserWithoutLoansHasNoRecords() {
        TabActivity main = AppDriver.start();
        String phone = "13911000003";
        grantLimit(phone);
        Activity limit = AppDriver.currentTab(main);
        limit.findViewById(R.id.rl_white_bar_withdraw).performClick();
        Activity withdraw = AppDriver.launch(AppDriver.waitForStarted(limit));
        withdraw.findViewById(R.id.tv_confirm_withdraw).performClick();
        Activity confirm = AppDriver.launch(AppDriver.waitForStarted(withdraw));
        assertEquals(2500, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);

        // the device's back key asks first too, and 取消 stays on the screen with the amount held
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only the full down/up pair makes the activity act on the back key.
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        AppDriver.settle();
        // Cancelling the exit dialog must keep the screen and the 500 held.
        assertFalse(confirm.isFinishing());

        confirm.findViewById(R.id.btnBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the held amount, the same 500 that the server took off.
        assertEquals("退出将取消您已抢到的取现额度¥500.0,是否确认退出?",
                ((TextView) dialog.findViewById(R.id.tv_prompt_message)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        AppDriver.settle();
        assertTrue(confirm.isFinishing());
        assertEquals(3000, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);

        // grabbed again, its contract opened and left unsigned: leaving still gives the amount back
        withdraw.findViewById(R.id.tv_confirm_withdraw).performClick();
        confirm = AppDriver.launch(AppDriver.waitForStarted(withdraw));
        confirm.findViewById(R.id.tv_signed_now).performClick();
        Activity contract = AppDriver.launch(AppDriver.waitForStarted(confirm));
        // Backing out of the contract page leaves the loan unsigned before the confirmation screen
        // is left.
        contract.onBackPressed();
        AppDriver.settle();
        confirm.findViewById(R.id.btnBack).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        AppDriver.settle();
        assertTrue(confirm.isFinishing());
        assertEquals(3000, AppDriver.server().snapshot(phone).getDoubleValue("available"), 0.001);

        // Both grabs were given back, so no loan record remains.
        withdraw.findViewById(R.id.tv_withdraw_records).performClick();
        Activity records = AppDriver.launch(AppDriver.waitForStarted(withdraw));
        assertTrue(AppDriver.screen(records).contains("暂无提现记录"));
    }

    /**
     * The screen is opened directly with a failed status; the whole screen text is compared, so
     * the msg extra does not appear as given and no sign button text is present.
     */
    @Test
    public void aGrabThatIsNotWonShowsTheSoldOutStateWithoutTheSignButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmLimitActivity.class);
        intent.putExtra("status", "fail");
        intent.putExtra("msg", "今日额度已抢完");
        Activity confirm = AppDriver.launch(intent);
        assertEquals("确认额度\n很遗憾，该产品今日额度已抢光，每天上午6点更新额度，请继续关注~\n", AppDriver.screen(confirm));
    }

    // ---- J26: an unsigned withdrawal is signed later

    @Test
    public void anUnsignedWithdrawalIsResumedFromTheLimitTabDialog() {
        // The first start only gives the session that grantLimit and borrow need; the loan is made
        // between the two starts.
        AppDriver.start();
        String phone = "13911000004";
        grantLimit(phone);
        // sign is false, so the server keeps the loan waiting for a signature, which the second
        // start's limit tab asks for in a dialog.
        borrow(1, 11, false);

        TabActivity main = AppDriver.start();
        Activity limit = AppDriver.currentTab(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您申请的白条取现，分3期支付订单尚未完成签约，请继续前往签约！",
                ((TextView) dialog.findViewById(R.id.tv_sign_info)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        signPage(limit);
        // After signing through the dialog the server's first loan reads status 2.
        assertEquals(2, AppDriver.server().snapshot(phone).getJSONArray("borrows").getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void theRecordsOfferToSignAnUnsignedLoan() {
        TabActivity main = AppDriver.start();
        grantLimit("13911000005");
        // An unsigned loan appears in the records as 待签约 with its amount, term and purpose.
        borrow(2, 21, false);
        Activity records = AppDriver.launch(new Intent(main, WithdrawRecordActivity.class));
        assertTrue(AppDriver.screen(records).contains("待签约\n¥ 500.0\n期限：14天×2期\n日常消费"));

        tapRow(records, R.id.recycler_view, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前订单尚未完成签约，请继续前往签约！", ((TextView) dialog.findViewById(R.id.tv_sign_info)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        signPage(records);
    }

    @Test
    public void theResultScreenThatNoScreenOpensShowsTheOutcomeAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawResultActivity.class);
        intent.putExtra("result", 1);
        Activity result = AppDriver.launch(intent);
        assertTrue(AppDriver.screen(result).startsWith("取现成功！"));
        result.findViewById(R.id.tv_complete).performClick();
        assertTrue(result.isFinishing());
        assertTrue(AppDriver.screen(AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(),
                WithdrawResultActivity.class))).startsWith("取现失败！"));
    }

    /** The contract page that the server handed out is open: the user signs it (Robolectric's WebView runs no JavaScript,
     *  so the page's button is done through the server and its JS bridge call Android.sure() is made here). */
    private static void signPage(Activity from) {
        // The next activity started from the calling screen must be the contract page.
        Intent web = AppDriver.waitForStarted(from);
        assertEquals(ProtocolWebActivity2.class.getName(), web.getComponent().getClassName());
        ProtocolWebActivity2 page = (ProtocolWebActivity2) AppDriver.launch(web);
        assertTrue(AppDriver.screen(page).contains("签署取现协议"));
        // The server marks the contract page as submitted and answers true; false fails the test.
        assertTrue(AppDriver.server().submitPage(web.getStringExtra("url")));
        // Calls the bridge method the page's button would call, since the WebView here runs no
        // script.
        page.sure();
        AppDriver.settle();
        // A finished signing sends the user on to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the row at the given adapter position and settles; the row must already be laid out,
     * so callers settle after opening the list.
     */
    private static void tapRow(Activity activity, int list, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(list);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.settle();
    }

    /** A withdrawal made through the server's calls (grab, then sign; the contract page is signed when asked). */
    static int borrow(int periodId, int rateId, boolean sign) {
        // Uses the same API the app uses, so the loan is made under the logged-in session of
        // grantLimit.
        ApiService api = ApiManage.getInstence().getApiService();
        call(api.snapUpLimit(Params.normalHeadParams(), Params.snapUpLimitParams(periodId, rateId, 1)));
        // The signed call answers with the contract url and the borrow_id; the contract is only
        // submitted when sign is true, otherwise the loan stays unsigned.
        JSONObject signed = call(api.signed(Params.normalHeadParams(), Params.emptyParams()));
        if (sign) {
            assertTrue(AppDriver.server().submitPage(signed.getString("url")));
        }
        return signed.getIntValue("borrow_id");
    }

    // ---- a user with a granted limit, through the server's own calls (the verification steps, then applyamount)

    /** Logs in a new user and takes them through the required steps and the limit review; returns the granted limit. */
    static double grantLimit(String phone) {
        // The password is "secret" plus the number from its eighth character on, so 13911000001
        // logs in with secret0001.
        AppDriver.logIn(phone, "secret" + phone.substring(7));
        AppDriver.grantLimit(phone);
        // The value returned is the amount_use of the server's limit answer after the grant.
        return call(ApiManage.getInstence().getApiService().getLimit(Params.normalHeadParams(), Params.emptyParams())).getDoubleValue("amount_use");
    }

    /**
     * Every server call in these tests goes through AppDriver.call, which gives the answer as a
     * JSONObject.
     */
    static JSONObject call(Observable<String> request) {
        return AppDriver.call(request);
    }

}
