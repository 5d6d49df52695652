/*
 * Lists loan term options from WhiteBarInfo entries as single-choice rows with a check box. The
 * check box state comes only from checkedItem, which starts at the first row. A tap reports the
 * row's position and its displayed term text, and the caller moves the check by calling
 * setCheckedItem. The info list must be non-null because getItemCount reads its size directly.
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
import com.jw.wushiguang.entity.WhiteBarInfo;

import java.util.List;

public class WithdrawDeadlineAdapter extends RecyclerView.Adapter<WithdrawDeadlineAdapter.ViewHolder> {

    private Context mContext;

    private String[] strs = {"7天速借", "14天速借（暂未开放）", "1个月周转借（暂未开放）"};
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the checked row. It starts at 0, so the first term is checked before any tap.
     */
    private int checkedItem = 0;
    List<WhiteBarInfo> mInfos;

    public WithdrawDeadlineAdapter(Context context, List<WhiteBarInfo> infos) {
        mContext = context;
        mInfos = infos;
    }

    @Override
    public WithdrawDeadlineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_withdraw_deadline_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final WithdrawDeadlineAdapter.ViewHolder holder, final int position) {
        // Set in both branches so a recycled row does not keep another row's check.
        if (checkedItem == position) {
            holder.mCb.setChecked(true);
        } else {
            holder.mCb.setChecked(false);
        }
        // Style 0 shows days times periods: 7 days and 3 periods give "7天×3期". Style 1 shows a
        // month count: a period of 3 gives "3个月".
        if (mInfos.get(position).getStyle() == 0){
            holder.mTvDeadline.setText(mInfos.get(position).getDays() + "天×" + mInfos.get(position).getPeriod()+ "期");
        }else if (mInfos.get(position).getStyle() == 1){
            holder.mTvDeadline.setText(mInfos.get(position).getPeriod()+"个月");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The label is read back from the TextView, so the caller gets exactly the
                    // text formatted above for this row.
                    mOnItemClickListener.onItemCkecked(position, holder.mTvDeadline.getText().toString());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox mCb;
        TextView mTvDeadline;

        public ViewHolder(View itemView) {
            super(itemView);
            mCb = itemView.findViewById(R.id.cb);
            mTvDeadline = itemView.findViewById(R.id.tv_deadline);
        }
    }

    public void setCheckedItem(int position) {
        checkedItem = position;
        // Rebinds all rows so the old check clears and the new one appears.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemCkecked(int position, String deadline);
    }
}
