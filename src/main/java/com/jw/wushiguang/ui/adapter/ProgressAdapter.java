package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.ProgressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a voucher's resale or exchange progress, in order: each row shows the step and its
 * time. Status "1" marks a step as reached (highlighted); any other status shows it greyed.
 */
public class ProgressAdapter extends BaseAdapter {

    private Context context;
    private List<ProgressEntity> entitys;

    /**
     * A null list becomes an empty one; a non-null list is held as given.
     */
    public ProgressAdapter(Context context, List<ProgressEntity> entitys) {
        this.context = context;
        if (entitys == null) {
            this.entitys = new ArrayList<>();
        } else {
            this.entitys = entitys;
        }
    }

    /**
     * Does not refresh the list view; the caller must call notifyDataSetChanged() afterwards.
     */
    public void addList(List<ProgressEntity> entitys) {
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
        ProgressEntity entity = entitys.get(i);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_progress, null);
            holder.v_dot = convertView.findViewById(R.id.v_dot);
            holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_info.setText(entity.getInfo());
        holder.tv_time.setText(entity.getTime());
        // Both branches set every field because a recycled row keeps the previous row's look.
        int color;
        if ("1".equals(entity.getStatus())) {
            color = ContextCompat.getColor(context, R.color.light_yellow);
        } else {
            color = ContextCompat.getColor(context, R.color.gray_color);
        }
        holder.v_dot.setBackgroundColor(color);
        holder.tv_info.setTextColor(color);
        // The connecting line runs down to the next step, so the last step has none.
        if (i == entitys.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        View v_dot, line;
        TextView tv_info, tv_time;
    }
}
