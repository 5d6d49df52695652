// Replacement of the app's shop server (a stand-in, in stubs/server): the goods catalogue, stock by area,
// instalment orders with their contract, shipping and logistics, and the buy-back (resell) orders.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static shopserver.Call.fail;
import static shopserver.Call.obj;

final class ShopCalls {
    private ShopCalls() {
    }

    static void register(ShopServer s) {
        s.open("getHomePageGoods", ShopCalls::getHomePageGoods);
        s.open("getGoodsInfo", ShopCalls::getGoodsInfo);
        s.open("getGoodslist", ShopCalls::getGoodslist);
        s.open("getInventory", ShopCalls::getInventory);
        s.auth("confirmOrder", ShopCalls::confirmOrder);
        s.auth("contractsign", ShopCalls::contractsign);
        s.auth("getOrders", ShopCalls::getOrders);
        s.auth("getOrderDetail", ShopCalls::getOrderDetail);
        s.auth("confirmReceive", ShopCalls::confirmReceive);
        s.auth("getLogisticsDetail", ShopCalls::getLogisticsDetail);
        s.auth("getLogisticsCompany", c -> c.st.data.getJSONArray("express"));
        s.auth("getBuybackProduct", ShopCalls::getBuybackProduct);
        s.auth("getBuybackInfo", ShopCalls::getBuybackInfo);
        s.auth("orderResell", ShopCalls::orderResell);
        s.auth("signResellProcotol", ShopCalls::signResellProcotol);
        s.auth("getBuybackOrderRecord", ShopCalls::getBuybackOrderRecord);
        s.auth("getResellOrderDetail", ShopCalls::getResellOrderDetail);
        s.auth("confirmResell", ShopCalls::confirmResell);
        s.auth("getResellLogisticsDetail", ShopCalls::getResellLogisticsDetail);
    }

    // ---- goods

