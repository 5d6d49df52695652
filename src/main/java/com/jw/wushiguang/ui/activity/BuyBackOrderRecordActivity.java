/*
 * Shows the signed-in user's buyback order records in a vertical list and rebuilds that list each
 * time the records are fetched. A fetch decrypts the server payload with a key derived from the
 * stored token. The parsed rows go into the shared records list, which is then handed to the
 * adapter; if nothing comes back or parsing fails, the empty-state layout is shown instead.
 * Adapter callbacks route each row to logistics viewing, shipment entry, order details or protocol
 * signing. Signing first asks the server for a URL and opens it in a web page. When a launched
 * screen returns result code 529 or 601, the dialog is shown again and the records are fetched
 * once more.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BuybackRecord;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.BuyBackOrderRecordAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own adapter listener, so row actions in the adapter call straight back into
 * the four overridden handlers near the end of this class.
 */
public class BuyBackOrderRecordActivity extends BaseActivity
        implements BuyBackOrderRecordAdapter.OnItemClickListener {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_no_order)
    RelativeLayout mRlNoOrder;

    private BuyBackOrderRecordAdapter mAdapter;
    /**
     * One list is reused across reloads and passed to the adapter through refreshData. It is
     * cleared before each refill, so a reload replaces the rows instead of appending to them.
     */
    private List<BuybackRecord> records = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_buyback_order_record;
    }

    @Override
    protected void init() {
        mTvTitle.setText("回购订单记录");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration divider = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        // The divider's drawable sets the gap drawn between rows, since the decoration takes its
        // size from the drawable.
        divider.setDrawable( ContextCompat.getDrawable(this,R.drawable.bg_recycler_view_line_10));
        mRecyclerView.addItemDecoration(divider);

        mAdapter = new BuyBackOrderRecordAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The loading dialog is opened here and closed at the start of both callbacks in
        // getBuybackOrderRecord, whichever way the request ends.
        DialogUtil.showDialog(this,"");

        getBuybackOrderRecord();

    }

    @Override
    public void initPresenter() {

    }

    /**
     * Fetches the records with the default headers and empty body params. The work runs on the io
     * scheduler and the callbacks on the main thread, so view updates inside them run on the UI
     * thread. Code 0 parses the list, 2 refreshes the token and retries, 6 opens login, and any
     * other code toasts the server message.
     */
    private void getBuybackOrderRecord(){
        ApiManage.getInstence().getApiService().getBuybackOrderRecord(
                Params.normalHeadParams(), Params.emptyParams()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>(this,true) {

            @Override
            protected void _onNext(String res) {
                DialogUtil.closeDialog();

                ResponseResult responseResult = GsonUtil.jsonToBean(res, ResponseResult.class);
                if (responseResult.getCode() == 0) {

                    // The two key parts come from the token stored at the moment the response
                    // arrives. They are passed as the first and third arguments of decrypt.
                    final String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                    try {
                        String result = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                        JSONArray array = new JSONArray(result);
                        if (records != null && records.size() > 0) {
                            records.clear();
                        }
                        // An empty array shows the no-order layout without calling refreshData.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each element must be an object holding all eleven keys. A
                                // missing key or wrong type makes getInt or getString throw, which
                                // lands in the catch below, abandons the rest of the batch and
                                // shows the empty layout.
                                JSONObject object = (JSONObject) array.opt(i);
                                BuybackRecord record = new BuybackRecord();
                                record.setResell_id(object.getInt("resell_id"));
                                record.setResell_sn(object.getString("resell_sn"));
                                record.setGoods_name(object.getString("goods_name"));
                                record.setGoods_img(object.getString("goods_img"));
                                record.setGoods_number(object.getInt("goods_number"));
                                record.setResell_money(object.getString("resell_money"));
                                record.setAdd_time(object.getString("add_time"));
                                record.setStatus(object.getInt("status"));
                                record.setRealname(object.getString("realname"));
                                record.setPhone(object.getString("phone"));
                                record.setAddress(object.getString("address"));

                                records.add(record);
                            }

                            // Rows exist, so the empty-state view is hidden before the adapter is
                            // given the refilled list.
                            mRlNoOrder.setVisibility(View.GONE);
                            mAdapter.refreshData(records);

                        } else {
                            mRlNoOrder.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception ex) {
                        // Decryption failures, malformed JSON and field errors all end here and
                        // are shown as an empty record list.
                        ex.printStackTrace();
                        mRlNoOrder.setVisibility(View.VISIBLE);
                    }

                }else if (responseResult.getCode() == 2){
                    //token过期，重新获取
                    TokenManager token = new TokenManager();
                    // Once a new token arrives, this listener re-enters getBuybackOrderRecord, so
                    // the retried response passes through the same code checks again.
                    token.setOnPushDataListener(new TokenManager.OnPushDataListener(){
                        @Override
                        public void onPushDataEvent() {
                            getBuybackOrderRecord();
                        }
                    });
                    token.requestToken();

                }else if (responseResult.getCode() == 6){
                    //当前用户未登录
                    UIHelper.startLoginActivity(BuyBackOrderRecordActivity.this);

                }else {
                    // For unrecognised codes, only the server message is toasted; the list and
                    // empty-state view are left as they were.
                    UIHelper.shoToastMessage(responseResult.getMsg());
                }
            }

            @Override
            protected void _onError(String res) {
                // Transport or subscriber errors close the dialog and toast the message without
                // changing the empty-state view.
                DialogUtil.closeDialog();
                UIHelper.shoToastMessage(res);
            }
        });
    }

    /**
     * Only the back button is bound here, and it simply closes the screen.
     */
    @OnClick(R.id.btnBack)
    void onClick(View view){
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Opens logistics tracking in buyback mode, passing the record's resell id, goods name and
     * image as separate extras.
     */
    @Override
    public void onCheckLogistics(BuybackRecord record) {
        Intent intent = new Intent(this, LogisticsDetailActivity.class);
        intent.putExtra("isBuyback",true);
        intent.putExtra("resellId",record.getResell_id());
        intent.putExtra("goodsName",record.getGoods_name());
        intent.putExtra("goodsImg",record.getGoods_img());
        startActivity(intent);
    }

    /**
     * Hands the whole record, serialized, to the shipping-info screen, together with jumpWay 2.
     * Although request code 529 is used, onActivityResult checks the result code rather than the
     * request code.
     */
    @Override
    public void onSendOut(BuybackRecord record) {
        Intent intent = new Intent(this, WriteLogisticsInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("record",record);
        intent.putExtras(bundle);
        intent.putExtra("jumpWay",2);   //1：确认回购页面进入；2：订单记录页面进入
        startActivityForResult(intent,529);
    }

    /**
     * Status 2 rows skip the detail screen and go straight to the signing request. Every other
     * status opens the detail page with the serialized record, and no result is expected back.
     */
    @Override
    public void onItemClick(BuybackRecord record) {
        if (record.getStatus() == 2){ //待签协议
            onSignProtocol(record.getResell_id());
        }else {
            Intent intent = new Intent(this, BuyBackOrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("record",record);
            intent.putExtras(bundle);
            intent.putExtra("jumpWay",2);   //1：确认回购页面进入；2：订单记录页面进入
            startActivity(intent);
        }
    }

    /**
     * Asks the server to start signing for the given resell id. On code 0 it decrypts an object
     * and reads its "url" field. A non-empty URL opens ProtocolWebActivity with a title, type 202
     * and request code 1001; an empty one toasts the server message.
     */
    @Override
    public void onSignProtocol(int resell_id) {
        DialogUtil.showDialog(this,"");
        ApiManage.getInstence().getApiService().signResellProcotol(
                Params.normalHeadParams(), Params.signResellProcotolParams(resell_id)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,true) {
                    @Override
                    protected void _onNext(String res) {
                        DialogUtil.closeDialog();

                        ResponseResult responseResult = GsonUtil.jsonToBean(res, ResponseResult.class);
                        // A null parse result falls through to the else branch.
                        if (responseResult != null && responseResult.getCode() == 0) {

                            final String[] key = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String result = EncryptDecrypt.decrypt(key[0], responseResult.getData(), key[1]);
                                JSONObject object = new JSONObject(result);
                                String signProtocolUrl = object.getString("url");
                                if (!TextUtils.isEmpty(signProtocolUrl)) {
                                    Intent intent = new Intent(BuyBackOrderRecordActivity.this, ProtocolWebActivity.class);
                                    intent.putExtra("url", signProtocolUrl);
                                    intent.putExtra("title", "签署回购协议");
                                    intent.putExtra("type", 202);
                                    startActivityForResult(intent, 1001);
                                } else {
                                    UIHelper.shoToastMessage(responseResult.getMsg());
                                }
                            } catch (Exception ex) {
                                // Decrypt or parse failures here only print the stack trace; the
                                // user gets no toast.
                                ex.printStackTrace();
                            }

                        }else {
                            UIHelper.shoToastMessage(responseResult.getMsg());
                        }

                    }

                    @Override
                    protected void _onError(String res) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(res);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 529 and 601 trigger a reload whatever the request code was. For example, a
        // shipping screen finishing with 529 re-shows the dialog and refetches the records. Any
        // other result, including a cancel, leaves the list untouched.
        if (resultCode == 529 ||resultCode == 601){  //发货成功or签署回购协议成功
            DialogUtil.showDialog(this,"");
            getBuybackOrderRecord();
        }
    }
}
