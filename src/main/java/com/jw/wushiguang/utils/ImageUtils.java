/*
 * Decodes a raw image resource from the app's resources into a Bitmap with purgeable,
 * input-sharing pixel options, and closes the resource stream itself.
 */
package com.jw.wushiguang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jw.wushiguang.app.App;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 以省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = App.getAppResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
