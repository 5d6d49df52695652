/*
 * Loads the user's profile from the server, lets the user change education, nation, residence
 * area, both addresses, QQ number and email, and sends the edited values back. init parses the
 * education, nation and province option lists from JSON kept in PreferencesManager, shows a
 * progress dialog and calls peopleinfo. peopleinfo decrypts the reply, fills the views and sets
 * the three integer keys; the picker listeners later overwrite those keys and labels. The finish
 * button runs verifyLoginInfo, which copies the text fields into string fields, and then
 * setpeopleinfo posts the keys and strings. Whenever the preference lock flag equals "1", the
 * button is disabled again wherever it could have been enabled.
 */
package com.jw.wushiguang.ui.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.jw.wushiguang.entity.Education;
import com.jw.wushiguang.entity.Nation;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.EducationAdapter;
import com.jw.wushiguang.ui.adapter.NationAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.utils.RegexValidateUtil;
import com.jw.wushiguang.widget.ListDialog;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInformationAuthenticationActivity extends BaseActivity {

    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;

    /**
     * Shows the selected education label; it is set by peopleinfo from the server and by
     * educationListener.
     */
    @BindView(R.id.et_personal_education)
    TextView mEtEducation;//学历


    @BindView(R.id.et_personal_nation)
    TextView mEtNation;//民族


    /**
     * Shows province, city and county names joined with no separator.
     */
    @BindView(R.id.et_personal_cities)
    TextView mEtCities;//居住城市


    @BindView(R.id.et_personal_location)
    EditText mEtLocation;//居住地址

    @BindView(R.id.et_personal_domicile)
    EditText mEtDomicile;//户籍地址


    @BindView(R.id.et_personal_qq)
    EditText mEtQQ;//qq


    @BindView(R.id.et_personal_email)
    EditText mEtEmail;//邮箱


    /**
     * Its enabled state is changed by the QQ watcher, by peopleinfo and by the lock checks.
     */
    @BindView(R.id.btn_personal_finish)
    Button mBtnFinish;//提交


    @Override
    protected int getLayout() {
        return R.layout.activity_realnameauthentication;
    }

    /**
     * Parsed in init; the education adapter is built from this same list, so a click position
     * indexes it directly.
     */
    private List<Education> educationList;
    private EducationAdapter educationAdapter;
    private Dialog educationDialog;

    private List<Nation> nationList;
    private NationAdapter nationAdapter;
    private Dialog nationDialog;

    /**
     * Wrapped in an Adress as its child list each time the area picker opens.
     */
    private List<Province> provinceList;   //省市区


    @Override
    public void initPresenter() {

    }

    private String educationValue;
    private String nationValue;
    private String citiesValue;
    /**
     * These four strings are filled only by verifyLoginInfo, so setpeopleinfo must run after a
     * successful verification.
     */
    private String location;//居住地址
    private String domicile;//户籍地址
    private String qq;
    private String email;//邮箱


    /**
     * -1 means no selection. verifyLoginInfo rejects -1. peopleinfo sets these from the server and
     * the pickers overwrite them.
     */
    private int educationKey = -1;
    private int nationKey = -1;
    private int citiesKey = -1;


    @Override
    protected void init() {
        mTvtitle.setText("个人信息");
        String objectEducation = PreferencesManager.getInstance(this).getEducation();
        educationList = JSON.parseArray(objectEducation, Education.class);
        educationAdapter = new EducationAdapter(this, educationList);

        String objectNation = PreferencesManager.getInstance(this).getNation();
        nationList = JSON.parseArray(objectNation, Nation.class);
        nationAdapter = new NationAdapter(this, nationList);


        String objectAddress = PreferencesManager.getInstance(this).getAddress();
        provinceList = JSON.parseArray(objectAddress, Province.class);

        DialogUtil.showDialog(this, "");
        peopleinfo();

        // Locks the button before the profile arrives; peopleinfo repeats this check after it
        // changes the button text.
        if( PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
            mBtnFinish.setText("当前已锁定");
            mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
            mBtnFinish.setEnabled(false);
        }


        // beforeTextChanged disables the button on every edit, and afterTextChanged enables it
        // again only when QQ is non-empty. peopleinfo's setText on this field also triggers the
        // watcher. Example: clearing the QQ field leaves the button disabled.
        mEtQQ.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                mBtnFinish.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mEtQQ.getText().toString())) {
                    mBtnFinish.setBackground(getResources().getDrawable(R.drawable.sl_tv_common));
                    mBtnFinish.setEnabled(true);
                }
                // Runs after the enable step so that a lock of "1" always wins over a non-empty
                // QQ.
                if( PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
                    mBtnFinish.setText("当前已锁定");
                    mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                    mBtnFinish.setEnabled(false);
                }

            }

        });
    }

    @OnClick({
            R.id.btn_personal_finish,
            R.id.tv_personal_education,
            R.id.tv_personal_nation,
            R.id.tv_personal_cities,
            R.id.btnBack,

    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_personal_education:
                educationClick();
                break;
            case R.id.tv_personal_nation:
                incomeClick();
                break;
            case R.id.tv_personal_cities:
                locationClick();
                break;

            case R.id.btn_personal_finish:
                // The request is sent only when every check passes; the progress dialog is closed
                // in setpeopleinfo's callbacks.
                if (verifyLoginInfo()) {
                    DialogUtil.showDialog(this, "");
                    setpeopleinfo();
                }
                break;

            case R.id.btnBack://返回
                finish();
                break;
        }
    }

    /**
     * Sends the three keys and four strings off the main thread and handles the reply on the main
     * thread. Code 0 decrypts the data, logs it, shows a toast and closes the screen. Code 2
     * requests a new token and calls this method again from the token listener. Code 6 opens
     * login, and any other code shows the server message.
     */
    private void setpeopleinfo() {
        ApiManage.getInstence().getApiService().setpeopleinfo(Params.normalHeadParams(),
                Params.modiftPersonalInfoParams(educationKey, nationKey, citiesKey, location, domicile, qq, email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        // The dialog is closed before branching, so the retry after a code 2 reply
                        // runs with no progress dialog.
                        DialogUtil.closeDialog();
                        Logger.d("setpeopleinfo" + s);
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int  resultCode = result.getCode();
                        if (resultCode == 0){
                            // The two strings derived from the stored token are passed as the
                            // first and third arguments of decrypt.
                            String[] sarr = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String dataJson = null;
                            try {
                                dataJson = EncryptDecrypt.decrypt(sarr[0], result.getData(), sarr[1]);
                                Logger.d("setpeopleinfo" + dataJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UIHelper.shoToastMessage("认证成功");
                            finish();
                        } else if(resultCode == 2) {
                            Logger.d("token 过期---");
                            // A new TokenManager is made for each expired reply; its listener
                            // repeats the same request once the token request reports back.
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    setpeopleinfo();
                                }
                            });
                            tokenManager.requestToken();

                        }else if(resultCode == 6) {

                            UIHelper.startLoginActivity(PersonalInformationAuthenticationActivity.this);
                        }else{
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

    private void peopleinfo() {//个人信息接口
        // Fetches the profile with empty params. On code 0 it decrypts the data, parses it as JSON
        // and copies each value into the views, then into the keys. Token expiry, login and error
        // codes are handled as in setpeopleinfo.
        ApiManage.getInstence().getApiService().peopleinfo(Params.normalHeadParams(),
                Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String s) {
                        Logger.d("peopleinfo" + s);

                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        int  resultCode = result.getCode();
                        if (resultCode == 0) {

                            String[] sarr = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            String dataJson = null;
                            try {
                                dataJson = EncryptDecrypt.decrypt(sarr[0], result.getData(), sarr[1]);
                                JSONObject jsonContent2 = new JSONObject(dataJson);

                                // getString throws on a missing key. The catch below then skips
                                // every later step, so views set before the failure keep their new
                                // text and the keys keep their old values.
                                mEtEducation.setText(jsonContent2.getString("education_name"));
                                mEtNation.setText(jsonContent2.getString("nation_name"));
                                mEtCities.setText(jsonContent2.getString("area_name"));
                                mEtLocation.setText(jsonContent2.getString("address"));
                                mEtDomicile.setText(jsonContent2.getString("register_address"));
                                mEtQQ.setText(jsonContent2.getString("qq"));
                                mEtEmail.setText(jsonContent2.getString("email"));

                                // The server sends the keys as strings. Example: "education":"3"
                                // gives educationKey 3, so the form passes verification without
                                // reopening the picker. A non-numeric value throws and is caught
                                // below.
                                educationKey = Integer.valueOf(jsonContent2.getString("education"));
                                nationKey = Integer.valueOf(jsonContent2.getString("nation"));
                                citiesKey = Integer.valueOf(jsonContent2.getString("area"));


                                mBtnFinish.setText("确认修改");
                                if( PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
                                    mBtnFinish.setText("当前已锁定");
                                    mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                                    mBtnFinish.setEnabled(false);
                                }

                                Logger.d("peopleinfo" + dataJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (resultCode == 2) {
                            Logger.d("token 过期---");
                            TokenManager tokenManager = new TokenManager();
                            tokenManager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    peopleinfo();
                                }
                            });
                            tokenManager.requestToken();

                        } else if (resultCode == 6) {

                            UIHelper.startLoginActivity(PersonalInformationAuthenticationActivity.this);
                        } else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                        // Closes the dialog after every branch, including after starting a token
                        // refresh.
                        DialogUtil.closeDialog();
                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }


    private void educationClick() {
        // The returned dialog is kept so that educationListener can dismiss it after a choice.
        educationDialog = ListDialog.educationShow(this, educationAdapter, educationListener);
    }

    private void incomeClick() {
        nationDialog = ListDialog.nationShow(this, nationAdapter, nationListener);
    }


    private void locationClick() {
        // A new BottomDialog is made on each tap and stored in the shared dialog field, which both
        // address listeners dismiss.
        Adress address = new Adress();
        address.setChild(provinceList);
        dialog = new BottomDialog(this, address);
        dialog.setOnAddressSelectedListener(onAddressSelectedListener);
        dialog.setDialogDismisListener(onDialogCloseListener);
        dialog.setTextSize(14);
        dialog.setIndicatorBackgroundColor(android.R.color.holo_orange_light);
        dialog.setTextSelectedColor(android.R.color.holo_orange_light);
        dialog.setTextUnSelectedColor(android.R.color.holo_blue_light);
        dialog.show();
    }

    /**
     * 学历选择监听
     */
    private AdapterView.OnItemClickListener educationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the label for display and the key for submission from the same list entry.
            educationValue = educationList.get(position).getValue(); //value
            educationKey = educationList.get(position).getKey(); //key
            mEtEducation.setText(educationValue);
            if (educationDialog != null) {
                educationDialog.dismiss();
            }
        }
    };

    /**
     * 民族
     */
    private AdapterView.OnItemClickListener nationListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            nationValue = nationList.get(position).getValue();
            // Same pattern as education: the key is submitted, the value is shown.
            nationKey = nationList.get(position).getKey();

            mEtNation.setText(nationValue);
            if (nationDialog != null) {
                nationDialog.dismiss();
            }
        }
    };

    private BottomDialog dialog;
    /**
     * Dismisses whichever BottomDialog locationClick created last.
     */
    private AddressSelector.OnDialogCloseListener onDialogCloseListener = new AddressSelector.OnDialogCloseListener() {
        @Override
        public void dialogclose() {
            dialog.dismiss();
        }
    };

    private OnAddressSelectedListener onAddressSelectedListener = new OnAddressSelectedListener() {

        @Override
        public void onAddressSelected(Province Province, City city, County county) {
            dialog.dismiss();
            StringBuilder addressBuilder = new StringBuilder();
            addressBuilder.append(Province.getName()).append(city.getName()).append(county.getName());

            citiesValue = addressBuilder.toString();
            mEtCities.setText(citiesValue);

            citiesKey = county.getId();
        }

        @Override
        public void onAddressSelectedById(int provinceId, int city_id, int county_id) {

        }

    };

    /**
     * Trims the four text fields and stores them for setpeopleinfo, then checks the fields in a
     * fixed order. The first failure shows a toast and returns false. Example: a QQ of "abc" is
     * not empty, so it reaches checkQQ and, if that returns false, the user sees the bad-QQ
     * message.
     */
    private boolean verifyLoginInfo() {
        location = mEtLocation.getText().toString().trim();
        domicile = mEtDomicile.getText().toString().trim();
        qq = mEtQQ.getText().toString().trim();
        email = mEtEmail.getText().toString().trim();


        if (educationKey == -1) {
            UIHelper.shoToastMessage("请选择学历");
            return false;
        } else if (nationKey == -1) {
            UIHelper.shoToastMessage("请选择民族");
            return false;
        } else if (citiesKey == -1) {
            UIHelper.shoToastMessage("请选择居住省市");
            return false;
        } else if (TextUtils.isEmpty(location)) {
            UIHelper.shoToastMessage("请输入详细地址");
            return false;
        } else if (TextUtils.isEmpty(domicile)) {
            UIHelper.shoToastMessage("请输入户籍地址");
            return false;
        } else if (TextUtils.isEmpty(qq)) {
            UIHelper.shoToastMessage("请输入QQ");
            return false;
        }else if(!RegexValidateUtil.checkQQ(qq)){
            UIHelper.shoToastMessage("QQ号不正确");
            return false;
        }else if (TextUtils.isEmpty(email)) {
            UIHelper.shoToastMessage("请输入EMAIL");
            return false;
        }else if(!RegexValidateUtil.checkEmail(email)){
            UIHelper.shoToastMessage("邮箱格式不正确");
            return false;
        } else {
            return true;
        }
    }
}
