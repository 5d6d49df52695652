/*
 * Shows a list of orders. onCreateView inflates the layout, then initView sets up a vertical
 * RecyclerView with a custom divider and an OrderRecyclerViewAdapter built with 0 as its second
 * argument. The fragment registers itself as the adapter's click listener, so row actions come
 * back through the callbacks below. A tap on a whole row opens OrderDetailActivity with the row's
 * orderType, and a logistics tap opens LogisticsDetailActivity. The remaining actions only show a
 * toast.
 */
package com.jw.wushiguang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.activity.LogisticsDetailActivity;
import com.jw.wushiguang.ui.activity.OrderDetailActivity;
import com.jw.wushiguang.ui.adapter.OrderRecyclerViewAdapter;

public class AllOrderFragment extends Fragment implements OrderRecyclerViewAdapter.OnItemClickListener {


    /**
     * Holds the root view from onCreateView; initView looks up the RecyclerView inside it, so this
     * field must be set first.
     */
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_order, container, false);


        // This call must come after the inflation above, because initView reads the field view.
        initView();

        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The fragment_all_order layout must contain R.id.recycler_view; otherwise this lookup
        // returns null and the next call throws a NullPointerException.
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a vertical divider between rows, using the bg_recycler_view_line_10 drawable in
        // place of the default one.
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_recycler_view_line_10));
        mRecyclerView.addItemDecoration(divider);
        // The second argument, 0 here, is the only setup difference between this list and the
        // sibling fragments, which pass 1, 2 and 3 to the same adapter.
        OrderRecyclerViewAdapter adapter = new OrderRecyclerViewAdapter(getActivity(), 0);
        // Registering the fragment as the listener routes every row button to the callbacks in
        // this class.
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * RecyclerView Item整个Item的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onItemClick(int position, int orderType) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The detail screen receives the row's orderType under the key orderType.
        intent.putExtra("orderType", orderType);
        getActivity().startActivity(intent);
    }

    /**
     * RecyclerView Item取消订单的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onCancelOrder(int position, int orderType) {
        // The toast is the only effect of this action; the order's data is not changed here.
        Toast.makeText(getActivity(), "取消订单", Toast.LENGTH_SHORT).show();
    }

    /**
     * RecyclerView Item确认收货的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onConfirmReceipt(int position, int orderType) {
        Toast.makeText(getActivity(), "确认收货", Toast.LENGTH_SHORT).show();
    }

    /**
     * RecyclerView Item查看物流的点击
     *
     * @param position
     */
    @Override
    public void onCheckLogistics(int position) {
        Toast.makeText(getActivity(), "查看物流", Toast.LENGTH_SHORT).show();
        // Opens the logistics screen with no extras, after showing the toast.
        getActivity().startActivity(new Intent(getActivity(), LogisticsDetailActivity.class));
    }

    /**
     * RecyclerView Item删除订单的点击
     *
     * @param position
     */
    @Override
    public void onDeleteOrder(int position) {
        Toast.makeText(getActivity(), "删除订单", Toast.LENGTH_SHORT).show();
    }

    /**
     * RecyclerView Item卖了换钱的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onSellProduct(int position, int orderType) {
        Toast.makeText(getActivity(), "卖了换钱", Toast.LENGTH_SHORT).show();
    }
}
