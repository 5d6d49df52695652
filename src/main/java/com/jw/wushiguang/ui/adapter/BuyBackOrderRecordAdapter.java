/*
 * Lists buy-back records in a RecyclerView with the goods image, name, ¥ price, order number, a
 * status label and an operation button. setOrderStatus sets the label and restyles the button from
 * the record's status code. The button's click handler branches on the same codes: 3 calls
 * onSendOut, 2 calls onSignProtocol with the resell id, and every other code calls
 * onCheckLogistics. Tapping the rest of the row calls onItemClick. The two places must change
 * together, or the button text will not match the callback it fires.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.BuybackRecord;

import java.util.ArrayList;
import java.util.List;

public class BuyBackOrderRecordAdapter extends RecyclerView.Adapter<BuyBackOrderRecordAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list and is swapped for the caller's list by refreshData, which keeps the
     * reference rather than copying.
     */
    private List<BuybackRecord> mRecords = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BuyBackOrderRecordAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_buyback_order_record_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mRecords != null && mRecords.size() > 0) {
            // Captured as final so both click handlers deliver the record bound to this row.
            final BuybackRecord record = mRecords.get(position);
            // Glide shows the default loading image while the goods image loads.
            Glide.with(mContext).load(record.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(holder.mIvGoodsImage);
            holder.mTvGoodsName.setText(record.getGoods_name());
            holder.mTvPrice.setText("¥ " + record.getResell_money());
            holder.mTvOrderNumber.setText("订单号：" + record.getResell_sn());

            setOrderStatus(holder.mTvOrderState, holder.mTvOperation, record.getStatus());

            // Replaced on every bind, since the holder may have served a record with a different
            // status.
            holder.mTvOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        if (record.getStatus() == 3) {  //待发货
                            // 立即发货
                            mOnItemClickListener.onSendOut(record);
                        }
                        else if (record.getStatus() == 2) {  //待签约
                            // 继续签约
                            mOnItemClickListener.onSignProtocol(record.getResell_id());
                        }
                        else {
                            // 查看物流
                            mOnItemClickListener.onCheckLogistics(record);
                        }
                    }
                }
            });

            holder.mLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(record);
                    }
                }
            });
        }
    }



    /**
     * Sets the status label for each code. Codes 2 and 3 relabel and restyle the operation button;
     * the others show the layout's 查看物流. Code 99 and unknown codes leave the label empty, and -1
     * means waiting for buy-back.
     */
    private void setOrderStatus(TextView tvStatus, TextView tvOperation, int orderStatus) {
        String value = "";
        // The button is reset to the logistics look on every call, because a recycled holder may
        // still carry the yellow bordered style from a status 2 or 3 row. Only those two cases
        // restyle it below.
        tvOperation.setText("查看物流");
        tvOperation.setTextColor(ContextCompat.getColor(mContext, R.color.black_color));
        // Resource id 0 clears the background.
        tvOperation.setBackgroundResource(0);

        // For example, status 4 sets the label 待签收 and keeps the reset button, whose click then
        // goes to onCheckLogistics.
        switch (orderStatus) {
            case 0:
                value = "交易关闭";
                break;
            case 1:
                value = "交易完成";
                break;
            case 2:
                value = "待签约";
                tvOperation.setText("继续签约");
                tvOperation.setTextColor(ContextCompat.getColor(mContext, R.color.light_yellow));
                tvOperation.setBackgroundResource(R.drawable.bg_tv_yellow_border);
                break;
            case 3:
                value = "待发货";
                tvOperation.setText("立即发货");
                tvOperation.setTextColor(ContextCompat.getColor(mContext, R.color.light_yellow));
                tvOperation.setBackgroundResource(R.drawable.bg_tv_yellow_border);
                break;
            case 4:
                value = "待签收";
                break;
            case 5:
                value = "质检中";
                break;
            case 99:
                value = "";
                break;
            case -1:
                value = "待回购";
                break;
            default:
                break;
        }
        tvStatus.setText(value);
    }

    @Override
    public int getItemCount() {
        return mRecords != null && mRecords.size() > 0 ? mRecords.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        ImageView mIvGoodsImage;
        TextView mTvGoodsName;
        TextView mTvPrice;
        TextView mTvOrderNumber;
        TextView mTvOrderState;
        TextView mTvOperation;
        public ViewHolder(View itemView) {
            super(itemView);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
            mTvOperation = (TextView) itemView.findViewById(R.id.tv_operation);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            mIvGoodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_resell_price);
            mTvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            mTvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);

        }
    }

    public void refreshData(List<BuybackRecord> records) {
        // Null or empty input is ignored, so an empty result does not clear rows already shown.
        if (records != null && records.size() > 0) {
            mRecords = records;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * One callback per action: onSignProtocol receives only the resell id, and the others receive
     * the whole record.
     */
    public interface OnItemClickListener {
        void onCheckLogistics(BuybackRecord order);
        void onSendOut(BuybackRecord order);
        void onSignProtocol(int resellId);
        void onItemClick(BuybackRecord order);
    }
}
