/*
 * Collects a user's job, income band, home area and employer details, and submits them through the
 * API. The job, income and province lists come as JSON strings from PreferencesManager and feed
 * two list dialogs and a bottom address selector. Each pick stores a display text plus an integer
 * key, and -1 means nothing has been chosen yet. When the intent's "status" is "1", the saved
 * details are fetched, decrypted with a key taken from the stored token, and filled into the form.
 * The finish button runs verifyLoginInfo before setjobinfo, and a lock flag of "1" keeps that
 * button disabled.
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
import com.jw.wushiguang.entity.Income;
import com.jw.wushiguang.entity.Job;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.IncomeAdapter;
import com.jw.wushiguang.ui.adapter.JobAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.widget.ListDialog;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 职业信息认证类
 */

public class OccupationalInformationAuthenticationActivity extends BaseActivity {
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;

    @BindView(R.id.et_profession_profession)
    TextView mEtProfession;     //--职业--

    @BindView(R.id.et_profession_income)
    TextView mEtIncome;    //--收入--

    @BindView(R.id.et_company_name)
    EditText mEtCompanyName;    //--单位名称--

    @BindView(R.id.et_profession_location)
    TextView mEtLocation;       //--居住地--

    @BindView(R.id.et_company_location)
    EditText mEtCompanyLocation;    //--单位地址--

    @BindView(R.id.btn_profession_finish)
    Button mBtnFinish;

    /**
     * Parsed once in init. The click listeners index into this same list by row position, so the
     * adapter must show it in the same order.
     */
    private List<Job> jobList;
    private JobAdapter jobAdapter;
    private List<Income> incomeList;
    private IncomeAdapter incomeAdapter;
    private List<Province> provinceList;

    private Dialog jobDialog;
    private Dialog incomeDialog;

    private String jobValue, incomeValue, locationValue;
    /**
     * A key of -1 means the item has not been chosen, and verifyLoginInfo rejects it. A dialog
     * pick or the values loaded in jobinfo replace it.
     */
    private int jobKey=-1, incomeKey=-1, locationKey=-1;
    private String companyName, companyLocation;

