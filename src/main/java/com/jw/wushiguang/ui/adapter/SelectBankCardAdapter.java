/*
 * Shows a fixed list of two bank-card rows in a RecyclerView and marks at most one of them as
 * selected with a check icon. A row click only reports its position to the listener. The selection
 * changes when the caller passes that position back through refresh, which rebinds every row.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jw.wushiguang.R;

public class SelectBankCardAdapter extends RecyclerView.Adapter<SelectBankCardAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the checked row. The starting value of -1 matches no row, so no check icon shows
     * until refresh is called.
     */
    private int position=-1;
    public SelectBankCardAdapter(Context context) {
        mContext = context;
    }

    @Override
    public SelectBankCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_select_bank_card, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectBankCardAdapter.ViewHolder holder, final int position) {
        // Rows are recycled, so visibility is set in both branches; otherwise a reused view could
        // keep the check icon of another row.
        if (this.position==position){
            holder.mIvChecked.setVisibility(View.VISIBLE);

        }else {
            holder.mIvChecked.setVisibility(View.GONE);

        }
        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener!=null){
                    // Only the position captured at bind time is passed on, since the adapter
                    // holds no card data.
                    onItemClickListener.onItemClick(position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two, so refresh with any value outside 0..1 leaves every row
        // unchecked.
        return 2;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRlItem;
        ImageView mIvChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlItem = itemView.findViewById(R.id.rl_item);
            mIvChecked = itemView.findViewById(R.id.iv_checked);
        }
    }

    public void setOnItemClickListerer(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    public interface  OnItemClickListener{
        void onItemClick(int position);
    }

    public void refresh(int position){
        this.position=position;
        // A full rebind, so the previously checked row also clears its icon.
        notifyDataSetChanged();
    }
}
