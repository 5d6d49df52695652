/*
 * Shows the user's withdrawal records in a list and routes a tapped record by its borrow status.
 * init shows a dialog and loads the records, which are decrypted with keys from the stored token
 * and handed to WithdrawRecordsAdapter, or replaced by a no-data layout when the list is empty.
 * Statuses 0, 1, 2, 4 and 5 open TotalRepaymentActivity. Status 3 shows a dialog asking the user
 * to finish signing; its confirm button sends the resigned request for the borrow_id saved on the
 * tap and opens the returned protocol URL in ProtocolWebActivity2.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ProtocolUrl;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.WithdrawRecordInfo;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.WithdrawRecordsAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawRecordActivity extends BaseActivity implements WithdrawRecordsAdapter.OnItemCliclListener, View.OnClickListener {

    private WithdrawRecordsAdapter mAdapter;

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_no_data)
    LinearLayout mLLNoData;
    /**
     * Created anew on each status 3 tap; only the latest instance is dismissed by the buttons.
     */
    private CommonDialog mDialog;
    /**
     * Borrow id of the last tapped record, kept so signWhiteBarProtocol can send it after the user
     * confirms in the dialog.
     */
    private int borrow_id;

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected void init() {
        mTvTitle.setText("提现记录");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new WithdrawRecordsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemCliclListener(this);
        // The dialog is closed by either handler of getRecords.
        DialogUtil.showDialog(this, "");
        getRecords();
    }

    @OnClick(R.id.btnBack)
    @Override
    public void onClick(View view) {
        // One handler covers the back button, bound through @OnClick, and the dialog's tv_confirm
        // and tv_cancel, which onItemClick points at this activity; the dialog cases rely on
        // mDialog having been created there.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_confirm:
                mDialog.dismiss();
                // Dismiss comes first so the dialog is gone before the request starts; the request
                // itself shows no dialog.
                signWhiteBarProtocol();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onItemClick(int position, int borrow_id,int borrow_status) {
        // Stored for every status, although only the status 3 path later reads it, through the
        // dialog.
        this.borrow_id = borrow_id;
        switch (borrow_status) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                Intent intent = new Intent(this, TotalRepaymentActivity.class);
                intent.putExtra("borrow_id", borrow_id);
                startActivity(intent);
                break;
                // Status 3 builds the dialog from dialog_sign_protocol and wires its buttons back
                // to onClick; setCanceledOnTouchOutside(false) keeps a tap outside from closing
                // it.
                case 3:
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_sign_protocol, null);
                    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
                    dialogView.findViewById(R.id.tv_confirm).setOnClickListener(this);

                    TextView info= (TextView) dialogView.findViewById(R.id.tv_sign_info);
                    info.setText("当前订单尚未完成签约，请继续前往签约！");

                    mDialog = new CommonDialog(this, R.style.commonDialog, dialogView);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    break;
            // Any other status does nothing.
            default:

                break;
        }
    }

    private void getRecords() {
        ApiManage.getInstence().getApiService().withdrawRecords(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                JSONArray jsonArray = new JSONArray(data);
                                List<WithdrawRecordInfo> records = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element is turned back into a JSON string and
                                    // mapped on its own; a failure while decrypting or reading the
                                    // array goes to the catch and leaves the list unshown.
                                    WithdrawRecordInfo record = GsonUtil.jsonToBean(jsonArray.get(i).toString(), WithdrawRecordInfo.class);
                                    records.add(record);
                                }

                                // Example: an empty array "[]" gives zero records and shows
                                // mLLNoData instead of updating the adapter.
                                if (records != null && records.size() > 0) {
                                    mAdapter.refreshData(records);
                                } else {
                                    mLLNoData.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Network errors only close the dialog; no message and no no-data view are
                        // shown.
                        DialogUtil.closeDialog();
                    }
                });
    }

    /**
     * 签约操作
     */
    private void signWhiteBarProtocol() {
        // Requests the signing page for the saved borrow_id. On code 0, the url of the decrypted
        // ProtocolUrl opens in ProtocolWebActivity2 with a fixed title. Other codes show the
        // server message, and decryption errors are only printed.
        ApiManage.getInstence().getApiService().resigned(Params.normalHeadParams(), Params.resignedParams(borrow_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result != null && result.getCode() == 0) {
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                ProtocolUrl protocolUrl = GsonUtil.jsonToBean(data, ProtocolUrl.class);
                                Intent intent = new Intent(WithdrawRecordActivity.this, ProtocolWebActivity2.class);
                                intent.putExtra("url", protocolUrl.getUrl());
                                intent.putExtra("title", "签署取现协议");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
