package com.jw.wushiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.BeforFaceVerifyActivity;
import com.jw.wushiguang.ui.activity.FaceVerifyActivity;
import com.jw.wushiguang.ui.activity.UpIdentityCardActivity;
import com.jw.wushiguang.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import shopserver.ShopServer;

/** J18 (liveness face check) and J19 (ID-card photos read by OCR and uploaded), the identity steps 2 and 3. */
public class IdentityStepsTest extends AppTestCase {
    private static final String NAME = "张三";
    private static final String ID = "110101199003074477";

    @Test
    public void aUserPassesTheFaceCheckAndTheIdCardStepAndTheServerKeepsTheUploads() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900001801";
        TabActivity main = startLoggedIn(phone);
        main.findViewById(R.id.tab_menu_home).performClick();
        AppDriver.currentTab(main);                       // the home page loads the config (OCR keys)
        Activity face = toFaceScreen();

        holdUpright(face);
        AppDriver.waitUntil(() -> "人脸识别通过".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JSONObject me = server.snapshot(phone);
        assertEquals("2", me.getJSONObject("verify").getString("realstatus"));
        assertTrue(me.getString("head_img").startsWith("u" + server.userId(phone) + "/face"));
        assertTrue(download(server, me.getString("head_img")).length > 0);

        Intent next = AppDriver.waitForStarted(face);
        assertEquals(UpIdentityCardActivity.class.getName(), next.getComponent().getClassName());
        UpIdentityCardActivity card = (UpIdentityCardActivity) AppDriver.launch(next);
        assertTrue(AppDriver.screen(card).contains("实名认证"));
        shootCard(card, R.id.ll_card_front, NAME, "汉", "北京市东城区建国路1号", ID);
        shootCard(card, R.id.ll_card_back, "20301231");
        takeHandHeldPhoto(card);
        card.findViewById(R.id.bt_submit).performClick();
        AppDriver.waitUntil(card::isFinishing);

        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        me = server.snapshot(phone);
        assertEquals("1", me.getJSONObject("verify").getString("realstatus"));
        assertEquals("汉", me.getString("nation"));
        assertEquals("20301231", me.getString("id_expiration"));
        for (String side : new String[]{"card_front", "card_reverse", "card_hand"}) {
            assertTrue(download(server, me.getString(side)).length > 0);
        }
    }

    // ---- the host's part: Android, the sensors, the cameras and the person in front of them

    private static TabActivity startLoggedIn(String phone) {
        TabActivity main = AppDriver.start();
        AppDriver.logIn(phone, "secret18");
        return main;
    }

    /** Step 1 (J17) as IdentityAuthenticationActivity sends it, then its next screen with the permissions granted. */
    private static Activity toFaceScreen() {
        expectSuccess(ApiManage.getInstence().getApiService().setbasicinfo(Params.normalHeadParams(),
                Params.setbasicinfoParams(NAME, ID, 110101, "建国路1号")).toBlocking().first());
        expectSuccess(ApiManage.getInstence().getApiService().query_balance(Params.normalHeadParams(),
                Params.emptyParams()).toBlocking().first());
        Intent intent = new Intent(App.getAppContext(), BeforFaceVerifyActivity.class);
        intent.putExtra("name", NAME);
        intent.putExtra("idCard", ID);
        ActivityController<BeforFaceVerifyActivity> before = Robolectric.buildActivity(BeforFaceVerifyActivity.class, intent).setup();
        before.get().findViewById(R.id.start_verify).performClick();
        answerPermissions(before, true);
        Intent next = AppDriver.waitForStarted(before.get());
        assertEquals(FaceVerifyActivity.class.getName(), next.getComponent().getClassName());
        addMotionSensors();
        return AppDriver.launch(next);
    }

    private static void answerPermissions(ActivityController<? extends Activity> controller, boolean grant) {
        if (grant) {
            shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller.pause().resume();
        AppDriver.settle();
    }

    private static void addMotionSensors() {
        ShadowSensorManager sensors = shadowOf((SensorManager) App.getAppContext().getSystemService(Context.SENSOR_SERVICE));
        if (sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
            sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
    }

    /** The person holds the phone upright in front of their face until the face screen closes (at most 15 s). */
    private static void holdUpright(Activity face) throws InterruptedException {
        SensorManager manager = (SensorManager) face.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor gravity = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor field = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        long end = System.currentTimeMillis() + 15_000;
        long nextEvent = 0;
        while (!face.isFinishing() && System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() >= nextEvent) {
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0f, 9.8f, 0.3f}).build());
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(field, new float[]{0f, 20f, -40f}).build());
                nextEvent = System.currentTimeMillis() + 550;
            }
            pump(40);
        }
    }

    /** Runs the main looper in step with real time (the face round runs on its own thread at the camera's pace). */
    private static void pump(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Taps a card slot, types what that side of the card shows on the OCR camera screen and takes the shot. */
    private static void shootCard(Activity card, int slot, String... words) {
        card.findViewById(slot).performClick();
        AppDriver.settle();
        Intent shot = AppDriver.waitForStarted(card);
        Activity camera = AppDriver.launch(shot);
        int i = 0;
        for (EditText field : editTexts(camera.getWindow().getDecorView())) {
            if (field.getVisibility() == View.VISIBLE && i < words.length) {
                field.setText(words[i++]);
            }
        }
        clickText(camera.getWindow().getDecorView(), "确定");
        shadowOf(card).receiveResult(shot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppDriver.settle();
    }

    /** The system camera: writes a photo to the file the app named and answers RESULT_OK. */
    private static void takeHandHeldPhoto(UpIdentityCardActivity card) throws Exception {
        card.findViewById(R.id.ll_card_hold).performClick();
        AppDriver.settle();
        Intent capture = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        try (InputStream in = card.getResources().openRawResource(R.mipmap.face_white);
             FileOutputStream out = new FileOutputStream(card.imgUrl)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        shadowOf(card).receiveResult(capture, Activity.RESULT_OK, null);
        AppDriver.settle();
    }

    private static java.util.List<EditText> editTexts(View view) {
        java.util.List<EditText> out = new java.util.ArrayList<>();
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(editTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && !(view instanceof EditText)
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] download(ShopServer server, String key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/files/" + key).openConnection();
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void expectSuccess(String reply) {
        ResponseResult result = GsonUtil.jsonToBean(reply, ResponseResult.class);
        assertEquals(reply, 0, result.getCode());
    }
}
