/*
 * Form screen for creating or editing a shipping address. init loads the cached region tree from
 * preferences and, when an "address" extra is present, fills the form for editing. Tapping the
 * area row opens the bottom region picker right away, or first fetches, decrypts and caches the
 * region tree from the server. The picker supplies names for display and a county id, which
 * becomes areaId. Saving checks the fields in a fixed order, then posts them with the switch state
 * and addressId, where 0 means create; on success it sets result code 530 and closes.
 */
package com.jw.wushiguang.ui.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jw.wushiguang.R;
import com.jw.wushiguang.addressselected.AddressSelector;
import com.jw.wushiguang.addressselected.BottomDialog;
import com.jw.wushiguang.addressselected.OnAddressSelectedListener;
import com.jw.wushiguang.addressselected.bean.Adress;
import com.jw.wushiguang.addressselected.bean.City;
import com.jw.wushiguang.addressselected.bean.County;
import com.jw.wushiguang.addressselected.bean.Province;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.entity.UserAddress;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddAddressActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_area)
    TextView mTvArea;
    //收货人
    @BindView(R.id.et_consignee)
    EditText mEtConsignee;
    //联系方式
    @BindView(R.id.et_mobile_number)
    EditText mEtMobile;
    //详细地址
    @BindView(R.id.et_detailed_address)
    EditText mEtDetailedAddress;
    @BindView(R.id.switch_default_address)
    Switch mSwitch;
    //保存地址
    @BindView(R.id.tv_add_address)
    TextView mTvAddAddress;

    /**
     * A new dialog is built on each showAreaSelect call, and the listeners dismiss whichever one
     * is current, so they can only work after showAreaSelect has assigned it.
     */
    private BottomDialog dialog;
    //0：新增地址 非0：编辑地址
    private int addressId = 0;
    /**
     * County id sent to the server; it is taken from the edited address in init or set by the
     * picker, and stays 0 when neither has happened.
     */
    private int areaId;
    /**
     * Province tree for the picker; it stays null until read from preferences or fetched, and
     * onClick treats an empty list like null.
     */
    private List<Province> provinceList;

    @Override
    public void initPresenter() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void init() {
        mTvTitle.setText("添加新地址");
        // A region tree cached by an earlier fetch avoids a network call; its JSON text is parsed
        // with fastjson into Province objects.
        String address = PreferencesManager.getInstance(this).getAddress();
        if(!TextUtils.isEmpty(address)){
            provinceList = JSON.parseArray(address, Province.class);
        }
        // Only present when editing; without it the form stays blank and addressId stays 0, so
        // saving creates a new address.
        UserAddress useraddress = (UserAddress) getIntent().getSerializableExtra("address");
        if(useraddress!=null){
            mTvTitle.setText("修改地址");
            mTvAddAddress.setText("修改收货地址");
            addressId = useraddress.getAddress_id();
            areaId = useraddress.getArea();
            mEtConsignee.setText(useraddress.getConsignee());
            mEtMobile.setText(useraddress.getPhone());
            mTvArea.setText(useraddress.getArea_name());
            // Shows the area text in black, the same color used after a picker selection.
            mTvArea.setTextColor(ContextCompat.getColor(this,R.color.black_color));
            mEtDetailedAddress.setText(useraddress.getAddress());
            // Only an is_default of 1 turns the switch on; any other value leaves it off.
            if(useraddress.getIs_default()==1){
                mSwitch.setChecked(true);
            }else{
                mSwitch.setChecked(false);
            }
        }
    }

    @OnClick({R.id.btnBack, R.id.rl_area,R.id.tv_add_address})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.rl_area:
                // With no region data, a progress dialog is shown and the fetch's success path
                // opens the picker itself; otherwise the picker opens at once.
                if (provinceList == null || provinceList.size() == 0) {
                    DialogUtil.showDialog(this, "");
                    getAreaInfo();
                } else {
                    showAreaSelect();
                }
                break;
            case R.id.tv_add_address:
                checkAddressInfo();
                break;
        }
    }

    /**
     * onAddressSelected only updates the visible text, while areaId comes from
     * onAddressSelectedById, so the shown names and the saved id depend on the picker calling
     * both.
     */
    private OnAddressSelectedListener onAddressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(Province province, City city, County county) {
            dialog.dismiss();
            // Names are joined by single spaces, e.g. province A, city B and county C are shown as
            // "A B C".
            String area = province.getName() + " " + city.getName() + " " + county.getName();
            mTvArea.setText(area);
            mTvArea.setTextColor(ContextCompat.getColor(AddAddressActivity.this, R.color.black_color));
        }

        @Override
        public void onAddressSelectedById(int provinceId, int city_id, int county_id) {
            // Only the county id is kept; the province and city ids are dropped, and the county is
            // what the server receives as the area.
            areaId = county_id;
        }
    };
    /**
     * dialog关闭的监听
     */
    private AddressSelector.OnDialogCloseListener onDialogCloseListener = new AddressSelector.OnDialogCloseListener() {
        @Override
        public void dialogclose() {
            dialog.dismiss();
        }
    };

    /**
     * 检查输入的信息
     */
    private void checkAddressInfo() {
        // Consignee, mobile and detailed address are trimmed, so input of only spaces counts as
        // empty; the area text is not trimmed.
        String consignee = mEtConsignee.getText().toString().trim();
        String mobile = mEtMobile.getText().toString().trim();
        String areaName = mTvArea.getText().toString();
        String detailedAddress = mEtDetailedAddress.getText().toString().trim();
        // The checks run in order and only the first failing one shows a toast, so a form with
        // several gaps reports one at a time.
        if (TextUtils.isEmpty(consignee)) {
            UIHelper.shoToastMessage("请填写收货人");
        } else if (TextUtils.isEmpty(mobile)) {
            UIHelper.shoToastMessage("请填写联系方式");
        } else if (TextUtils.isEmpty(areaName)) {
            UIHelper.shoToastMessage("请选择所在地区");
        } else if (TextUtils.isEmpty(detailedAddress)) {
            UIHelper.shoToastMessage("请填写详细地址");
        } else if(detailedAddress.length()<5){
            UIHelper.shoToastMessage("详细地址不得少于5个字");
        }else {
            // Passes the addressId field, so an edit updates the same record and a new form sends
            // 0.
            addShippingAddress(addressId,consignee,mobile,areaId,detailedAddress);
        }
    }

    /**
     * 添加收获地址
     */
    private void addShippingAddress(int addressId, String consignee, String mobile,
                                    int areaId, String detailedAddress
                                    ) {
        // The request runs on an IO thread and its result comes back on the main thread, where
        // toasts and finish() are allowed; the switch is read now and sent as 1 or 0.
        ApiManage.getInstence().getApiService().addAddress(
                Params.normalHeadParams(),
                Params.addAddressParams(addressId, consignee, mobile,
                        areaId, detailedAddress,
                        mSwitch.isChecked() ? 1 : 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult data = GsonUtil.jsonToBean(s, ResponseResult.class);
                        // Code 0 is success and code 6 opens login without closing this screen;
                        // any other code shows the server's message.
                        if (data.getCode() == 0) {
                            if(addressId==0){
                                UIHelper.shoToastMessage("添加成功");
                            }else{
                                UIHelper.shoToastMessage("修改成功");
                            }
                            // The caller sees result code 530 in onActivityResult; no data Intent
                            // is attached.
                            setResult(530);
                            finish();
                        } else if (data.getCode() == 6) {
                            UIHelper.startLoginActivity(AddAddressActivity.this);
                        } else {
                            UIHelper.shoToastMessage(data.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /**
     * 获取地区信息
     */
    private void getAreaInfo() {
        // Uses the post-token header; a code 2 reply makes this method request a new token and
        // then call itself again.
        String headParams = Params.afterTokenHeadParams();
        String emptyParams = Params.emptyParams();
        ApiManage.getInstence().getApiService().getAreainfo(headParams, emptyParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, true) {
                    @Override
                    protected void _onNext(String s) {
                        // Closes the progress dialog opened in onClick; the error path below does
                        // the same.
                        DialogUtil.closeDialog();
                        ResponseResult data = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (data != null && data.getCode() == 0) {
                            // Two key values derived from the stored token are passed to decrypt
                            // on either side of the encrypted payload.
                            String[] keys = KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String decrypt = EncryptDecrypt.decrypt(keys[0], data.getData(), keys[1]);
                                provinceList = JSON.parseArray(decrypt, Province.class);
                                // The decrypted JSON text is cached rather than the parsed list,
                                // so init can parse it on later visits without a request.
                                PreferencesManager.getInstance(App.getAppContext()).setAddress(decrypt);
                                showAreaSelect();
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.shoToastMessage("获取地区信息失败");
                            }
                        } else if (data.getCode() == 2) {
                            // Once the token request completes, the listener calls getAreaInfo
                            // again; the DialogUtil progress dialog was already closed above, so
                            // the retry runs without it.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getAreaInfo();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (data.getCode() == 6) {
                            UIHelper.startLoginActivity(AddAddressActivity.this);
                        } else {
                            UIHelper.shoToastMessage(data.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });

    }

    /**
     * Wraps provinceList as the root children of an Adress and builds a fresh BottomDialog. Both
     * listeners are attached before show(), so selections and closes reach this activity.
     */
    private void showAreaSelect() {
        //获取所有省市县的方法如下:
        Adress adress=new Adress();
        adress.setChild(provinceList);
        dialog = new BottomDialog(this, adress);
        dialog.setOnAddressSelectedListener(onAddressSelectedListener);
        dialog.setDialogDismisListener(onDialogCloseListener);
        dialog.setTextSize(14);
        // All three colors use R.color.light_yellow, so selected and unselected tabs look the
        // same.
        dialog.setIndicatorBackgroundColor(R.color.light_yellow);
        dialog.setTextSelectedColor(R.color.light_yellow);
        dialog.setTextUnSelectedColor(R.color.light_yellow);
        dialog.show();
    }
}
