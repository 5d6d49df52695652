package com.jw.wushiguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.ApiService;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.LoginEntity;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.PermissionsActivity;
import com.jw.wushiguang.ui.activity.SplashActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rx.Observable;
import shopserver.ShopServer;

/**
 * Does the host's part for the tests and the start example, as Android would: starts the app from its launcher,
 * follows each started activity, delivers results, grants permissions as a user would, lets replies from the
 * shop server replacement arrive on the main looper, and reads what a screen shows (its texts, and the page
 * count of a pager such as the banner, whose pages are pictures).
 */
public final class AppDriver {
    private static ShopServer server;

    private AppDriver() {
    }

    /** The one server of this JVM (the app's Retrofit base URL is made once per process). */
    public static synchronized ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty(ApiManage.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Registers a user on the server through the app's own calls (SMS code, then register), as RegisterActivity does. */
    public static void register(String phone, String password) {
        server();
        expectSuccess(ApiManage.getInstence().getApiService()
                .getMsm(Params.afterTokenHeadParams(), Params.msmParams(phone, 1)).toBlocking().first());
        expectSuccess(ApiManage.getInstence().getApiService().register(Params.afterTokenHeadParams(),
                Params.registerParams(phone, password, password, server.lastSmsCode(phone), "")).toBlocking().first());
    }

    /**
     * Registers a user, logs in through the app's login call and stores the session as LoginActivity does, so
     * that a test can start from a logged-in app. Call it after {@link #start()} (which fetches the token).
     */
    public static void logIn(String phone, String password) {
        register(phone, password);
        String reply = ApiManage.getInstence().getApiService()
                .login(Params.afterTokenHeadParams(), Params.loginParams(phone, password)).toBlocking().first();
        expectSuccess(reply);
        PreferencesManager prefs = PreferencesManager.getInstance(App.getAppContext());
        String[] keys = KeyUtil.getKey(prefs.getToken());
        try {
            LoginEntity login = GsonUtil.jsonToBean(EncryptDecrypt.decrypt(keys[0],
                    GsonUtil.jsonToBean(reply, ResponseResult.class).getData(), keys[1]), LoginEntity.class);
            prefs.setUserID(login.getUser_id());
            prefs.setLoginToken(login.getLogin_token());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        prefs.setPhone(phone);
        prefs.setPassword(password);
    }

    /** The data of a call that must succeed, decrypted: a JSON object, or {"list": [...]} for an array. */
    public static JSONObject call(Observable<String> request) {
        ResponseResult r = GsonUtil.jsonToBean(request.toBlocking().first(), ResponseResult.class);
        if (r.getCode() != 0) {
            throw new AssertionError(r.getCode() + " " + r.getMsg());
        }
        if (r.getData() == null || r.getData().isEmpty()) {
            return new JSONObject();
        }
        String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
        try {
            Object o = JSON.parse(EncryptDecrypt.decrypt(keys[0], r.getData(), keys[1]));
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject().fluentPut("list", o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the logged-in user through the required verification steps with the calls their screens make
     * (identity with face result and photos, phone operator page, emergency contacts, bank card), then applies:
     * the server grants its limit (3000 with no optional step) at the next read.
     */
    public static void grantLimit(String phone) {
        ApiService api = ApiManage.getInstence().getApiService();
        String h = Params.normalHeadParams();
        // Born in a year and month taken from the phone, so that each test user has an ID number of their own.
        int n = Integer.parseInt(phone.substring(3, 7));
        passIdentity("王小明", String.format("110105%d%02d01%s", 1970 + n % 30, 1 + n / 30 % 12, phone.substring(7)),
                110105, "建国路88号院");
        if (!server.submitPage(call(api.authphone(h, Params.emptyParams())).getString("url"))) {
            throw new AssertionError("phone operator page refused");
        }
        call(api.authresult(h, Params.authresult()));
        List<Map> contacts = new ArrayList<>();
        for (String contact : new String[]{"13800001111", "13800002222"}) {
            Map<String, Object> m = new HashMap<>();
            m.put("id", "0");
            m.put("relation", 1);
            m.put("realname", "李四");
            m.put("phone", contact);
            contacts.add(m);
        }
        call(api.currency("user/setlinkman", h, Params.setlinkmanParams(contacts)));
        call(api.bindbank(h, Params.bindCardParams("ICBC", "6222001234567890", 0)));
        call(api.applyamount(h, Params.emptyParams()));
    }

    /**
     * The identity steps 1-3 (J17-J19) of the logged-in user as their screens send them: basic information, the
     * face check's log and photo, then the ID card photos, each photo stored with the server first.
     */
    public static void passIdentity(String name, String cardno, int area, String address) {
        ApiService api = ApiManage.getInstence().getApiService();
        String h = Params.normalHeadParams();
        call(api.setbasicinfo(h, Params.setbasicinfoParams(name, cardno, area, address)));
        call(api.send_log(h, Params.send_logParams("0", "0", "T" + cardno, "活体检测通过")));
        JSONObject up = call(api.uploadtoken(h, Params.emptyParams()));
        String pre = up.getString("key_pre");
        for (String photo : new String[]{"head", "front", "back", "hand"}) {
            upload(up.getString("token"), pre + photo + ".jpg");
        }
        call(api.facesuccess(h, Params.facesuccessParams(pre + "head.jpg")));
        call(api.realstatus(h, Params.realstatusParams(pre + "front.jpg", pre + "back.jpg", pre + "hand.jpg", "汉",
                "北京市" + address, cardno, "2035.01.01")));
    }

    /** Stores a small JPEG with the server, as the Qiniu upload of the app does. */
    private static void upload(String token, String key) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "upload/file?token=" + token
                    + "&key=" + URLEncoder.encode(key, "UTF-8")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
            }
            if (c.getResponseCode() != 200) {
                throw new AssertionError("upload refused: " + c.getResponseCode());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The body of the server's reply to a GET or POST of this URL. */
    static byte[] fetch(String url, String method) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the server's reply to a GET or POST of this URL. */
    static String request(String url, String method) {
        return new String(fetch(url, method), StandardCharsets.UTF_8);
    }

    private static void expectSuccess(String reply) {
        if (GsonUtil.jsonToBean(reply, ResponseResult.class).getCode() != 0) {
            throw new AssertionError(reply);
        }
    }

    /** Launches SplashActivity, grants the permissions it asks for and follows it to MainActivity. */
    public static TabActivity start() {
        server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        if (next.getComponent().getClassName().equals(PermissionsActivity.class.getName())) {
            Activity permissions = launch(next);
            String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
            shadowOf(permissions.getApplication()).grantPermissions(asked);
            int[] results = new int[asked.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode, asked, results);
            shadowOf(splash).receiveResult(next, shadowOf(permissions).getResultCode(), null);
            next = waitForStarted(splash);
        }
        return (TabActivity) launch(next);
    }

    /** Creates, starts and resumes the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new AssertionError("not declared in the manifest: " + intent);   // Android would refuse to start it
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the tab that a TabActivity shows now (Robolectric's TabHost starts none). */
    public static Activity currentTab(TabActivity main) {
        return launch(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    /**
     * The next app activity started (Robolectric keeps one queue for the process), waiting for the replies and
     * timers that lead to it; the system's own screens, such as the permission dialog, are passed over.
     */
    public static Intent waitForStarted(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) {
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most 10 s of real time). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    /** Lets the replies that are on their way arrive (the calls of one screen finish well within this). */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            step();
        }
    }

    private static void step() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible views of the activity, one a line, in layout order. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            out.append('[').append(((ViewPager) view).getAdapter().getCount()).append(" pages]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
