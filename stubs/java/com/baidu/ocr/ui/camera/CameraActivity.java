/*
 * Stand-in for the Baidu OCR SDK's camera screen (com.baidu.ocr.ui.camera.CameraActivity): no
 * camera runs here. The screen says so, names the side asked for and lets the person type the words
 * printed on that side of the card they hold up (front: name, ethnic group, address, ID number;
 * back: expiry date). "确定" stands for the shutter: it writes a plain picture of a card (856 x 540,
 * JPEG) to the file given under KEY_OUTPUT_FILE_PATH, hands the typed words to the OCR stand-in as
 * what that side of the card shows, and finishes with RESULT_OK and the given KEY_CONTENT_TYPE, as
 * the SDK's screen returns a taken photo. Back finishes with RESULT_CANCELED.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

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

        final boolean back = CONTENT_TYPE_ID_CARD_BACK.equals(contentType);
        TextView title = new TextView(this);
        title.setText(back ? "拍摄身份证反面" : "拍摄身份证正面");
        root.addView(title);

        TextView note = new TextView(this);
        note.setText("此设备无法使用相机，请填写证件上的文字，确定后保存证件图片");
        root.addView(note);
        final EditText name = field(root, "姓名", !back);
        final EditText ethnic = field(root, "民族", !back);
        final EditText address = field(root, "住址", !back);
        final EditText idNumber = field(root, "公民身份号码", !back);
        final EditText expiry = field(root, "有效期限", back);

        Button shutter = new Button(this);
        shutter.setText("确定");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (writeBlankCard(outputPath)) {
                    OCR.getInstance().cardShown(back ? IDCardParams.ID_CARD_SIDE_BACK : IDCardParams.ID_CARD_SIDE_FRONT,
                            new IDCardResult(text(name), text(idNumber), text(ethnic), text(address), text(expiry)));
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

    private EditText field(LinearLayout root, String hint, boolean shown) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setVisibility(shown ? View.VISIBLE : View.GONE);
        root.addView(field);
        return field;
    }

    /**
     * The typed words, or null when the field was left empty (the card shows nothing there).
     */
    private static String text(EditText field) {
        String text = field.getText().toString().trim();
        return field.getVisibility() != View.VISIBLE || text.isEmpty() ? null : text;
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
