/*
 * Exercises identity steps 2 and 3 of a logged-in user through Robolectric. The face screen is fed
 * fake accelerometer and magnetic-field readings, the ID-card screen gets its OCR camera screen
 * filled in by typing, and direct API calls check what ShopServer records. Every test calls
 * startLoggedIn first: it sets the static id from the phone number before the app starts, then
 * logs in, and identityStep1 posts step 1 over the API as the step-1 screen would send it. The
 * face round runs on its own thread, so hold and pump sleep in real time while moving the main
 * looper forward by the same amount. Server settings changed for a test are set back in finally.
 */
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
import com.elvetia.lib.FOSError;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.SysManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.ui.activity.BeforFaceVerifyActivity;
import com.jw.wushiguang.ui.activity.FaceVerifyActivity;
import com.jw.wushiguang.ui.activity.IdentityAuthenticationActivity;
import com.jw.wushiguang.ui.activity.UpIdentityCardActivity;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** J18 (liveness face check) and J19 (ID-card photos read by OCR and uploaded), the identity steps 2 and 3. */
public class IdentityStepsTest extends AppTestCase {
    private static final String NAME = "张三";
    /** The ID number of the test's user: each has its own, as the server lets one card serve one account. */
    private static String id;
    private static final float[] UPRIGHT = {0f, 9.8f, 0.3f};

