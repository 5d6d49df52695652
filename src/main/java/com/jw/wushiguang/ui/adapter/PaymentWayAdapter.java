/*
 * Shows five payment-method rows with exactly one marked as selected: the check icon is visible
 * and both texts use light_yellow. All other rows hide the icon and use dark_gray text. A tap only
 * reports its position to the listener; the mark moves when the caller passes that position to
 * refreshData.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;

public class PaymentWayAdapter extends RecyclerView.Adapter<PaymentWayAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The first row starts selected. A value outside 0 to 4 would leave no row marked.
     */
    private int selectItem = 0;
    private OnItemClickListener mOnItemClickListener;

    public PaymentWayAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_payment_way_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both branches set the icon and both colours, because a recycled holder may still show
        // the other state from a previous row.
        if (position == selectItem) {
            holder.mIvChecked.setVisibility(View.VISIBLE);
            holder.mTvCardNumber.setTextColor(ContextCompat.getColor(mContext, R.color.light_yellow));
            holder.mTvBankName.setTextColor(ContextCompat.getColor(mContext, R.color.light_yellow));
        } else {
            holder.mIvChecked.setVisibility(View.GONE);
            holder.mTvCardNumber.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
            holder.mTvBankName.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
        }
        // Selection is not changed here; the listener decides and calls refreshData.
        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at five.
        return 5;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlItem;
        ImageView mIvChecked;
        TextView mTvCardNumber;
        TextView mTvBankName;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            mIvChecked = (ImageView) itemView.findViewById(R.id.iv_checked);
            mTvCardNumber = (TextView) itemView.findViewById(R.id.tv_card_number);
            mTvBankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
        }
    }

    /**
     * Rebinds every row, so both the old and the new selected row are redrawn.
     */
    public void refreshData(int position) {
        selectItem = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
