// Replacement of the app's shop server (a stand-in, in stubs/server): the HTTP front. It answers
// POST <base>user/<name> (form fields head + params, AES body keyed by the head's token), the pages it
// hands out (contracts, verification, payment), images, and file uploads; and offers its store to tests.
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.KeyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class ShopServer {
    static final Logger LOG = Logger.getLogger("shopserver");

    private static final class Route {
        final boolean login;
        final Call.Handler handler;

        Route(boolean login, Call.Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store = new Store();
    private final HttpServer http;

    private ShopServer(int port) throws IOException {
        AccountCalls.register(this);
        ShopCalls.register(this);
        CreditCalls.register(this);
        LegacyCalls.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The Retrofit base URL, e.g. http://127.0.0.1:8686/app/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/app/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("shop server replacement at " + s.baseUrl());
        Thread.currentThread().join();
    }

    /** A call any client may make (anonymous calls: token-keyed only). */
    void open(String name, Call.Handler h) {
        routes.put(name, new Route(false, h));
    }

    /** A call that needs a logged-in user (code 6 otherwise). */
    void auth(String name, Call.Handler h) {
        routes.put(name, new Route(true, h));
    }

    // ---- test access

    /** The last SMS code the server "sent" to the phone (the SMS gateway is outside), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            String[] s = store.sms.get(phone);
            return s == null ? null : s[0];
        }
    }

    /** Sets (or adds, with type 99) a system config row, e.g. ANDROID_VERSION or ANDROID_REVIEW. */
    public void setConfig(String name, String values) {
        synchronized (store) {
            JSONObject row = store.config.get(name);
            if (row == null) {
                row = Call.obj("type", 99, "name", name, "values", values);
                store.config.put(name, row);
            }
            row.put("values", values);
        }
    }

    public String config(String name) {
        synchronized (store) {
            return store.cfg(name, null);
        }
    }

    /** Forgets every issued token: the next call of each client gets code 2 and renews it. */
    public void expireTokens() {
        synchronized (store) {
            store.tokens.clear();
        }
    }

    /** Moves the server's clock by whole days (due dates, overdue interest, order and limit expiry). */
    public void advanceDays(int days) {
        synchronized (store) {
            store.clockOffset += days * Store.DAY;
        }
    }

    /** Id of the user with this phone, or 0. */
    public int userId(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u == null ? 0 : u.id;
        }
    }

    /** Whether the phone is registered and the password is the stored one. */
    public boolean checkPassword(String phone, String password) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u != null && u.password.equals(password);
        }
    }

    /** The credit review grants a user a limit for a year, as a passed application does (status 1). */
    public void grantLimit(String phone, double amount) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            u.limitStatus = 1;
            u.amount = amount;
            u.assessTime = store.now();
            u.overTime = store.plus(u.assessTime, java.util.Calendar.YEAR, 1);
        }
    }

    /** Adds to a user's balance (use_money), as a refund or payout would. */
    public void addBalance(String phone, double money) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            u.useMoney = Store.r2(u.useMoney + money);
        }
    }

    /** A read-only JSON snapshot of what the server stored for a user (profile, limit, orders, borrows, ...). */
    public JSONObject snapshot(String phone) {
        synchronized (store) {
            return TestView.user(store, store.userByPhone(phone));
        }
    }

    /** The merchant ships a signed goods order (status 3 → 4, with a waybill). */
    public void shipOrder(int orderId) {
        synchronized (store) {
            ShopCalls.ship(store, orderId);
        }
    }

    /** The buy-back company receives a shipped item (4 → 5), then passes its check and pays (5 → 1). */
    public void advanceResell(int resellId) {
        synchronized (store) {
            ShopCalls.advanceResell(store, resellId);
        }
    }

    /** Does what the button of a page this server handed out does (sign, authorise, pay); true if it did. */
    public boolean submitPage(String url) {
        int q = url.indexOf("?k=");
        synchronized (store) {
            return q >= 0 && Pages.submit(store, url.substring(q + 3));
        }
    }

    /** The store, for test code in this package (the payment service's side of a payment). */
    Store store() {
        return store;
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = "http://" + (ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + port()
                    : ex.getRequestHeaders().getFirst("Host")) + "/";
            Map<String, String> form = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/app/user/") && "POST".equals(ex.getRequestMethod())) {
                form.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
                send(ex, 200, "application/json; charset=utf-8",
                        api(path.substring("/app/user/".length()), form, host).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", store.placeholderPng);
            } else if (path.startsWith("/app/page/")) {
                String html;
                synchronized (store) {
                    html = "POST".equals(ex.getRequestMethod())
                            ? (Pages.submit(store, form.get("k")) ? "{\"code\":0}" : "{\"code\":1}")
                            : Pages.html(store, path.substring("/app/page/".length()), form, host);
                }
                send(ex, html == null ? 404 : 200, html != null && html.startsWith("{") ? "application/json"
                        : "text/html; charset=utf-8", (html == null ? "没有这个页面" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/upload/file") && "POST".equals(ex.getRequestMethod())) {
                byte[] body = read(ex.getRequestBody());
                String reply;
                synchronized (store) {
                    reply = CreditCalls.upload(store, form.get("token"), form.get("key"), body);
                }
                send(ex, reply.startsWith("{\"key\"") ? 200 : 401, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] b;
                synchronized (store) {
                    b = store.uploads.get(URLDecoder.decode(path.substring(7), "UTF-8"));
                }
                send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            LOG.warning("request failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One API call: token check, body decryption, session, handler, encrypted reply. */
    String api(String name, Map<String, String> form, String host) {
        JSONObject head = parse(form.get("head"));
        if (name.equals("gettoken")) {
            synchronized (store) {
                String token = store.hex(16);
                store.tokens.add(token);
                return reply(0, "", token);
            }
        }
        String token = head.getString("token");
        synchronized (store) {
            if (token == null || !store.tokens.contains(token)) {
                return reply(2, "token失效", "");
            }
        }
        String[] keys = KeyUtil.getKey(token);
        JSONObject body = new JSONObject();
        String params = form.get("params");
        if (params != null && !params.isEmpty()) {
            try {
                Object o = JSON.parse(EncryptDecrypt.decrypt(keys[0], params, keys[1]));
                body = o instanceof JSONObject ? (JSONObject) o : Call.obj("list", o);
            } catch (Exception e) {
                return reply(1, "参数解析失败", "");
            }
        }
        Route route = routes.get(name);
        synchronized (store) {
            if (route == null && CreditCalls.isPageStep(store, name)) {
                route = new Route(true, CreditCalls::pageStep);
            }
            if (route == null) {
                return reply(1, "接口不存在: " + name, "");
            }
            Call c = new Call(store, name, head, body, host, store.session(head));
            LOG.info(name + " " + body.toJSONString().replaceAll("(\"password\\d?\":\")[^\"]*", "$1***"));
            try {
                if (route.login) {
                    c.me();
                }
                Object r = route.handler.handle(c);
                String data = r == null ? "" : EncryptDecrypt.encrypt(keys[0], r == Call.NULL ? "null"
                        : JSON.toJSONString(r, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect), keys[1]);
                return reply(0, c.msg, data);
            } catch (Call.Fail f) {
                return reply(f.code, f.getMessage(), "");
            } catch (Exception e) {
                LOG.warning(name + " failed: " + e);
                return reply(1, "服务器错误", "");
            }
        }
    }

    private static String reply(int code, String msg, String data) {
        return Call.obj("code", code, "msg", msg, "data", data).toJSONString();
    }

    private static JSONObject parse(String s) {
        try {
            JSONObject o = s == null || s.isEmpty() ? null : JSON.parseObject(s);
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
