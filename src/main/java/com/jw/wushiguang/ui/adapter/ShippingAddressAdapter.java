/*
 * Shows a user's shipping addresses, each with consignee, phone, full address and a
 * default-address marker, plus delete and edit actions. The adapter starts empty and gets its list
 * only through refreshData. Each row's item, delete and edit taps go to one OnItemClickListener,
 * which decides what to do. The adapter never changes the list itself, so after a delete or edit
 * the caller must supply the new list through refreshData before the rows change.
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

import java.util.List;

public class ShippingAddressAdapter extends RecyclerView.Adapter<ShippingAddressAdapter.ViewHolder> {

    private Context mContext;
    private List<UserAddress> mAddressList;
    /**
     * Optional: every tap handler checks it for null, so taps before setOnItemClickListener do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    public ShippingAddressAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ShippingAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_shipping_address, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ShippingAddressAdapter.ViewHolder holder, final int position) {
        // Matches getItemCount, which returns 0 for a null or empty list, so a row is bound only
        // when data is present.
        if (mAddressList != null && mAddressList.size() > 0) {
            // Final so the click handlers below capture this row's address object as bound, rather
            // than looking up a position later.
            final UserAddress address = mAddressList.get(position);
            holder.mTvName.setText(address.getConsignee());
            holder.mTvPhone.setText(address.getPhone());
            // Area name and street address are joined with no separator: area "X District" and
            // address "No. 5" become "X DistrictNo. 5".
            holder.mTvAddress.setText(address.getArea_name() + address.getAddress());
            // Only an is_default of 1 shows the checked icon, and any other value shows the round
            // one. Both branches set the icon because rows are reused.
            if (address.getIs_default() == 1) {
                holder.mIvDefaultAddress.setBackgroundResource(R.mipmap.ic_checked);
            } else {
                holder.mIvDefaultAddress.setBackgroundResource(R.mipmap.ic_round);
            }
            holder.mLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(address);
                    }
                }
            });
            holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Deletion receives only the id, while the item and edit callbacks receive
                        // the whole address.
                        mOnItemClickListener.onDeleteAddress(address.getAddress_id());
                    }
                }
            });
            holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onEditAddress(address);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {

        return (mAddressList != null && mAddressList.size() > 0) ? mAddressList.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvName, mTvPhone, mTvAddress, mTvDelete, mTvEdit;
        ImageView mIvDefaultAddress;
        LinearLayout mLLItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvAddress = itemView.findViewById(R.id.tv_address);
            mIvDefaultAddress = itemView.findViewById(R.id.iv_default_address);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            mTvEdit = itemView.findViewById(R.id.tv_edit);
            mLLItem = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Holds the given list by reference. Outside changes to it appear only after
     * notifyDataSetChanged.
     */
    public void refreshData(List<UserAddress> addressList) {
        mAddressList = addressList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Callbacks for the three tap targets in a row.
     */
    public interface OnItemClickListener {
        void onItemClick(UserAddress address);

        void onDeleteAddress(int id);

        void onEditAddress(UserAddress address);

    }
}
