package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.InstallmentPaymentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The installment plans of an order: each row shows the plan's title and repayment info, and the
 * checked plan is marked and highlighted. The caller moves the check and calls
 * notifyDataSetChanged().
 */
public class InstallmentPaymentAdapter extends BaseAdapter {

    private Context context;
    private List<InstallmentPaymentEntity> entitys;

    /**
     * A null list becomes an empty one; a non-null list is held as given.
     */
    public InstallmentPaymentAdapter(Context context, List<InstallmentPaymentEntity> entitys) {
        this.context = context;
        if (entitys == null) {
            this.entitys = new ArrayList<>();
        } else {
            this.entitys = entitys;
        }
    }

    /**
     * Appends the caller's entries themselves, so checking one in the caller's list shows here
     * after notifyDataSetChanged().
     */
    public void addList(List<InstallmentPaymentEntity> entitys) {
        this.entitys.addAll(entitys);
    }

    public void Clear() {
        entitys.clear();
    }

    @Override
    public int getCount() {
        return entitys.size();
    }

    @Override
    public Object getItem(int i) {
        return entitys.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        InstallmentPaymentEntity entity = entitys.get(i);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_installment_payment, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(entity.getTitle());
        holder.tv_info.setText(entity.getInfo());
        // Both branches set every field because a recycled row keeps the previous row's look.
        if (entity.isChecked()) {
            holder.iv_checked.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.light_yellow));
            holder.tv_info.setTextColor(ContextCompat.getColor(context, R.color.light_yellow));
        } else {
            holder.iv_checked.setVisibility(View.GONE);
            holder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.black_color));
            holder.tv_info.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_title, tv_info;
        ImageView iv_checked;
    }
}
