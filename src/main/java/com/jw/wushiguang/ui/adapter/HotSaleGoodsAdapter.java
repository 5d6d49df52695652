/*
 * Shows hot-sale goods grouped by category: each outer row holds a category name and a nested
 * two-column grid RecyclerView backed by a CategoryGoodsAdapter over that category's list. Taps in
 * a nested grid reach this adapter through onHotSaleItemClick, which forwards the goods id to the
 * listener set by setOnItemClickListener. Rows appear only after refreshData supplies a non-empty
 * list.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.HotSaleGoods;

import java.util.List;

/**
 * @desc：热卖商品的RecyclerView适配器
 */
public class HotSaleGoodsAdapter extends RecyclerView.Adapter<HotSaleGoodsAdapter.ViewHolder>
        implements CategoryGoodsAdapter.OnItemClickListener {
    private Context mContext;
    private List<HotSaleGoods> mGoods; // 热卖商品
    private OnItemClickListener mOnItemCliclListener;

    public HotSaleGoodsAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_hot_sale_goods_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The divider is added here, once per holder, because item decorations accumulate; adding
        // it in onBindViewHolder would stack another divider each time a holder is rebound.
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_recycler_view_white_line));
        viewHolder.mRecyclerView.addItemDecoration(divider); // 设置分割线
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount is 0 while mGoods is null, so binding only happens once refreshData has set
        // it; the unguarded use below relies on that.
        if (mGoods != null) {
            holder.mTvCategory.setText(mGoods.get(position).getName()); // 设置分类名称
        }

        // 商品列表 RecyclerView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2); // 两列
        holder.mRecyclerView.setLayoutManager(gridLayoutManager);
        holder.mRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置动画

        // 设置适配器
        CategoryGoodsAdapter hotSaleAdapter = new CategoryGoodsAdapter(mContext, mGoods.get(position).getList());
        holder.mRecyclerView.setAdapter(hotSaleAdapter);
        hotSaleAdapter.setOnItemClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mGoods != null && mGoods.size() > 0 ? mGoods.size() : 0;
    }

    @Override
    public void onHotSaleItemClick(int goodsId) {
        if (this.mOnItemCliclListener != null) {
            this.mOnItemCliclListener.onItemClick(goodsId);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCategory; // 分类
        RecyclerView mRecyclerView; // 商品

        public ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            mTvCategory = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }

    /**
     * 刷新热卖数据
     */
    public void refreshData(List<HotSaleGoods> hotGoods) {
        // A null or empty list is ignored, leaving the previous goods on screen; a non-empty list
        // is kept by reference, not copied.
        if (hotGoods != null && hotGoods.size() > 0) {
            this.mGoods = hotGoods;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(int goodsId);
    }

    /**
     * 添加OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemCliclListener = onItemClickListener;
    }

}
