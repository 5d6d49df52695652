/*
 * Exposes the getPersonaBaselInfo call of the shared ApiManage service as an Observable subscribed
 * on the IO scheduler, with the raw string response observed on the Android main thread.
 */
package com.jw.wushiguang.ui.model;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.ui.contract.MyInfoContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyInfoModel implements MyInfoContract.Model {

    @Override
    public Observable<String> getMyInfoData(String token, String appTime) {
        return ApiManage.getInstence().getApiService().getPersonaBaselInfo(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
