/*
 * Stand-in for the Baidu OCR SDK's camera screen (com.baidu.ocr.ui.camera.CameraActivity): no
 * camera runs here. The screen says so and names the side asked for; "确定" stands for the shutter:
 * it writes a plain picture of a blank card (856 x 540, JPEG) to the file given under
 * KEY_OUTPUT_FILE_PATH and finishes with RESULT_OK and the given KEY_CONTENT_TYPE, as the SDK's
 * screen returns a taken photo. Back finishes with RESULT_CANCELED.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

    private static final String TAG = "CameraActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        final String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(CONTENT_TYPE_ID_CARD_BACK.equals(contentType) ? "拍摄身份证反面" : "拍摄身份证正面");
        root.addView(title);

        TextView note = new TextView(this);
        note.setText("此设备无法使用相机，确定后保存一张空白证件图片");
        root.addView(note);

        Button shutter = new Button(this);
        shutter.setText("确定");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (writeBlankCard(outputPath)) {
                    Intent data = new Intent();
                    data.putExtra(KEY_CONTENT_TYPE, contentType);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        root.addView(shutter);
        setContentView(root);
    }

    private static boolean writeBlankCard(String path) {
        if (path == null) {
            return false;
        }
        Bitmap card = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(24, 24, 832, 516, paint);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return card.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
            return false;
        } finally {
            card.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
