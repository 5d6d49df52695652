/*
 * Shows repayment periods in a RecyclerView. Each row gives the repay time, the total amount
 * prefixed with ¥, and a colored status label, with the divider hidden under the last row.
 * refreshData stores the caller's list and redraws, and onBindViewHolder reads from it and hands
 * the label to setState. A row tap passes that row's info object to the listener.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.TotalRepaymentInfo;

import java.util.List;

public class BillDetailRecyclerViewAdapter extends RecyclerView.Adapter<BillDetailRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Null until refreshData receives a non-empty list; the item count is zero meanwhile, so
     * binding only runs once it is set.
     */
    private List<TotalRepaymentInfo> infos;
    private OnItemClickListener mOnItemClickListener;

    public BillDetailRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_bill_detail_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Visibility is set both ways because recycled holders keep the last state they were
        // given.
        if (position == infos.size() - 1) {
            holder.mLine.setVisibility(View.GONE);
        }
        else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
        if (infos != null && infos.size() > 0) {
            holder.mTvTime.setText(infos.get(position).getRepay_time());
            holder.mTvMoney.setText("¥ " + infos.get(position).getTotal_repaymoney());

            setState(holder.mTvState, infos.get(position).getStatus());
        }
        // The listener looks up the info at click time by the position captured when the row was
        // bound.
        holder.mLLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(infos.get(position));
                }
            }
        });
    }

    /**
     * Maps status 0 to 未还款 in dark gray, 1 to 已还款 in light yellow, 2 to 审核中 in dark gray and 3 to
     * 已逾期 in red. color holds a color resource id, which ContextCompat resolves to the actual
     * color.
     */
    private void setState(TextView textView, int state) {
        String value = "";
        int color = 0;
        switch (state) {
            case 0:
                value = "未还款";
                color = R.color.dark_gray;
                break;
            case 1:
                value = "已还款";
                color = R.color.light_yellow;
                break;
            case 2:
                value = "审核中";
                color = R.color.dark_gray;
                break;
            case 3:
                value = "已逾期";
                color = R.color.red;
                break;
            default:
                break;
        }
        textView.setText(value);
        textView.setTextColor(ContextCompat.getColor(mContext, color));
    }

    @Override
    public int getItemCount() {
        return infos != null && infos.size() > 0 ? infos.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        View mLine;
        TextView mTvTime;
        TextView mTvMoney;
        TextView mTvState;
        public ViewHolder(View itemView) {
            super(itemView);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            mLine = itemView.findViewById(R.id.line);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_repayment_time);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_repayment_money);
            mTvState = (TextView) itemView.findViewById(R.id.tv_repayment_state);
        }
    }

    public void refreshData(List<TotalRepaymentInfo> datas) {
        // Null or empty input is ignored, leaving the earlier rows in place.
        if (datas != null && datas.size() > 0) {
            infos = datas;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TotalRepaymentInfo info);
    }
}
