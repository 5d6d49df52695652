/*
 * Gates the start of face verification. It reads the name and idCard extras and disables starting
 * once the stored attempt count reaches 3. Otherwise it requests camera and storage permissions
 * and, when they are granted, forwards both extras to FaceVerifyActivity. The count is read again
 * in onRestart.
 */
package com.jw.wushiguang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jw.wushiguang.R;
import com.jw.wushiguang.tool.UIHelper;
import com.jw.wushiguang.ui.base.BaseActivity;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observer;

/**
 * 描述：人脸识别拍照前的提示
 */
public class BeforFaceVerifyActivity extends BaseActivity{
    @BindView(R.id.layout_top_tv_title)
    TextView mTvtitle;
    @BindView(R.id.start_verify)
    Button start_verify;
    /**
     * Passed unchanged from the incoming intent to FaceVerifyActivity.
     */
    private String idCard;
    private String name;
    /**
     * Starts true and is only ever set to false, in init() and onRestart().
     */
    private boolean canClick = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_beforfaceverify;
    }

    @Override
    protected void init() {
        mTvtitle.setText("人脸识别准备");
        name = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
        // Example: a stored count of 2 keeps the button usable; 3 or more makes a click show the
        // limit toast instead.
        if(PreferencesManager.getInstance(this).getFacetimes()>=3){
            canClick = false;
        }
    }

    @OnClick({R.id.start_verify,R.id.btnBack})
    void onClick(View v){
        switch (v.getId()){
            case R.id.start_verify:
                if(canClick){
                    requestCameraPermission();
                }else{
                    UIHelper.shoToastMessage("您今日人脸识别次数已超限制");
                }
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Read again because returning from the verification screen may have raised the count.
        if(PreferencesManager.getInstance(this).getFacetimes()>=3){
            canClick = false;
        }
    }

    private void requestCameraPermission(){
        RxPermissions rxPermissions = new RxPermissions(this);
        // All three permissions go in one request; onNext gets true only if every one is granted,
        // so refusing storage alone still shows the camera message.
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Logger.d("同意权限");
                            Intent intent = new Intent(BeforFaceVerifyActivity.this,FaceVerifyActivity.class);
                            intent.putExtra("name",name);
                            intent.putExtra("idCard",idCard);
                            startActivity(intent);
                        } else {
                            Logger.d("拒绝权限");
                            String appName = getResources().getString(R.string.app_name);
                            String msg = "您还未开启摄像头权限，请在 设置/应用程序/"+appName+" 中开启权限后重试";
                            UIHelper.shoToastMessage(msg);
                        }
                    }
                });
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception while doing so
     * returns false. If no back-facing camera exists, open() returns null, the parameter call
     * throws, and the result is false.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }


}
