/*
 * Shows user addresses in a RecyclerView, one row each, with area and street text, a location icon
 * marking the default address, and a divider under every row but the last. The adapter keeps its
 * own copy of the addresses, which refreshData fills. Binding reads from that copy by position. A
 * row tap hands the position and the address to the registered listener.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.UserAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressRecyclerViewAdapter extends RecyclerView.Adapter<AddressRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Initialized empty and never reassigned, so it is never null. refreshData replaces its
     * contents rather than the reference, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<UserAddress> mAddressList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public AddressRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_address_select_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The divider is hidden only on the last row and shown again otherwise, because a holder
        // recycled from the last row would keep it hidden.
        if (position == mAddressList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        }
        else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (mAddressList != null && mAddressList.size() > 0) {
            // Area name and address are joined with no separator between them.
            holder.mTvAddress.setText(mAddressList.get(position).getArea_name() + mAddressList.get(position).getAddress());
            // An is_default value of 1 selects the highlighted icon; any other value gets the
            // plain one.
            if (mAddressList.get(position).getIs_default() == 1) {
                holder.mIvLocation.setBackgroundResource(R.mipmap.ic_selected_location);
            }
            else {
                holder.mIvLocation.setBackgroundResource(R.mipmap.ic_location);
            }
            holder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The address is read back from the list by the position captured at bind
                        // time, when the click happens.
                        onItemClickListener.onItemClick(position, mAddressList.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAddressList != null && mAddressList.size() > 0 ? mAddressList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlItem;
        ImageView mIvLocation;
        TextView mTvAddress;
        View line;
        public ViewHolder(View itemView) {
            super(itemView);
            mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_shipping_address_item);
            mIvLocation = (ImageView) itemView.findViewById(R.id.iv_location);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            line = itemView.findViewById(R.id.line);
        }
    }

    public void refreshData(List<UserAddress> addressList) {
        // A null or empty list is ignored, so the rows already shown stay.
        if (addressList != null && addressList.size() > 0) {
            mAddressList.clear();
            mAddressList.addAll(addressList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position, UserAddress address);
    }
}
