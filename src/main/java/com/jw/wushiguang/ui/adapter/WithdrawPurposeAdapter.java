/*
 * Shows loan purposes as single-choice rows, each with the purpose text and a check box. Selection
 * lives in checkedItem, which starts at the first row. A tap hands the position and its
 * LoanPurpose to the listener, and the caller confirms the choice through setCheckedItem, which
 * rebinds all rows. The purpose list comes from the constructor and is read by reference on each
 * bind and tap.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.LoanPurpose;

import java.util.List;

public class WithdrawPurposeAdapter extends RecyclerView.Adapter<WithdrawPurposeAdapter.ViewHolder> {

    private Context mContext;
    private List<LoanPurpose> mPurposeList;
    private String[] strs={"日常消费","装修房屋","子女教育","出国旅游","婚庆花费"};
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the checked row, 0 at start; a value outside the list leaves all boxes unchecked.
     */
    private int checkedItem=0;
    public WithdrawPurposeAdapter(Context context,List<LoanPurpose> purposeList) {
        mContext = context;
        mPurposeList=purposeList;
    }
    @Override
    public WithdrawPurposeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_withdraw_purpose_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WithdrawPurposeAdapter.ViewHolder holder, final int position) {
        holder.mTvPurpose.setText(mPurposeList.get(position).getValue());
        // Both branches set the box because views are recycled.
        if (checkedItem==position){
            holder.mCb.setChecked(true);
        }else {
            holder.mCb.setChecked(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The item is looked up again at tap time from the bound position, so it
                    // reflects the list contents at the moment of the tap.
                    mOnItemClickListener.onItemChecked(position,mPurposeList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so binding never touches a null list.
        return (mPurposeList != null && mPurposeList.size() > 0) ? mPurposeList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox mCb;
        TextView mTvPurpose;
        public ViewHolder(View itemView) {
            super(itemView);
            mCb = itemView.findViewById(R.id.cb);
            mTvPurpose=itemView.findViewById(R.id.tv_purpose);
        }
    }

    public void setCheckedItem(int position){
        checkedItem=position;
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{

        void onItemChecked(int position,LoanPurpose loanPurpose);
    }
}
