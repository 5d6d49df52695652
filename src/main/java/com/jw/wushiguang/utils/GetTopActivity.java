/*
 * Returns the fully qualified class name of the top activity in the most recent running task. It
 * returns null when the system reports no task.
 */
package com.jw.wushiguang.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class GetTopActivity {

  public static String getTopActivity(Context context) {
    ActivityManager manager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);

    // Asking for one task caps the list at a single entry, so index 0 is the only one read.
    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
        .getRunningTasks(1);
    String name = null;
    if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
      ComponentName componentName = runningTaskInfos.get(0).topActivity;
      String packageName = componentName.getPackageName();
      String className = componentName.getClassName();
      name = className;

    }
    return name;
  }

}
