/*
 * Lists loan records with number, date, purpose, term, amount and a status label, and reports taps
 * with the record's id and status. The list arrives through refreshData and stays null until then,
 * which shows no rows. Each ViewHolder remembers the status TextView's original text colors so a
 * reused row can be restored after it showed a red status.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.WithdrawRecordInfo;

import java.util.List;

public class WithdrawRecordsAdapter extends RecyclerView.Adapter<WithdrawRecordsAdapter.ViewHolder> {

    private Context mContext;
    private OnItemCliclListener mOnItemCliclListener;
    private List<WithdrawRecordInfo> mRecords;

    public WithdrawRecordsAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<WithdrawRecordInfo> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_withdraw_records_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final WithdrawRecordInfo record = mRecords.get(position);
        // Prefixing an empty string turns the int id into text. Passing the int directly to
        // setText would treat it as a string resource id.
        holder.mTvLoanNumber.setText("" + record.getBorrow_id());
        holder.mTvLoanDate.setText(record.getAdd_time());
        holder.mTvLoantype.setText(record.getLoan_used());
        holder.mTvLoanTerm.setText("期限：" + record.getLimit_desc());
        // The amount is shown as returned with a yen prefix: 500 becomes "¥ 500".
        holder.mTvLoanMoney.setText("¥ " + record.getLoanmoney());
        // Starts empty so a status code outside 0 to 5 shows a blank label.
        String status = "";
        // Codes 0 to 5 map to fixed labels, and the default case leaves the empty string set
        // above.
        switch (record.getBorrow_status()) {
            case 0:
                status = "已关闭";
                break;
            case 1:
                status = "已结清";
                break;
            case 2:
                status = "还款中";
                break;
            case 3:
                status = "待签约";
                break;
            case 4:
                status = "打款中";
                break;
            case 5:
                status = "已逾期";
                break;
            default:
                break;
        }
        holder.mTvLoanStatus.setText(status);
        // Status 5 shows in red. Other statuses keep the layout's text color.
        if (record.getBorrow_status()==5){
            holder.mTvLoanStatus.setTextColor(ContextCompat.getColor(mContext,R.color.red));
        } else {
            // Restores the colors captured when the holder was created. Without this, a reused row
            // that once showed status 5 would stay red.
            holder.mTvLoanStatus.setTextColor(holder.mDefaultStatusColors);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemCliclListener != null) {
                    // Passes the id and status of the record captured at bind time, so the
                    // listener can act by status without reading the list.
                    mOnItemCliclListener.onItemClick(position, record.getBorrow_id(), record.getBorrow_status());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder does not read a null list.
        return (mRecords != null && mRecords.size() > 0) ? mRecords.size() : 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoanMoney,
                mTvLoanNumber,
                mTvLoanDate,
                mTvLoantype,
                mTvLoanTerm,
                mTvLoanStatus;
        ColorStateList mDefaultStatusColors;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLoanMoney = itemView.findViewById(R.id.tv_loan_money);
            mTvLoanNumber = itemView.findViewById(R.id.tv_loan_number);
            mTvLoanDate = itemView.findViewById(R.id.tv_loan_date);
            mTvLoantype = itemView.findViewById(R.id.tv_loan_type);
            mTvLoanTerm = itemView.findViewById(R.id.tv_loan_term);
            mTvLoanStatus = itemView.findViewById(R.id.tv_loan_status);
            // Captured once at creation, before any bind changes the color, so it holds the
            // layout's own colors.
            mDefaultStatusColors = mTvLoanStatus.getTextColors();

        }
    }

    public void setOnItemCliclListener(OnItemCliclListener onItemCliclListener) {
        mOnItemCliclListener = onItemCliclListener;
    }

    public interface OnItemCliclListener {
        void onItemClick(int position, int borrowId, int borrowStatus);
    }
}
