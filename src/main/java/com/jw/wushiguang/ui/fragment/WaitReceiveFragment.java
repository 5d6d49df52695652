/*
 * Shows a list of orders. onCreateView inflates the layout, then initView sets up a vertical
 * RecyclerView with a divider and an OrderRecyclerViewAdapter created with 2 as its second
 * argument. The fragment registers itself as the adapter's click listener, and its callbacks take
 * no action.
 */
package com.jw.wushiguang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jw.wushiguang.R;
import com.jw.wushiguang.ui.adapter.OrderRecyclerViewAdapter;

public class WaitReceiveFragment extends Fragment implements OrderRecyclerViewAdapter.OnItemClickListener {


    /**
     * Holds the root view from onCreateView; initView reads the RecyclerView out of it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wait_receive, container, false);


        // This call must follow the inflation above, because initView looks up views in the field
        // view.
        initView();

        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The fragment_wait_receive layout must contain R.id.recycler_view; otherwise this lookup
        // returns null and the next call throws a NullPointerException.
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a vertical divider between rows, using the bg_recycler_view_line_10 drawable in
        // place of the default one.
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bg_recycler_view_line_10));
        mRecyclerView.addItemDecoration(divider);
        // Passes 2 to the adapter; AllOrderFragment passes 0 and otherwise sets up its list the
        // same way.
        OrderRecyclerViewAdapter adapter = new OrderRecyclerViewAdapter(getActivity(), 2);
        // The fragment is set as the listener before the adapter is attached to the list.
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

    }


    /**
     * RecyclerView Item取消订单的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onCancelOrder(int position, int orderType) {

    }

    /**
     * RecyclerView Item确认收货的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onConfirmReceipt(int position, int orderType) {

    }

    /**
     * RecyclerView Item查看物流的点击
     *
     * @param position
     */
    @Override
    public void onCheckLogistics(int position) {

    }

    /**
     * RecyclerView Item删除订单的点击
     *
     * @param position
     */
    @Override
    public void onDeleteOrder(int position) {

    }

    /**
     * RecyclerView Item卖了换钱的点击
     *
     * @param position
     * @param orderType
     */
    @Override
    public void onSellProduct(int position, int orderType) {

    }
}
