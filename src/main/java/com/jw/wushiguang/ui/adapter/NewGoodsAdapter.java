/*
 * Shows new goods as cells, each set to roughly half the screen width, with an image, name and
 * price. Tapping a cell reports that goods item's id to the listener. The caller supplies the list
 * through refreshData, which ignores null or empty input. The cell width is worked out again on
 * every bind from the display metrics.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.NewGoods;

import java.util.List;

public class NewGoodsAdapter extends RecyclerView.Adapter<NewGoodsAdapter.ViewHolder> {

    private Context mContext;
    private List<NewGoods> newGoods;
    private OnItemClickListener onItemClickListener;

    public NewGoodsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Empty or null input is dropped, so the earlier list stays. A non-empty list replaces it and
     * all cells are rebound.
     */
    public void refreshData(List<NewGoods> newGoods) {
        if (newGoods != null && newGoods.size() > 0) {
            this.newGoods = newGoods;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_new_goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Reads the screen width in pixels on each bind. For example, a 1080 px wide display with
        // dp_20 resolving to 40 px gives a cell width of 1080 / 2 − 40 = 500 px.
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // The cast requires mLLItem to be the row's root view, because only a direct child of the
        // RecyclerView carries RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.mLLItem.getLayoutParams();
        params.width = width / 2 - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        holder.mLLItem.setLayoutParams(params);
        // The width is set even without data, but content is bound only when the list is
        // non-empty.
        if (newGoods != null && newGoods.size() > 0) {
            NewGoods newGood = newGoods.get(position);
            Glide.with(mContext)
                    .load(newGood.getGoods_img())
                    .asBitmap().fitCenter()
                    .error(R.mipmap.ic_default_loading)
                    .placeholder(R.mipmap.ic_default_loading)
                    .into(holder.mIvImage);
            holder.mTvProductName.setText(newGood.getGoods_name());
            holder.mTvProductPrice.setText(String.valueOf(newGood.getGoods_price()));
        }
        // The goods id is looked up at tap time from the list, using the position captured when
        // the cell was bound.
        holder.mLLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int goodsId = newGoods.get(position).getGoods_id();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(goodsId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return newGoods != null && newGoods.size() > 0 ? newGoods.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        ImageView mIvImage;
        TextView mTvProductName;
        TextView mTvProductPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_goods_item);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_product_image);
            mTvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            mTvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int goodsId);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
