package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jw.wushiguang.R;

import java.util.List;

/**
 * Rows of a picker dialog, each one line of text taken from its item.
 * The list is held as given, so a row's position is its index in the caller's list.
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;

    public TextListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** The text that the item's row shows. */
    protected abstract String textOf(T item);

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
        TextView name;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_dialog, null);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        name.setText(textOf(list.get(i)));
        return convertView;
    }
}
