/*
 * Supplies the goods-info request as an Observable from the shared ApiManage service, subscribed
 * on the IO scheduler and delivering its string result on the Android main thread.
 */
package com.jw.wushiguang.ui.model;

import com.jw.wushiguang.api.ApiManage;
import com.jw.wushiguang.ui.contract.BuyGoodContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyGoodModel implements BuyGoodContract.Model {


    @Override
    public Observable<String> getGoodInfoData(String token, String taskIdTime) {
        return ApiManage.getInstence().getApiService().getGoodsInfo(token, taskIdTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }
}
