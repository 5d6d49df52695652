/*
 * Shows logistics company names in a RecyclerView and hands the tapped company to a listener the
 * caller registers. The data list starts as null and is set only through refreshData, which
 * ignores null or empty input, so the list shows nothing until real data arrives.
 */
package com.jw.wushiguang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jw.wushiguang.R;
import com.jw.wushiguang.entity.LogisticsCompanyInfo;

import java.util.List;

public class LogisticsCompanyAdapter extends RecyclerView.Adapter<LogisticsCompanyAdapter.ViewHolder> {
    private Context mContext;
    private List<LogisticsCompanyInfo> mCompanys;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(LogisticsCompanyInfo companyInfo);
    }

    public LogisticsCompanyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_logistics_company_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mCompanys != null && mCompanys.size() > 0) {
            holder.mTvCompanyName.setText(mCompanys.get(position).getName());
        }
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a listener is registered. The company is looked up by
                // the position captured when the row was bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mCompanys.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before refreshData receives data.
        return mCompanys != null && mCompanys.size() > 0 ? mCompanys.size() : 0;
    }

    /**
     * Null or empty input keeps the previous list instead of clearing it. This method does not
     * notify the RecyclerView, so the caller must do that for changes to appear.
     */
    public void refreshData(List<LogisticsCompanyInfo> companys) {
        if (companys != null && companys.size() > 0) {
            mCompanys = companys;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlItem;
        TextView mTvCompanyName;

        public ViewHolder(View itemView) {
            super(itemView);
            mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_logistics_company_item);
            mTvCompanyName = (TextView) itemView.findViewById(R.id.tv_logistics_company);
        }
    }
}
