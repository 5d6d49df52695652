/*
 * Stand-in for bither's libjpeg helper (net.bither.util.NativeUtil), a JNI library: the JPEG is
 * written with Bitmap.compress instead of the native libjpeg encoder. The listener hears when the
 * file has been written; it is called on the caller's thread before compressBitmap returns, and
 * not at all when the file cannot be written.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    private static final String TAG = "NativeUtil";

    public interface OnPushDataListener {
        void onPushDataEvent();
    }

    private OnPushDataListener onPushDataListener;

    public void setOnPushDataListener(OnPushDataListener onPushDataListener) {
        this.onPushDataListener = onPushDataListener;
    }

    /**
     * Writes bit as a JPEG of the given quality (0-100) to fileName. optimize asked libjpeg for
     * optimised Huffman tables; Bitmap.compress has no such switch, so it changes nothing here.
     */
    public void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            if (!bit.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                Log.e(TAG, "JPEG compression failed for " + fileName);
                return;
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + fileName, e);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (onPushDataListener != null) {
            onPushDataListener.onPushDataEvent();
        }
    }
}
