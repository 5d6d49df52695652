package com.jw.wushiguang.utils;

import android.content.Context;

import com.jw.wushiguang.R;
import com.jw.wushiguang.widget.CustomProgressDialog;

/**
 * One loading dialog for the whole app: showDialog replaces any dialog still open, closeDialog
 * closes it and may be called when none is open.
 */
public class DialogUtil {

    private static CustomProgressDialog mDialog;

    public static void showDialog(Context context, String msg) {
        closeDialog();
        mDialog = new CustomProgressDialog(context, R.style.custom_dialog_normal);
        mDialog.setMessage(msg);
        mDialog.show();
    }

    public static void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
