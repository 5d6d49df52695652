/*
 * Lists the installments of a repayment plan, showing each RepaymentInfo's repay time, total
 * repayment, capital and interest in one row. The list comes from the constructor and can later be
 * replaced through refreshData, which rebinds all rows. The count and binding read the list
 * directly with no null check, so a non-null list must be in place whenever the RecyclerView lays
 * out.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.RepaymentPlan;

import java.util.List;

public class RepaymentDetailAdapter extends RecyclerView.Adapter<RepaymentDetailAdapter.ViewHolder> {
    private Context mContext;
    private List<RepaymentPlan.RepaymentInfo> mRepaymentInfo;

    public RepaymentDetailAdapter(Context context, List<RepaymentPlan.RepaymentInfo> repaymentInfo) {
        mContext = context;
        mRepaymentInfo = repaymentInfo;
    }

    /**
     * Replaces the list and redraws every row. The same list-presence rule as the constructor
     * applies.
     */
    public void refreshData(List<RepaymentPlan.RepaymentInfo> repaymentInfo) {
        mRepaymentInfo = repaymentInfo;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_repayment_detail_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvDate.setText(mRepaymentInfo.get(position).getRepay_time());
        // Appending "" turns each value into its String form before setText.
        holder.mTvTotalRepayment.setText(mRepaymentInfo.get(position).getRepaymoney() + "");
        holder.mTvCorpus.setText(mRepaymentInfo.get(position).getCapital() + "");
        holder.mTvServiceCharge.setText(mRepaymentInfo.get(position).getInterest() + "");
    }

    @Override
    public int getItemCount() {
        // The row count is simply the list's size.
        return mRepaymentInfo.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDate;
        TextView mTvTotalRepayment;
        TextView mTvCorpus;
        TextView mTvServiceCharge;
        public ViewHolder(View itemView) {
            super(itemView);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTotalRepayment = (TextView) itemView.findViewById(R.id.tv_total_repayment);
            mTvCorpus = (TextView) itemView.findViewById(R.id.tv_corpus);
            mTvServiceCharge = (TextView) itemView.findViewById(R.id.tv_service_charge);
        }
    }
}
