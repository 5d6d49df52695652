// Replacement of the app's shop server (a stand-in, in stubs/server): users (SMS codes, register, login,
// password reset, logout), system config, app version, code tables, areas, account/profile reads,
// invitations and shipping addresses.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.Call.fail;
import static shopserver.Call.obj;

final class AccountCalls {
    private AccountCalls() {
    }

    static void register(ShopServer s) {
        s.open("getMsm", AccountCalls::getMsm);
        s.open("register", AccountCalls::register);
        s.open("login", AccountCalls::login);
        s.open("resetpwd", AccountCalls::resetpwd);
        s.auth("loginout", AccountCalls::loginout);
        s.open("getSystemconfig", AccountCalls::getSystemconfig);
        s.open("appverison", AccountCalls::appverison);
        s.open("codeinfo", AccountCalls::codeinfo);
        s.open("getAreainfo", c -> c.st.data.getJSONArray("areas"));
        s.auth("accountinfo", AccountCalls::accountinfo);
        s.auth("getBalance", AccountCalls::accountinfo);
        s.auth("getInvitationCode", AccountCalls::getInvitationCode);
        s.auth("getPersonaBaselInfo", AccountCalls::getPersonaBaselInfo);
        s.auth("getUserInfo", AccountCalls::getUserInfo);
        s.auth("getAddressList", AccountCalls::getAddressList);
        s.auth("addAddress", AccountCalls::addAddress);
        s.auth("deleteAddress", AccountCalls::deleteAddress);
    }

    // ---- users

