// Replacement of the app's shop server (a stand-in, in stubs/server): the calls of the older screens
// (goods list, order creation, vouchers with card number/key, bills, H5 repayment, balance cash-out log,
// invitation summary), worked on the same stored orders, borrows and balances.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.Call.fail;
import static shopserver.Call.obj;

final class LegacyCalls {
    private LegacyCalls() {
    }

    static void register(ShopServer s) {
        s.auth("accountcashlog", LegacyCalls::accountcashlog);
        s.auth("applycash", LegacyCalls::applycash);
        s.auth("applyrepayh5", LegacyCalls::applyrepayh5);
        s.auth("queryrepayresult", LegacyCalls::queryrepayresult);
        s.auth("billinfo", LegacyCalls::billinfo);
        s.auth("createorder", LegacyCalls::createorder);
        s.auth("currentamount", LegacyCalls::currentamount);
        s.auth("orderlist", LegacyCalls::orderlist);
        s.auth("cardinfo", LegacyCalls::cardinfo);
        s.auth("usecard", LegacyCalls::usecard);
        s.auth("exchangegoods", LegacyCalls::exchangegoods);
        s.auth("exchangeorder", LegacyCalls::exchangeorder);
        s.auth("resellcard", LegacyCalls::resellcard);
        s.auth("signresell", LegacyCalls::signresell);
        s.auth("showcontract", LegacyCalls::showcontract);
        s.auth("recommendcode", LegacyCalls::recommendcode);
        s.auth("recommendlog", c -> obj("url", c.host + "app/page/recommendlog?code=" + c.me().inviteCode));
    }

