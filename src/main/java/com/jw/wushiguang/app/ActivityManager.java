/*
 * Keeps a process-wide stack of open activities that callers push and pop through addActivity and
 * removeActivity. currentActivity reads the top, finishActivity closes every instance matching a
 * simple class name, and appExit closes all of them.
 */
package com.jw.wushiguang.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用内Activity栈管理：最后加入的是当前Activity
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈顶
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity（不结束它）
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前Activity（栈中最后加入的），栈为空时为null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束并移除栈中所有类名（getSimpleName）为className的Activity，如"ConfirmOrderActivity"
     */
    public void finishActivity(String className) {
        // Loops over a copy because the body removes from activityStack, and removing from a list
        // while iterating it directly throws ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().getSimpleName().equals(className)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束栈中所有Activity并清空栈
     */
    public void appExit() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Activities already finishing are skipped so that finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
