/*
 * A confirm/cancel dialog built from a layout resource with confirm_btn, cancel_btn and optional
 * lblTitle1 and lblContent views. Setters store button labels, cancel visibility and click
 * listeners in fields, and onCreate copies them into the views, so they must be called before the
 * dialog is first shown. Each button click is forwarded to its DialogInterface listener with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.jw.wushiguang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jw.wushiguang.R;

public class InfoDialog extends Dialog implements View.OnClickListener {

    Context context;
    int layoutRes;// 布局文件
    private Button confirmBtn, cancelBtn;//确定按钮，取消按钮

    /**
     * An empty string means the layout's own text stays in place; see onCreate.
     */
    private String title = "";
    private String content = "";
    private String confirmButtonText = "确定";
    private String cancelButtonText = "取消";
    /**
     * Read only in onCreate, where false hides the cancel button with GONE so it takes no space.
     */
    private boolean cancelViible = true;

    /**
     * 确定按钮的监听
     */
    private android.content.DialogInterface.OnClickListener confirmButtonClickListener;// 确定按钮的监听
    /**
     * 取消按钮的监听
     */
    private android.content.DialogInterface.OnClickListener cancelButtonClickListener;// 取消按钮的监听


    public InfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public InfoDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public InfoDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }


    /**
     * Convenience form with the dialogStyle theme and layout_dialog; the given title and content
     * are written into the views in onCreate.
     */
    public InfoDialog(Context context, String title, String content) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.layoutRes = R.layout.layout_dialog;
        this.title = title;
        this.content = content;
    }

    public void setCancelButtonClickListener(android.content.DialogInterface.OnClickListener onClickListener) {
        this.cancelButtonClickListener = onClickListener;
    }

    public void setConfirmButtonClickListener(android.content.DialogInterface.OnClickListener onClickListener) {
        this.confirmButtonClickListener = onClickListener;
    }

    public void setConfirmButtonText(String str) {
        this.confirmButtonText = str;
    }

    public void setCancelButtonText(String str) {
        this.cancelButtonText = str;
    }

    public void setCancelButtonVisible(boolean value) {
        this.cancelViible = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        this.getWindow();
        confirmBtn = (Button) this.findViewById(R.id.confirm_btn);
        cancelBtn = (Button) this.findViewById(R.id.cancel_btn);

        // Labels and visibility set here override the layout's defaults, using whatever the
        // setters stored before this point.
        confirmBtn.setText(confirmButtonText);
        cancelBtn.setText(cancelButtonText);
        cancelBtn.setVisibility(cancelViible ? View.VISIBLE : View.GONE);
        confirmBtn.setTextColor(0xff1e90ff);
        cancelBtn.setTextColor(0xff1e90ff);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // An empty title or content leaves the matching TextView untouched, so lblTitle1 and
        // lblContent are only looked up when text was supplied.
        if (!title.equals("")) {
            TextView lblTitle = (TextView) this.findViewById(R.id.lblTitle1);
            lblTitle.setText(title);
        }
        if (!content.equals("")) {
            TextView lblContent = (TextView) this.findViewById(R.id.lblContent);
            lblContent.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id and passes the dialog itself as the DialogInterface,
        // so a listener can dismiss it. The cancel listener is optional, but a confirm listener
        // must be set before the user can press confirm.
        switch (v.getId()) {
            case R.id.confirm_btn:
                confirmButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                break;
            case R.id.cancel_btn:
                if (cancelButtonClickListener != null) {
                    cancelButtonClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }
}
