package com.jw.wushiguang.tool;

import android.content.Context;
import android.os.Environment;

import com.jw.wushiguang.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilHelper {

    /**
     * Path of a file named fileName in the folder dir (given with a leading "/", e.g. "/apk")
     * of the app's public folder: the app's folder on the external storage when it is mounted,
     * otherwise the app's private files folder. The folder is created if needed; the file is not.
     */
    public static String getAppPublicFilePath(Context context, String dir, String fileName) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name_english));
        } else {
            root = context.getFilesDir();
        }
        File folder = new File(root.getAbsolutePath() + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName).getAbsolutePath();
    }

    /**
     * 当前时间，用作列表的"最后更新时间"
     */
    public static String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