    static JSONObject goods(Call c, int id) {
        JSONObject g = c.st.goods.get(id);
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    static JSONObject brief(Call c, JSONObject g) {
        return obj("goods_id", g.getIntValue("goods_id"), "goods_img", c.img(g.getString("img")),
                "goods_name", g.getString("goods_name"), "goods_price", g.get("goods_price"));
    }

    static Object getHomePageGoods(Call c) {
        JSONArray banners = new JSONArray();
        for (Object o : c.st.catalogue.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            banners.add(obj("img_key", c.img(b.getString("img")), "link", String.valueOf(b.getIntValue("goods_id"))));
        }
        JSONArray categories = new JSONArray();
        for (Object o : c.st.catalogue.getJSONArray("categories")) {
            JSONArray list = new JSONArray();
            for (Object g : ((JSONObject) o).getJSONArray("goods")) {
                list.add(brief(c, (JSONObject) g));
            }
            categories.add(obj("name", ((JSONObject) o).getString("name"), "list", list));
        }
        JSONArray hot = new JSONArray();
        for (Object id : c.st.catalogue.getJSONArray("new_goods")) {
            hot.add(brief(c, goods(c, ((Number) id).intValue())));
        }
        return obj("scrollpic_list", banners, "goods_category", categories, "goods_hot_list", hot);
    }

    static double total(JSONObject g) {
        return Store.r2(g.getDoubleValue("goods_price") + g.getDoubleValue("express_fee"));
    }

    static JSONArray images(Call c, JSONObject g, String key) {
        JSONArray a = new JSONArray();
        for (Object n : g.getJSONArray(key)) {
            a.add(obj("img_key", c.img((String) n)));
        }
        return a;
    }

    static Object getGoodsInfo(Call c) {
        boolean legacy = c.body.get("goods_id") instanceof String;
        JSONObject g = goods(c, c.i("goods_id"));
        JSONArray plans = new JSONArray();
        for (Object r : g.getJSONArray("rates")) {
            JSONObject rate = c.st.rates.get(((Number) r).intValue());
            int n = rate.getIntValue("time_limit");
            double per = Store.r2(total(g) * (1 + rate.getDoubleValue("fee_rate")) / n);
            plans.add(legacy ? obj("rate_id", String.valueOf(rate.getIntValue("rate_id")), "title", n + "期",
                    "repay", "¥" + Store.money(per) + "×" + n + "期")
                    : obj("limitmoney", per, "time_limit", n, "rate_id", rate.getIntValue("rate_id")));
        }
        JSONObject o = obj("goods_id", g.getIntValue("goods_id"), "goods_name", g.getString("goods_name"),
                "goods_img", c.img(g.getString("img")), "goods_price", g.get("goods_price"),
                "express_fee", g.get("express_fee"), "back_price", g.get("back_price"), "style", g.getIntValue("style"),
                "image_main", images(c, g, "images"), "image_details", images(c, g, "details"));
        o.put(legacy ? "list" : "repaylist", plans);
        return o;
    }

    static Object getGoodslist(Call c) {
        JSONArray a = new JSONArray();
        for (JSONObject g : c.st.goods.values()) {
            a.add(obj("goods_name", g.getString("goods_name"), "goods_price", g.getString("goods_price"),
                    "goods_img", c.img(g.getString("img")), "goods_id", g.getString("goods_id")));
        }
        return a;
    }

    static Object getInventory(Call c) {
        JSONObject g = goods(c, c.i("goods_id"));
        JSONObject area = c.body.getJSONObject("area_info");
        String province = area == null ? "" : String.valueOf(area.get("province"));
        int pid;
        if (c.i("is_int") == 1) {
            try {
                pid = Integer.parseInt(province.trim());
            } catch (NumberFormatException e) {
                pid = 0;
            }
        } else {
            pid = c.st.provinceByName(province);
        }
        Integer n = c.st.stock.get(g.getIntValue("goods_id")).get(pid);
        int count = n == null ? 0 : n;
        return obj("sell_status", count > 0 ? "on" : "off", "stock", count);
    }

    // ---- orders

    static Store.Order order(Call c, int id) {
        c.st.expireOrders();
        Store.Order o = c.st.orders.get(id);
        if (o == null || o.userId != c.me().id) {
            throw fail("订单不存在");
        }
        return o;
    }

    static Object confirmOrder(Call c) {
        Store.User u = c.me();
        JSONObject g = goods(c, c.i("goods_id"));
        int rateId = c.i("rate_id");
        if (!g.getJSONArray("rates").contains(rateId)) {
            throw fail("分期方式不存在");
        }
        Store.Address a = c.st.addresses.get(c.i("address_id"));
        if (a == null || a.userId != u.id) {
            throw fail("请选择收货地址");
        }
        int province = c.st.areaAt(a.area, 0);
        Integer left = c.st.stock.get(g.getIntValue("goods_id")).get(province);
        if (left == null || left <= 0) {
            throw fail("该地区暂时无货");
        }
        c.st.expireOrders();
        c.st.review(u);
        if (u.limitStatus != 1) {
            throw fail("您还没有可用额度，请先申请额度");
        }
        if (c.st.openBorrow(u) != null) {
            throw fail("您有未结清的账单，在未结清之前不可分期购买商品！");
        }
        if (c.st.available(u) < total(g)) {
            throw fail("您的额度不足，请前往提额！");
        }
        Store.Order o = new Store.Order();
        o.id = c.st.nextId();
        o.userId = u.id;
        o.goodsId = g.getIntValue("goods_id");
        o.rateId = rateId;
        o.status = 2;
        o.sn = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(c.st.now())) + c.st.digits(4);
        o.addTime = c.st.now();
        o.price = g.getDoubleValue("goods_price");
        o.express = g.getDoubleValue("express_fee");
        o.province = province;
        o.addr = obj("consignee", a.consignee, "address", a.address, "area_name", c.st.areaName(a.area), "phone", a.phone);
        o.cardNumber = c.st.digits(16);
        o.cardKey = c.st.hex(8).toUpperCase();
        c.st.stock.get(o.goodsId).put(province, left - 1);
        Store.Borrow b = new Store.Borrow();
        b.id = c.st.nextId();
        b.userId = u.id;
        b.orderId = o.id;
        b.status = 3;
        b.style = 1;
        b.periods = c.st.rates.get(rateId).getIntValue("time_limit");
        b.feeRate = c.st.rates.get(rateId).getDoubleValue("fee_rate");
        b.loan = total(g);
        b.rateId = rateId;
        b.addTime = o.addTime;
        o.borrowId = b.id;
        c.st.orders.put(o.id, o);
        c.st.borrows.put(b.id, b);
        c.msg = "下单成功";
        return obj("url", c.page("order", "签署购物协议", u.id, o.id, 0), "order_id", o.id);
    }

