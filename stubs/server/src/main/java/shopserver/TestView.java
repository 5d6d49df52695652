// Replacement of the app's shop server (a stand-in, in stubs/server): a JSON snapshot of what the server
// stored for one user, for tests to assert on.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static shopserver.Call.obj;

final class TestView {
    private TestView() {
    }

    static JSONObject user(Store st, Store.User u) {
        if (u == null) {
            return null;
        }
        st.review(u);
        JSONArray addresses = new JSONArray();
        for (Store.Address a : AccountCalls.addresses(st, u)) {
            addresses.add(AccountCalls.address(st, a));
        }
        JSONArray orders = new JSONArray();
        for (Store.Order o : ShopCalls.orders(st, u)) {
            orders.add(obj("order_id", o.id, "goods_id", o.goodsId, "status", o.status, "is_resell", o.isResell,
                    "borrow_id", o.borrowId, "express_sn", o.expressSn, "card_status", o.cardStatus));
        }
        JSONArray borrows = new JSONArray();
        for (Store.Borrow b : st.borrows.values()) {
            if (b.userId == u.id) {
                borrows.add(obj("borrow_id", b.id, "order_id", b.orderId, "status", st.borrowStatus(b), "loan", b.loan,
                        "periods", b.periods, "owed", st.owed(b)));
            }
        }
        JSONArray resells = new JSONArray();
        for (Store.Resell r : ShopCalls.resells(st, u)) {
            resells.add(obj("resell_id", r.id, "order_id", r.orderId, "status", r.status, "money", r.money, "express_sn", r.expressSn));
        }
        JSONArray cards = new JSONArray();
        for (Store.Card c : st.cards.values()) {
            if (c.userId == u.id) {
                cards.add(obj("bank_id", c.id, "bankcode", c.bankcode, "bankcard", c.bankcard, "is_auth", c.isAuth));
            }
        }
        return obj("user_id", u.id, "phone", u.phone, "logged_in", !u.loginToken.isEmpty(), "invite_code", u.inviteCode,
                "inviter_id", u.inviterId, "realname", u.realname, "cardno", u.cardno, "verify", new JSONObject(new java.util.HashMap<>(u.verify)),
                "face_result", u.faceResult, "head_img", u.headImg, "card_front", u.cardFront, "card_reverse", u.cardReverse,
                "card_hand", u.cardHand, "nation", u.nation, "register_address", u.registerAddress, "id_expiration", u.idExpiration,
                "current_verify", st.currentVerify(u), "locked", u.locked, "limit_status", u.limitStatus, "amount", u.amount,
                "available", st.available(u), "use_money", u.useMoney, "bonus_money", u.bonusMoney,
                "grab", u.grab == null ? null : obj("period_id", u.grab.periodId, "rate_id", u.grab.rateId, "amount", u.grab.amount),
                "addresses", addresses, "orders", orders, "borrows", borrows, "resells", resells, "cards", cards);
    }
}
