/*
 * Lists the user's shipping addresses and lets them open one for editing, add a new one, or delete
 * one after confirming in a dialog. Each onResume shows a loading dialog and calls getAddress,
 * which fetches the list, decrypts the payload with keys derived from the stored token, rebuilds
 * UserAddress objects and hands them to the adapter. Deleting starts in onDeleteAddress, which
 * stores the id in addressId and opens the dialog; its confirm button reaches onClick, which calls
 * deleteAddress, and a successful delete reloads the list. Both requests treat response code 2 by
 * requesting a new token and retrying, and code 6 by opening the login screen.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.UserAddress;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.ShippingAddressAdapter;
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
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShippingAddressActivity extends BaseActivity implements ShippingAddressAdapter.OnItemClickListener,
        View.OnClickListener {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ShippingAddressAdapter mAdapter;
    private List<UserAddress> mAddressList;
    private CommonDialog mDialog;
    /**
     * Id of the address awaiting confirmation, written by onDeleteAddress and read when the
     * confirm button is clicked, so it holds only the most recently tapped row.
     */
    private int addressId;

    @Override
    protected int getLayout() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void init() {
        mTvTitle.setText("收货地址管理");
        // getAddress writes into mAdapter, so the adapter must be created here before the first
        // response arrives.
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogUtil.showDialog(this, "");
        // Loading in onResume rather than init means that coming back from AddAddressActivity
        // after adding or editing shows the updated list without any result callback.
        getAddress();
    }

    private void getAddress() {
        ApiManage.getInstence().getApiService().getAddressList(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        // The loading dialog is closed before branching so that no branch below
                        // leaves it open.
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result.getCode() == 0) {
                            // KeyUtil.getKey derives a key array from the saved token; its first
                            // and second entries are passed to decrypt on either side of the
                            // encrypted data string.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keys[0], result.getData(), keys[1]);
                                JSONArray jsonArray = new JSONArray(data);
                                // A new list is built on every load instead of appending, so a
                                // reload replaces the previous contents rather than duplicating
                                // them.
                                mAddressList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each getInt or getString throws if a field is missing or of
                                    // the wrong type, which jumps to the catch below, shows the
                                    // failure toast and leaves the adapter showing its previous
                                    // data.
                                    JSONObject object = (JSONObject) jsonArray.opt(i);
                                    UserAddress address = new UserAddress();
                                    address.setUser_id(object.getInt("user_id"));
                                    address.setAddress_id(object.getInt("address_id"));
                                    address.setConsignee(object.getString("consignee"));
                                    address.setPhone(object.getString("phone"));
                                    address.setTel(object.getString("tel"));
                                    address.setPostcode(object.getString("postcode"));
                                    address.setProvince(object.getInt("province"));
                                    address.setCity(object.getInt("city"));
                                    address.setArea(object.getInt("area"));
                                    address.setArea_name(object.getString("area_name"));
                                    address.setAddress(object.getString("address"));
                                    address.setIs_default(object.getInt("is_default"));
                                    mAddressList.add(address);
                                }
                                // The adapter is refreshed only once the whole array has parsed,
                                // so a failure partway through never displays a partial list.
                                mAdapter.refreshData(mAddressList);
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("获取地址失败");
                            }
                        } else if (result.getCode() == 2) {
                            // Code 2: a fresh TokenManager requests a new token, and its listener
                            // calls getAddress again once the token arrives; the loading dialog is
                            // not shown again for this retry.
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getAddress();
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            UIHelper.startLoginActivity(ShippingAddressActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_recycler_view_line_10));
        mRecyclerView.addItemDecoration(divider);
        // The adapter reports row taps, delete and edit requests back through this activity as its
        // OnItemClickListener.
        mAdapter = new ShippingAddressAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    // The delete dialog's buttons are wired up in onDeleteAddress
    @Override
    @OnClick({R.id.btnBack,
            R.id.tv_add_address})
    public void onClick(View v) {
        // Handles both the ButterKnife-bound views and the delete dialog's buttons; any other id
        // falls to default and is ignored.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_add_address:
                startActivity(new Intent(ShippingAddressActivity.this, AddAddressActivity.class));
                break;
            case R.id.tv_delete_address_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_delete_address_confirm:
                mDialog.dismiss();
                // The confirmation dialog is dismissed before the loading dialog appears, and the
                // id comes from addressId because the button click carries no row data.
                DialogUtil.showDialog(this, "");
                deleteAddress(addressId);
                break;
            default:
                break;
        }
    }

    /**
     * No presenter is set up; both requests go straight through ApiManage.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void onItemClick(UserAddress address) {
        editAddress(address);
    }

    /**
     * Both onItemClick and onEditAddress route here; the address travels as a Serializable extra
     * under the key "address", whereas the add button opens the same activity with no extra.
     */
    private void editAddress(UserAddress address) {
        Intent intent = new Intent(this, AddAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDeleteAddress(int address_id) {
        addressId = address_id;
        // The layout is inflated with no parent, and a new dialog is built on each call, replacing
        // whatever mDialog held before.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_address, null);
        view.findViewById(R.id.tv_delete_address_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_delete_address_confirm).setOnClickListener(this);
        mDialog = new CommonDialog(this, R.style.commonDialog, view);
        // Touching outside does not close the dialog, so the user must choose cancel or confirm.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onEditAddress(UserAddress address) {
        editAddress(address);
    }

    /**
     * address_id is final so the token-refresh listener below can retry with the same id.
     */
    private void deleteAddress(final int address_id) {
        ApiManage.getInstence().getApiService().deleteAddress(Params.normalHeadParams(), Params.deleteAddressParams(address_id))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // On success the list is reloaded through getAddress, which does not show
                        // its own loading dialog.
                        if (result != null && result.getCode() == 0) {
                            UIHelper.shoToastMessage("删除成功");
                            getAddress();
                        } else if (result.getCode() == 2) {
                            TokenManager token = new TokenManager();
                            token.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    // After a new token is obtained the delete is sent again for
                                    // the same address.
                                    deleteAddress(address_id);
                                }
                            });
                            token.requestToken();
                        } else if (result.getCode() == 6) {
                            // Code 6 opens the login screen instead of retrying.
                            UIHelper.startLoginActivity(ShippingAddressActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // The error path closes the confirmation dialog and the loading dialog,
                        // then shows the message passed in by RxSubscriber.
                        mDialog.dismiss();
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }
}