    static Object contractsign(Call c) {
        Store.Order o = order(c, c.i("order_id"));
        if (o.status == 0) {
            throw fail("订单已关闭");
        }
        boolean toSign = o.status == 2;
        String url = toSign ? c.page("order", "签署购物协议", o.userId, o.id, 0) : c.page("orderview", "购物协议", o.userId, o.id, 0);
        return obj("url", url, "order_id", o.id, "status", toSign ? "2" : "1");
    }

    /** The order contract page was signed: the order waits for shipping, its borrow starts. */
    static boolean signOrder(Store st, int orderId) {
        Store.Order o = st.orders.get(orderId);
        st.expireOrders();
        if (o == null || o.status != 2) {
            return false;
        }
        o.status = 3;
        o.payTime = st.now();
        Store.Borrow b = st.borrows.get(o.borrowId);
        b.status = 2;
        b.signTime = st.now();
        st.schedule(b);
        return true;
    }

    static JSONObject orderRow(Call c, Store.Order o) {
        JSONObject g = c.st.goods.get(o.goodsId);
        return obj("order_id", o.id, "order_sn", o.sn, "goods_name", g.getString("goods_name"),
                "goods_img", c.img(g.getString("img")), "goods_number", 1, "pay_money", Store.money(o.price),
                "add_time", c.st.time(o.addTime), "is_resell", o.isResell, "status", o.status, "goods_id", o.goodsId,
                "is_loan", o.isLoan);
    }