    static Object accountcashlog(Call c) {
        Store.User u = c.me();
        CreditCalls.payCashes(c.st, u);
        List<Store.Cash> l = new ArrayList<>();
        for (Store.Cash k : c.st.cashes.values()) {
            if (k.userId == u.id) {
                l.add(0, k);
            }
        }
        int page = Math.max(1, c.i("page"));
        int pages = Math.max(1, (l.size() + 9) / 10);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(l.size(), page * 10); i++) {
            Store.Cash k = l.get(i);
            Store.Card card = c.st.cards.get(k.cardId);
            list.add(obj("status", String.valueOf(k.status), "bankcard", card.bankcard, "bankname", card.bankname,
                    "add_time", String.valueOf(k.time / 1000), "cash_money", Store.money(k.money)));
        }
        return obj("total_page", String.valueOf(pages), "list", list);
    }

    static Object applycash(Call c) {
        Store.Card card = c.st.card(c.me());
        if (card == null) {
            throw fail("请先绑定银行卡");
        }
        CreditCalls.cashOut(c, c.i("money"), card);
        return obj("status", "1", "msg", "提现申请已提交，预计24小时内到账");
    }

    static Store.Order order(Call c) {
        try {
            return ShopCalls.order(c, Integer.parseInt(c.s("order_id")));
        } catch (NumberFormatException e) {
            throw fail("订单不存在");
        }
    }

    static Object applyrepayh5(Call c) {
        Store.Borrow b = c.st.borrows.get(order(c).borrowId);
        // The app sends whole yuan (it rounds the owed total, so a full repayment may be a little under or over
        // it): an amount that reaches the total rounded down pays the whole total, cents included.
        double owed = c.st.owed(b);
        Store.Payment p = CreditCalls.payment(c, b, c.d("money") >= Math.floor(owed) ? owed : c.d("money"));
        return obj("url", c.page("pay", "还款", p.userId, p.id, p.money), "logNo", p.logNo);
    }

    static Object queryrepayresult(Call c) {
        Store.Payment last = null;
        for (Store.Payment p : c.st.payments.values()) {
            if (p.userId == c.me().id) {
                last = p;
            }
        }
        return obj("status", last == null ? "0" : String.valueOf(last.status));
    }

    static Object billinfo(Call c) {
        Store.Borrow b = c.st.borrows.get(order(c).borrowId);
        JSONArray rows = new JSONArray();
        for (Store.Repay r : b.repays) {
            double late = c.st.lateInterest(r);
            rows.add(obj("repay_time", c.st.date(r.due), "repaymoney", Store.money(c.st.owed(r)),
                    "status", String.valueOf(c.st.repayStatus(r)), "late_days", String.valueOf(c.st.lateDays(r)),
                    "late_interest", Store.money(late), "overdue_money", Store.money(c.st.lateDays(r) > 0 ? c.st.owed(r) : 0),
                    "time_limit", String.valueOf(b.periods), "time_current", String.valueOf(r.no),
                    "repay_time_yes", c.st.date(r.paidTime), "capital", Store.money(r.capital), "feemoney", Store.money(r.fee),
                    "repaymoney_yes", Store.money(r.paid), "total_repaymoney", Store.money(r.capital + r.fee + late)));
        }
        return obj("total_money", Store.money(c.st.owed(b)), "repayment", rows);
    }

    static Object createorder(Call c) {
        List<Store.Address> l = AccountCalls.addresses(c.st, c.me());
        if (l.isEmpty()) {
            throw fail("请先添加收货地址");
        }
        c.body.put("address_id", l.get(0).id);
        return ShopCalls.confirmOrder(c);
    }

    static Object currentamount(Call c) {
        Store.User u = c.me();
        double use = c.st.available(u);
        return obj("amount_use", Store.money(use), "amount", Store.money(u.amount), "status", String.valueOf(u.limitStatus),
                "over_time", c.st.date(u.overTime));
    }

    static Object orderlist(Call c) {
        JSONArray a = new JSONArray();
        for (Store.Order o : ShopCalls.orders(c.st, c.me())) {
            Store.Borrow b = c.st.borrows.get(o.borrowId);
            JSONObject g = c.st.goods.get(o.goodsId);
            int bs = c.st.borrowStatus(b);
            String status = o.status == 0 ? "0" : o.status == 2 ? "3" : bs == 1 ? "1" : bs == 5 ? "4" : "2";
            a.add(obj("goods_name", g.getString("goods_name"), "loanmoney", Store.money(b.loan), "orderNo", o.sn,
                    "buy_time", c.st.time(o.addTime), "order_status", status, "time_limit", String.valueOf(b.periods),
                    "goods_img", c.img(g.getString("img")), "order_id", String.valueOf(o.id),
                    "feemoney", Store.money(CreditCalls.fees(b)), "repaymoney", Store.money(c.st.owed(b))));
        }
        return a.isEmpty() ? null : a;
    }

    // ---- vouchers: 0 key hidden, 2 key shown, 3 exchanged, 4 resale to sign, 5 resold awaiting payout, 1 paid out

    static Store.Order voucher(Call c) {
        Store.Order o = order(c);
        if (o.status == 0 || o.status == 2) {
            throw fail("订单尚未签约");
        }
        if (o.cardStatus.equals("5") && c.st.now() - o.resellTime > Store.DAY) {
            o.cardStatus = "1";
            o.cardPayTime = c.st.now();
            Store.User u = c.me();
            u.useMoney = Store.r2(u.useMoney + c.st.goods.get(o.goodsId).getDoubleValue("back_price"));
        }
        return o;
    }

    static Object cardinfo(Call c) {
        Store.Order o = voucher(c);
        boolean shown = o.cardStatus.equals("2") || o.cardStatus.equals("3");
        return obj("goods_name", c.st.goods.get(o.goodsId).getString("goods_name"), "paymoney", Store.money(c.st.goods.get(o.goodsId).getDoubleValue("back_price")),
                "cardNumber", o.cardNumber, "cardKey", shown ? o.cardKey : "********", "card_status", o.cardStatus,
                "use_time", c.st.time(o.useTime), "exchange_time", c.st.time(o.exchangeTime),
                "resell_time", c.st.time(o.resellTime), "pay_time", c.st.time(o.cardPayTime),
                "resell_contractid", o.resellTime == 0 ? "" : "S" + o.id, "buy_contractid", "B" + o.id);
    }

    static Object usecard(Call c) {
        Store.Order o = voucher(c);
        if (!o.cardStatus.equals("0")) {
            throw fail("卡密已查看或已转卖");
        }
        o.cardStatus = "2";
        o.useTime = c.st.now();
        return null;
    }

    static Object exchangegoods(Call c) {
        Store.Order o = voucher(c);
        if (!o.cardStatus.equals("2")) {
            throw fail("请先查看卡密");
        }
        return obj("url", c.page("exchange", "兑换商品", o.userId, o.id, 0));
    }

    static Object exchangeorder(Call c) {
        Store.Order o = voucher(c);
        if (!o.cardStatus.equals("3")) {
            throw fail("尚未兑换商品");
        }
        return obj("url", c.page("exchangeview", "商品兑换详情", o.userId, o.id, 0));
    }

    static Object resellcard(Call c) {
        Store.Order o = voucher(c);
        if (!o.cardStatus.equals("0") && !o.cardStatus.equals("2")) {
            throw fail("该卡不可转卖");
        }
        o.cardStatus = "4";
        o.resellTime = c.st.now();
        return obj("url", c.page("cardresell", "签署第三方转卖协议", o.userId, o.id, 0));
    }

    static Object signresell(Call c) {
        Store.Order o = voucher(c);
        if (!o.cardStatus.equals("4")) {
            throw fail("没有待签署的转卖协议");
        }
        return obj("url", c.page("cardresell", "签署第三方转卖协议", o.userId, o.id, 0));
    }

    /** Voucher pages: exchange done (→ 3), resale signed (→ 5). */
    static boolean voucherDone(Store st, Store.Page p) {
        Store.Order o = st.orders.get(p.ref);
        if (p.kind.equals("exchange") && o.cardStatus.equals("2")) {
            o.cardStatus = "3";
            o.exchangeTime = st.now();
            return true;
        }
        if (p.kind.equals("cardresell") && o.cardStatus.equals("4")) {
            o.cardStatus = "5";
            o.resellTime = st.now();
            return true;
        }
        return false;
    }

    static Object showcontract(Call c) {
        String id = c.need("contractid", "合同编号");
        Store.Order o = id.length() > 1 ? c.st.orders.get(parse(id.substring(1))) : null;
        if (o == null || o.userId != c.me().id || (id.charAt(0) != 'B' && id.charAt(0) != 'S')) {
            throw fail("合同不存在");
        }
        return obj("url", c.page("orderview", id.charAt(0) == 'B' ? "购物协议" : "第三方转卖协议", o.userId, o.id, 0));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Object recommendcode(Call c) {
        Store.User u = c.me();
        int n = 0;
        for (Store.User o : c.st.users.values()) {
            if (o.inviterId == u.id) {
                n++;
            }
        }
        return obj("counts", String.valueOf(n), "total_money", Store.money(u.bonusTotal), "enter_money", Store.money(u.bonusTotal),
                "url", c.host + "app/page/register?code=" + u.inviteCode);
    }
}
