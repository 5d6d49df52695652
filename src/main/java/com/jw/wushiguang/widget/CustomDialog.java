/*
 * Builds and shows a centered notice dialog with the fixed title 提示, the given message and a
 * single button, then returns it so the caller can close it.
 */
package com.jw.wushiguang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.utils.ScreenUtil;

public class CustomDialog {
    public static Dialog customSureShow(Context context, String msg, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_notice_sure, null);
        TextView mTitle = layout.findViewById(R.id.id_customsuredialog_title);
        TextView mTvContent = layout.findViewById(R.id.id_customsuredialog_content);
        Button mBtnSure = layout.findViewById(R.id.btn_customsuredialog_sure);
        mTitle.setText("提示");
        mTvContent.setText(msg);
        // The button only runs the caller's listener; nothing here dismisses the dialog on click,
        // so the listener has to close the returned Dialog.
        mBtnSure.setOnClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false); // 点击Dialog外部区域不关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        // 80% of the screen width, truncated by the cast: a 1080 px wide screen gives 864.
        p.width = (int) (ScreenUtil.getScreenWith() * 0.8);    //宽度为屏幕80%
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }
}
