/*
 * Shows category goods in a RecyclerView, each cell with an image, name and price, from a list
 * handed to the constructor. No method replaces the list; binding reads the given list by
 * position. A tap on a cell passes that goods' id to onHotSaleItemClick on the registered
 * listener.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.HotSaleGoods;

import java.util.List;

public class CategoryGoodsAdapter extends RecyclerView.Adapter<CategoryGoodsAdapter.ViewHolder> {

    private Context mContext;
    private List<HotSaleGoods.CategoryGoods> mGoods;
    private OnItemClickListener onItemClickListener;

    public CategoryGoodsAdapter(Context context, List<HotSaleGoods.CategoryGoods> goods) {
        this.mContext = context;
        // The list is kept as given, not copied; a null list yields an item count of zero.
        this.mGoods = goods;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_hot_sale_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mGoods != null && mGoods.size() > 0) {
            // Loaded as a bitmap scaled with fitCenter; the same default image serves as
            // placeholder while loading and as fallback on error.
            Glide.with(mContext).load(mGoods.get(position).getGoods_img())
                    .asBitmap()
                    .fitCenter()
                    .error(R.mipmap.ic_default_loading)
                    .placeholder(R.mipmap.ic_default_loading)
                    .into(holder.mIvImage);
            holder.mTvName.setText(mGoods.get(position).getGoods_name());
            // The price is shown as String.valueOf of the raw value, with no currency sign.
            holder.mTvPrice.setText(String.valueOf(mGoods.get(position).getGoods_price()));
        }
        // The listener looks up the goods id at click time using the position captured when the
        // cell was bound.
        holder.mLLItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onHotSaleItemClick(mGoods.get(position).getGoods_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero cells.
        return mGoods != null && mGoods.size() > 0 ? mGoods.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        ImageView mIvImage;
        TextView mTvName;
        TextView mTvPrice;
        public ViewHolder(View itemView) {
            super(itemView);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_hot_sale_item);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            mTvName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
        }
    }

    public interface OnItemClickListener{
        void onHotSaleItemClick(int goodsId);
    }
}
