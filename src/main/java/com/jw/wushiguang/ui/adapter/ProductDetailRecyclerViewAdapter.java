/*
 * Shows the goods detail images, one per row, each loaded with Glide from a GoodsImage's img key
 * with a loading placeholder. refreshData swaps in a new list and rebinds all rows; a null or
 * empty list gives zero rows.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.GoodsImage;

import java.util.List;

public class ProductDetailRecyclerViewAdapter extends RecyclerView.Adapter<ProductDetailRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<GoodsImage> mImages;

    public ProductDetailRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_product_detail_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Nothing is loaded when there are no images, which matches the zero count below.
        if (mImages != null && mImages.size() > 0) {
            Glide.with(mContext)
                    .load(mImages.get(position).getImg_key())
                    .placeholder(R.mipmap.ic_default_loading)
                    .into(holder.mIvDetail);
        }
    }

    @Override
    public int getItemCount() {
        return mImages != null && mImages.size() > 0 ? mImages.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvDetail;
        public ViewHolder(View itemView) {
            super(itemView);
            mIvDetail = (ImageView) itemView.findViewById(R.id.iv_detail);
        }
    }

    /**
     * Unlike the other adapters' refreshData, this one also accepts null or empty lists, which
     * clears the rows.
     */
    public void refreshData(List<GoodsImage> images) {
        mImages = images;
        notifyDataSetChanged();
    }
}
