package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.Bankcode;

import java.util.List;

/**
 * Rows of the bank picker: each shows the bank's name.
 * The list is held as given, so a row's position is its index in the caller's list.
 */
public class BankcodeAdapter extends BaseAdapter {

    private Context context;
    private List<Bankcode> list;

    public BankcodeAdapter(Context context, List<Bankcode> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list (nothing cached yet) shows no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(i).getValue());
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }
}
