/*
 * Collects a user's real name, ID card number, region and street address, checks them, and submits
 * them before moving on to face verification. On start it loads the stored province list for the
 * region picker, fetches saved personal info to prefill the form, and resets the daily face-scan
 * counter when the date changes. Pressing next runs verifyLoginInfo, which copies the trimmed
 * inputs into fields; setbasicinfo sends those fields, and only on success does query_balance run
 * and open face verification. Each request handles code 2 by refreshing the token and retrying,
 * and code 6 by sending the user to login.
 */
package com.jw.wushiguang.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.PeopleInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.IDCard;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 实名认证
 */

public class IdentityAuthenticationActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.rl_address_select)
    LinearLayout rl_address_select;

    /**
     * Rebuilt each time the region picker opens; the two listeners below dismiss whichever
     * instance is current.
     */
    private BottomDialog dialog;
    /**
     * Parsed once in init from the address JSON held in preferences and handed to every picker as
     * the root of the province, city and county tree.
     */
    private List<Province> provinceList;

    @BindView(R.id.et_personal_cities)
    TextView mEtCities;

    @BindView(R.id.address)
    EditText address;

    @BindView(R.id.cardno)
    EditText cardno;

    @BindView(R.id.realname)
    EditText realname;

    @BindView(R.id.bt_next)
    Button bt_next;

    /**
     * These hold the trimmed form values read by verifyLoginInfo, and setbasicinfo sends exactly
     * these, so they reflect the form as of the last press of next.
     */
    private String idCard;
    private String name;
    private String citiesValue;
    private String address_detail;
    /**
     * County id of the chosen region, set by the picker or from the server's saved area; -1 means
     * none yet and makes verifyLoginInfo fail.
     */
    private int citiesKey = -1;


    @Override
    protected int getLayout() {
        return R.layout.activity_identityauthentication;
    }

    @Override
    protected void init() {


        mTvtitle.setText("实名认证");

        String data = PreferencesManager.getInstance(this).getAddress();
        // Loaded here once, so locationClick reuses this list on every open instead of parsing it
        // again.
        provinceList = JSON.parseArray(data, Province.class);

        //获取用户填写的个人基本信息
        getPersonaBaselInfo();

        //日期变化时重置当天的刷脸次数
        Date nowTime = new Date();
        // The date is formatted with the default locale's date style, and the check below compares
        // that text; a stored string from yesterday differs from today's and triggers the reset.
        DateFormat df1 = DateFormat.getDateInstance();
        String date = df1.format(nowTime);
        // When the stored date differs it is replaced with today's and the face-scan count goes
        // back to 0, so the count covers one calendar day.
        if (!PreferencesManager.getInstance(this).getData().equals(date)) {
            PreferencesManager.getInstance(this).setData(date);
            PreferencesManager.getInstance(this).setFacetimes(0);
            Logger.d("zzzz" + PreferencesManager.getInstance(this).getFacetimes());
        }


        // Only the detail-address field gates the next button: each edit first disables it with
        // the pre-input style, then re-enables it if the field is non-empty afterwards, so
        // clearing the field leaves it disabled. Name, ID number and region are checked only on
        // click, by verifyLoginInfo.
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                bt_next.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                bt_next.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(address.getText().toString())) {
                    bt_next.setBackground(getResources().getDrawable(R.drawable.sl_tv_common));
                    bt_next.setEnabled(true);
                }
            }
        });
    }

    /**
     * Clicks arrive through the listeners the binding attaches; next submits only when
     * verifyLoginInfo passes.
     */
    @OnClick({R.id.btnBack, R.id.rl_address_select, R.id.bt_next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_address_select:
                locationClick();
                break;
            case R.id.bt_next:
                if (verifyLoginInfo()) {
                    //保存个人基本信息
                    setbasicinfo();
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh picker over the cached province list each time and wires both listeners
     * before show(), so a selection or a close can dismiss it.
     */
    private void locationClick() {
        //拿到默认数据
        Adress adress = new Adress();

        adress.setChild(provinceList);

        dialog = new BottomDialog(this, adress);
        dialog.setOnAddressSelectedListener(onAddressSelectedListener);
        dialog.setDialogDismisListener(onDialogCloseListener);

        dialog.setTextSize(14F);
        dialog.setIndicatorBackgroundColor(android.R.color.holo_orange_light);
        dialog.setTextSelectedColor(android.R.color.holo_orange_light);
        dialog.setTextUnSelectedColor(android.R.color.holo_blue_light);
        dialog.show();
    }

    /**
     * Dismisses the current picker when the selector signals that it is closing.
     */
    private AddressSelector.OnDialogCloseListener onDialogCloseListener = new AddressSelector.OnDialogCloseListener() {
        @Override
        public void dialogclose() {
            dialog.dismiss();
        }
    };

    private OnAddressSelectedListener onAddressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onAddressSelected(Province province, City city, County county) {
            dialog.dismiss();
            // The shown text joins the three names with no separator, so names P, C and X give
            // "PCX"; only the county id is kept as the key sent to the server.
            citiesValue = province.getName() + city.getName() + county.getName();
            mEtCities.setText(citiesValue);
            citiesKey = county.getId();
        }

        @Override
        public void onAddressSelectedById(int province_id, int city_id, int area_id) {
        }
    };

    @Override
    public void initPresenter() {

    }

    /**
     * 获取人员个人基本信息维护数据
     */
    private void getPersonaBaselInfo() {
        // The request runs on the io scheduler and its reply is handled on the main thread, so the
        // view updates in _onNext happen on the UI thread.
        ApiManage.getInstence().getApiService()
                .getPersonaBaselInfo(Params.normalHeadParams(), Params.getBaseInfoParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {

                    @Override
                    protected void _onNext(String response) {

                        Logger.d("getPersonaBaselInfo" + response);
                        ResponseResult result = GsonUtil.jsonToBean(response, ResponseResult.class);
                        int code = result.getCode();
                        // Code 0: the payload is decrypted with the first and second parts derived
                        // from the stored token, parsed as JSON, and used to prefill the name and
                        // ID number.
                        if (code == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                // The address request is chained after this one, so it runs only
                                // once basic info has been decrypted and shown; any exception in
                                // decrypting or parsing skips it and is only printed.
                                String data = EncryptDecrypt.decrypt(key[0], result.getData(), key[1]);

                                JSONObject jsonObject = new JSONObject(data);
                                realname.setText(jsonObject.getString("realname"));
                                cardno.setText(jsonObject.getString("cardno"));
                                Logger.d("getPersonaBaselInfo" + data);

                                //获取人员个人地址信息维护数据
                                getAddressInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            //token过期,从新请求接口
                            Logger.d("token 过期---");
                            // Code 2 means the token has expired: a new TokenManager requests a
                            // fresh token and, when it reports back, this same request is issued
                            // again from the start.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getPersonaBaselInfo();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {
                            //强制退出
                            UIHelper.startLoginActivity(IdentityAuthenticationActivity.this);
                        } else {
                            // Any other code shows the server's own message.
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String error) {

                        // Transport or subscriber errors are shown as a toast.
                        UIHelper.shoToastMessage(error);
                    }
                });
    }

    /**
     * 获取人员个人地址信息维护数据
     */
    private void getAddressInfo() {
        // Fetches the saved region and street address and fills them in after basic info has
        // loaded.
        ApiManage.getInstence().getApiService()
                .getPeopleInfo(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {

                    @Override
                    protected void _onNext(String response) {

                        ResponseResult result = GsonUtil.jsonToBean(response, ResponseResult.class);
                        // A response that parses to null is ignored here; otherwise the code
                        // branches match the other requests.
                        if (result != null && result.getCode() == 0) {
                            String[] key = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(key[0], result.getData(), key[1]);
                                PeopleInfo peopleInfo = GsonUtil.jsonToBean(data, PeopleInfo.class);
                                if (peopleInfo != null) {

                                    mEtCities.setText(peopleInfo.getArea_name());
                                    address.setText(peopleInfo.getAddress());
                                    // Taking the area id from the server lets verifyLoginInfo pass
                                    // without the user opening the picker.
                                    citiesKey = peopleInfo.getArea();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result != null) {
                            if (result.getCode() == 2) {
                                //token过期,从新请求接口
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                    @Override
                                    public void onPushDataEvent() {
                                        getAddressInfo();
                                    }
                                });
                                tokenManager.requestToken();
                            } else if (result.getCode() == 6) {
                                //强制退出
                                UIHelper.startLoginActivity(IdentityAuthenticationActivity.this);
                            } else {
                                UIHelper.shoToastMessage(result.getMsg());
                            }
                        }
                    }

                    // Failures here show nothing, leaving the region and address fields as they
                    // were.
                    @Override
                    protected void _onError(String error) {

                    }
                });
    }

    /**
     * 设置人员个人基本信息
     */
    private void setbasicinfo() {
        // Sends the values captured by the last verifyLoginInfo call, so it has to follow that
        // check; reached from the next button, citiesKey is never -1 here, and a token retry
        // resends the same values.
        ApiManage.getInstence().getApiService()
                .setbasicinfo(Params.normalHeadParams(), Params.setbasicinfoParams(name, idCard, citiesKey, address_detail))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {

                    @Override
                    protected void _onNext(String response) {

                        Logger.d("888_login" + response);
                        ResponseResult result = GsonUtil.jsonToBean(response, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {
                            // Success leads straight to the balance query, which is the step that
                            // opens face verification.
                            query_balance();
                        } else if (code == 2) {
                            //token过期,从新请求接口
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    setbasicinfo();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {
                            //强制退出
                            UIHelper.startLoginActivity(IdentityAuthenticationActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        UIHelper.shoToastMessage(error);
                    }
                });
    }

    /**
     * 查询余额
     */
    private void query_balance() {
        // The reply's data is not read; code 0 alone is enough to move on.
        ApiManage.getInstence().getApiService()
                .query_balance(Params.normalHeadParams(), Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {

                    @Override
                    protected void _onNext(String response) {

                        Logger.d("query_balance" + response);
                        ResponseResult result = GsonUtil.jsonToBean(response, ResponseResult.class);
                        int code = result.getCode();
                        // Opens BeforFaceVerifyActivity with the checked name and ID number as the
                        // extras "name" and "idCard".
                        if (code == 0) {
                            Intent intent = new Intent(getApplicationContext(), BeforFaceVerifyActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("idCard", idCard);
                            startActivity(intent);
                        } else if (code == 2) {
                            //token过期,从新请求接口
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    query_balance();
                                }
                            });
                            tokenManager.requestToken();
                        } else if (code == 6) {
                            //强制退出
                            UIHelper.startLoginActivity(IdentityAuthenticationActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        UIHelper.shoToastMessage(error);
                    }
                });
    }

    /**
     * 校验输入的数据
     */
    private boolean verifyLoginInfo() {
        // Checks run in form order and stop at the first failure with a toast: name non-empty, ID
        // number non-empty and accepted by IDCard.verify, region chosen, detail address non-empty.
        // Each value is stored in its field as it is read, so an earlier field changes even when a
        // later check fails.
        name = realname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UIHelper.shoToastMessage("请输入姓名");
            return false;
        }

        idCard = cardno.getText().toString().trim();
        if (TextUtils.isEmpty(idCard) || !(new IDCard().verify(idCard))) {
            UIHelper.shoToastMessage("请输入正确的身份证号");
            return false;
        }

        // -1 is the starting value, meaning neither the picker nor the server has supplied an
        // area.
        if (citiesKey == -1) {
            UIHelper.shoToastMessage("请选择省市");
            return false;
        }

        address_detail = address.getText().toString().trim();
        if (TextUtils.isEmpty(address_detail)) {
            UIHelper.shoToastMessage("请输入详细地址");
            return false;
        }
        return true;
    }

}
