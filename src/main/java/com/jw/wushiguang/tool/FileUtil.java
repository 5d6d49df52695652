/*
 * Builds a File for a new photo in the "/photoCamer" folder, named by the current millisecond time
 * plus ".jpg", without creating it on disk.
 */
package com.jw.wushiguang.tool;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static File getSaveFile(Context context) {
        File file = new File(UtilHelper.getAppPublicFilePath(context, "/photoCamer",
                String.valueOf(System.currentTimeMillis() + ".jpg")));
        return file;
    }
}
