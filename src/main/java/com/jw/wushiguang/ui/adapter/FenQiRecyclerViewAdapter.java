/*
 * Shows installment options with a header row at position 0, one row per FenQiInfo, and a trailing
 * "不分期" (no installment) row, so row p from 1 to the list size shows mFenQiInfos.get(p - 1).
 * refreshData copies the options and sets the unit suffix and the trailing-row flag; setSelectItem
 * and deleteLastItem each change one field and rebind all rows. Taps on non-header rows go to the
 * OnItemClickListener, and the row whose position equals selectItem gets the checked checkbox.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.FenQiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc：分期RecyclerView适配器
 */
public class FenQiRecyclerViewAdapter extends RecyclerView.Adapter<FenQiRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds an adapter position, not a list index; starting at 1 checks the first option until
     * setSelectItem is called.
     */
    private int selectItem = 1; // 选中的项
    private List<FenQiInfo> mFenQiInfos = new ArrayList<>(); // 分期
    /**
     * When true the trailing row is bound as GONE but is still counted by getItemCount, so it
     * keeps its position.
     */
    private boolean lastItemVisible = false; // 最后一个Item的可见性 true:不可见 false:可见
    private int style; // 1:个月 其他:天
    private OnItemClickListener onItemClickListener;

    public FenQiRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_fen_qi_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The header row clears any click listener left on a recycled holder and skips the
        // checked-state update below, so its hidden checkbox keeps whatever state it had.
        if (position == 0) { // 第一项

            holder.mCb.setVisibility(View.INVISIBLE); // 设置操作按钮不可见
            holder.mLLItem.setVisibility(View.VISIBLE);
            holder.mLLItem.setOnClickListener(null);
            holder.mTvAmount.setVisibility(View.VISIBLE);
            holder.mTvCount.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.mTvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));

        } else if (position == mFenQiInfos.size() + 1) {
            if (lastItemVisible) {
                holder.mLLItem.setVisibility(View.GONE);
            } else {
                holder.mLLItem.setVisibility(View.VISIBLE);
                holder.mCb.setVisibility(View.VISIBLE);
                holder.mTvCount.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                holder.mTvCount.setText("不分期");
                holder.mTvAmount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mLLItem.setVisibility(View.VISIBLE);
            holder.mCb.setVisibility(View.VISIBLE);
            holder.mTvAmount.setVisibility(View.VISIBLE);
            holder.mTvCount.setTextColor(ContextCompat.getColor(mContext, R.color.black_color));
            holder.mTvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.black_color));
            if (style == 1) {
                holder.mTvCount.setText(String.valueOf(mFenQiInfos.get(position - 1).getTime_limit()) + "个月");
            } else {
                holder.mTvCount.setText(String.valueOf(mFenQiInfos.get(position - 1).getTime_limit()) + "天");
            }
            // The click handler reads this text back, so the listener receives the prefixed
            // string, e.g. "¥500", not the raw number.
            holder.mTvAmount.setText("¥" + String.valueOf(mFenQiInfos.get(position - 1).getLimitmoney()));
        }

        if (position != 0) {
            holder.mLLItem.setOnClickListener(new View.OnClickListener() { // 条目点击事件
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The trailing row has no FenQiInfo behind it, so it reports an empty
                        // amount and zero for time limit and rate id.
                        if (position == mFenQiInfos.size() + 1) { // 最后一项（“不分期”）
                            onItemClickListener.onItemClick(position, "", 0, 0);
                        } else {
                            onItemClickListener.onItemClick(position, holder.mTvAmount.getText().toString(), mFenQiInfos.get(position - 1).getTime_limit(), mFenQiInfos.get(position - 1).getRate_id());
                        }
                    }
                }
            });

            // Rewritten on every bind so a recycled holder never keeps another row's check.
            if (position == selectItem) {
                holder.mCb.setChecked(true);
            } else {
                holder.mCb.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows surround the options, e.g. 3 options give 5 rows; an empty list gives 0,
        // so neither the header nor the trailing row appears.
        return mFenQiInfos != null && mFenQiInfos.size() > 0 ? mFenQiInfos.size() + 2 : 0;
    }

    /**
     * 设置选中的item 刷新
     */
    public void setSelectItem(int selectItem) {

        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    /**
     * 刷新分期列表信息
     */
    public void refreshData(List<FenQiInfo> infos, int style, boolean hideLast) {
        // Copies into the adapter's own list, so later changes to infos are not seen until the
        // next refreshData; infos must not be null here.
        mFenQiInfos.clear();
        mFenQiInfos.addAll(infos);
        this.style = style;
        this.lastItemVisible = hideLast;
        notifyDataSetChanged();
    }

    /**
     * 不分期Item的可见性
     */
    public void deleteLastItem(boolean lastItemVisible) {
        this.lastItemVisible = lastItemVisible;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCb;  // 选择按钮
        TextView mTvCount; // 分期数
        TextView mTvAmount; // 金额
        LinearLayout mLLItem; // 条目布局

        public ViewHolder(View itemView) {
            super(itemView);
            mCb = (CheckBox) itemView.findViewById(R.id.cb);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
            mTvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_fen_qi_item);
        }
    }

    /**
     * 设置监听接口
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position; option i of the list arrives as position i + 1.
         */
        void onItemClick(int position, String amount, int timeLimit, int rateId);
    }

    /**
     * 添加OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
