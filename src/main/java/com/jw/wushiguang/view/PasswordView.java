/*
 * A six-digit PIN entry view with its own on-screen keypad, inflated from item_paypassword. Keypad
 * digits fill the six display cells left to right through getPass, and the delete key clears the
 * last filled cell. currentIndex tracks the last filled cell. When the sixth cell receives a
 * digit, a watcher joins all cells and passes the result to the OnPasswordViewClickListener, and
 * inputAgain resets everything for a new attempt.
 */
package com.jw.wushiguang.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;

public class PasswordView extends LinearLayout implements View.OnClickListener {

    private View view;
    /**
     * The ten keypad keys, indexed by the digit they enter.
     */
    private TextView[] tv;
    /**
     * The six display cells, filled in order.
     */
    private TextView[] tvList;
    private ImageView iv_del;
    /**
     * Built when the sixth cell is filled and emptied by inputAgain; null before the first
     * completed entry.
     */
    private String strPassword;
    /**
     * Index of the last filled cell, from -1 (none) to 5 (all six); getPass and the delete key
     * keep it in that range.
     */
    private int currentIndex = -1;
    private OnPasswordViewClickListener listener;

    public PasswordView(Context context) {
        super(context);
        view = View.inflate(context, R.layout.item_paypassword, null);
        tvList = new TextView[6];
        tvList[0] = (TextView) view.findViewById(R.id.tv_psw1);
        tvList[1] = (TextView) view.findViewById(R.id.tv_psw2);
        tvList[2] = (TextView) view.findViewById(R.id.tv_psw3);
        tvList[3] = (TextView) view.findViewById(R.id.tv_psw4);
        tvList[4] = (TextView) view.findViewById(R.id.tv_psw5);
        tvList[5] = (TextView) view.findViewById(R.id.tv_psw6);

        tv = new TextView[10];
        tv[0] = (TextView) view.findViewById(R.id.tv_0);
        tv[1] = (TextView) view.findViewById(R.id.tv_1);
        tv[2] = (TextView) view.findViewById(R.id.tv_2);
        tv[3] = (TextView) view.findViewById(R.id.tv_3);
        tv[4] = (TextView) view.findViewById(R.id.tv_4);
        tv[5] = (TextView) view.findViewById(R.id.tv_5);
        tv[6] = (TextView) view.findViewById(R.id.tv_6);
        tv[7] = (TextView) view.findViewById(R.id.tv_7);
        tv[8] = (TextView) view.findViewById(R.id.tv_8);
        tv[9] = (TextView) view.findViewById(R.id.tv_9);
        iv_del = (ImageView) view.findViewById(R.id.tv_delete);

        for (int i = 0; i < 10; i++) {
            tv[i].setOnClickListener(this);
        }
        iv_del.setOnClickListener(this);
        // 最后一位输入完成后拼接密码并回调
        tvList[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change of the last cell. Length 1 means a digit was just entered
                // there, while clearing it (length 0) makes no callback. Example: cells
                // 1,2,3,4,5,6 yield "123456". A listener must be set before the sixth digit
                // arrives.
                if (s.toString().length() == 1) {
                    strPassword = "";
                    for (int i = 0; i < tvList.length; i++) {
                        strPassword += tvList[i].getText().toString().trim();
                    }
                    listener.inputFinish(strPassword);
                }
            }
        });
        this.addView(view);
    }


    /**
     * Only calls super, so this form inflates no keypad or cells; those are built only by the
     * one-argument constructor.
     */
    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_1:
                getPass("1");
                break;
            case R.id.tv_2:
                getPass("2");
                break;
            case R.id.tv_3:
                getPass("3");
                break;
            case R.id.tv_4:
                getPass("4");
                break;
            case R.id.tv_5:
                getPass("5");
                break;
            case R.id.tv_6:
                getPass("6");
                break;
            case R.id.tv_7:
                getPass("7");
                break;
            case R.id.tv_8:
                getPass("8");
                break;
            case R.id.tv_9:
                getPass("9");
                break;
            case R.id.tv_0:
                getPass("0");
                break;
            case R.id.tv_delete:
                // 点击删除按钮删除密码
                if (currentIndex - 1 >= -1) {
                    tvList[currentIndex--].setText("");
                }
                break;
        }

    }

    /**
     * 获取密码,并展示
     */
    public void getPass(String str) {
        // Pre-increments, so the first digit from -1 lands in cell 0, and at 5, with all cells
        // full, further digits are ignored.
        if (currentIndex >= -1 && currentIndex < 5) {
            tvList[++currentIndex].setText(str);
        }
    }

    /**
     * 获取密码
     */
    public String getStrPassword() {
        return strPassword;
    }

    /**
     * 清空密码
     */
    public void inputAgain() {
        // Clearing the last cell leaves its text empty, which the watcher ignores, so a reset
        // never fires inputFinish.
        strPassword = "";
        for (int i = 0; i < tvList.length; i++) {
            tvList[i].setText("");
        }
        currentIndex = -1;
    }

    public void setOnPasswordViewClickListener(OnPasswordViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordViewClickListener {

        public void inputFinish(String password);
    }
}
