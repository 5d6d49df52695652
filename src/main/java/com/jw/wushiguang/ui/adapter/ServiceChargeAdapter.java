/*
 * Lists repayment configuration entries as name and value rows, with a yen sign before each value.
 * The list given to the constructor or refreshData is held by reference and read on each bind, so
 * its size must match what getItemCount last returned.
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

public class ServiceChargeAdapter extends RecyclerView.Adapter<ServiceChargeAdapter.ViewHolder> {

    private Context mContext;
    private List<RepaymentPlan.RepaymentConfigs> mConfigs;

    public ServiceChargeAdapter(Context context, List<RepaymentPlan.RepaymentConfigs> configs) {
        mContext = context;
        mConfigs = configs;
    }

    @Override
    public ServiceChargeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_service_charge_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ServiceChargeAdapter.ViewHolder holder, final int position) {
        holder.mTvName.setText(mConfigs.get(position).getName());
        // The value is concatenated as it is: a value of 12.5 shows as "¥ 12.5".
        holder.mTvValue.setText("¥ " + mConfigs.get(position).getValue());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never reads it.
        return (mConfigs != null && mConfigs.size() > 0) ? mConfigs.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName, mTvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvValue = itemView.findViewById(R.id.tv_value);
        }
    }

    public void refreshData(List<RepaymentPlan.RepaymentConfigs> configs) {
        // Replaces the list reference; passing null empties the view.
        mConfigs = configs;
        notifyDataSetChanged();
    }


}
