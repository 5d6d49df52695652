/*
 * Shows bank cards in a vertical RecyclerView with a custom divider, and registers the activity
 * itself as the adapter's item-click listener. When an item is clicked, its position is passed
 * back to the adapter's refresh method. The back button closes the screen.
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
import com.jw.wushiguang.ui.adapter.SelectBankCardAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;

public class SelectBankCardActivity extends BaseActivity implements SelectBankCardAdapter.OnItemClickListener {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;//银行卡
    private SelectBankCardAdapter mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_select_bank_card;
    }

    @Override
    protected void init() {
        mTvTitle.setText("选择银行卡");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The default divider drawable is replaced with the app's line drawable before the
        // decoration is added.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line));
        mRecyclerView.addItemDecoration(itemDecoration);
        mAdapter = new SelectBankCardAdapter(this);
        // Clicks on list items come back to this activity through onItemClick.
        mAdapter.setOnItemClickListerer(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onItemClick(int position) {
        mAdapter.refresh(position);
    }

    @OnClick({R.id.btnBack})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }
}
