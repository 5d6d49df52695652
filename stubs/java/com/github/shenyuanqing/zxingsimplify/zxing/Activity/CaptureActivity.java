/*
 * Stand-in for zxing-simplify's scan screen
 * (com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity), a jitpack library no
 * registry here serves. A camera scan cannot run here, so the screen lets the code (a waybill
 * number) be typed instead. "确定" finishes with RESULT_OK and the text in the extra "barCode", as
 * the scanner returns a decoded code; Back finishes with RESULT_CANCELED.
 */
package com.github.shenyuanqing.zxingsimplify.zxing.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("无法使用相机扫码，请输入条码内容");
        root.addView(title);

        codeInput = new EditText(this);
        codeInput.setHint("运单号");
        codeInput.setSingleLine(true);
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        root.addView(codeInput);

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("barCode", codeInput.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
