/*
 * Static helpers for the UI layer: short toasts through the app context, opening LoginActivity,
 * login checks based on the stored user ID, reading the channel meta-data and version code,
 * formatting second timestamps and starting an endless spin. checkLogin combines isLogin with
 * startLoginActivity, so callers get both the answer and the redirect.
 */
package com.jw.wushiguang.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.jw.wushiguang.app.App;
import com.jw.wushiguang.ui.activity.LoginActivity;
import com.jw.wushiguang.utils.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIHelper {

    /**
     * 短时间显示Toast
     */
    public static void shoToastMessage(String msg) {
        // Uses App.getAppContext, so no Activity is needed, but the call must come from a thread
        // with a Looper, normally the main thread.
        Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开登录页
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // Started from a non-activity context there is no task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * An empty stored user ID means no one is logged in.
     */
    public static boolean isLogin(Context context) {
        // Calls equals on the stored value, so getUserID must not return null. Any non-empty
        // string, even whitespace, counts as logged in.
        return !PreferencesManager.getInstance(context).getUserID().equals("");
    }

    /**
     * Like isLogin, but when no one is logged in it also opens the login page.
     */
    public static boolean checkLogin(Activity activity) {
        if (isLogin(activity)) {
            return true;
        }
        // The activity itself is passed in, so startLoginActivity adds no NEW_TASK flag.
        startLoginActivity(activity);
        return false;
    }

    /**
     * 渠道名：application 的 meta-data "UMENG_CHANNEL"，没有时为""
     */
    public static String getChannelName(Context context) {
        String channelName = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The null checks keep the empty default when the meta-data or key is missing;
            // getString is then called a second time to read the value.
            if (applicationInfo.metaData != null && applicationInfo.metaData.getString("UMENG_CHANNEL") != null) {
                channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 本应用的versionCode（如"13"）
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            // versionCode is an int field of PackageInfo and is turned into a String; if
            // NameNotFoundException is thrown, the result stays empty.
            versionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Unix时间戳（秒）转为 yyyy-MM-dd HH:mm:ss
     */
    public static String stampToDate(String stamp) {
        // Seconds times 1000 gives milliseconds; for example "0" formats as 1970-01-01 08:00:00 in
        // a UTC+8 zone. Non-numeric or empty input throws NumberFormatException.
        long millis = Long.parseLong(stamp) * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 加载中的图片不停地旋转
     */
    public static void starAnimForImageView(ImageView imageView) {
        // The pivot sits at half the view's width and height, so the image spins about its centre.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        // INFINITE repeats until the view's animation is cleared or replaced; one turn per 1000 ms
        // with a linear interpolator gives a steady speed.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
    }
}
