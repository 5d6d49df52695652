/*
 * Sets up process-wide state when the Android application starts: the logger tag, a static
 * context, device model and OS release strings, a Picasso singleton, and registration with the
 * Tencent XG push service. The push callback later stores the returned token. Other code reads all
 * of these through the public static fields and the two static accessors, so they hold real values
 * only after onCreate has run.
 */
package com.jw.wushiguang.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.jw.wushiguang.ui.activity.MainActivity;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App extends Application {
    private static String TAG = "log_ww";
    public static boolean ToHome = false;
    private static Context context;
    public static String osversion = "";
    public static String currentDevice = "";
    public static String appversion ="1.3";
    /**
     * Stays empty until the push registration callback succeeds, which happens asynchronously
     * after onCreate returns.
     */
    public static String deviceToken="";
    public static MainActivity Main;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.init(TAG);
        // Must be assigned before anything calls getAppContext or getAppResources; before this
        // line the field is null.
        context = this;
        initDevice();
        initPicasso(getApplicationContext());
        XGPushConfig.enableDebug(this, true);
        XGPushManager.registerPush(context,new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.d("注册成功,Token值为：" + data);
                // String.valueOf turns a null data argument into the text "null" instead of
                // throwing.
                deviceToken=String.valueOf(data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.d("注册失败,错误码为：" + errCode + ",错误信息：" + msg);
            }
        });
    }


    /**
     * Picasso.setSingletonInstance throws IllegalStateException if a singleton already exists, so
     * this must run once, before any other code obtains the default Picasso instance.
     */
    public static void initPicasso(Context context) {
        Picasso.Builder builder = new Picasso.Builder(context);
        //缓存大小为5MB
        LruCache cache = new LruCache(5 * 1024 * 1024);
        builder.memoryCache(cache);
        //线程池大小为8
        ExecutorService executorService= Executors.newFixedThreadPool(8);
        builder.executor(executorService);
        Picasso instance=builder.build();
        Picasso.setSingletonInstance(instance);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    private void initDevice() {
        currentDevice = android.os.Build.MODEL;
        osversion = android.os.Build.VERSION.RELEASE;
    }

}
