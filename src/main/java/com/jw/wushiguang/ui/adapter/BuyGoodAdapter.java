/*
 * Backs a list of goods detail images. Each row inflates item_buygood and loads its entity's image
 * URL into the row's single ImageView. The adapter keeps the list it is given, so addList and
 * Clear also change the caller's list. Views are reused through a ViewHolder stored in each row's
 * tag.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.BuyGoodEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail images, one full-width image per row, in the order given.
 */
public class BuyGoodAdapter extends BaseAdapter {

    private Context context;
    private List<BuyGoodEntity> entitys;

    /**
     * A null list becomes an empty one; a non-null list is held as given.
     */
    public BuyGoodAdapter(Context context, List<BuyGoodEntity> entitys) {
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
    public void addList(List<BuyGoodEntity> entitys) {
        // The argument must not be null, or addAll throws.
        this.entitys.addAll(entitys);
    }

    /**
     * Because the list is shared, this also empties the caller's list. The view shows the change
     * only after notifyDataSetChanged().
     */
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
        // The row's position serves as its id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse. A reused row gets its holder
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_buygood, null);
            holder.img_detail = (ImageView) convertView.findViewById(R.id.img_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Picasso drops an earlier request for the same ImageView, so a reused row does not end up
        // showing an older image. img_load shows while the image loads and if the load fails.
        Picasso.with(context).load(entitys.get(i).getImgUrl())
                .placeholder(R.mipmap.img_load).error(R.mipmap.img_load)
                .into(holder.img_detail);
        return convertView;
    }

    private class ViewHolder {
        ImageView img_detail;
    }
}
