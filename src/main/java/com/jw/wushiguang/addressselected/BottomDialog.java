package com.jw.wushiguang.addressselected;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jw.wushiguang.R;
import com.jw.wushiguang.addressselected.bean.Adress;

/**
 * A dialog at the bottom of the screen, full width, holding an AddressSelector over the given
 * province tree. The callers dismiss it from their listeners.
 */
public class BottomDialog extends Dialog {

    private AddressSelector selector;

    public BottomDialog(Context context, Adress adress) {
        super(context, R.style.dialog);
        selector = new AddressSelector(context, adress);
        setContentView(selector.getView());

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256,
                context.getResources().getDisplayMetrics());
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        selector.setOnDialogCloseListener(listener);
    }

    /**
     * Text size in sp of the tabs and the rows.
     */
    public void setTextSize(float dp) {
        selector.setTextSize(dp);
    }

    /**
     * A color resource id, for the bar under the current tab.
     */
    public void setIndicatorBackgroundColor(int colorRes) {
        selector.setIndicatorBackgroundColor(colorRes);
    }

    /**
     * A color resource id, for the current tab and the picked row.
     */
    public void setTextSelectedColor(int colorRes) {
        selector.setTextSelectedColor(colorRes);
    }

    /**
     * A color resource id, for the other tabs and rows.
     */
    public void setTextUnSelectedColor(int colorRes) {
        selector.setTextUnSelectedColor(colorRes);
    }
}
