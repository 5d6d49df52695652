/*
 * A confirm/cancel dialog with an amount field, built from a layout that holds confirm_btn,
 * cancel_btn and et_money. Setters store button labels, cancel visibility and listeners, and
 * onCreate applies them, so they must be set before the dialog is first shown. Clicks go to the
 * stored DialogInterface listeners, and getInputMoney reads back the typed amount as raw text.
 */
package com.jw.wushiguang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jw.wushiguang.R;

public class RepaymentDialog extends Dialog implements View.OnClickListener {

    Context context;
    int layoutRes;// 布局文件
    private Button confirmBtn, cancelBtn;//确定按钮，取消按钮
    private EditText et_money;

    private String title = "";
    private String content = "";
    private String confirmButtonText = "确定";
    private String cancelButtonText = "取消";
    private boolean cancelViible = true;

    /**
     * 确定按钮的监听
     */
    private android.content.DialogInterface.OnClickListener confirmButtonClickListener;// 确定按钮的监听
    /**
     * 取消按钮的监听
     */
    private android.content.DialogInterface.OnClickListener cancelButtonClickListener;// 取消按钮的监听


    public RepaymentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public RepaymentDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public RepaymentDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }


    /**
     * Uses the dialogStyle theme and layout_dialog_repayment.
     */
    public RepaymentDialog(Context context, String title, String content) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.layoutRes = R.layout.layout_dialog_repayment;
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
        // et_money exists only after onCreate, so getInputMoney works once the dialog has been
        // shown.
        et_money = (EditText) findViewById(R.id.et_money);


        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setText(confirmButtonText);
        cancelBtn.setText(cancelButtonText);
        cancelBtn.setVisibility(cancelViible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both listeners are called without a null check, so each must be set before its button
        // can be pressed. The dialog itself is passed so a listener can dismiss it.
        switch (v.getId()) {
            case R.id.confirm_btn:
                confirmButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                break;
            case R.id.cancel_btn:
                cancelButtonClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                break;
        }
    }

    /**
     * 得到用户输入的金额
     */
    public String getInputMoney() {
        // Returns the field's text as typed, possibly empty; no parsing or checking happens here.
        return et_money.getText().toString();
    }
}
