/*
 * Static factories for selection dialogs. Each list method inflates list_content_dialog, sets a
 * fixed title, attaches the caller's adapter and item listener, anchors the window at the bottom
 * at full screen width, shows it and returns it; the job, nation, phone and bank pickers also cap
 * the height at 60% of the screen. Clicking an item only calls the caller's listener, so closing
 * the dialog is up to the caller through the returned Dialog. The address picker works separately:
 * one BottomDialog is kept in static fields, reused by Adressshow for the same context and dropped
 * by adresscancel.
 */
package com.jw.wushiguang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.addressselected.AddressSelector;
import com.jw.wushiguang.addressselected.BottomDialog;
import com.jw.wushiguang.addressselected.OnAddressSelectedListener;
import com.jw.wushiguang.addressselected.bean.Adress;
import com.jw.wushiguang.addressselected.bean.Province;
import com.jw.wushiguang.ui.adapter.BankcodeAdapter;
import com.jw.wushiguang.ui.adapter.ContactPhoneAdapter;
import com.jw.wushiguang.ui.adapter.EducationAdapter;
import com.jw.wushiguang.ui.adapter.IncomeAdapter;
import com.jw.wushiguang.ui.adapter.JobAdapter;
import com.jw.wushiguang.ui.adapter.NationAdapter;
import com.jw.wushiguang.ui.adapter.RelationAdapter;
import com.jw.wushiguang.utils.ScreenUtil;

import java.util.List;

public class ListDialog {
    /**
     * One address dialog is cached across calls for the same context until adresscancel clears it.
     */
    private static BottomDialog dialog;
    /**
     * The Context the cached address dialog was built with, compared by reference, so any other
     * Context instance causes a new dialog to be built. It stays in this static field until
     * adresscancel clears it.
     */
    private static Context dialogContext;

     /**
      * Height is 60% of the screen height, truncated: a 2000 px tall screen gives 1200 px. This
      * and the other list methods build a new Dialog on every call; none of them is cached.
      */
     public static Dialog jobShow(Context context, JobAdapter adapter, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择职业");
        mListView.setAdapter(adapter);
        // The listener is the only click handling and receives positions into the adapter's data;
        // the dialog stays open unless the listener dismisses it.
        mListView.setOnItemClickListener(listener);
         Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.height = (int) (ScreenUtil.getScreenHeight()*0.6);

        p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
         dialog.show();
        return dialog;
    }
    /**
     * No height is set, so the window keeps whatever height its current attributes hold, unlike
     * jobShow and nationShow.
     */
    public static Dialog incomeShow(Context context, IncomeAdapter adapter, AdapterView.OnItemClickListener listener){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择收入");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }
    /**
     * Same as incomeShow apart from the title and adapter type; the height is not capped.
     */
    public static Dialog educationShow(Context context, EducationAdapter adapter,AdapterView.OnItemClickListener listener){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择学历");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
         p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }

    /**
     * Same 60% height cap as jobShow, with the nation title and adapter.
     */
    public static Dialog nationShow(Context context, NationAdapter adapter,AdapterView.OnItemClickListener listener){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择民族");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.height = (int) (ScreenUtil.getScreenHeight()*0.6);

        p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }

    /**
     * Builds the address dialog on the first call and re-shows the cached one for the same context.
     */
    public static BottomDialog Adressshow(Context context, List<Province> province,AddressSelector.OnDialogCloseListener onDialogCloseListener,OnAddressSelectedListener onAddressSelectedListener){
        // Wraps the province list as the children of a root Adress that BottomDialog is built
        // from.
        Adress adress = new Adress();
        adress.setChild(province);
        // With a cached dialog for the same context, the province list and both listeners passed
        // to this call are not used, and the Adress built above is discarded.
        if (dialog!=null && dialogContext==context){
            // Re-shows the same BottomDialog instance, which is still wired to the listeners from
            // the call that built it.
            dialog.show();
        }else {
            // On the first call or with a different context, a new dialog replaces the cached one,
            // and both statics are updated together.
            dialog = new BottomDialog(context, adress);
            dialogContext = context;
            dialog.setOnAddressSelectedListener(onAddressSelectedListener);
            dialog.setDialogDismisListener(onDialogCloseListener);
            // Text size and colors are applied once, when the dialog is built; the colors are
            // passed as android.R.color resource ids.
            dialog.setTextSize(14f);
            dialog.setIndicatorBackgroundColor(android.R.color.holo_orange_light);
            dialog.setTextSelectedColor(android.R.color.holo_orange_light);
            dialog.setTextUnSelectedColor(android.R.color.holo_blue_light);

            dialog.show();
        }

        return dialog;
    }
    /**
     * Cancels the cached address dialog and clears both statics, so the next Adressshow builds a
     * fresh dialog with the province list and listeners it is given. It does nothing when no
     * dialog is cached.
     */
    public static void adresscancel(){
         if (dialog!=null){
            dialog.cancel();
            dialog=null;
            dialogContext=null;

        }
    }
    /**
     * No height cap, like incomeShow. ContactsLayout keeps the returned dialog so its relation
     * listener can dismiss it after a pick.
     */
    public static Dialog relationShow(Context context, RelationAdapter adapter, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择关系");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }
    /**
     * Height is capped at 60% as in jobShow; ContactsLayout keeps the result so its phone listener
     * can dismiss it.
     */
    public static Dialog contactPhoneShow(Context context, ContactPhoneAdapter adapter, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择手机号");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.height = (int) (ScreenUtil.getScreenHeight()*0.6);
        p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }
    /**
     * Bank picker with the same 60% height cap: for 2000 px of screen height the list window is
     * 1200 px tall.
     */
    public static Dialog bankcodeShow(Context context, BankcodeAdapter adapter, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.list_content_dialog, null);
        TextView mTitle=layout.findViewById(R.id.tv_dialog_title);
        ListView mListView=layout.findViewById(R.id.lv_dialog);
        mTitle.setText("选择银行");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.BOTTOM;
        p.height = (int) (ScreenUtil.getScreenHeight()*0.6);
        p.width = ScreenUtil.getScreenWith();
        dialog.getWindow().setAttributes(p);
        dialog.show();
        return dialog;
    }
}
