/*
 * Robolectric tests that drive the balance and bank-card screens as a user would, from the tab
 * host through the personal tab into the card, withdrawal and history screens. They check both the
 * rendered text and the user's record in the server snapshot. Each test logs in its own phone
 * number through startAs, so no two tests share a user. Setup that is not under test, such as
 * adding cards or making extra withdrawals, goes straight through the app's ApiService with the
 * same Params builders the screens use, and ok() requires a code of 0 in each reply.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.ApiService;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.Bankcode;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.AddBankCardActivity;
import com.jw.wushiguang.ui.activity.MyBankCardActivity;
import com.jw.wushiguang.ui.activity.SelectBankCardActivity;
import com.jw.wushiguang.ui.activity.WithdrawNewActivity;
import com.jw.wushiguang.ui.activity.WithdrawalsHistoryActivity;
import com.jw.wushiguang.ui.adapter.WithdrawalsHistoryAdapter;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.xlistview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J30 the balance and its withdrawal to a bank card, J31 bank cards. */
public class BalanceTest extends AppTestCase {

    /**
     * Every login in this class uses this one password; tests tell their users apart only by phone
     * number.
     */
    static final String PWD = "secret13";

    // ---- J31 bank cards

    @Test
    public void addsABankCardFromMyBankCardsAndSeesItListed() {
        // A new user with no balance, so the card list opens on its empty placeholder.
        TabActivity main = startAs("13813130001", 0);
        Activity cards = fromPersonal(main, R.id.ll_my_bank_card);
        assertEquals(MyBankCardActivity.class, cards.getClass());
        assertTrue(AppDriver.screen(cards).contains("暂无银行卡"));

        tap(cards, R.id.iv_add);
        // Each screen change in these tests works the same way: the intent the tap started is
        // fetched and launched to get the next screen.
        Activity add = AppDriver.launch(AppDriver.waitForStarted(cards));
        assertTrue(AppDriver.screen(add).startsWith("添加银行卡"));
        type(add, R.id.et_cardholder, "李四");
        type(add, R.id.et_id_card_number, "110101199001010011");
        pickBank(add, "中国工商银行");
        type(add, R.id.et_card_number, "6222021234567890123");
        type(add, R.id.et_mobile_number, "13813130001");
        tap(add, R.id.tv_accomplish);
        // The submission answers asynchronously, so the test waits for the screen to finish before
        // it reads the toast.
        AppDriver.waitUntil(add::isFinishing);
        assertEquals("添加成功", toast());

        // Resuming the list screen lets it reload its cards, as returning to it would.
        resume(cards);
        String screen = AppDriver.screen(cards);
        assertTrue(screen, screen.contains("中国工商银行\n尾号\n0123"));
        assertFalse(screen, screen.contains("暂无银行卡"));
        // The bank is picked by its display name but stored on the server by its code.
        assertEquals("ICBC", card(AppDriver.server().snapshot("13813130001"), 0).getString("bankcode"));
    }

