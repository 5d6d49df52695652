/*
 * Wraps three calls of the shared ApiManage service so GoodsPresenter can subscribe to them,
 * passing the token and app time through unchanged.
 */
package com.jw.wushiguang.ui.model;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.ui.contract.GoodsContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsModel implements GoodsContract.Model {

    @Override
    public Observable<String> getCodeinfo(String token, String appTime) {
        // Each method applies subscribeOn(io) and then observeOn(mainThread), so the request runs
        // off the UI thread while subscriber callbacks can touch views directly.
        return ApiManage.getInstence().getApiService().codeinfo(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getAreainfoData(String token, String appTime) {
        return ApiManage.getInstence().getApiService().getAreainfo(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getSystemconfig(String token, String appTime) {
        return ApiManage.getInstence().getApiService().getSystemconfig(token, appTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
