/*
 * Shows a titled, vertical list of payment ways with a custom divider between rows, and a back
 * button that closes the screen. The activity registers itself as the adapter's click listener, so
 * each row tap comes back through onItemClick and is handed straight to the adapter's refreshData
 * with the tapped position.
 */
package com.jw.wushiguang.ui.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.adapter.PaymentWayAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;

/**
 * 还款详情
 */
public class PartialPaymentActivity extends BaseActivity implements PaymentWayAdapter.OnItemClickListener {

    private PaymentWayAdapter mAdapter;

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;


    @Override
    protected int getLayout() {
        return R.layout.activity_partial_payment;
    }

    @Override
    protected void init() {
        mTvTitle.setText("还款详情");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable, so the line between rows comes from
        // bg_recycler_view_line.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new PaymentWayAdapter(this);
        // The listener is set before the adapter is attached, so row taps reach onItemClick from
        // the first layout onward.
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnBack})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(int position) {

        // Only the position is passed on. How the rows change after a tap is decided entirely
        // inside PaymentWayAdapter.refreshData.
        mAdapter.refreshData(position);

    }
}
