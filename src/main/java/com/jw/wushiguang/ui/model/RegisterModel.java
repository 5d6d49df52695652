/*
 * Backs the register contract with two calls to the shared ApiManage service, register and getMsm,
 * each passing the token and app time through unchanged.
 */
package com.jw.wushiguang.ui.model;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.ui.contract.RegisterContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterModel implements RegisterContract.Model {

    @Override
    public Observable<String> getRegisterData(String token, String appTime) {
        return ApiManage.getInstence().getApiService().register(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> sendValidate(String token, String appTime) {
        // Uses the same scheduler pairing as getRegisterData: the network work runs on IO and the
        // string result arrives on the main thread.
        return ApiManage.getInstence().getApiService().getMsm(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