    static List<Store.Order> orders(Store st, Store.User u) {
        st.expireOrders();
        List<Store.Order> l = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.userId == u.id) {
                l.add(o);
            }
        }
        Collections.reverse(l);
        return l;
    }

    static Object getOrders(Call c) {
        JSONArray a = new JSONArray();
        for (Store.Order o : orders(c.st, c.me())) {
            a.add(orderRow(c, o));
        }
        return a;
    }

    static Object getOrderDetail(Call c) {
        Store.Order o = order(c, c.i("order_id"));
        JSONObject r = orderRow(c, o);
        r.put("order_address", o.addr);
        r.put("borrow_id", o.borrowId);
        r.put("shipping_fee", o.express);
        r.put("pay_time", c.st.time(o.payTime));
        r.put("confirm_time", c.st.time(o.confirmTime));
        return r;
    }

    static Object confirmReceive(Call c) {
        Store.Order o = order(c, c.i("order_id"));
        if (o.status != 4) {
            throw fail(o.status == 1 ? "订单已确认收货" : "订单尚未发货");
        }
        o.status = 1;
        o.confirmTime = c.st.now();
        o.track.add(new String[]{c.st.time(o.confirmTime), "已签收，签收人：" + o.addr.getString("consignee")});
        c.msg = "收货成功";
        return null;
    }

    static void ship(Store st, int orderId) {
        Store.Order o = st.orders.get(orderId);
        if (o == null || o.status != 3) {
            throw new IllegalStateException("order " + orderId + " is not waiting for shipping");
        }
        JSONObject ex = st.find("express", "express_id", 1);
        o.status = 4;
        o.expressId = 1;
        o.expressSn = ex.getString("code") + st.digits(12);
        o.track.add(new String[]{st.time(st.now()), "商家已发货，" + ex.getString("name") + "已揽件"});
        o.track.add(new String[]{st.time(st.now()), "快件运输中，发往" + o.addr.getString("area_name")});
    }

    static JSONObject logistics(Store st, int expressId, String sn, int status, List<String[]> track) {
        JSONObject ex = st.find("express", "express_id", expressId);
        JSONArray content = new JSONArray();
        for (int i = track.size() - 1; i >= 0; i--) {
            content.add(obj("context", track.get(i)[1], "time", track.get(i)[0]));
        }
        return obj("express_name", ex == null ? "" : ex.getString("name"), "express_sn", sn, "status", status,
                "express_content", content);
    }

    static Object getLogisticsDetail(Call c) {
        Store.Order o = order(c, c.i("order_id"));
        if (o.expressId == 0) {
            throw fail("订单尚未发货");
        }
        return logistics(c.st, o.expressId, o.expressSn, o.status == 1 ? 1 : 2, o.track);
    }

    // ---- buy-back

    static Store.Order resellable(Call c, int orderId) {
        Store.Order o = order(c, orderId);
        if (o.status != 1 || o.isResell != 0) {
            throw fail("该订单不可回购");
        }
        return o;
    }

    static List<Store.Resell> resells(Store st, Store.User u) {
        List<Store.Resell> l = new ArrayList<>();
        for (Store.Resell r : st.resells.values()) {
            if (r.userId == u.id) {
                l.add(0, r);
            }
        }
        return l;
    }

    static JSONObject product(Call c, Store.Order o, Store.Resell r) {
        JSONObject g = c.st.goods.get(o.goodsId);
        return obj("goods_id", o.goodsId, "order_id", o.id, "resell_id", r == null ? 0 : r.id,
                "goods_name", g.getString("goods_name"), "goods_img", c.img(g.getString("img")),
                "resell_money", Store.money(r == null ? g.getDoubleValue("back_price") : r.money), "status", r == null ? -1 : r.status);
    }

    static Object getBuybackProduct(Call c) {
        Store.User u = c.me();
        List<Store.Resell> l = resells(c.st, u);
        Store.Resell latest = l.isEmpty() ? null : l.get(0);
        if (latest != null && latest.status != 0 && latest.status != 1) {
            return product(c, c.st.orders.get(latest.orderId), latest);
        }
        for (Store.Order o : orders(c.st, u)) {
            if (o.status == 1 && o.isResell == 0) {
                return product(c, o, null);
            }
        }
        return latest == null ? Call.NULL : product(c, c.st.orders.get(latest.orderId), latest);
    }

    static JSONObject buyer(Store st, int id) {
        return st.find("buyers", "buyer_id", id);
    }

    static Object getBuybackInfo(Call c) {
        Store.Order o = resellable(c, c.i("order_id"));
        JSONObject g = c.st.goods.get(o.goodsId);
        Store.Card card = c.st.card(c.me());
        return obj("order_id", o.id, "goods_img", c.img(g.getString("img")), "goods_name", g.getString("goods_name"),
                "resell_money", Store.money(g.getDoubleValue("back_price")),
                "bankname", card == null ? "" : card.bankname, "bankcard", card == null ? "" : card.bankcard,
                "back_company", c.st.data.getJSONArray("buyers").getJSONObject(0));
    }

    static Object orderResell(Call c) {
        Store.User u = c.me();
        Store.Order o = resellable(c, c.i("order_id"));
        JSONObject buyer = buyer(c.st, c.i("buyer_id"));
        if (buyer == null) {
            throw fail("请选择回购公司");
        }
        if (c.st.card(u) == null) {
            throw fail("请先绑定银行卡");
        }
        Store.Resell r = new Store.Resell();
        r.id = c.st.nextId();
        r.userId = u.id;
        r.orderId = o.id;
        r.buyerId = buyer.getIntValue("buyer_id");
        r.status = 2;
        r.sn = "R" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(c.st.now())) + c.st.digits(4);
        r.money = c.st.goods.get(o.goodsId).getDoubleValue("back_price");
        r.addTime = c.st.now();
        o.isResell = 1;
        c.st.resells.put(r.id, r);
        c.msg = "回购订单已提交";
        return obj("url", c.page("resell", "签署回购协议", u.id, r.id, 0), "resell_id", r.id);
    }

    static Store.Resell resell(Call c, int id) {
        Store.Resell r = c.st.resells.get(id);
        if (r == null || r.userId != c.me().id) {
            throw fail("回购订单不存在");
        }
        return r;
    }

    static Object signResellProcotol(Call c) {
        Store.Resell r = resell(c, c.i("resell_id"));
        if (r.status != 2) {
            c.msg = "回购协议已签署";
            return obj("url", "");
        }
        return obj("url", c.page("resell", "签署回购协议", r.userId, r.id, 0));
    }

    static boolean signResell(Store st, int id) {
        Store.Resell r = st.resells.get(id);
        if (r == null || r.status != 2) {
            return false;
        }
        r.status = 3;
        r.signTime = st.now();
        return true;
    }

    static JSONObject record(Call c, Store.Resell r) {
        JSONObject g = c.st.goods.get(c.st.orders.get(r.orderId).goodsId);
        JSONObject b = buyer(c.st, r.buyerId);
        return obj("resell_id", r.id, "resell_sn", r.sn, "goods_name", g.getString("goods_name"),
                "goods_img", c.img(g.getString("img")), "goods_number", 1, "resell_money", Store.money(r.money),
                "add_time", c.st.time(r.addTime), "status", r.status, "realname", b.getString("realname"),
                "phone", b.getString("phone"), "address", b.getString("address"));
    }

    static Object getBuybackOrderRecord(Call c) {
        JSONArray a = new JSONArray();
        for (Store.Resell r : resells(c.st, c.me())) {
            a.add(record(c, r));
        }
        return a;
    }

    static Object getResellOrderDetail(Call c) {
        Store.Resell r = resell(c, c.i("resell_id"));
        JSONObject o = record(c, r);
        Store.Card card = c.st.card(c.me());
        o.put("company_name", buyer(c.st, r.buyerId).getString("company_name"));
        o.put("bankname", card == null ? "" : card.bankname);
        o.put("bankcard", card == null ? "" : card.bankcard);
        o.put("confirm_time", c.st.time(r.confirmTime));
        return o;
    }

    static Object confirmResell(Call c) {
        Store.Resell r = resell(c, c.i("resell_id"));
        if (r.status != 3) {
            throw fail(r.status == 2 ? "请先签署回购协议" : "该回购订单已发货");
        }
        JSONObject ex = c.st.find("express", "express_id", c.i("express_id"));
        if (ex == null) {
            throw fail("请选择物流公司");
        }
        r.expressSn = c.need("express_sn", "快递单号");
        r.expressId = ex.getIntValue("express_id");
        r.status = 4;
        r.shipTime = c.st.now();
        r.track.add(new String[]{c.st.time(r.shipTime), "用户已发货，" + ex.getString("name") + "已揽件"});
        c.msg = "提交成功";
        return null;
    }

    static Object getResellLogisticsDetail(Call c) {
        Store.Resell r = resell(c, c.i("resell_id"));
        if (r.expressId == 0) {
            throw fail("回购订单尚未发货");
        }
        return logistics(c.st, r.expressId, r.expressSn, r.status == 4 ? 2 : 1, r.track);
    }

    static void advanceResell(Store st, int id) {
        Store.Resell r = st.resells.get(id);
        if (r == null || (r.status != 4 && r.status != 5)) {
            throw new IllegalStateException("resell " + id + " is not on its way or in check");
        }
        if (r.status == 4) {
            r.status = 5;
            r.track.add(new String[]{st.time(st.now()), "回收公司已签收，质检中"});
        } else {
            r.status = 1;
            r.confirmTime = st.now();
            r.payTime = st.now();
        }
    }
}
