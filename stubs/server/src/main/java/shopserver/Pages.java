// Replacement of the app's shop server (a stand-in, in stubs/server): the small web pages it hands out
// (contracts to sign, verification authorisation, payment, invitation, info). A page's button POSTs to
// its own URL, which does the page's work on the store, then calls the app's JS bridge Android.sure().
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class Pages {
    private Pages() {
    }

    static boolean submit(Store st, String key) {
        Store.Page p = key == null ? null : st.pages.get(key);
        if (p == null || p.done) {
            return false;
        }
        boolean ok;
        switch (p.kind) {
            case "order":
                ok = ShopCalls.signOrder(st, p.ref);
                break;
            case "resell":
                ok = ShopCalls.signResell(st, p.ref);
                break;
            case "borrow":
                ok = CreditCalls.signBorrow(st, p.ref);
                break;
            case "pay":
                // The payment (billing) service is outside: its stand-in takes no money and answers unpaid. A test
                // that needs a payment made marks it paid itself (src/test/java/shopserver/PaymentService.java).
                ok = false;
                break;
            case "verify":
                ok = CreditCalls.verifyDone(st, p);
                break;
            case "bankagree":
                ok = true;
                break;
            case "exchange":
            case "cardresell":
                ok = LegacyCalls.voucherDone(st, p);
                break;
            default:
                ok = false;
        }
        p.done = ok;
        return ok;
    }

    static String html(Store st, String kind, Map<String, String> q, String host) {
        if (q.containsKey("k")) {
            Store.Page p = st.pages.get(q.get("k"));
            if (p == null || !p.kind.equals(kind)) {
                return null;
            }
            boolean action = !p.done && !kind.equals("orderview") && !kind.equals("exchangeview");
            return doc(p.title, text(st, p), action ? (kind.equals("pay") ? "确认支付" : kind.equals("verify") ? "同意授权" : "同意并签署") : "确定", action,
                    kind.equals("pay") ? "未支付" : "操作失败");
        }
        String code = q.get("code") == null ? "" : q.get("code");
        switch (kind) {
            case "invite":
                return doc("邀请好友", "<p>我的邀请码：<b>" + esc(code) + "</b></p><p>好友注册时填写邀请码，您可获得"
                        + esc(st.cfg("INVITE_REWARD", "0")) + "元奖励。</p>"
                        + "<p><button onclick=\"window.Android&&Android.copyShareLink()\">复制邀请链接</button></p>", "确定", false, "");
            case "register":
                return doc("注册", "<p>下载五时光APP，注册时填写邀请码 <b>" + esc(code) + "</b>。</p>", "确定", false, "");
            case "recommendlog":
                StringBuilder sb = new StringBuilder("<ul>");
                for (Store.User inviter : st.users.values()) {
                    if (inviter.inviteCode.equals(code)) {
                        for (Store.User u : st.users.values()) {
                            if (u.inviterId == inviter.id) {
                                sb.append("<li>").append(u.phone, 0, 3).append("****").append(u.phone.substring(7))
                                        .append(" ").append(st.date(u.regTime)).append("</li>");
                            }
                        }
                    }
                }
                return doc("推广记录", sb.append("</ul>").toString(), "确定", false, "");
            case "info":
                return doc("提示", "reject".equals(q.get("name")) ? "<p>很抱歉，您的申请暂未通过，请稍后再试。</p>"
                        : "<p>五时光</p>", "确定", false, "");
            default:
                return null;
        }
    }

    private static String text(Store st, Store.Page p) {
        StringBuilder sb = new StringBuilder();
        Store.User u = st.users.get(p.userId);
        sb.append("<p>甲方（用户）：").append(esc(u.realname.isEmpty() ? u.phone : u.realname)).append("</p>");
        switch (p.kind) {
            case "order":
            case "orderview":
            case "exchange":
            case "exchangeview":
            case "cardresell": {
                Store.Order o = st.orders.get(p.ref);
                Store.Borrow b = st.borrows.get(o.borrowId);
                JSONObject g = st.goods.get(o.goodsId);
                sb.append("<p>订单号：").append(o.sn).append("</p><p>商品：").append(esc(g.getString("goods_name")))
                        .append("</p><p>金额：¥").append(Store.money(o.price + o.express)).append("（含运费¥")
                        .append(Store.money(o.express)).append("）</p><p>分期：").append(b.periods).append("期，总服务费¥")
                        .append(Store.money(b.loan * b.feeRate)).append("</p>");
                if (p.kind.equals("exchangeview")) {
                    sb.append("<p>兑换时间：").append(st.time(o.exchangeTime)).append("</p>");
                }
                break;
            }
            case "resell": {
                Store.Resell r = st.resells.get(p.ref);
                JSONObject buyer = ShopCalls.buyer(st, r.buyerId);
                sb.append("<p>乙方（回购方）：").append(esc(buyer.getString("company_name"))).append("</p><p>回购单号：")
                        .append(r.sn).append("</p><p>回购金额：¥").append(Store.money(r.money)).append("</p>");
                break;
            }
            case "borrow": {
                Store.Borrow b = st.borrows.get(p.ref);
                sb.append("<p>借款金额：¥").append(Store.money(b.loan)).append("</p><p>服务费（放款时扣除）：¥")
                        .append(Store.money(b.deduct)).append("</p><p>期限：").append(b.style == 1 ? b.periods + "个月"
                        : b.days + "天×" + b.periods + "期").append("</p>");
                break;
            }
            case "pay":
                sb.append("<p>本次还款：¥").append(Store.money(p.money)).append("</p>");
                break;
            case "verify":
                sb.append("<p>授权本平台获取您的").append(esc(p.title)).append("信息，用于信用评估。</p>");
                break;
            case "bankagree": {
                Store.Card c = st.cards.get(p.ref);
                sb.append("<p>银行卡：").append(esc(c.bankname)).append(" ").append(esc(c.bankcard)).append("</p>");
                break;
            }
            default:
                break;
        }
        if (p.done) {
            sb.append("<p><b>已完成</b></p>");
        }
        return sb.toString();
    }

    private static String doc(String title, String body, String button, boolean post, String failure) {
        String js = post ? "fetch(location.href,{method:'POST'}).then(function(r){return r.json()}).then(function(j){"
                + "if(j.code==0){window.Android&&Android.sure()}else{document.getElementById('m').innerText='" + failure + "'}})"
                : "window.Android&&Android.sure()";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body
                + "<p id=\"m\"></p><button id=\"sure\" onclick=\"" + js.replace("\"", "&quot;") + "\">" + esc(button)
                + "</button></body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
