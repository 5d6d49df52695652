/*
 * Shows the user's orders in a RecyclerView, one row per OrderData, with the goods name, order
 * number, image loaded through Glide, paid amount and a status label. Each row also has a left and
 * a right action button, and the order's status code decides whether they are visible, what they
 * say and which listener method a tap calls. The caller supplies rows through refreshData and
 * receives taps through the listener passed to setOnItemClickListener. Every click handler checks
 * for the listener at tap time, so it may be set before or after binding.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.OrderData;

import java.util.List;

public class MyOrderRecyclerViewAdapter extends RecyclerView.Adapter<MyOrderRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stays null until refreshData gets a non-empty list, and while null getItemCount reports zero
     * rows.
     */
    private List<OrderData> orders;
    private OnItemClickListener mOnItemClickListener;

    public MyOrderRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_my_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no data nothing is bound, which matches getItemCount returning 0 in that case.
        if(orders != null && orders.size() > 0) {
            final OrderData order = orders.get(position);
            holder.mTvName.setText(order.getGoods_name());
            holder.mTvNumber.setText("订单号：" + order.getOrder_sn());
            Glide.with(mContext).load(order.getGoods_img()).placeholder(R.mipmap.ic_default_loading).into(holder.mIvImage);
            holder.mTvPrice.setText("¥" + String.valueOf(order.getPay_money()));
            // Captured as final so the click handlers created below act on this binding's status,
            // not on whatever order the recycled holder shows later.
            final int status = order.getStatus();
            //1-交易完成 2-待签约 3-待发货 4-待签收 0-交易关闭
            setState(holder.mTvState, status);
            // A new handler is set on each bind, replacing the one left from the order this
            // recycled holder showed before.
            holder.mLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(order);
                    }
                }
            });
            // Resets both buttons and the right label to their defaults, because a previous
            // binding of this holder may have hidden them or relabelled the right button.
            holder.mRLConfirm.setVisibility(View.VISIBLE);
            holder.mTvLeft.setVisibility(View.VISIBLE);
            holder.mTvRight.setText(holder.mRightLabel);
            // Status 3 hides the whole button area; INVISIBLE keeps its space so row height stays
            // the same. Statuses not matched here keep the defaults set above.
            if(status == 3) {
                holder.mRLConfirm.setVisibility(View.INVISIBLE);
            } else if(status == 1) {
                // A completed order offers resale only when is_resell is 0; otherwise only the
                // left button is hidden and the right one stays.
                if(order.getIs_resell() == 0) {
                    holder.mRLConfirm.setVisibility(View.VISIBLE);
                    holder.mTvLeft.setText("立即转卖");
                } else {
                    holder.mTvLeft.setVisibility(View.INVISIBLE);
                }
            } else if(status == 4) {
                holder.mRLConfirm.setVisibility(View.VISIBLE);
                holder.mTvLeft.setText("确认收货");
            } else if(status == 2) {
                holder.mTvLeft.setVisibility(View.INVISIBLE);
                holder.mTvRight.setText("继续签约");
            }
            holder.mTvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Left taps only do something for status 4 (confirm receipt) and status 1
                        // (resell); for other statuses the tap is ignored.
                        if(status == 4) {
                            mOnItemClickListener.confirmReceive(order);
                        } else if(status == 1) {
                            mOnItemClickListener.resell(order);
                        }
                    }
                }
            });
            holder.mTvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For status 2 the right button calls signProtocol with the order id, but only
                    // when is_loan is 1. For every other status it calls checkLogistics.
                    if(status == 2) {
                        if(order.getIs_loan() == 1 && mOnItemClickListener != null) {
                            mOnItemClickListener.signProtocol(order.getOrder_id());
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.checkLogistics(order);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps a status code to its label. A code with no case, for example 5, leaves the text empty,
     * so the label is cleared rather than keeping the previous row's text.
     */
    private void setState(TextView textView, int status) {
        String text = "";
        switch (status) {
            case 0:
                text = "交易关闭";
                break;
            case 1:
                text = "交易完成";
                break;
            case 2:
                text = "待签约";
                break;
            case 3:
                text = "待发货";
                break;
            case 4:
                text = "待签收";
                break;
            case 99:
                text = "未知状态";
                break;
        }
        textView.setText(text);
    }

    @Override
    public int getItemCount() {
        return orders != null && orders.size() > 0 ? orders.size() : 0;
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay on screen; otherwise the
     * given list itself is kept and all rows are rebound.
     */
    public void refreshData(List<OrderData> orders) {
        if (orders != null && orders.size() > 0) {
            this.orders = orders;
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        ImageView mIvImage;
        TextView mTvName;
        TextView mTvNumber;
        TextView mTvState;
        TextView mTvPrice;
        RelativeLayout mRLConfirm;
        TextView mTvLeft;
        TextView mTvRight;
        /**
         * The right button's text as inflated from the layout, saved once per holder so each bind
         * can restore it after status 2 has replaced it.
         */
        CharSequence mRightLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
            mIvImage = (ImageView) itemView.findViewById(R.id.iv_order_image);
            mTvName = (TextView) itemView.findViewById(R.id.tv_order_name);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            mTvState = (TextView) itemView.findViewById(R.id.tv_order_state);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_order_price);
            mRLConfirm = (RelativeLayout) itemView.findViewById(R.id.rl_confirm_receipt);
            mTvLeft = (TextView) itemView.findViewById(R.id.tv_order_operate_left);
            mTvRight = (TextView) itemView.findViewById(R.id.tv_order_operate_right);
            mRightLabel = mTvRight.getText();
        }
    }

    /**
     * Callbacks for row and button taps. All of them except signProtocol receive the whole order,
     * and signProtocol receives only its id.
     */
    public interface OnItemClickListener {
        void onItemClick(OrderData order);
        void confirmReceive(OrderData order);
        void resell(OrderData order);
        void checkLogistics(OrderData order);
        void signProtocol(int order_id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