    @Test
    public void aUserPassesTheFaceCheckAndTheIdCardStepAndTheServerKeepsTheUploads() throws Exception {
        ShopServer server = AppDriver.server();
        String phone = "13900001801";
        TabActivity main = startLoggedIn(phone);
        tap(main, R.id.tab_menu_home);
        AppDriver.currentTab(main);                       // the home page loads the config (OCR keys)
        tap(main, R.id.tab_menu_limit);
        // The verification list is reached from the limit tab, and the row opens the step-1
        // screen.
        Intent step1 = fromVerificationList(AppDriver.currentTab(main), "实名认证");
        assertEquals(IdentityAuthenticationActivity.class.getName(), step1.getComponent().getClassName());
        Activity face = toFaceScreen();                   // step 1 on that screen is J17's

        holdUpright(face);
        // String.valueOf turns a missing toast (null) into "null", so the comparison never throws
        // while it waits.
        AppDriver.waitUntil(() -> "人脸识别通过".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        JSONObject me = server.snapshot(phone);
        // After the face step the verify status reads "2"; after the card step it becomes "1".
        assertEquals("2", me.getJSONObject("verify").getString("realstatus"));
        // The stored face photo key starts with "u", then the user's id, then "/face", and the
        // file is then fetched from the server to prove it was uploaded.
        assertTrue(me.getString("head_img").startsWith("u" + server.userId(phone) + "/face"));
        assertTrue(AppDriver.fetch("http://127.0.0.1:" + server.port() + "/files/" + me.getString("head_img"), "GET").length > 0);

        Intent next = AppDriver.waitForStarted(face);
        assertEquals(UpIdentityCardActivity.class.getName(), next.getComponent().getClassName());
        UpIdentityCardActivity card = (UpIdentityCardActivity) AppDriver.launch(next);
        assertTrue(AppDriver.screen(card).contains("实名认证"));
        // The words fill the visible fields of the front-side camera screen in order: name,
        // nation, address and the user's own ID number.
        shootCard(card, R.id.ll_card_front, NAME, "汉", "北京市东城区建国路1号", id);
        // The back side carries only the expiry date that the server later stores as
        // id_expiration.
        shootCard(card, R.id.ll_card_back, "20301231");
        takeHandHeldPhoto(card);
        tap(card, R.id.bt_submit);
        // The card screen closes itself after a successful submit, so its finishing marks the end
        // of the upload.
        AppDriver.waitUntil(card::isFinishing);

        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        me = server.snapshot(phone);
        assertEquals("1", me.getJSONObject("verify").getString("realstatus"));
        assertEquals("汉", me.getString("nation"));
        assertEquals("20301231", me.getString("id_expiration"));
        // Each of the three card photo keys must point to a file the server can hand back with
        // content.
        for (String side : new String[]{"card_front", "card_reverse", "card_hand"}) {
            assertTrue(AppDriver.fetch("http://127.0.0.1:" + server.port() + "/files/" + me.getString(side), "GET").length > 0);
        }
    }

    @Test
    public void theFaceStepIsRefusedWithoutTheCameraAndAfterThreeScansToday() {
        startLoggedIn("13900001802");
        ActivityController<BeforFaceVerifyActivity> before = beforeFace();
        tap(before.get(), R.id.start_verify);
        // Answering the permission request without granting leaves the camera denied, which gives
        // the camera toast.
        answerPermissions(before, false);
        assertEquals("您还未开启摄像头权限，请在 设置/应用程序/吾时光 中开启权限后重试", ShadowToast.getTextOfLatestToast());

        PreferencesManager prefs = PreferencesManager.getInstance(App.getAppContext());
        // Today's date, in the default date format, together with a count of 3 is enough for the
        // daily limit to refuse the next tap.
        prefs.setData(java.text.DateFormat.getDateInstance().format(new java.util.Date()));
        prefs.setFacetimes(3);
        before.pause().stop().restart().resume();
        tap(before.get(), R.id.start_verify);
        assertEquals("您今日人脸识别次数已超限制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneNotHeldUprightGetsTheTipAndTheCheckTimesOut() throws Exception {
        startLoggedIn("13900001803");
        Activity face = toFaceScreen();
        // Lying flat: the check is never done early, and the readings run for 1.5 s so the tip has
        // time to show.
        hold(face, new float[]{0f, 0.3f, 9.8f}, () -> false, 1500);   // lying flat
        assertTrue(AppDriver.screen(face).contains("请竖直握持手机，正对屏幕"));

        // Moving the looper clock 20 s forward, with no real waiting, lets the face screen's
        // timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals("认证超时，请重试.", ShadowToast.getTextOfLatestToast());
        assertTrue(face.isFinishing());
    }

    @Test
    public void withoutTheFaceServerTheRoundFailsWithTheSdkError() throws Exception {
        ShopServer server = AppDriver.server();
        startLoggedIn("13900001804");
        // An empty face-server setting makes the face screen report that it has no URL and makes
        // the round fail.
        server.setConfig("FOS_SERVER", "");
        try {
            Activity face = toFaceScreen();
            assertEquals("未获取到人脸识别URL", ShadowToast.getTextOfLatestToast());
            // The readings stop once a tip dialog that is not a loading dialog is showing, or
            // after 15 s.
            hold(face, UPRIGHT, () -> tipDialog() != null, 15_000);
            String dialog = texts(tipDialog().getWindow().getDecorView());
            // The dialog's first shown line is the failure title, followed by the SDK's
            // description for error code 1007.
            assertTrue(dialog, dialog.startsWith("验证失败\n" + new FOSError(1007).errorDescription));
            // A failed round leaves the account without a face photo.
            assertEquals("", server.snapshot("13900001804").getString("head_img"));
        } finally {
            server.setConfig("FOS_SERVER", "https://id.elvetia.com/biology/v1/hdPhotoAuth");
        }
    }

    @Test
    public void cardPhotosAreTakenInOrderAndTheFrontMustBeTheAccountHoldersCard() throws Exception {
        TabActivity main = startLoggedIn("13900001901");
        tap(main, R.id.tab_menu_home);
        AppDriver.currentTab(main);
        Activity face = toFaceScreen();
        holdUpright(face);
        AppDriver.waitForStarted(face);                    // the card screen it opens is left at once
        tap(main, R.id.tab_menu_limit);
        Intent next = fromVerificationList(AppDriver.currentTab(main), "实名认证");
        assertEquals(UpIdentityCardActivity.class.getName(), next.getComponent().getClassName());
        UpIdentityCardActivity card = (UpIdentityCardActivity) AppDriver.launch(next);
        // Camera and storage are granted up front, so the slot taps below reach the order checks
        // and not the permission prompt.
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(card, R.id.ll_card_back);
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        tap(card, R.id.ll_card_hold);
        assertEquals("请按顺序上传照片", ShadowToast.getTextOfLatestToast());
        tap(card, R.id.bt_submit);
        assertEquals("请按顺序上传照片", ShadowToast.getTextOfLatestToast());

        shootCard(card, R.id.ll_card_front);                                  // nothing to read on the picture
        assertEquals("请上传正确清晰的身份证照片", ShadowToast.getTextOfLatestToast());
        // A well-formed ID number that is not the account's gets its own toast, apart from the
        // unreadable picture above.
        shootCard(card, R.id.ll_card_front, NAME, "汉", "北京市东城区建国路1号", "110101199001011239");
        assertEquals("请上传本人身份证照片", ShadowToast.getTextOfLatestToast());
        shootCard(card, R.id.ll_card_front, NAME, "汉", "北京市东城区建国路1号", id);
        tap(card, R.id.ll_card_hold);
        assertEquals("请按顺序上传照片", ShadowToast.getTextOfLatestToast());
        // A back side with an empty expiry is refused like an unreadable one.
        shootCard(card, R.id.ll_card_back, "");
        assertEquals("请上传正确清晰的身份证反面照片", ShadowToast.getTextOfLatestToast());
        tap(card, R.id.bt_submit);
        assertEquals("请按顺序上传照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFrontCannotBeShotWithoutTheCameraOrBeforeTheOcrKeysAreLoaded() {
        SysManager.getInstance().setBAIDU_CLOUD_AK_KEY(null);                // a new process that has not opened the home page
        SysManager.getInstance().setBAIDU_CLOUD_SK_KEY(null);
        startLoggedIn("13900001902");
        // The card screen is built directly, not through the tabs, so the home page never loads
        // the OCR keys cleared above.
        ActivityController<UpIdentityCardActivity> controller = Robolectric.buildActivity(UpIdentityCardActivity.class).setup();
        AppDriver.settle();
        UpIdentityCardActivity card = controller.get();
        tap(card, R.id.ll_card_front);
        answerPermissions(controller, false);
        assertEquals("您还未开启摄像头权限，请在 设置/应用程序/吾时光 中开启权限后重试", ShadowToast.getTextOfLatestToast());

        tap(card, R.id.ll_card_front);
        answerPermissions(controller, true);
        // Slot 0 skips the tap: granting the permission above already sent the screen to the
        // camera.
        shootCard(card, 0, NAME, "汉", "北京市东城区建国路1号", id);
        assertEquals("请关闭页面后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerRecordsTheFaceStepOnlyAfterAPassedRoundAndAnUploadedPhoto() {
        ShopServer server = AppDriver.server();
        String phone = "13900001903";
        startLoggedIn(phone);
        identityStep1();
        // This key names a face photo that was never uploaded for this user.
        String key = "u" + server.userId(phone) + "/face1.jpg";
        assertEquals("请先完成人脸识别", call(ApiManage.getInstence().getApiService().realstatus(Params.normalHeadParams(),
                Params.realstatusParams(key, key, key, "汉", "北京", id, "20301231"))).getMsg());
        // A logged face round that did not pass makes facesuccess answer that face recognition did
        // not pass.
        call(ApiManage.getInstence().getApiService().send_log(Params.normalHeadParams(), Params.send_logParams("2", "0", "t1", "比对不一致")));
        assertEquals("人脸识别未通过", facesuccess(key).getMsg());
        call(ApiManage.getInstence().getApiService().send_log(Params.normalHeadParams(), Params.send_logParams("0", "1", "t2", "认证通过")));
        // An upload token is requested but nothing is uploaded, so facesuccess then fails on the
        // missing file rather than on the round.
        call(ApiManage.getInstence().getApiService().uploadtoken(Params.normalHeadParams(), Params.emptyParams()));
        assertEquals("图片上传失败，请重新上传", facesuccess(key).getMsg());   // a key that was never uploaded
        assertEquals("", server.snapshot(phone).getString("head_img"));
    }

    // ---- the host's part: Android, the sensors, the cameras and the person in front of them

    private static TabActivity startLoggedIn(String phone) {
        // Each test's ID number comes from its phone's last three digits. For phone 13900001801
        // the 17 digits end in "801", the weighted sum is 218, 218 mod 11 = 9, and the check
        // character is '3'.
        id = idNumber("11010119900307" + phone.substring(8));
        TabActivity main = AppDriver.start();
        // The app is started before logging in, so AppDriver logs into a running app.
        AppDriver.logIn(phone, "secret18");
        return main;
    }

    /** Step 1 (J17, IdentityAuthenticationActivity) as that screen sends it. */
    private static void identityStep1() {
        // Both replies must carry code 0, or expectSuccess fails with the raw reply.
        expectSuccess(ApiManage.getInstence().getApiService().setbasicinfo(Params.normalHeadParams(),
                Params.setbasicinfoParams(NAME, id, 110101, "建国路1号")).toBlocking().first());
        expectSuccess(ApiManage.getInstence().getApiService().query_balance(Params.normalHeadParams(),
                Params.emptyParams()).toBlocking().first());
    }

    /** Step 1, then the screen it opens (BeforFaceVerifyActivity with the name and the ID number). */
    private static ActivityController<BeforFaceVerifyActivity> beforeFace() {
        identityStep1();
        Intent intent = new Intent(App.getAppContext(), BeforFaceVerifyActivity.class);
        intent.putExtra("name", NAME);
        intent.putExtra("idCard", id);
        // setup takes the screen through create, start and resume, and settle then lets its
        // startup work finish.
        ActivityController<BeforFaceVerifyActivity> before = Robolectric.buildActivity(BeforFaceVerifyActivity.class, intent).setup();
        AppDriver.settle();
        return before;
    }

    /** 额度 → the verification entry → the row of the list named, and what that row opens. */
    private static Intent fromVerificationList(Activity limit, String row) {
        tap(limit, R.id.rl_limit_verify);
        Activity verify = AppDriver.launch(AppDriver.waitForStarted(limit));
        android.widget.ListView list = verify.findViewById(R.id.lv_must_verify);
        // Only the rows the ListView has laid out as children are searched. A row that is missing
        // fails with a dump of the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (row.contentEquals(((android.widget.TextView) item.findViewById(R.id.tv_name)).getText())) {
                item.findViewById(R.id.rl_toAuthentication).performClick();
                return AppDriver.waitForStarted(verify);
            }
        }
        throw new AssertionError("no row " + row + " in\n" + AppDriver.screen(verify));
    }

    /** The face screen that "开始人脸识别" opens once the camera and storage are allowed. */
    private static Activity toFaceScreen() {
        ActivityController<BeforFaceVerifyActivity> before = beforeFace();
        tap(before.get(), R.id.start_verify);
        // Granting happens before the screen resumes, so the start tap can go on to open the face
        // screen.
        answerPermissions(before, true);
        Intent next = AppDriver.waitForStarted(before.get());
        assertEquals(FaceVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The sensors must exist before the face screen is launched, so it finds them when it
        // registers its listeners.
        addMotionSensors();
        return AppDriver.launch(next);
    }

    private static void answerPermissions(ActivityController<? extends Activity> controller, boolean grant) {
        if (grant) {
            // Denial needs no call: anything not granted stays denied.
            shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Pausing and resuming stands in for the system permission dialog covering the screen and
        // then going away.
        controller.pause().resume();
        AppDriver.settle();
    }

    private static void addMotionSensors() {
        ShadowSensorManager sensors = shadowOf((SensorManager) App.getAppContext().getSystemService(Context.SENSOR_SERVICE));
        // Sensors are added only when there is no accelerometer yet, so repeated calls do not
        // register duplicates.
        if (sensors.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
            sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
    }

    /** The person holds the phone upright in front of their face until the face screen closes (at most 15 s). */
    private static void holdUpright(Activity face) throws InterruptedException {
        hold(face, UPRIGHT, face::isFinishing, 15_000);
    }

    /** The phone's accelerometer reads gravity as given (the screen facing the person) until done, at most for millis. */
    private static void hold(Activity face, float[] gravityReading, BooleanSupplier done, long millis) throws InterruptedException {
        SensorManager manager = (SensorManager) face.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor gravity = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor field = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The loop ends when done turns true or the time runs out, without failing; callers assert
        // afterwards.
        long end = System.currentTimeMillis() + millis;
        long nextEvent = 0;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (System.currentTimeMillis() >= nextEvent) {
                // A pair of readings is sent every 550 ms, and the magnetic-field reading never
                // changes, so only gravity decides how the phone is held.
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, gravityReading).build());
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(field, new float[]{0f, 20f, -40f}).build());
                nextEvent = System.currentTimeMillis() + 550;
            }
            // Between readings the main looper is pumped in 40 ms steps, so the face screen's
            // posted work keeps pace with real time.
            pump(40);
        }
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes one tap at a time until then). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in step with real time (the face round runs on its own thread at the camera's pace). */
    private static void pump(long millis) throws InterruptedException {
        Thread.sleep(millis);
        // The looper clock moves by the same time that was really slept, so delayed main-thread
        // messages fall due together with the round's thread.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Taps a card slot, types what that side of the card shows on the OCR camera screen and takes the shot. */
    private static void shootCard(Activity card, int slot, String... words) {
        // Slot 0 means the camera screen was already requested, so only the result is collected.
        if (slot != 0) {
            tap(card, slot);
            AppDriver.settle();
        }
        Intent shot = AppDriver.waitForStarted(card);
        Activity camera = AppDriver.launch(shot);
        int i = 0;
        for (EditText field : editTexts(camera.getWindow().getDecorView())) {
            // Only visible fields take words, in tree order. When there are fewer words than
            // fields, the rest stay empty, which is how the unreadable picture is produced.
            if (field.getVisibility() == View.VISIBLE && i < words.length) {
                field.setText(words[i++]);
            }
        }
        clickText(camera.getWindow().getDecorView(), "确定");
        // The camera screen's result is handed back to the card screen as the answer to the
        // request it made.
        shadowOf(card).receiveResult(shot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        AppDriver.settle();
    }

    /** The system camera: writes a photo to the file the app named and answers RESULT_OK. */
    private static void takeHandHeldPhoto(UpIdentityCardActivity card) throws Exception {
        tap(card, R.id.ll_card_hold);
        AppDriver.settle();
        // The hand-held photo uses the system camera intent, not the OCR screen.
        Intent capture = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The bundled image stands for the photo the camera would write to the file path the card
        // screen chose.
        try (InputStream in = card.getResources().openRawResource(R.mipmap.face_white);
             FileOutputStream out = new FileOutputStream(card.imgUrl)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the copy.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The system camera sends no data intent back; the app reads the file it named.
        shadowOf(card).receiveResult(capture, Activity.RESULT_OK, null);
        AppDriver.settle();
    }

    /** The tip dialog of the face screen once it shows (the loading dialogs are passed over). */
    private static android.app.Dialog tipDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when the newest one is a progress dialog, or when
        // it is no longer showing.
        return dialog == null || dialog instanceof android.app.ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only text views currently shown count, and each one ends with a newline, so the first
        // visible line leads the string.
        if (view instanceof android.widget.TextView && view.isShown()) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static java.util.List<EditText> editTexts(View view) {
        java.util.List<EditText> out = new java.util.ArrayList<>();
        // Collects edit fields depth first in tree order, which sets the order in which
        // shootCard's words fill them.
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
        // Edit fields are skipped, so typed text equal to the label is never taken for the button.
        // The result is whether a listener took the click.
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

    /** A citizen ID number: the 17 digits given and their check character (GB 11643). */
    private static String idNumber(String digits) {
        // Needs at least 17 digit characters: a shorter string throws, and a non-digit gives a
        // wrong digit value.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits.charAt(i) - '0') * weights[i];
        }
        // The sum mod 11 picks the check character from this table; a remainder of 2 gives 'X'.
        return digits + "10X98765432".charAt(sum % 11);
    }

    private static ResponseResult call(rx.Observable<String> reply) {
        // The reply is awaited synchronously and parsed into the common result whose code and
        // message the tests read.
        return GsonUtil.jsonToBean(reply.toBlocking().first(), ResponseResult.class);
    }

    private static ResponseResult facesuccess(String key) {
        return call(ApiManage.getInstence().getApiService().facesuccess(Params.normalHeadParams(), Params.facesuccessParams(key)));
    }

    private static void expectSuccess(String reply) {
        ResponseResult result = GsonUtil.jsonToBean(reply, ResponseResult.class);
        assertEquals(reply, 0, result.getCode());
    }
}
