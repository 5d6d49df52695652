/*
 * Exposes the login call of the shared ApiManage service as an Observable that subscribes on the
 * IO scheduler and emits its string response on the Android main thread.
 */
package com.jw.wushiguang.ui.model;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.ui.contract.LoginContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<String> getLoginData(String token, String appTime) {
        return ApiManage.getInstence().getApiService().login(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
