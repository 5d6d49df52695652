// Replacement of the app's shop server (a stand-in, in stubs/server): one API call as a handler sees it
// (decrypted body, plain head, the session's user) plus the reply helpers.
package shopserver;

import com.alibaba.fastjson.JSONObject;

final class Call {
    /** A handler's answer; returned as data "" when null. */
    interface Handler {
        Object handle(Call c);
    }

    /** A failure reply: code 1 (message shown), 6 (login required). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Marks a reply whose data is the JSON literal null. */
    static final Object NULL = new Object();

    final Store st;
    final String method;
    final JSONObject head;
    final JSONObject body;
    /** http://host:port/ as the client reached this server. */
    final String host;
    final Store.User user;
    String msg = "成功";

    Call(Store st, String method, JSONObject head, JSONObject body, String host, Store.User user) {
        this.st = st;
        this.method = method;
        this.head = head;
        this.body = body;
        this.host = host;
        this.user = user;
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    Store.User me() {
        if (user == null) {
            throw new Fail(6, "请先登录");
        }
        return user;
    }

    String s(String key) {
        Object v = body.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    String need(String key, String what) {
        String v = s(key);
        if (v.isEmpty()) {
            throw fail("请输入" + what);
        }
        return v;
    }

    int i(String key) {
        Object v = body.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return (int) Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            throw fail("参数错误: " + key);
        }
    }

    double d(String key) {
        Object v = body.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            throw fail("参数错误: " + key);
        }
    }

    String img(String name) {
        return st.img(host, name);
    }

    String page(String kind, String title, int userId, int ref, double money) {
        return st.pageUrl(host, st.page(kind, title, userId, ref, money));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
