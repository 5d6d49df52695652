// Replacement of the app's shop server (a stand-in, in stubs/server): the in-memory state it works on
// (tokens, users and sessions, SMS codes, config, catalogue and stock, areas, addresses, orders, borrows
// and their instalments, payments, buy-back orders, bank cards, withdrawals, signing pages, uploads).
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {
    static final long DAY = 24L * 3600 * 1000;

    final Random rnd = new SecureRandom();
    final JSONObject data;
    final JSONObject catalogue;
    final byte[] placeholderPng;

    final Set<String> tokens = new HashSet<>();
    final Map<String, String[]> sms = new HashMap<>();                 // phone -> {code, type}
    final Map<String, JSONObject> config = new LinkedHashMap<>();      // name -> {type, name, values}
    final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    final Map<Integer, JSONObject> rates = new HashMap<>();
    final Map<Integer, Map<Integer, Integer>> stock = new HashMap<>(); // goods id -> province id -> count
    final Map<Integer, Area> areas = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Borrow> borrows = new LinkedHashMap<>();
    final Map<Integer, Payment> payments = new LinkedHashMap<>();
    final Map<Integer, Resell> resells = new LinkedHashMap<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final Map<Integer, Cash> cashes = new LinkedHashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Integer> uploadTokens = new HashMap<>();          // upload token -> user id
    final Map<String, Double> grabbedToday = new HashMap<>();          // "period_id@yyyy-MM-dd" -> amount
    private int seq = 1000;
    long clockOffset;

    Store() {
        data = JSON.parseObject(text("data.json"));
        catalogue = JSON.parseObject(text("catalogue.json"));
        placeholderPng = bytes("placeholder.png");
        for (Object o : data.getJSONArray("config")) {
            JSONObject row = (JSONObject) o;
            config.put(row.getString("name"), row);
        }
        for (Object o : catalogue.getJSONArray("rates")) {
            rates.put(((JSONObject) o).getIntValue("rate_id"), (JSONObject) o);
        }
        for (Object c : catalogue.getJSONArray("categories")) {
            for (Object o : ((JSONObject) c).getJSONArray("goods")) {
                JSONObject g = (JSONObject) o;
                goods.put(g.getIntValue("goods_id"), g);
                Map<Integer, Integer> s = new HashMap<>();
                for (Map.Entry<String, Object> e : g.getJSONObject("stock").entrySet()) {
                    s.put(Integer.parseInt(e.getKey()), ((Number) e.getValue()).intValue());
                }
                stock.put(g.getIntValue("goods_id"), s);
            }
        }
        indexAreas(data.getJSONArray("areas"), null);
    }

    // ---- areas

    static final class Area {
        int id;
        String name;
        Area parent;
    }

    private void indexAreas(JSONArray list, Area parent) {
        if (list == null) {
            return;
        }
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            Area a = new Area();
            a.id = j.getIntValue("id");
            a.name = j.getString("name");
            a.parent = parent;
            areas.put(a.id, a);
            indexAreas(j.getJSONArray("child"), a);
        }
    }

    /** "广东省 深圳市 南山区" for a county id, "" when unknown. */
    String areaName(int id) {
        Area a = areas.get(id);
        String s = "";
        for (; a != null; a = a.parent) {
            s = s.isEmpty() ? a.name : a.name + " " + s;
        }
        return s;
    }

    /** The ancestor of an area at the given depth (0 = province, 1 = city), or 0. */
    int areaAt(int id, int depth) {
        List<Area> chain = new ArrayList<>();
        for (Area a = areas.get(id); a != null; a = a.parent) {
            chain.add(0, a);
        }
        return chain.size() > depth ? chain.get(depth).id : 0;
    }

    static String bareName(String name) {
        return name == null ? "" : name.trim().replaceAll("(省|市|自治区|特别行政区)$", "");
    }

    /** Province id by its name as a device locator gives it ("广东省", "广东", "北京市"), or 0. */
    int provinceByName(String name) {
        String n = bareName(name);
        for (Area a : areas.values()) {
            if (a.parent == null && !n.isEmpty() && bareName(a.name).equals(n)) {
                return a.id;
            }
        }
        return 0;
    }

    // ---- entities

    static final class User {
        int id, inviterId, area, limitStatus, score;
        String phone, password, inviteCode, loginToken = "";
        String realname = "", cardno = "", address = "", nation = "", registerAddress = "", idExpiration = "";
        String cardFront = "", cardReverse = "", cardHand = "", headImg = "", uploadKeyPre = "";
        String faceResult = "", faceTradeNo = "";
        boolean faceOk, balanceQueried, locked;
        final Map<String, String> verify = new HashMap<>();
        JSONObject people, job;
        final JSONArray linkmen = new JSONArray();                     // {id, relation, realname, phone}
        double amount, useMoney, bonusMoney, bonusTotal;
        long regTime, applyTime, assessTime, overTime;
        Grab grab;
    }

    static final class Grab {
        int periodId, rateId, loanUsed;
        double amount;
        long time;
    }

    static final class Address {
        int id, userId, area, isDefault;
        String consignee, phone, address;
    }

    static final class Order {
        int id, userId, goodsId, rateId, status, isLoan = 1, isResell, borrowId, province, expressId;
        String sn, expressSn = "", cardNumber, cardKey, cardStatus = "0";
        JSONObject addr = new JSONObject();
        double price, express;
        long addTime, payTime, confirmTime, useTime, exchangeTime, resellTime, cardPayTime;
        final List<String[]> track = new ArrayList<>();
    }

    static final class Borrow {
        int id, userId, orderId, status, style, days, periods, periodId, rateId, loanUsed;
        double loan, feeRate, deduct;
        long addTime, signTime;
        final List<Repay> repays = new ArrayList<>();
    }

    static final class Repay {
        int id, no;
        double capital, fee, paid;
        long due, paidTime;
    }

    static final class Payment {
        int id, userId, borrowId, status;
        double money;
        long time;
        String logNo;
    }

    static final class Resell {
        int id, userId, orderId, buyerId, status, expressId;
        String sn, expressSn = "";
        double money;
        long addTime, signTime, shipTime, confirmTime, payTime;
        final List<String[]> track = new ArrayList<>();
    }

    static final class Card {
        int id, userId, isAuth, status;
        String bankcode, bankname, bankcard, phone;
    }

    static final class Cash {
        int id, userId, cardId, status;
        double money;
        long time;
    }

    static final class Page {
        String key, kind, title, code = "";
        int userId, ref;
        double money;
        boolean done;
    }

    // ---- helpers

    int nextId() {
        return ++seq;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(rnd.nextInt(10));
        }
        return sb.toString();
    }

    String cfg(String name, String def) {
        JSONObject row = config.get(name);
        return row == null ? def : row.getString("values");
    }

    double cfgNum(String name, double def) {
        try {
            return Double.parseDouble(cfg(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double r2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    String time(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    String date(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /** Start of the day of t, so that due dates compare by calendar day. */
    static long day(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long plus(long t, int field, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(field, n);
        return c.getTimeInMillis();
    }

    String img(String host, String name) {
        return host + "img/" + name + ".png";
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose session the header names (user_id + login_token), or null. */
    User session(JSONObject head) {
        String id = head.getString("user_id");
        String lt = head.getString("login_token");
        if (id == null || lt == null || lt.isEmpty()) {
            return null;
        }
        try {
            User u = users.get(Integer.parseInt(id.trim()));
            return u != null && lt.equals(u.loginToken) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Page page(String kind, String title, int userId, int ref, double money) {
        Page p = new Page();
        p.key = hex(12);
        p.kind = kind;
        p.title = title;
        p.userId = userId;
        p.ref = ref;
        p.money = money;
        pages.put(p.key, p);
        return p;
    }

    String pageUrl(String host, Page p) {
        return host + "app/page/" + p.kind + "?k=" + p.key;
    }

    // ---- instalments

    /** Late interest: a rate per day on capital + fee from the due day until paid off (or today). */
    double lateInterest(Repay r) {
        return r2((r.capital + r.fee) * cfgNum("LATE_RATE", 0.001) * lateDays(r));
    }

    int lateDays(Repay r) {
        long until = day(r.paidTime != 0 ? r.paidTime : now());
        return day(r.due) >= until ? 0 : (int) Math.round((until - day(r.due)) / (double) DAY);
    }

    boolean repaid(Repay r) {
        return r.paidTime != 0;
    }

    /** 0 unpaid, 1 repaid, 3 overdue. */
    int repayStatus(Repay r) {
        return repaid(r) ? 1 : lateDays(r) > 0 ? 3 : 0;
    }

    double owed(Repay r) {
        return repaid(r) ? 0 : r2(r.capital + r.fee + lateInterest(r) - r.paid);
    }

    double owed(Borrow b) {
        double s = 0;
        for (Repay r : b.repays) {
            s += owed(r);
        }
        return r2(s);
    }

    double unpaidCapital(Borrow b) {
        double s = 0;
        for (Repay r : b.repays) {
            if (!repaid(r)) {
                s += Math.max(0, r.capital - Math.max(0, r.paid - r.fee));
            }
        }
        return r2(s);
    }

    /** Borrow status as shown: 3 to sign, 2 repaying, 5 overdue, 1 settled, 0 closed. */
    int borrowStatus(Borrow b) {
        if (b.status != 2) {
            return b.status;
        }
        boolean all = true;
        for (Repay r : b.repays) {
            if (repayStatus(r) == 3) {
                return 5;
            }
            all &= repaid(r);
        }
        return all ? 1 : 2;
    }

    boolean open(Borrow b) {
        int s = borrowStatus(b);
        return s == 2 || s == 3 || s == 5;
    }

    Borrow openBorrow(User u) {
        for (Borrow b : borrows.values()) {
            if (b.userId == u.id && open(b)) {
                return b;
            }
        }
        return null;
    }

    /** The first instalment not yet repaid, or null. */
    Repay current(Borrow b) {
        for (Repay r : b.repays) {
            if (!repaid(r)) {
                return r;
            }
        }
        return null;
    }

    /** Makes the instalments when a borrow is signed: goods and month products monthly, day products every `days` days. */
    void schedule(Borrow b) {
        b.repays.clear();
        double fee = b.orderId != 0 ? b.loan * b.feeRate : b.loan * b.feeRate * b.periods;
        double capLeft = r2(b.loan);
        double feeLeft = r2(fee);
        for (int i = 1; i <= b.periods; i++) {
            Repay r = new Repay();
            r.id = nextId();
            r.no = i;
            r.capital = i == b.periods ? capLeft : r2(b.loan / b.periods);
            r.fee = i == b.periods ? feeLeft : r2(fee / b.periods);
            capLeft = r2(capLeft - r.capital);
            feeLeft = r2(feeLeft - r.fee);
            r.due = b.style == 0 ? plus(b.signTime, Calendar.DAY_OF_MONTH, b.days * i) : plus(b.signTime, Calendar.MONTH, i);
            b.repays.add(r);
        }
    }

    /** Puts money on the instalments in order; returns what was left over. */
    double pay(Borrow b, double money) {
        for (Repay r : b.repays) {
            double o = owed(r);
            if (o <= 0 || money <= 0) {
                continue;
            }
            double part = Math.min(o, money);
            r.paid = r2(r.paid + part);
            money = r2(money - part);
            if (part >= o - 0.001) {
                r.paidTime = now();
            }
        }
        return money;
    }

    // ---- credit limit

    /** Runs the pending review and the expiry of a granted limit. */
    void review(User u) {
        if (u.limitStatus == 2 && now() - u.applyTime >= cfgNum("REVIEW_DELAY_SECONDS", 0) * 1000) {
            u.assessTime = now();
            int age = age(u.cardno);
            if (age < 18 || age > 60) {
                u.limitStatus = 3;
                u.amount = 0;
            } else {
                int extra = 0;
                for (String code : new String[]{"people_info", "job_info", "education", "zhimafen", "mailList"}) {
                    if ("1".equals(u.verify.get(code))) {
                        extra++;
                    }
                }
                u.limitStatus = 1;
                u.amount = 3000 + 1000 * extra;
                u.score = 550 + 30 * extra;
                u.overTime = plus(u.assessTime, Calendar.YEAR, 1);
            }
        }
        if (u.limitStatus == 1 && now() > u.overTime && openBorrow(u) == null) {
            u.limitStatus = 4;
        }
    }

    int age(String cardno) {
        if (cardno == null || cardno.length() != 18) {
            return -1;
        }
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyyMMdd").parse(cardno.substring(6, 14)));
            Calendar n = Calendar.getInstance();
            n.setTimeInMillis(now());
            int age = n.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (n.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Capital in use (unpaid capital of signed borrows) and reserved (borrows to sign, a grabbed quota). */
    double inUse(User u) {
        double s = 0;
        for (Borrow b : borrows.values()) {
            if (b.userId == u.id && open(b)) {
                s += b.status == 3 ? b.loan : unpaidCapital(b);
            }
        }
        return r2(s + (u.grab == null ? 0 : u.grab.amount));
    }

    double available(User u) {
        review(u);
        return u.limitStatus == 1 ? Math.max(0, r2(u.amount - inUse(u))) : 0;
    }

    String status(User u, String code) {
        String s = u.verify.get(code);
        return s == null ? "0" : s;
    }

    /** verify_code of the next required step, "" when all are done. */
    String currentVerify(User u) {
        for (Object o : data.getJSONArray("verify_items")) {
            JSONObject item = (JSONObject) o;
            if ("1".equals(item.getString("is_must")) && !"1".equals(status(u, item.getString("verify_code")))) {
                return item.getString("verify_code");
            }
        }
        return "";
    }

    String codeValue(String table, Object key) {
        for (Object o : data.getJSONObject("codes").getJSONArray(table)) {
            JSONObject j = (JSONObject) o;
            if (String.valueOf(j.get("key")).equals(String.valueOf(key))) {
                return j.getString("value");
            }
        }
        return null;
    }

    JSONObject find(String listName, String key, int id) {
        for (Object o : data.getJSONArray(listName)) {
            if (((JSONObject) o).getIntValue(key) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The bound (verified) card of a user, else the first card, else null. */
    Card card(User u) {
        Card first = null;
        for (Card c : cards.values()) {
            if (c.userId == u.id) {
                if (c.isAuth == 1) {
                    return c;
                }
                if (first == null) {
                    first = c;
                }
            }
        }
        return first;
    }

    /** Closes goods orders not signed within a day and gives their stock back. */
    void expireOrders() {
        for (Order o : orders.values()) {
            if (o.status == 2 && now() - o.addTime > DAY) {
                o.status = 0;
                Borrow b = borrows.get(o.borrowId);
                if (b != null && b.status == 3) {
                    b.status = 0;
                }
                stock.get(o.goodsId).merge(o.province, 1, Integer::sum);
            }
        }
    }

    // ---- resources

    private static byte[] bytes(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/shopserver/" + name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }
}