    /**
     * Row i maps to jobList.get(i). The dialog is dismissed only if occupation() has already
     * stored its reference.
     */
    private AdapterView.OnItemClickListener jobListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            jobValue=jobList.get(i).getValue();
            jobKey=jobList.get(i).getKey();
            mEtProfession.setText(jobValue);
            if (jobDialog != null){
                jobDialog.dismiss();
            }
        }
    };

    /**
     * Same pattern as jobListener, using incomeList and incomeDialog.
     */
    private AdapterView.OnItemClickListener incomeListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            incomeValue=incomeList.get(i).getValue();
            incomeKey=incomeList.get(i).getKey();
            mEtIncome.setText(incomeValue);
            if (incomeDialog != null){
                incomeDialog.dismiss();
            }
        }
    };

    /**
     * A new dialog is created on each locationClick. Both address listeners below dereference it,
     * so they rely on that method having run first.
     */
    private BottomDialog dialog;

    private AddressSelector.OnDialogCloseListener onDialogCloseListener = new AddressSelector.OnDialogCloseListener() {
        @Override
        public void dialogclose() {
            dialog.dismiss();
        }
    };

    /**
     * The display text joins the names with no separator, so province "A", city "B" and county "C"
     * give "ABC". Only the county id is kept as locationKey.
     */
    private OnAddressSelectedListener onAddressSelectedListener = new OnAddressSelectedListener() {

        @Override
        public void onAddressSelected(Province province, City city, County county) {
            dialog.dismiss();
            locationValue=province.getName()+city.getName()+county.getName();
            mEtLocation.setText(locationValue);
            locationKey=county.getId();
        }

        @Override
        public void onAddressSelectedById(int province_id, int city_id, int county_id) {

        }

    };

    @Override
    protected int getLayout() {
        return R.layout.activity_occupationalinformationauthentication;
    }

    @Override
    protected void init() {
        mTvtitle.setText("职业信息");
        String jobL= PreferencesManager.getInstance(this).getJod();
        jobList= JSON.parseArray(jobL,Job.class);
        jobAdapter=new JobAdapter(this,jobList);
        String incomeL= PreferencesManager.getInstance(this).getIncome();
        incomeList=JSON.parseArray(incomeL,Income.class);
        incomeAdapter=new IncomeAdapter(this,incomeList);
        String addressL=PreferencesManager.getInstance(this).getAddress();
        provinceList=JSON.parseArray(addressL, Province.class);

        // Only a status of "1" loads the saved details. The loading dialog shown here is closed by
        // jobinfo's callbacks.
        String status=getIntent().getStringExtra("status");
        if (status !=null&&status.equals("1")){
            DialogUtil.showDialog(this,"");
            jobinfo();
        }

        // The lock check is repeated after text edits and after loading, because both of those
        // paths can restyle or re-enable the button.
        if (PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
            mBtnFinish.setText("当前已锁定");
            mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
            mBtnFinish.setEnabled(false);
        }

        // beforeTextChanged disables the button on every edit, and afterTextChanged re-enables it
        // only when the company address is non-empty. The button's state therefore tracks that one
        // field, and the other fields are checked only on click.
        mEtCompanyLocation.addTextChangedListener(new TextWatcher() {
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
                if (!TextUtils.isEmpty(mEtCompanyLocation.getText().toString())){
                    mBtnFinish.setBackground(getResources().getDrawable(R.drawable.sl_tv_common));
                    mBtnFinish.setEnabled(true);
                }

                if (PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
                    mBtnFinish.setText("当前已锁定");
                    mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                    mBtnFinish.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    /****
     * 获取职业信息
     */
    private void jobinfo() {
        // The request carries only head params and an empty body. Results come back on the main
        // thread so the views can be updated directly.
        ApiManage.getInstence().getApiService().jobinfo(Params.normalHeadParams(),
                Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String invoice) {
                        Logger.d("jobinfo" + invoice);
                        // Codes: 0 means success; 2 refreshes the token and repeats this request;
                        // 6 opens the login screen; any other code shows the server message.
                        ResponseResult result = GsonUtil.jsonToBean(invoice, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {
                            // str[0] and str[1] from the token-derived key are the first and third
                            // arguments to decrypt.
                            String[] str = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(str[0], result.getData(), str[1]);
                                JSONObject job=new JSONObject(data);
                                mEtProfession.setText(job.getString("job_name"));
                                mEtIncome.setText(job.getString("income_name"));
                                mEtCompanyName.setText(job.getString("name"));
                                mEtLocation.setText(job.getString("area_name"));
                                // Setting the company address fires the TextWatcher, which can
                                // enable the button. That is why the lock check below runs after
                                // these setText calls.
                                mEtCompanyLocation.setText(job.getString("address"));

                                // If any id is not numeric, Integer.valueOf throws and the catch
                                // below swallows it. The texts already set stay visible, but any
                                // key not yet assigned keeps its old value, for example -1.
                                jobKey=Integer.valueOf(job.getString("job"));
                                incomeKey=Integer.valueOf(job.getString("income"));
                                locationKey=Integer.valueOf(job.getString("area"));
                                mBtnFinish.setText("确认修改");
                                if (PreferencesManager.getInstance(getApplicationContext()).getIsLock().equals("1")){
                                    mBtnFinish.setText("当前已锁定");
                                    mBtnFinish.setBackground(getResources().getDrawable(R.drawable.bg_tv_before_input));
                                    mBtnFinish.setEnabled(false);
                                }
                                Logger.d("jobinfo" + data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager manager=new TokenManager();
                            manager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    jobinfo();
                                }
                            });
                            // The retry calls jobinfo again once a new token arrives. The
                            // closeDialog below has already run by then, so the retried request
                            // shows no loading dialog.
                            manager.requestToken();
                        } else if (code ==6){
                            UIHelper.startLoginActivity(OccupationalInformationAuthenticationActivity.this);
                        }else {
                            UIHelper.shoToastMessage(result.getMsg());
                        }

                        // Runs after every code branch, including when decryption or parsing threw
                        // inside the caught block.
                        DialogUtil.closeDialog();

                    }

                    @Override
                    protected void _onError(String message) {
                        DialogUtil.closeDialog();
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    /****
     * 提交认证信息
     */
    private void setjobinfo() {
        // companyName and companyLocation are assigned only in verifyLoginInfo, so this call must
        // follow a passing check. A code-2 retry resends the same captured values.
        ApiManage.getInstence().getApiService().setjobinfo(Params.normalHeadParams(),
                Params.verifyprofessionParams(jobKey,incomeKey,companyName,locationKey,companyLocation))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this, false) {
                    @Override
                    protected void _onNext(String invoice) {
                        // The loading dialog is closed before the code is examined, so a token
                        // retry runs without it.
                        DialogUtil.closeDialog();
                        Logger.d("setjobinfo" + invoice);
                        ResponseResult result = GsonUtil.jsonToBean(invoice, ResponseResult.class);
                        int code = result.getCode();
                        if (code == 0) {
                            String[] str = KeyUtil.getKey(PreferencesManager.getInstance(getApplicationContext()).getToken());
                            try {
                                // The decrypted payload is only logged. The success toast and
                                // finish() still run even if decryption throws.
                                String data = EncryptDecrypt.decrypt(str[0], result.getData(), str[1]);
                                Logger.d("setjobinfo" + data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UIHelper.shoToastMessage("认证成功");
                            finish();
                        } else if (code == 2) {
                            Logger.d("token 过期---");
                            TokenManager manager=new TokenManager();
                            manager.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    setjobinfo();
                                }
                            });
                            manager.requestToken();
                        } else if (code ==6){
                            UIHelper.startLoginActivity(OccupationalInformationAuthenticationActivity.this);
                        }else {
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


    @OnClick({R.id.tv_profession_profession, R.id.tv_profession_income,
            R.id.tv_profession_location, R.id.btn_profession_finish, R.id.btnBack})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_profession_profession:
                occupation();
                break;
            case R.id.tv_profession_income:
                income();
                break;
            case R.id.tv_profession_location:
                locationClick();
                break;
            case R.id.btn_profession_finish:
                // The loading dialog is shown only when validation passes. Either setjobinfo
                // callback closes it.
                if (verifyLoginInfo()) {
                    DialogUtil.showDialog(this,"");
                    setjobinfo();
                }
                break;

            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void occupation() {
        // Each tap builds a new dialog and replaces the stored reference used by jobListener for
        // dismissal.
        jobDialog=ListDialog.jobShow(this,jobAdapter,jobListener);
    }

    private void income() {
        incomeDialog=ListDialog.incomeShow(this,incomeAdapter,incomeListener);
    }

    private void locationClick() {
        // A fresh Adress wraps provinceList each time. The colour arguments are resource ids
        // passed straight to the dialog.
        Adress adress = new Adress();
        adress.setChild(provinceList);

        dialog = new BottomDialog(this, adress);
        dialog.setOnAddressSelectedListener(onAddressSelectedListener);
        dialog.setDialogDismisListener(onDialogCloseListener);
        dialog.setTextSize(14);
        dialog.setIndicatorBackgroundColor(android.R.color.holo_orange_light);
        dialog.setTextSelectedColor(android.R.color.holo_orange_light);
        dialog.setTextUnSelectedColor(android.R.color.holo_blue_light);
        dialog.show();
    }

    /**
     * 判断填写信息是否完整
     */
    private boolean verifyLoginInfo() {
        // Both texts are trimmed, so whitespace-only input counts as empty. The trimmed values are
        // also stored for setjobinfo to send.
        companyName=mEtCompanyName.getText().toString().trim();
        companyLocation=mEtCompanyLocation.getText().toString().trim();
        // Fields are checked in a fixed order, and a toast appears only for the first gap. For
        // example, with a job picked but incomeKey still -1, "请选择收入" is shown and false is
        // returned.
        if (jobKey==-1) {
            UIHelper.shoToastMessage("请选择职业");
        } else if (incomeKey==-1) {
            UIHelper.shoToastMessage("请选择收入");
        } else if (TextUtils.isEmpty(companyName)) {
            UIHelper.shoToastMessage("请输入单位名称");
        } else if (locationKey==-1) {
            UIHelper.shoToastMessage("请选择居住省市");
        } else if (TextUtils.isEmpty(companyLocation)) {
            UIHelper.shoToastMessage("请输入单位地址");
        } else {
            return true;
        }
        return false;
    }
}
