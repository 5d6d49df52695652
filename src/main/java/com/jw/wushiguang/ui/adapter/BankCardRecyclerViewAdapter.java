/*
 * Lists bank cards in a RecyclerView, each row showing the bank name and the last four characters
 * of the card number. refreshData stores the caller's list and redraws, and binding reads rows
 * from it. A tap on a row passes that row's card object to the registered listener. Until
 * refreshData gets a non-empty list, the field stays null and the item count is zero.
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
import com.jw.wushiguang.entity.BankCardListInfo;

import java.util.List;

public class BankCardRecyclerViewAdapter extends RecyclerView.Adapter<BankCardRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Null until the first non-empty refreshData; it then holds the caller's list itself, not a
     * copy.
     */
    private List<BankCardListInfo> mBankCards;
    private OnItemClickListener mOnItemClickListener;

    public BankCardRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.rv_bank_card_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mBankCards != null && mBankCards.size() > 0) {
            // The card is captured as a final local so the click handler delivers the card bound
            // to this row.
            final BankCardListInfo bankCard = mBankCards.get(position);
            holder.mTvBankName.setText(bankCard.getBankname());
            // Takes the substring from length minus four to the end, so a 16-character number
            // yields characters 12 through 15. The number must have at least four characters.
            holder.mTvFourNumber.setText(bankCard.getBankcard().substring(bankCard.getBankcard().length() - 4, bankCard.getBankcard().length()));
            holder.mLLItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bankCard);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBankCards != null && mBankCards.size() > 0 ? mBankCards.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLLItem;
        TextView mTvBankName;
        TextView mTvFourNumber;
        ImageView mIvBankLogo;
        public ViewHolder(View itemView) {
            super(itemView);
            mTvBankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            mTvFourNumber = (TextView) itemView.findViewById(R.id.tv_later_four_number);
            mIvBankLogo = (ImageView) itemView.findViewById(R.id.iv_bank_logo);
            mLLItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    public void refreshData(List<BankCardListInfo> bankCards) {
        // Null or empty input is ignored and the earlier list stays shown.
        if (bankCards != null && bankCards.size() > 0) {
            mBankCards = bankCards;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(BankCardListInfo bankCard);
    }
}
