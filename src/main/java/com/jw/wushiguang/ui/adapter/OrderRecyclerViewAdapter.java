/*
 * Shows a fixed list of eight order rows that contain no order data. Each row's view type (1 to 4)
 * chooses its state label, the labels of its left and right buttons, and which listener method
 * each tap calls, and the bound position is passed along. The orderType given to the constructor
 * either forces every row to one type or, when it is 0, makes the rows cycle through all four
 * types. setView does all the binding and wires the handlers for the type it is given.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;

public class OrderRecyclerViewAdapter extends RecyclerView.Adapter<OrderRecyclerViewAdapter.ViewHolder> {

    /**
     * Row types, also used as orderType values and passed back through the listener so the caller
     * knows which kind of row was tapped.
     */
    public static final int ITEM_TYPE_WAIT_SHIPPING = 1;
    public static final int ITEM_TYPE_WAIT_RECEIVE = 2;
    public static final int ITEM_TYPE_WAIT_RECYCLE = 3;
    public static final int ITEM_TYPE_ORDER_CLOSE = 4;

    private Context mContext;
    /**
     * When nonzero, every row gets this type; 0 means the types are mixed by position.
     */
    private int orderType;
    private OnItemClickListener mItemClickListener;

    public OrderRecyclerViewAdapter(Context context, int orderType) {
        mContext = context;
        this.orderType = orderType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_order_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A type outside 1 to 4 matches no case, so that row is left unbound.
        switch (getItemViewType(position)) {
            case ITEM_TYPE_WAIT_SHIPPING:
                // An empty left label means this type has no left button; setView hides it.
                setView(holder, position, "等待发货", "", "取消订单", ITEM_TYPE_WAIT_SHIPPING);
                break;

            case ITEM_TYPE_WAIT_RECEIVE:
                setView(holder, position, "等待收货", "确认收货", "查看物流", ITEM_TYPE_WAIT_RECEIVE);
                break;

            case ITEM_TYPE_WAIT_RECYCLE:
                setView(holder, position, "交易成功", "卖了换钱", "查看物流", ITEM_TYPE_WAIT_RECYCLE);
                break;

            case ITEM_TYPE_ORDER_CLOSE:
                setView(holder, position, "订单关闭", "", "删除订单", ITEM_TYPE_ORDER_CLOSE);
                break;

        }
    }

    /**
     * Binds the labels and installs the three click handlers for one row. viewType is passed in
     * explicitly and captured so the handlers can branch on it.
     */
    private void setView(ViewHolder holder, final int position, String state, String left, String right, final int viewType) {
        holder.mTvOrderState.setText(state);
        holder.mTvOperateRight.setText(right);
        // GONE also removes the button's space from the row layout.
        if (TextUtils.isEmpty(left)) {
            holder.mTvOperateLeft.setVisibility(View.GONE);
        } else {
            holder.mTvOperateLeft.setText(left);
        }
        // Only the waiting-to-receive type (confirm receipt) and the waiting-to-recycle type
        // (sell) react to a left tap; the other types have it hidden.
        holder.mTvOperateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType == ITEM_TYPE_WAIT_RECEIVE) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onConfirmReceipt(position, viewType);
                    }
                } else if (viewType == ITEM_TYPE_WAIT_RECYCLE) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onSellProduct(position, viewType);
                    }
                }
            }
        });
        // Right taps cancel the order for the shipping type, show logistics for the receive and
        // recycle types, and delete the order for the closed type.
        holder.mTvOperateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewType == ITEM_TYPE_WAIT_SHIPPING) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onCancelOrder(position, viewType);
                    }
                } else if (viewType == ITEM_TYPE_WAIT_RECEIVE) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onCheckLogistics(position);
                    }
                } else if (viewType == ITEM_TYPE_WAIT_RECYCLE) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onCheckLogistics(position);
                    }
                } else if (viewType == ITEM_TYPE_ORDER_CLOSE) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onDeleteOrder(position);
                    }
                }
            }
        });
        holder.mLLOrderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, viewType);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With orderType 0, positions 0 to 7 map to types 1,2,3,4,1,2,3,4. For example, position 5
        // gives 5 % 4 + 1 = 2, which is waiting to receive.
        return orderType != 0 ? orderType : position >= 4 ? position % 4 + 1 : position + 1;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at eight whatever orderType is.
        return 8;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvOrderState;
        TextView mTvOperateLeft;
        TextView mTvOperateRight;
        LinearLayout mLLOrderItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            mTvOperateLeft = (TextView) itemView.findViewById(R.id.tv_order_operate_left);
            mTvOperateRight = (TextView) itemView.findViewById(R.id.tv_order_operate_right);
            mLLOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
        }
    }

    public interface OnItemClickListener {
        void onCancelOrder(int position, int viewType);

        void onConfirmReceipt(int position, int viewType);

        void onSellProduct(int position, int viewType);

        void onDeleteOrder(int position);

        void onItemClick(int position, int viewType);

        void onCheckLogistics(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
