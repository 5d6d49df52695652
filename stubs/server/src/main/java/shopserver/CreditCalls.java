// Replacement of the app's shop server (a stand-in, in stubs/server): the verification steps (real name,
// face, ID card, phone operator, education, personal and job info, bank card, page-based items), the credit
// limit and its review, cash-withdrawal quota (grab, sign, repeal), bills and repayments, bank cards and
// balance withdrawals, and the upload store that the face/ID-card steps use.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.Call.fail;
import static shopserver.Call.obj;

final class CreditCalls {
    private CreditCalls() {
    }

    static void register(ShopServer s) {
        s.open("verify_list_review", CreditCalls::verifyList);
        s.auth("setbasicinfo", CreditCalls::setbasicinfo);
        s.auth("getPeopleInfo", CreditCalls::getPeopleInfo);
        s.auth("query_balance", CreditCalls::queryBalance);
        s.auth("send_log", CreditCalls::sendLog);
        s.auth("uploadtoken", CreditCalls::uploadtoken);
        s.auth("facesuccess", CreditCalls::facesuccess);
        s.auth("realstatus", CreditCalls::realstatus);
        s.auth("authphone", c -> verifyPage(c, "call_log"));
        s.auth("authresult", c -> result(c, "call_log"));
        s.auth("education", c -> verifyPage(c, "education"));
        s.auth("educationresult", c -> result(c, "education"));
        s.auth("zhimafen", c -> verifyPage(c, "zhimafen"));
        s.auth("setpeopleinfo", CreditCalls::setpeopleinfo);
        s.auth("peopleinfo", CreditCalls::peopleinfo);
        s.auth("getContact", CreditCalls::getContact);
        s.auth("setlinkman", CreditCalls::setlinkman);
        s.auth("setjobinfo", CreditCalls::setjobinfo);
        s.auth("jobinfo", CreditCalls::jobinfo);
        s.auth("bindbank", CreditCalls::bindbank);
        s.auth("bankinfo", CreditCalls::bankinfo);
        s.auth("addBankCard", CreditCalls::addBankCard);
        s.auth("getBankCard", CreditCalls::getBankCard);
        s.auth("getBankCardInfo", CreditCalls::getBankCardInfo);
        s.auth("applyamount", CreditCalls::applyamount);
        s.auth("getLimit", CreditCalls::getLimit);
        s.auth("getCurrentRepayment", CreditCalls::getCurrentRepayment);
        s.auth("getTotalRepayment", CreditCalls::getTotalRepayment);
        s.auth("applyRepay", CreditCalls::applyRepay);
        s.auth("queryRepayResult", CreditCalls::queryRepayResult);
        s.auth("getWhiteBarInfo", CreditCalls::getWhiteBarInfo);
        s.auth("getProductLimit", CreditCalls::getProductLimit);
        s.auth("snapUpLimit", CreditCalls::snapUpLimit);
        s.auth("repeal", CreditCalls::repeal);
        s.auth("signed", CreditCalls::signed);
        s.auth("resigned", CreditCalls::resigned);
        s.auth("withdrawRecords", CreditCalls::withdrawRecords);
        s.auth("withdraw", CreditCalls::withdraw);
    }

    // ---- verification list and page-based steps