    private static String phone(Call c) {
        String p = c.need("phone", "手机号");
        if (!p.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        return p;
    }

    static Object getMsm(Call c) {
        String phone = phone(c);
        int type = c.i("type");
        boolean known = c.st.userByPhone(phone) != null;
        if (type == 1 && known) {
            throw fail("该手机号已注册");
        }
        if (type == 2 && !known) {
            throw fail("该手机号未注册");
        }
        if (type != 1 && type != 2) {
            throw fail("验证码类型错误");
        }
        String code = c.st.digits(6);
        c.st.sms.put(phone, new String[]{code, String.valueOf(type), String.valueOf(c.st.now())});
        ShopServer.LOG.info("SMS to " + phone + ": 您的验证码是" + code + "，10分钟内有效");
        c.msg = "验证码发送成功";
        return null;
    }

    /** Checks and uses up the SMS code of the given type. */
    private static void checkCode(Call c, String phone, int type) {
        String code = c.need("code", "验证码");
        String[] sent = c.st.sms.get(phone);
        if (sent == null || !sent[1].equals(String.valueOf(type)) || !sent[0].equals(code)) {
            throw fail("验证码错误");
        }
        if (c.st.now() - Long.parseLong(sent[2]) > 10 * 60 * 1000L) {
            throw fail("验证码已过期，请重新获取");
        }
        c.st.sms.remove(phone);
    }

    private static String newPassword(Call c) {
        String p1 = c.need("password1", "密码");
        if (!p1.equals(c.s("password2"))) {
            throw fail("两次输入的密码不一致");
        }
        if (p1.length() < 6 || p1.length() > 16) {
            throw fail("密码长度为6-16位");
        }
        return p1;
    }

    static Object register(Call c) {
        String phone = phone(c);
        if (c.st.userByPhone(phone) != null) {
            throw fail("该手机号已注册");
        }
        String password = newPassword(c);
        Store.User inviter = null;
        String rec = c.s("recommend_id");
        if (!rec.isEmpty()) {
            for (Store.User u : c.st.users.values()) {
                if (u.inviteCode.equalsIgnoreCase(rec) || u.phone.equals(rec) || String.valueOf(u.id).equals(rec)) {
                    inviter = u;
                }
            }
            if (inviter == null) {
                throw fail("邀请码不存在");
            }
        }
        checkCode(c, phone, 1);
        Store.User u = new Store.User();
        u.id = c.st.nextId();
        u.phone = phone;
        u.password = password;
        u.regTime = c.st.now();
        do {
            u.inviteCode = c.st.hex(3).toUpperCase();
        } while (byInvite(c.st, u.inviteCode) != null);
        if (inviter != null) {
            u.inviterId = inviter.id;
            double reward = c.st.cfgNum("INVITE_REWARD", 0);
            inviter.bonusMoney = Store.r2(inviter.bonusMoney + reward);
            inviter.bonusTotal = Store.r2(inviter.bonusTotal + reward);
        }
        c.st.users.put(u.id, u);
        c.msg = "注册成功";
        return null;
    }

    private static Store.User byInvite(Store st, String code) {
        for (Store.User u : st.users.values()) {
            if (u.inviteCode.equals(code)) {
                return u;
            }
        }
        return null;
    }

    static Object login(Call c) {
        String phone = phone(c);
        String password = c.need("password", "密码");
        Store.User u = c.st.userByPhone(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        if (!u.password.equals(password)) {
            throw fail("密码错误");
        }
        u.loginToken = c.st.hex(16);
        c.msg = "登录成功";
        return obj("user_id", String.valueOf(u.id), "login_token", u.loginToken);
    }

    static Object resetpwd(Call c) {
        String phone = phone(c);
        Store.User u = c.st.userByPhone(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        String password = newPassword(c);
        checkCode(c, phone, 2);
        u.password = password;
        u.loginToken = "";
        c.msg = "密码重置成功";
        return null;
    }

    static Object loginout(Call c) {
        c.me().loginToken = "";
        c.msg = "退出成功";
        return null;
    }

    // ---- config and reference data

    static Object getSystemconfig(Call c) {
        int type = c.body.containsKey("type") ? c.i("type") : 99;
        JSONArray rows = new JSONArray();
        for (JSONObject row : c.st.config.values()) {
            if (row.getIntValue("type") == type) {
                rows.add(obj("name", row.getString("name"), "values", row.getString("values").replace("{host}", c.host)));
            }
        }
        return rows;
    }

    static Object appverison(Call c) {
        String name = c.st.cfg("ANDROID_VERSION_NAME", "");
        return obj("url", c.host + "download/wushiguang-" + c.st.cfg("ANDROID_VERSION", "") + ".apk",
                "content", "新版本" + name + "：" + c.st.cfg("ANDROID_UPDATE_CONTENT", ""),
                "is_must", c.st.cfg("ANDROID_UPDATE_MUST", "0"));
    }

    static Object codeinfo(Call c) {
        JSONObject codes = c.st.data.getJSONObject("codes");
        String type = c.need("type", "类型");
        if (type.equals("all")) {
            JSONObject all = new JSONObject(true);
            for (String k : new String[]{"job", "income", "education", "nation", "relation", "bankcode"}) {
                all.put(k, codes.getJSONArray(k));
            }
            return all;
        }
        if (!codes.containsKey(type)) {
            throw fail("没有这个代码表: " + type);
        }
        return obj(type, codes.getJSONArray(type));
    }

    // ---- account and profile

    static Object accountinfo(Call c) {
        Store.User u = c.me();
        CreditCalls.payCashes(c.st, u);
        double frozen = 0;
        for (Store.Cash k : c.st.cashes.values()) {
            if (k.userId == u.id && k.status == 3) {
                frozen += k.money;
            }
        }
        c.st.review(u);
        return obj("user_id", u.id, "total_money", Store.r2(u.useMoney + u.bonusMoney + frozen), "use_money", u.useMoney,
                "frozen_money", Store.r2(frozen), "bonus_money", u.bonusMoney, "recommend_rate", 0.0, "recommend_score", u.score);
    }

    static Object getInvitationCode(Call c) {
        Store.User u = c.me();
        return obj("url", c.host + "app/page/invite?code=" + u.inviteCode,
                "recommendUrl", c.host + "app/page/register?code=" + u.inviteCode);
    }

    static Object getPersonaBaselInfo(Call c) {
        Store.User u = c.me();
        c.st.review(u);
        Store.Card card = c.st.card(u);
        int borrowCount = 0;
        for (Store.Borrow b : c.st.borrows.values()) {
            if (b.userId == u.id && b.status != 0) {
                borrowCount++;
            }
        }
        return obj("user_id", String.valueOf(u.id), "phone", u.phone, "realname", u.realname, "cardno", u.cardno,
                "realstatus", c.st.status(u, "realstatus"), "call_log", c.st.status(u, "call_log"),
                "education", c.st.status(u, "education"), "zhimafen", c.st.status(u, "zhimafen"),
                "bind_bank", c.st.status(u, "bind_bank"), "address_book", c.st.status(u, "address_book"),
                "people_info", c.st.status(u, "people_info"), "job_info", c.st.status(u, "job_info"),
                "linkman", c.st.status(u, "linkman"), "current_verify", c.st.currentVerify(u),
                "is_lock", u.locked ? "1" : "0", "borrow_counts", String.valueOf(borrowCount),
                "bindbankcard", card == null || card.isAuth != 1 ? "" : card.bankname + "(" + tail(card.bankcard) + ")");
    }

    static String tail(String card) {
        return card.length() > 4 ? card.substring(card.length() - 4) : card;
    }

    static Object getUserInfo(Call c) {
        Store.User u = c.me();
        JSONObject o = obj("user_id", u.id, "realname", u.realname, "cardno", u.cardno, "phone", u.phone,
                "is_lock", u.locked ? 1 : 0, "current_verify", c.st.currentVerify(u));
        for (String k : new String[]{"realstatus", "call_log", "address_book", "linkman", "education", "zhimafen",
                "bind_bank", "people_info", "job_info"}) {
            o.put(k, Integer.parseInt(c.st.status(u, k)));
        }
        return o;
    }

    // ---- addresses

    static JSONObject address(Store st, Store.Address a) {
        return obj("user_id", a.userId, "address_id", a.id, "consignee", a.consignee, "phone", a.phone, "tel", "",
                "postcode", "", "province", st.areaAt(a.area, 0), "city", st.areaAt(a.area, 1), "area", a.area,
                "area_name", st.areaName(a.area), "address", a.address, "is_default", a.isDefault);
    }

    static List<Store.Address> addresses(Store st, Store.User u) {
        List<Store.Address> l = new ArrayList<>();
        for (Store.Address a : st.addresses.values()) {
            if (a.userId == u.id) {
                if (a.isDefault == 1) {
                    l.add(0, a);
                } else {
                    l.add(a);
                }
            }
        }
        return l;
    }

    static Object getAddressList(Call c) {
        JSONArray a = new JSONArray();
        for (Store.Address x : addresses(c.st, c.me())) {
            a.add(address(c.st, x));
        }
        return a;
    }

    static Object addAddress(Call c) {
        Store.User u = c.me();
        int id = c.i("address_id");
        Store.Address a;
        if (id == 0) {
            a = new Store.Address();
            a.id = c.st.nextId();
            a.userId = u.id;
        } else {
            a = c.st.addresses.get(id);
            if (a == null || a.userId != u.id) {
                throw fail("地址不存在");
            }
        }
        String consignee = c.need("consignee", "收货人");
        String phone = phone(c);
        int area = c.i("area");
        if (c.st.areaAt(area, 2) != area) {
            throw fail("请选择所在地区");
        }
        String detail = c.need("address", "详细地址");
        if (detail.length() < 5) {
            throw fail("详细地址至少5个字");
        }
        a.consignee = consignee;
        a.phone = phone;
        a.area = area;
        a.address = detail;
        boolean only = addresses(c.st, u).isEmpty() || (addresses(c.st, u).size() == 1 && id != 0);
        a.isDefault = c.i("is_default") == 1 || only ? 1 : 0;
        if (a.isDefault == 1) {
            for (Store.Address o : addresses(c.st, u)) {
                if (o != a) {
                    o.isDefault = 0;
                }
            }
        }
        c.st.addresses.put(a.id, a);
        c.msg = id == 0 ? "添加成功" : "修改成功";
        return null;
    }

    static Object deleteAddress(Call c) {
        Store.User u = c.me();
        Store.Address a = c.st.addresses.get(c.i("address_id"));
        if (a == null || a.userId != u.id) {
            throw fail("地址不存在");
        }
        c.st.addresses.remove(a.id);
        List<Store.Address> left = addresses(c.st, u);
        if (a.isDefault == 1 && !left.isEmpty()) {
            left.get(0).isDefault = 1;
        }
        c.msg = "删除成功";
        return null;
    }
}