    @Test
    public void addingACardAsksForEachFieldInTurnAndShowsTheServersRefusal() {
        // The assertions follow the order in which the screen checks its fields. Each step fills
        // only the field the previous toast named, so the next missing field is the one reported.
        startAs("13813130002", 0);
        Activity add = AppDriver.launch(new Intent(App.getAppContext(), AddBankCardActivity.class));
        assertEquals("请选择开户行", submit(add, R.id.tv_accomplish));
        pickBank(add, "招商银行");
        assertEquals("请输入银行预留手机号", submit(add, R.id.tv_accomplish));
        type(add, R.id.et_mobile_number, "13813130002");
        assertEquals("请输入银行卡号", submit(add, R.id.tv_accomplish));
        type(add, R.id.et_card_number, "6225");
        assertEquals("请输入持卡人真实姓名", submit(add, R.id.tv_accomplish));
        type(add, R.id.et_cardholder, "李四");
        assertEquals("请输入身份证号", submit(add, R.id.tv_accomplish));
        type(add, R.id.et_id_card_number, "110101199001010022");
        // With every field filled, only the four-digit card number is left to refuse, and the
        // screen stays open.
        assertEquals("银行卡号格式不正确", submit(add, R.id.tv_accomplish));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aCardIsModifiedInPlaceButAnAuthenticatedOneIsNot() {
        startAs("13813130003", 0);
        // The card is added through the API, so the list screen opens with one row.
        addCard("CCB", "6217001234567890003", "13813130003");
        Activity cards = AppDriver.launch(new Intent(App.getAppContext(), MyBankCardActivity.class));
        row(cards, 0).performClick();
        Activity modify = AppDriver.launch(AppDriver.waitForStarted(cards));
        String screen = AppDriver.screen(modify);
        // The modify screen is prefilled from the tapped card: its bank, number and phone all
        // appear in the text.
        assertTrue(screen, screen.startsWith("修改银行卡") && screen.contains("中国建设银行\n"));
        assertTrue(screen, screen.contains("6217001234567890003\n") && screen.contains("13813130003\n"));
        type(modify, R.id.et_cardholder, "王五");
        type(modify, R.id.et_id_card_number, "110101199001010033");
        type(modify, R.id.et_mobile_number, "13813139999");
        tap(modify, R.id.tv_accomplish);
        AppDriver.waitUntil(modify::isFinishing);
        assertEquals("添加成功", toast());
        JSONObject user = AppDriver.server().snapshot("13813130003");
        // Saving the modification leaves one card on the server rather than adding a second.
        assertEquals(1, user.getJSONArray("cards").size());

        // Passing identity binds a second, authenticated card at row 1. Tapping that row only
        // raises a toast and starts nothing.
        verifyAndBindCard("13813130003", "6228481234567890003");
        resume(cards);
        row(cards, 1).performClick();
        assertEquals("认证过的银行卡禁止修改", toast());
        assertNull(shadowOf(cards).getNextStartedActivity());

        // A verified user's holder name and ID number come from the profile and can't be edited.
        Activity add = AppDriver.launch(new Intent(App.getAppContext(), AddBankCardActivity.class));
        EditText holder = add.findViewById(R.id.et_cardholder);
        assertEquals("赵六", holder.getText().toString());
        assertFalse(holder.isFocusable());
        assertFalse(add.findViewById(R.id.et_id_card_number).isFocusable());
    }

    @Test
    public void selectBankCardMarksTheTappedRow() {
        // Runs without a logged-in user; only the check mark that follows the tapped row is
        // examined.
        AppDriver.start();
        Activity select = AppDriver.launch(new Intent(App.getAppContext(), SelectBankCardActivity.class));
        assertTrue(AppDriver.screen(select).startsWith("选择银行卡"));
        row(select, 1).performClick();
        assertEquals(View.GONE, row(select, 0).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.VISIBLE, row(select, 1).findViewById(R.id.iv_checked).getVisibility());
    }

    // ---- J30 balance withdrawal

    @Test
    public void withdrawsPartOfTheBalanceToTheCardAndSeesItInTheHistory() {
        String phone = "13813130004";
        // The balance of 500 shows on the withdrawal screen as the withdrawable 500.0.
        TabActivity main = startAs(phone, 500);
        addCard("ICBC", "6222021234567890123", phone);
        Activity withdraw = fromPersonal(main, R.id.tv_ti_xian);
        String screen = AppDriver.screen(withdraw);
        // This screen keeps the first six and last four digits, 622202****0123, while the history
        // keeps five and four, 62220******0123.
        assertTrue(screen, screen.contains("中国工商银行\n622202****0123"));
        assertTrue(screen, screen.contains("您的账户可提金额为：500.0元"));
        assertTrue(screen, screen.contains("注：起提金额10元，系统1个工作日内打款"));

        type(withdraw, R.id.et_withdraw_money, "200");
        tap(withdraw, R.id.tv_withdraw);
        AppDriver.settle();
        assertEquals("提现成功", toast());
        // 500 minus the 200 withdrawn leaves 300 on the server.
        assertTrue(PreferencesManager.getInstance().getTiXianResult());
        assertEquals(300.0, AppDriver.server().snapshot(phone).getDoubleValue("use_money"), 0.001);

        Activity history = AppDriver.launch(new Intent(App.getAppContext(), WithdrawalsHistoryActivity.class));
        screen = AppDriver.screen(history);
        assertTrue(screen, screen.contains("中国工商银行62220******0123\n200.00\n"));
        assertTrue(screen, screen.contains("待打款"));

        // After one server day the same record reads as paid out; a freshly launched history shows
        // the change.
        AppDriver.server().advanceDays(1);
        screen = AppDriver.screen(AppDriver.launch(new Intent(App.getAppContext(), WithdrawalsHistoryActivity.class)));
        assertTrue(screen, screen.contains("已到账"));
    }

    @Test
    public void theAmountIsCheckedHereAndTheMinimumAndOncePerDayByTheServer() {
        String phone = "13813130005";
        startAs(phone, 150);
        addCard("ABC", "6228481234567890005", phone);
        // The screen takes the withdrawable amount from the use_money extra as a string.
        Activity withdraw = AppDriver.launch(new Intent(App.getAppContext(), WithdrawNewActivity.class).putExtra("use_money", "150.0"));
        // Each pair is an entered amount and the toast it must produce, all tried on one screen:
        // empty, above 150, below 10, a valid 100, then a second withdrawal on the same day. The
        // order matters, because the fourth succeeds and so turns the fifth into a repeat.
        String[][] tries = {{"", "请输入提现金额"}, {"150.5", "提现金额不能超过可提金额"}, {"5", "提现金额不能低于10.00元"},
                {"100", "提现成功"}, {"10", "一天之内只能提现一次"}};
        for (String[] t : tries) {
            type(withdraw, R.id.et_withdraw_money, t[0]);
            assertEquals(t[1], submit(withdraw, R.id.tv_withdraw));
        }
        // Only the 100 went through, so 150 minus 100 leaves 50.
        assertEquals(50.0, AppDriver.server().snapshot(phone).getDoubleValue("use_money"), 0.001);
    }

    @Test
    public void withoutACardItAsksToBindOneAndAnotherCardCanBePicked() {
        String phone = "13813130006";
        startAs(phone, 80);
        Activity withdraw = AppDriver.launch(new Intent(App.getAppContext(), WithdrawNewActivity.class).putExtra("use_money", "80.0"));
        // With no card, the bind prompt is shown and the card block is hidden.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_bind_bank_card).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.ll_bank_card_info).getVisibility());
        tap(withdraw, R.id.tv_bind_bank_card);
        assertEquals(AddBankCardActivity.class.getName(), AppDriver.waitForStarted(withdraw).getComponent().getClassName());

        // Two cards are added. The screen shows the BOC one by default, and the CMB one is row 1
        // in the picker.
        addCard("BOC", "6013821234567890006", phone);
        addCard("CMB", "6214831234567890006", phone);
        withdraw = AppDriver.launch(new Intent(App.getAppContext(), WithdrawNewActivity.class).putExtra("use_money", "80.0"));
        assertTrue(AppDriver.screen(withdraw).contains("中国银行\n601382****0006"));
        tap(withdraw, R.id.ll_bank_card_info);
        Intent pick = AppDriver.waitForStarted(withdraw);
        // Opened with this flag, the picker finishes with a result on a row tap, instead of only
        // marking the row as in selectBankCardMarksTheTappedRow.
        assertTrue(pick.getBooleanExtra("isTiXian", false));
        Activity picker = AppDriver.launch(pick);
        row(picker, 1).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver one activity's result to another by itself, so the picker's
        // result is handed over by hand.
        shadowOf(withdraw).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(AppDriver.screen(withdraw).contains("招商银行\n621483****0006"));

        type(withdraw, R.id.et_withdraw_money, "30");
        tap(withdraw, R.id.tv_withdraw);
        AppDriver.settle();
        assertEquals("提现成功", toast());
        Activity history = AppDriver.launch(new Intent(App.getAppContext(), WithdrawalsHistoryActivity.class));
        // The history names the picked card, not the default one.
        assertTrue(AppDriver.screen(history).contains("招商银行62148******0006\n30.00"));
    }

    @Test
    public void theHistoryShowsTenRecordsAPageLatestFirstAndTheFooterLoadsTheNext() {
        String phone = "13813130007";
        startAs(phone, 200);
        addCard("CCB", "6217001234567890007", phone);
        int bankId = card(AppDriver.server().snapshot(phone), 0).getIntValue("bank_id");
        // Eleven withdrawals of 11 through 21 are made one server day apart, since only one is
        // allowed per day. Their total of 176 fits within the balance of 200.
        for (int i = 1; i <= 11; i++) {
            ok(api().withdraw(Params.normalHeadParams(), Params.withdrawParams(10 + i, bankId)).toBlocking().first());
            AppDriver.server().advanceDays(1);
        }
        Activity history = AppDriver.launch(new Intent(App.getAppContext(), WithdrawalsHistoryActivity.class));
        XListView list = history.findViewById(R.id.xListView);
        // The XListView wraps its rows in a HeaderViewListAdapter for the header and footer, so
        // the rows are read from the wrapped adapter.
        WithdrawalsHistoryAdapter rows = (WithdrawalsHistoryAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(10, rows.getCount());
        // Latest first: the last withdrawal, 10 + 11 = 21, heads the first page of ten.
        assertEquals("21.00", rows.getList().get(0).getMoney());

        // The last position of the wrapping adapter is the footer, and clicking it loads the next
        // page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the footer
        AppDriver.settle();
        assertEquals(11, rows.getCount());
        // The eleventh record, 10 + 1 = 11, is the oldest and arrives on the second page. It is
        // days old by now, so it reads as paid out.
        assertEquals("11.00", rows.getList().get(10).getMoney());
        assertEquals("已到账", ((TextView) rows.getView(10, null, list).findViewById(R.id.status)).getText().toString());
    }

    // ---- helpers

    /** Starts the app, logs a new user in and gives the user a balance on the server (a payout, say). */
    static TabActivity startAs(String phone, double balance) {
        TabActivity main = AppDriver.start();
        AppDriver.logIn(phone, PWD);
        // A balance of zero or less makes no server call.
        if (balance > 0) {
            AppDriver.server().addBalance(phone, balance);
        }
        return main;
    }

    /** Taps an entry of the 我的 tab and opens what it starts. */
    static Activity fromPersonal(TabActivity main, int entry) {
        tap(main, R.id.tab_menu_personal);
        Activity personal = AppDriver.currentTab(main);
        // Settling before tapping the entry lets the tab's posted work run first.
        AppDriver.settle();
        tap(personal, entry);
        return AppDriver.launch(AppDriver.waitForStarted(personal));
    }

    /** Taps the view and lets what it does run (ButterKnife takes one click a frame). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.settle();
    }

    /** Taps the view and answers the toast it leads to. */
    static String submit(Activity activity, int id) {
        tap(activity, id);
        return toast();
    }

    static String toast() {
        // With no toast shown, String.valueOf yields the text "null", so assertions fail on a
        // mismatch instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void resume(Activity activity) {
        // Calls onResume directly instead of moving the activity through its lifecycle, then
        // settles so that whatever it posts runs.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.settle();
    }

    /** Opens the bank picker and taps the bank. */
    static void pickBank(Activity add, String name) {
        tap(add, R.id.ll_bank_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_dialog);
        // Searches the picker's adapter by displayed value. The item click must close the dialog,
        // and a bank that is not listed fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Bankcode) list.getAdapter().getItem(i)).getValue().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                assertFalse(dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no bank " + name + " in the picker");
    }

    /** The i-th row of the screen's RecyclerView, laid out as the screen would show it. */
    static View row(Activity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list has no real window here, so it is measured and laid out at 1080 by 1920 to
        // create view holders. Without this, findViewHolderForAdapterPosition has no holder to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static JSONObject card(JSONObject user, int i) {
        return user.getJSONArray("cards").getJSONObject(i);
    }

    static ApiService api() {
        return ApiManage.getInstence().getApiService();
    }

    static void ok(String reply) {
        // When the code is not 0, the raw reply becomes the failure message.
        ResponseResult result = GsonUtil.jsonToBean(reply, ResponseResult.class);
        assertEquals(reply, 0, result.getCode());
    }

    /** Adds a card through the app's addBankCard call, as AddBankCardActivity does. */
    static void addCard(String bankcode, String number, String phone) {
        // Goes through the API with the normal head params, so the card is added for whichever
        // user was last logged in.
        ok(api().addBankCard(Params.normalHeadParams(), Params.addBankCardParams(0, number, bankcode, phone)).toBlocking().first());
    }

    /**
     * Verifies the logged-in user's real name (赵六) through the verification calls the identity screens make
     * (basic info, face check, ID card photos) and binds an authenticated card, as the bank-card step does.
     */
    static void verifyAndBindCard(String phone, String number) {
        // The last six digits of the phone are appended to a fixed prefix, so each user gets its
        // own 18-digit ID: 13813130003 gives 110101199001130003.
        String cardno = "110101199001" + phone.substring(5);
        AppDriver.passIdentity("赵六", cardno, 110101, "东城区1号");
        // Once the user is verified, a second card is bound through bindbank.
        ok(api().bindbank(Params.normalHeadParams(), Params.bindCardParams("ABC", number, 0)).toBlocking().first());
    }
}