    static JSONObject item(Store st, String code) {
        for (Object o : st.data.getJSONArray("verify_items")) {
            if (((JSONObject) o).getString("verify_code").equals(code)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The channel's steps for anyone; a logged-in user's own state, "0" for a logged-out caller. */
    static Object verifyList(Call c) {
        Store.User u = c.user;
        JSONArray a = new JSONArray();
        for (Object o : c.st.data.getJSONArray("verify_items")) {
            JSONObject item = (JSONObject) o;
            JSONObject row = (JSONObject) item.clone();
            row.put("status", u == null ? "0" : c.st.status(u, item.getString("verify_code")));
            a.add(row);
        }
        return a;
    }

    /** A verification item with no call of its own, reached through currency("user/" + verify_code). */
    static boolean isPageStep(Store st, String name) {
        return item(st, name) != null;
    }

    static Object pageStep(Call c) {
        return verifyPage(c, c.method);
    }

    static Object verifyPage(Call c, String code) {
        Store.User u = c.me();
        if ("1".equals(c.st.status(u, code))) {
            throw fail("您已完成该认证");
        }
        Store.Page p = c.st.page("verify", item(c.st, code).getString("verify_option"), u.id, 0, 0);
        p.code = code;
        return obj("url", c.st.pageUrl(c.host, p));
    }

    /** The page of a verification item was submitted: operator and education data arrive later ("2"), others at once. */
    static boolean verifyDone(Store st, Store.Page p) {
        Store.User u = st.users.get(p.userId);
        if (u == null || "1".equals(st.status(u, p.code))) {
            return false;
        }
        u.verify.put(p.code, p.code.equals("call_log") || p.code.equals("education") ? "2" : "1");
        return true;
    }

    /** Polled result: data received ("2") is checked and passes; "0" = nothing was authorised. */
    static Object result(Call c, String code) {
        Store.User u = c.me();
        if ("2".equals(c.st.status(u, code))) {
            u.verify.put(code, "1");
        }
        String s = c.st.status(u, code);
        c.msg = s.equals("1") ? "认证成功" : "认证未完成";
        return obj("status", s);
    }

    static void unlocked(Store.User u) {
        if (u.locked) {
            throw fail("资料已提交审核，暂不可修改");
        }
    }

    static int county(Call c, String key) {
        int area = c.i(key);
        if (c.st.areaAt(area, 2) != area) {
            throw fail("请选择所在地区");
        }
        return area;
    }

    // ---- real name, face, ID card

    static Object setbasicinfo(Call c) {
        Store.User u = c.me();
        unlocked(u);
        if ("1".equals(c.st.status(u, "realstatus"))) {
            throw fail("您已完成实名认证");
        }
        String name = c.need("realname", "真实姓名");
        String cardno = c.need("cardno", "身份证号").toUpperCase();
        if (!cardno.matches("\\d{17}[\\dX]") || c.st.age(cardno) < 0) {
            throw fail("身份证号码格式不正确");
        }
        for (Store.User o : c.st.users.values()) {
            if (o != u && cardno.equals(o.cardno)) {
                throw fail("该身份证已被其他账号使用");
            }
        }
        int area = county(c, "area");
        u.realname = name;
        u.cardno = cardno;
        u.area = area;
        u.address = c.need("address", "详细地址");
        c.msg = "提交成功";
        return null;
    }

    static Object getPeopleInfo(Call c) {
        Store.User u = c.me();
        if (u.area == 0) {
            return null;
        }
        return obj("area_name", c.st.areaName(u.area), "address", u.address, "area", u.area);
    }

    static Object queryBalance(Call c) {
        Store.User u = c.me();
        if (u.realname.isEmpty()) {
            throw fail("请先填写身份信息");
        }
        u.balanceQueried = true;
        return null;
    }

    static Object sendLog(Call c) {
        Store.User u = c.me();
        if (u.realname.isEmpty()) {
            throw fail("请先填写身份信息");
        }
        u.faceOk = "0".equals(c.s("resultCode"));
        u.faceResult = c.s("resultDesc");
        u.faceTradeNo = c.s("tradeNo");
        return null;
    }

    static Object uploadtoken(Call c) {
        Store.User u = c.me();
        String token = c.st.hex(16);
        c.st.uploadTokens.put(token, u.id);
        u.uploadKeyPre = "u" + u.id + "/";
        return obj("token", token, "key_pre", u.uploadKeyPre);
    }

    /** POST /app/upload/file?key=..&token=.. with the file as body (what the cloud-storage stand-in sends). */
    static String upload(Store st, String token, String key, byte[] body) {
        Integer uid = token == null ? null : st.uploadTokens.get(token);
        if (uid == null || key == null || !key.startsWith("u" + uid + "/")) {
            return obj("error", "bad token or key").toJSONString();
        }
        st.uploads.put(key, body);
        return obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(body))).toJSONString();
    }

    private static String key(Call c, Store.User u, String field) {
        String k = c.need(field, "图片");
        if (u.uploadKeyPre.isEmpty() || !k.startsWith(u.uploadKeyPre) || !c.st.uploads.containsKey(k)) {
            throw fail("图片上传失败，请重新上传");
        }
        return k;
    }

    static Object facesuccess(Call c) {
        Store.User u = c.me();
        if (!u.faceOk) {
            throw fail("人脸识别未通过");
        }
        u.headImg = key(c, u, "head_img");
        u.verify.put("realstatus", "2");    // face passed: the ID-card photos are next
        return null;
    }

    static Object realstatus(Call c) {
        Store.User u = c.me();
        if (u.headImg.isEmpty()) {
            throw fail("请先完成人脸识别");
        }
        String cardno = c.need("cardno", "身份证号").toUpperCase();
        if (!cardno.equals(u.cardno)) {
            throw fail("身份证信息与填写的不一致");
        }
        u.cardFront = key(c, u, "card_front");
        u.cardReverse = key(c, u, "card_reverse");
        u.cardHand = key(c, u, "card_hand");
        u.nation = c.s("nation");
        u.registerAddress = c.s("register_address");
        u.idExpiration = c.s("id_expiration");
        u.verify.put("realstatus", "1");
        c.msg = "实名认证成功";
        return null;
    }

    // ---- personal and job info

    static String code(Call c, String table, String key, String what) {
        int k = c.i(key);
        String v = c.st.codeValue(table, k);
        if (v == null) {
            throw fail("请选择" + what);
        }
        return v;
    }

    static Object setpeopleinfo(Call c) {
        Store.User u = c.me();
        unlocked(u);
        code(c, "education", "education", "学历");
        code(c, "nation", "nation", "民族");
        String email = c.s("email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail("邮箱格式不正确");
        }
        u.people = obj("education", c.i("education"), "nation", c.i("nation"), "area", county(c, "area"),
                "address", c.need("address", "居住地址"), "register_address", c.s("register_address"), "qq", c.s("qq"), "email", email);
        u.verify.put("people_info", "1");
        c.msg = "认证成功";
        return null;
    }

    static Object peopleinfo(Call c) {
        JSONObject p = c.me().people;
        if (p == null) {
            return null;
        }
        return obj("education_name", c.st.codeValue("education", p.get("education")),
                "nation_name", c.st.codeValue("nation", p.get("nation")), "area_name", c.st.areaName(p.getIntValue("area")),
                "address", p.getString("address"), "register_address", p.getString("register_address"), "qq", p.getString("qq"),
                "email", p.getString("email"), "education", p.getString("education"), "nation", p.getString("nation"),
                "area", p.getString("area"));
    }

    // ---- emergency contacts (reached as currency("user/getContact") and currency("user/setlinkman"))

    static Object getContact(Call c) {
        Store.User u = c.me();
        JSONArray a = new JSONArray();
        for (Object o : u.linkmen) {
            JSONObject l = (JSONObject) o;
            a.add(obj("id", l.getString("id"), "relation", l.getString("relation"),
                    "relation_name", c.st.codeValue("relation", l.get("relation")), "realname", l.getString("realname"),
                    "phone", l.getString("phone")));
        }
        return a;
    }

    /** Body: a JSON array of {id ("0" for a new one), relation, realname, phone}; replaces the saved list. */
    static Object setlinkman(Call c) {
        Store.User u = c.me();
        unlocked(u);
        JSONArray in = c.body.getJSONArray("list");
        int min = (int) c.st.cfgNum("USER_LINKMAN_COUNTS", 1);
        if (in == null || in.size() < min) {
            throw fail("请至少填写" + min + "位紧急联系人");
        }
        JSONArray out = new JSONArray();
        java.util.Set<String> phones = new java.util.HashSet<>();
        for (int i = 0; i < in.size(); i++) {
            JSONObject l = in.getJSONObject(i);
            String name = l.getString("realname") == null ? "" : l.getString("realname").trim();
            String phone = l.getString("phone") == null ? "" : l.getString("phone").trim();
            if (name.isEmpty() || c.st.codeValue("relation", l.get("relation")) == null || !phone.matches("1\\d{10}")) {
                throw fail("请正确填写联系人" + (i + 1) + "的信息");
            }
            if (phone.equals(u.phone) || !phones.add(phone)) {
                throw fail("联系人" + (i + 1) + "的手机号不能与本人或其他联系人相同");
            }
            String id = String.valueOf(l.get("id"));
            boolean known = false;
            for (Object o : u.linkmen) {
                known |= ((JSONObject) o).getString("id").equals(id);
            }
            out.add(obj("id", known ? id : String.valueOf(c.st.nextId()), "relation", l.getIntValue("relation"),
                    "realname", name, "phone", phone));
        }
        u.linkmen.clear();
        u.linkmen.addAll(out);
        u.verify.put("linkman", "1");
        c.msg = "认证成功";
        return null;
    }

    static Object setjobinfo(Call c) {
        Store.User u = c.me();
        unlocked(u);
        code(c, "job", "job", "职业");
        code(c, "income", "income", "收入");
        u.job = obj("job", c.i("job"), "income", c.i("income"), "name", c.need("name", "单位名称"), "area", county(c, "area"),
                "address", c.need("address", "单位地址"));
        u.verify.put("job_info", "1");
        c.msg = "认证成功";
        return null;
    }

    static Object jobinfo(Call c) {
        JSONObject j = c.me().job;
        if (j == null) {
            throw fail("尚未填写职业信息");
        }
        return obj("job_name", c.st.codeValue("job", j.get("job")), "income_name", c.st.codeValue("income", j.get("income")),
                "name", j.getString("name"), "area_name", c.st.areaName(j.getIntValue("area")), "address", j.getString("address"),
                "job", j.getString("job"), "income", j.getString("income"), "area", j.getString("area"));
    }

    // ---- bank cards

    static String bankname(Call c) {
        String name = c.st.codeValue("bankcode", c.need("bankcode", "开户银行"));
        if (name == null) {
            throw fail("暂不支持该银行");
        }
        return name;
    }

    static String cardNumber(Call c) {
        String n = c.need("bankcard", "银行卡号").replace(" ", "");
        if (!n.matches("\\d{12,19}")) {
            throw fail("银行卡号格式不正确");
        }
        return n;
    }

    static Object bindbank(Call c) {
        Store.User u = c.me();
        if (!"1".equals(c.st.status(u, "realstatus"))) {
            throw fail("请先完成实名认证");
        }
        String bankname = bankname(c);
        String number = cardNumber(c);
        Store.Card card = c.st.card(u);
        if (card == null || card.isAuth != 1) {
            card = new Store.Card();
            card.id = c.st.nextId();
            card.userId = u.id;
            c.st.cards.put(card.id, card);
        }
        card.bankcode = c.s("bankcode");
        card.bankname = bankname;
        card.bankcard = number;
        card.phone = u.phone;
        card.isAuth = 1;
        card.status = 1;
        u.verify.put("bind_bank", "1");
        c.msg = "绑定成功";
        Store.Page p = c.st.page("bankagree", "银行卡授权协议", u.id, card.id, 0);
        return obj("url", c.st.pageUrl(c.host, p));
    }

    static Object bankinfo(Call c) {
        Store.Card card = c.st.card(c.me());
        if (card == null || card.isAuth != 1) {
            return obj("bankcode", "", "bankname", "", "bankcard", "", "bank_id", 0, "status", "0");
        }
        return obj("bankcode", card.bankcode, "bankname", card.bankname, "bankcard", card.bankcard, "bank_id", card.id,
                "status", "1");
    }

    static Object addBankCard(Call c) {
        Store.User u = c.me();
        String bankname = bankname(c);
        String number = cardNumber(c);
        String phone = c.need("phone", "预留手机号");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        Store.Card card = null;
        for (Store.Card k : c.st.cards.values()) {
            if (k.userId == u.id && k.bankcard.equals(number)) {
                if (k.isAuth == 1) {
                    throw fail("该银行卡已添加");
                }
                card = k; // the screen modifies a card by sending its number again (bank_id 0)
            }
        }
        if (card == null) {
            card = new Store.Card();
            card.id = c.st.nextId();
        }
        card.userId = u.id;
        card.bankcode = c.s("bankcode");
        card.bankname = bankname;
        card.bankcard = number;
        card.phone = phone;
        card.status = 1;
        c.st.cards.put(card.id, card);
        c.msg = "添加成功";
        return null;
    }

    static Object getBankCard(Call c) {
        Store.User u = c.me();
        JSONArray a = new JSONArray();
        for (Store.Card k : c.st.cards.values()) {
            if (k.userId == u.id) {
                a.add(obj("phone", k.phone, "bank_id", k.id, "bankcard", k.bankcard, "bankcode", k.bankcode,
                        "bankname", k.bankname, "is_auth", k.isAuth, "realname", u.realname, "status", k.status));
            }
        }
        return a;
    }

    static Object getBankCardInfo(Call c) {
        Store.Card k = c.st.card(c.me());
        return k == null ? obj("bank_id", 0, "bankname", "", "bankcard", "")
                : obj("bank_id", k.id, "bankname", k.bankname, "bankcard", k.bankcard);
    }

    // ---- credit limit

    static Object applyamount(Call c) {
        Store.User u = c.me();
        c.st.review(u);
        if (u.limitStatus == 2) {
            throw fail("额度审核中，请耐心等待");
        }
        if (u.limitStatus == 1) {
            throw fail("您已获得额度");
        }
        List<String> missing = new ArrayList<>();
        for (Object o : c.st.data.getJSONArray("verify_items")) {
            JSONObject item = (JSONObject) o;
            if ("1".equals(item.getString("is_must")) && !"1".equals(c.st.status(u, item.getString("verify_code")))) {
                missing.add(item.getString("verify_option"));
            }
        }
        if (!missing.isEmpty()) {
            throw fail("请先完成必备认证：" + String.join("、", missing));
        }
        u.limitStatus = 2;
        u.applyTime = c.st.now();
        u.locked = true;
        c.msg = "额度申请已提交，审核中";
        return null;
    }

    static Store.Borrow shownBorrow(Store st, Store.User u) {
        Store.Borrow open = st.openBorrow(u);
        if (open != null) {
            return open;
        }
        Store.Borrow last = null;
        for (Store.Borrow b : st.borrows.values()) {
            if (b.userId == u.id && b.status != 0) {
                last = b;
            }
        }
        return last;
    }

    static Object getLimit(Call c) {
        Store.User u = c.me();
        c.st.expireOrders();
        c.st.review(u);
        double nouse = 0;
        for (Store.Borrow b : c.st.borrows.values()) {
            if (b.userId == u.id && b.status == 2) {
                nouse += c.st.unpaidCapital(b);
            }
        }
        Store.Borrow b = shownBorrow(c.st, u);
        Store.Repay r = b == null || b.status != 2 ? null : c.st.current(b);
        return obj("user_id", u.id, "amount", u.amount, "amount_use", c.st.available(u), "amount_nouse", Store.r2(nouse),
                "score", u.score, "assess_time", c.st.date(u.assessTime), "over_time", c.st.date(u.overTime),
                "status", u.limitStatus, "current_money", r == null ? 0 : c.st.owed(r),
                "total_money", b == null || b.status != 2 ? 0 : c.st.owed(b),
                "borrow_id", b == null ? 0 : b.id, "borrow_status", b == null ? 0 : c.st.borrowStatus(b));
    }

    static Store.Borrow borrow(Call c, int id) {
        Store.Borrow b = c.st.borrows.get(id);
        if (b == null || b.userId != c.me().id) {
            throw fail("借款不存在");
        }
        return b;
    }

    static String goodsName(Store st, Store.Borrow b) {
        return b.orderId == 0 ? "现金借款" : st.goods.get(st.orders.get(b.orderId).goodsId).getString("goods_name");
    }

    static String goodsImg(Call c, Store.Borrow b) {
        return b.orderId == 0 ? c.img("cash") : c.img(c.st.goods.get(c.st.orders.get(b.orderId).goodsId).getString("img"));
    }

    static double fees(Store.Borrow b) {
        double f = 0;
        for (Store.Repay r : b.repays) {
            f += r.fee;
        }
        return Store.r2(f);
    }

    static Object getCurrentRepayment(Call c) {
        Store.User u = c.me();
        c.st.expireOrders();
        Store.Borrow b = c.st.openBorrow(u);
        if (b == null) {
            return null;
        }
        Store.Repay r = b.status == 2 ? c.st.current(b) : null;
        return obj("order_id", b.orderId, "borrow_id", b.id, "goods_name", goodsName(c.st, b), "goods_img", goodsImg(c, b),
                "time_limit", b.periods, "loanmoney", b.loan, "feemoney", fees(b), "repaymoney", c.st.owed(b),
                "sign_time", c.st.date(b.signTime), "late_days", r == null ? 0 : c.st.lateDays(r),
                "repay_time", r == null ? "" : c.st.date(r.due), "currentmoney", r == null ? 0 : c.st.owed(r),
                "days", r == null ? 0 : Math.max(0, (int) ((Store.day(r.due) - Store.day(c.st.now())) / Store.DAY)),
                "status", r == null ? 0 : c.st.repayStatus(r), "borrow_status", c.st.borrowStatus(b));
    }

    static Object getTotalRepayment(Call c) {
        Store.Borrow b = borrow(c, c.i("borrow_id"));
        JSONArray rows = new JSONArray();
        for (Store.Repay r : b.repays) {
            double late = c.st.lateInterest(r);
            double total = Store.r2(r.capital + r.fee + late);
            rows.add(obj("repay_id", r.id, "user_id", b.userId, "order_id", b.orderId, "time_limit", b.periods,
                    "time_current", r.no, "status", c.st.repayStatus(r), "capital", r.capital, "feemoney", r.fee,
                    "repaymoney", c.st.owed(r), "repaymoney_yes", r.paid, "add_time", c.st.date(b.signTime),
                    "repay_time", c.st.date(r.due), "repay_time_yes", c.st.date(r.paidTime), "late_days", c.st.lateDays(r),
                    "late_interest", late, "breaks_money", 0, "total_repaymoney", total,
                    "overdue_money", c.st.lateDays(r) > 0 ? c.st.owed(r) : 0));
        }
        JSONObject g = b.orderId == 0 ? null : c.st.goods.get(c.st.orders.get(b.orderId).goodsId);
        return obj("goods_name", goodsName(c.st, b), "goods_img", goodsImg(c, b), "goods_price", g == null ? b.loan : g.get("goods_price"),
                "total_money", c.st.owed(b), "total_feemoney", fees(b), "total_loanmoney", b.loan, "repayment", rows,
                "is_cash", b.orderId == 0 ? 1 : 0);
    }

    static Store.Payment payment(Call c, Store.Borrow b, double money) {
        int s = c.st.borrowStatus(b);
        if (s != 2 && s != 5) {
            throw fail("该借款当前无需还款");
        }
        if (money <= 0 || money > c.st.owed(b) + 0.001) {
            throw fail("还款金额不正确");
        }
        Store.Payment p = new Store.Payment();
        p.id = c.st.nextId();
        p.userId = b.userId;
        p.borrowId = b.id;
        p.money = Store.r2(money);
        p.time = c.st.now();
        p.logNo = "P" + c.st.digits(14);
        c.st.payments.put(p.id, p);
        return p;
    }

    static Object applyRepay(Call c) {
        Store.Payment p = payment(c, borrow(c, c.i("borrow_id")), c.d("money"));
        return obj("url", c.page("pay", "还款", p.userId, p.id, p.money));
    }

    /** The payment service reported the payment paid (only tests do: see Pages.submit): the money goes on the instalments in order. */
    static boolean paid(Store st, int paymentId) {
        Store.Payment p = st.payments.get(paymentId);
        if (p == null || p.status != 0) {
            return false;
        }
        st.pay(st.borrows.get(p.borrowId), p.money);
        p.status = 1;
        return true;
    }

    static Object queryRepayResult(Call c) {
        Store.Borrow b = borrow(c, c.i("borrow_id"));
        Store.Payment last = null;
        for (Store.Payment p : c.st.payments.values()) {
            if (p.borrowId == b.id) {
                last = p;
            }
        }
        return obj("status", last == null ? 0 : last.status);
    }

    // ---- cash withdrawal (quota grab → sign → payout)

    static JSONObject product(Store st, String key, int value) {
        for (Object o : st.data.getJSONArray("cash_products")) {
            if (((JSONObject) o).getIntValue(key) == value) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject plan(JSONObject product, int rateId) {
        for (Object o : product.getJSONArray("plans")) {
            if (((JSONObject) o).getIntValue("rate_id") == rateId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static Object getWhiteBarInfo(Call c) {
        c.me();
        JSONArray a = new JSONArray();
        for (Object o : c.st.data.getJSONArray("cash_products")) {
            JSONObject p = (JSONObject) o;
            JSONArray plans = new JSONArray();
            for (Object x : p.getJSONArray("plans")) {
                JSONObject plan = (JSONObject) x;
                Store.Borrow b = cashBorrow(c.st, p, plan);
                b.signTime = c.st.now();
                c.st.schedule(b);
                JSONArray rows = new JSONArray();
                for (Store.Repay r : b.repays) {
                    rows.add(obj("repay_time", c.st.date(r.due), "repaymoney", Store.r2(r.capital + r.fee), "capital", r.capital,
                            "interest", r.fee));
                }
                double interest = fees(b);
                plans.add(obj("amount", b.loan, "interest", interest, "deduct", b.deduct, "rate_id", plan.getIntValue("rate_id"),
                        "repayment", rows, "configs", new JSONArray(java.util.Arrays.asList(
                                obj("name", "服务费", "value", b.deduct), obj("name", "利息", "value", interest),
                                obj("name", "到账金额", "value", Store.r2(b.loan - b.deduct))))));
            }
            a.add(obj("period_id", p.getIntValue("period_id"), "style", p.getIntValue("style"), "period", p.getIntValue("period"),
                    "days", p.getIntValue("days"), "late_style", p.getIntValue("late_style"), "amount", plans));
        }
        return a;
    }

    static Store.Borrow cashBorrow(Store st, JSONObject p, JSONObject plan) {
        Store.Borrow b = new Store.Borrow();
        b.style = p.getIntValue("style");
        b.days = p.getIntValue("days");
        b.periods = p.getIntValue("period");
        b.periodId = p.getIntValue("period_id");
        b.rateId = plan.getIntValue("rate_id");
        b.loan = plan.getDoubleValue("amount");
        b.feeRate = plan.getDoubleValue("interest_rate");
        b.deduct = Store.r2(b.loan * plan.getDoubleValue("deduct_rate"));
        return b;
    }

    static String quotaKey(Store st, int periodId) {
        return periodId + "@" + st.date(st.now());
    }

    static double quotaLeft(Store st, JSONObject p) {
        Double used = st.grabbedToday.get(quotaKey(st, p.getIntValue("period_id")));
        return Store.r2(p.getDoubleValue("daily_quota") - (used == null ? 0 : used));
    }

    static Object getProductLimit(Call c) {
        c.me();
        JSONObject p = product(c.st, "period", c.i("period_id"));
        return obj("total_amount", p == null ? 0 : quotaLeft(c.st, p));
    }

    static Object snapUpLimit(Call c) {
        Store.User u = c.me();
        JSONObject p = product(c.st, "period_id", c.i("period_id"));
        JSONObject plan = p == null ? null : plan(p, c.i("rate_id"));
        if (plan == null) {
            throw fail("产品不存在");
        }
        if (c.st.codeValue("loan_used", c.i("loan_used")) == null) {
            throw fail("请选择借款用途");
        }
        c.st.review(u);
        if (u.limitStatus != 1) {
            throw fail("您还没有可用额度，请先申请额度");
        }
        if (c.st.openBorrow(u) != null) {
            throw fail("您有未结清的借款");
        }
        if (u.grab != null) {
            throw fail("您有待确认的取现，请先确认或放弃");
        }
        double amount = plan.getDoubleValue("amount");
        if (c.st.available(u) < amount) {
            return obj("status", "fail", "amount", amount, "msg", "可用额度不足");
        }
        if (quotaLeft(c.st, p) < amount) {
            return obj("status", "fail", "amount", amount, "msg", "今日额度已抢完");
        }
        Store.Grab g = new Store.Grab();
        g.periodId = p.getIntValue("period_id");
        g.rateId = plan.getIntValue("rate_id");
        g.loanUsed = c.i("loan_used");
        g.amount = amount;
        g.time = c.st.now();
        u.grab = g;
        c.st.grabbedToday.merge(quotaKey(c.st, g.periodId), amount, Double::sum);
        return obj("status", "success", "amount", amount, "msg", "抢购成功");
    }

    /** Gives up the grabbed amount, also once its contract was opened (signed) and not signed. */
    static Object repeal(Call c) {
        Store.User u = c.me();
        if (u.grab != null) {
            c.st.grabbedToday.merge(quotaKey(c.st, u.grab.periodId), -u.grab.amount, Double::sum);
            u.grab = null;
            c.msg = "已放弃";
            return null;
        }
        for (Store.Borrow b : c.st.borrows.values()) {
            if (b.userId == u.id && b.orderId == 0 && b.status == 3) {
                c.st.grabbedToday.merge(quotaKey(c.st, b.periodId), -b.loan, Double::sum);
                c.st.borrows.remove(b.id);
                c.msg = "已放弃";
                return null;
            }
        }
        throw fail("没有待确认的取现");
    }

    static Object signed(Call c) {
        Store.User u = c.me();
        if (u.grab == null) {
            throw fail("没有待确认的取现");
        }
        if (c.st.card(u) == null) {
            throw fail("请先绑定银行卡");
        }
        JSONObject p = product(c.st, "period_id", u.grab.periodId);
        Store.Borrow b = cashBorrow(c.st, p, plan(p, u.grab.rateId));
        b.id = c.st.nextId();
        b.userId = u.id;
        b.status = 3;
        b.loanUsed = u.grab.loanUsed;
        b.addTime = c.st.now();
        c.st.borrows.put(b.id, b);
        u.grab = null;
        return obj("url", c.page("borrow", "签署取现协议", u.id, b.id, 0), "borrow_id", b.id);
    }

    static Object resigned(Call c) {
        Store.Borrow b = borrow(c, c.i("borrow_id"));
        if (b.status != 3) {
            throw fail("该借款无需签约");
        }
        return obj("url", b.orderId != 0 ? c.page("order", "签署购物协议", b.userId, b.orderId, 0)
                : c.page("borrow", "签署取现协议", b.userId, b.id, 0));
    }

    /** The withdrawal contract was signed: the money goes to the card and repayment starts. */
    static boolean signBorrow(Store st, int id) {
        Store.Borrow b = st.borrows.get(id);
        if (b == null || b.status != 3 || b.orderId != 0) {
            return false;
        }
        b.status = 2;
        b.signTime = st.now();
        st.schedule(b);
        return true;
    }

    static Object withdrawRecords(Call c) {
        Store.User u = c.me();
        List<Store.Borrow> l = new ArrayList<>();
        for (Store.Borrow b : c.st.borrows.values()) {
            if (b.userId == u.id && b.orderId == 0) {
                l.add(0, b);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Borrow b : l) {
            int late = 0;
            for (Store.Repay r : b.repays) {
                late = Math.max(late, c.st.lateDays(r));
            }
            a.add(obj("borrow_id", b.id, "style", b.style, "days", b.days, "time_limit", b.periods, "loanmoney", b.loan,
                    "borrow_status", c.st.borrowStatus(b), "add_time", c.st.time(b.addTime), "late_days", late,
                    "loan_used", String.valueOf(c.st.codeValue("loan_used", b.loanUsed)),
                    "limit_desc", b.style == 1 ? b.periods + "个月" : b.days + "天×" + b.periods + "期"));
        }
        return a;
    }

    /** Takes money from the balance (use_money first, then bonus_money) to a card. */
    static Store.Cash cashOut(Call c, double money, Store.Card card) {
        Store.User u = c.me();
        double min = c.st.cfgNum("MIN_CASH_MONEY", 0);
        if (money < min) {
            throw fail("提现金额不能低于" + Store.money(min) + "元");
        }
        if (money > u.useMoney + u.bonusMoney + 0.001) {
            throw fail("余额不足");
        }
        for (Store.Cash k : c.st.cashes.values()) {
            if (k.userId == u.id && c.st.date(k.time).equals(c.st.date(c.st.now()))) {
                throw fail("一天之内只能提现一次");
            }
        }
        double fromUse = Math.min(u.useMoney, money);
        u.useMoney = Store.r2(u.useMoney - fromUse);
        u.bonusMoney = Store.r2(u.bonusMoney - (money - fromUse));
        Store.Cash k = new Store.Cash();
        k.id = c.st.nextId();
        k.userId = u.id;
        k.cardId = card.id;
        k.money = Store.r2(money);
        k.status = 3;
        k.time = c.st.now();
        c.st.cashes.put(k.id, k);
        return k;
    }

    /** Pays out the user's withdrawals that have waited a day (3 待打款 → 1 已到账): "系统1个工作日内打款". */
    static void payCashes(Store st, Store.User u) {
        for (Store.Cash k : st.cashes.values()) {
            if (k.userId == u.id && k.status == 3 && st.now() - k.time >= Store.DAY) {
                k.status = 1;
            }
        }
    }

    static Object withdraw(Call c) {
        Store.Card card = c.st.cards.get(c.i("bank_id"));
        if (card == null || card.userId != c.me().id) {
            throw fail("请选择银行卡");
        }
        cashOut(c, c.d("money"), card);
        c.msg = "提现成功";
        return obj("status", 1);
    }
}
