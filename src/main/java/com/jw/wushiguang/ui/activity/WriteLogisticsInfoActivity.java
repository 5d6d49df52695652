/*
 * Submits shipping details for a resell or buyback order: the user picks a logistics company,
 * enters or scans a waybill number, and the shipment is confirmed with the server. init reads the
 * order from the intent to get resellId and show the name, phone and address, then prepares the
 * company list and loads the companies. Picking a company in onItemClick stores express_id and
 * fills the company label. The confirm button runs checkInfo, which validates the label and the
 * number before confirmOrder posts resellId, express_id and the number. The scan icon asks for
 * permissions, opens CaptureActivity and writes the scanned code into the number field in
 * onActivityResult.
 */
package com.jw.wushiguang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.jw.wushiguang.R;
import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.api.TokenManager;
import com.jw.wushiguang.app.App;
import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.entity.BuybackRecord;
import com.jw.wushiguang.entity.LogisticsCompanyInfo;
import com.jw.wushiguang.entity.ResellOrderInfo;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.adapter.LogisticsCompanyAdapter;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.DialogUtil;
import com.jw.wushiguang.utils.EncryptDecrypt;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.KeyUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.jw.wushiguang.view.DrawerView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteLogisticsInfoActivity extends BaseActivity implements LogisticsCompanyAdapter.OnItemClickListener{
    @BindView(R.id.layout_top_tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.drawer_view)
    DrawerView mDrawerView;
    @BindView(R.id.tv_logistics_company)
    TextView mTvLogisticsCompany;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_bill_number)
    EditText mEtNumber;

    /**
     * Selects which intent extra holds the order: 1 reads a ResellOrderInfo from orderInfo, 2 a
     * BuybackRecord from record; any other value, including the default 0, leaves resellId at 0
     * and the text fields as laid out.
     */
    private int jumpWay;
    private int resellId;
    /**
     * Stays 0 until onItemClick records the chosen company, which also fills the label that
     * checkInfo tests.
     */
    private int express_id;
    /**
     * Request code matched in onActivityResult to recognise the scan result.
     */
    private static final int REQUEST_SCAN = 0;
    private LogisticsCompanyAdapter mAdapter;
    @Override
    protected int getLayout() {
        return R.layout.activity_write_logistics_info;
    }

    @Override
    protected void init() {
        mTvTitle.setText("填写物流");
        jumpWay = getIntent().getIntExtra("jumpWay",0);

        // Both branches fill the same fields; only the intent key and the object type differ, and
        // a missing extra is skipped.
        if (jumpWay == 1){
            ResellOrderInfo orderInfo = (ResellOrderInfo) getIntent().getSerializableExtra("orderInfo");
            if (orderInfo != null){
                resellId = orderInfo.getResell_id();
                mTvAddress.setText(orderInfo.getAddress());
                mTvName.setText(orderInfo.getRealname());
                mTvPhone.setText(orderInfo.getPhone());
            }
        }else if (jumpWay == 2){
            BuybackRecord record = (BuybackRecord)getIntent().getSerializableExtra("record");
            if (record != null){
                resellId = record.getResell_id();
                mTvAddress.setText(record.getAddress());
                mTvName.setText(record.getRealname());
                mTvPhone.setText(record.getPhone());
            }
        }
        initRecyclerView();
        // The company list is loaded once, when the screen opens.
        getLogisticsCompany();
    }

    @Override
    public void initPresenter() {

    }

    @OnClick({R.id.btnBack,R.id.rl_logistics_company,R.id.tv_confirm,R.id.iv_qr_code})
    void onClick(View view){
        // The company row opens the drawer, the QR icon goes through the permission check before
        // scanning, and confirm validates before sending.
        switch(view.getId()){
            case R.id.rl_logistics_company:
                mDrawerView.start();
                break;
            case R.id.iv_qr_code:
                rxPermissions();
                break;
            case R.id.tv_confirm:
                checkInfo();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * Checks the company label first and the trimmed waybill number second, so with both empty
     * only the company prompt is shown; a request is sent only when both have text.
     */
    private void checkInfo() {
        String billNumber = mEtNumber.getText().toString().trim();
        final String company = mTvLogisticsCompany.getText().toString().trim();
        if (TextUtils.isEmpty(company)){
            UIHelper.shoToastMessage("请选择物流公司");
        }else{
            if (TextUtils.isEmpty(billNumber)){
                UIHelper.shoToastMessage("请输入运单号");
            }else{
                confirmOrder(billNumber);
            }
        }
    }

    /**
     * 确认发货订单
     */
    private void confirmOrder(final String billNumber) {
        // The dialog is closed in both _onNext and _onError, so each request, a token retry
        // included, opens and closes its own.
        DialogUtil.showDialog(WriteLogisticsInfoActivity.this,"");
        ApiManage.getInstence().getApiService().confirmResell(Params.normalHeadParams(),Params.confirmResellParams(resellId,express_id,billNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this,true) {
                    @Override
                    protected void _onNext(String s) {
                        DialogUtil.closeDialog();
                        ResponseResult result = GsonUtil.jsonToBean(s,ResponseResult.class);
                        // On code 0 the activity returns result code 529 to its caller and closes.
                        if (result != null && result.getCode() == 0){
                            setResult(529);
                            finish();
                        }else if (result.getCode() == 2){
                            TokenManager tm = new TokenManager();
                            tm.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    confirmOrder(billNumber);
                                }
                            });
                            tm.requestToken();
                        }else if (result.getCode() == 6){
                            UIHelper.startLoginActivity(WriteLogisticsInfoActivity.this);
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

    /**
     * Sets up a vertical list with a drawable divider; item clicks come back to this activity
     * through onItemClick.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItem = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(ContextCompat.getDrawable(this,R.drawable.bg_recycler_view_line));
        mRecyclerView.addItemDecoration(dividerItem);
        mAdapter = new LogisticsCompanyAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Loads the companies with empty body parameters; the decrypted data is a JSON array of
     * objects with code, express_id and name.
     */
    private void getLogisticsCompany(){
        ApiManage.getInstence().getApiService().getLogisticsCompany(Params.normalHeadParams(),Params.emptyParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<String>(this ,true) {
                    @Override
                    protected void _onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s,ResponseResult.class);
                        if (result != null && result.getCode() == 0){
                            // The key pair comes from KeyUtil applied to the stored token, and its
                            // first two entries are passed to decrypt.
                            String []keyTab= KeyUtil.getKey(PreferencesManager.getInstance(App.getAppContext()).getToken());
                            try {
                                String data = EncryptDecrypt.decrypt(keyTab[0], result.getData(),keyTab[1]);
                                JSONArray arrayData = new JSONArray(data);
                                // An empty array leaves the adapter's earlier data in place;
                                // otherwise the whole parsed list is handed to refreshData.
                                if (arrayData != null && arrayData.length() > 0){
                                    List<LogisticsCompanyInfo> companys = new ArrayList<>();
                                    for (int i = 0; i < arrayData.length(); i++){
                                        JSONObject jsonObject = (JSONObject) arrayData.opt(i);
                                        LogisticsCompanyInfo companyInfo = new LogisticsCompanyInfo();
                                        companyInfo.setCode(jsonObject.getString("code"));
                                        // Read as an int; this becomes the id that confirmOrder
                                        // sends when the company is picked.
                                        companyInfo.setExpress_id(jsonObject.getInt("express_id"));
                                        companyInfo.setName(jsonObject.getString("name"));
                                        companys.add(companyInfo);
                                    }
                                    mAdapter.refreshData(companys);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if (result.getCode() == 2){
                            TokenManager tm = new TokenManager();
                            tm.setOnPushDataListener(new TokenManager.OnPushDataListener() {
                                @Override
                                public void onPushDataEvent() {
                                    getLogisticsCompany();
                                }
                            });
                            tm.requestToken();
                        }else if (result.getCode() == 6){
                            UIHelper.startLoginActivity(WriteLogisticsInfoActivity.this);
                        }else{
                            UIHelper.shoToastMessage(result.getMsg());
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        UIHelper.shoToastMessage(message);
                    }
                });
    }

    @Override
    public void onItemClick(LogisticsCompanyInfo logisticsCompanyInfo) {
        mDrawerView.start();
        express_id = logisticsCompanyInfo.getExpress_id();
        mTvLogisticsCompany.setText(logisticsCompanyInfo.getName());
        mTvLogisticsCompany.setTextColor(ContextCompat.getColor(this,R.color.black_color));
    }

    /**
     * 请求权限
     */
    private void rxPermissions() {
        RxPermissions rxPermission = new RxPermissions(this);
        String permissions[] = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // RxPermissions emits one combined value for the request, true only when every listed
        // permission is granted, which is the only path to the scanner; errors and completion are
        // ignored.
        rxPermission.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean value) {

                if (value) {
                    jumpScanPage();
                } else {
                    Logger.d("拒绝权限");
                    // A denial shows a toast that includes the app's name in the settings path.
                    String appName = getResources().getString(R.string.app_name);
                    String notifyMsg = "您还未开启摄像头权限，请在 设置/应用程序/"+appName+" 中开启权限后重试";
                    UIHelper.shoToastMessage(notifyMsg);
                }
            }
        });
    }

    /**
     * 跳转到扫一扫界面
     */
    private void jumpScanPage() {
        // Started for a result under REQUEST_SCAN so onActivityResult can pick up the code.
        Intent intent = new Intent(WriteLogisticsInfoActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and other request codes are ignored; the scanned text is read from the
        // barCode extra.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK){
            String code = data.getStringExtra("barCode");
            if (TextUtils.isEmpty(code)){
                UIHelper.shoToastMessage("解析二维码失败");
            }else{
                mEtNumber.setText(code);
                // Puts the cursor after the inserted code, for example at position 12 for a
                // twelve-character number.
                mEtNumber.setSelection(code.length());
            }
        }
    }
}
