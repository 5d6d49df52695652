/*
 * Defines the buy-good roles: the presenter declares a request for good info by good id and user
 * id, and the model supplies that info as an Observable of String.
 */
package com.jw.wushiguang.ui.contract;

import com.jw.wushiguang.ui.base.BaseModel;
import com.jw.wushiguang.ui.base.BasePresenter;
import com.jw.wushiguang.ui.base.BaseView;

import java.util.Map;

import rx.Observable;

/**  
 * @Description: 购买商品
 */

public interface BuyGoodContract {

    interface View extends BaseView {

        /**
         * Hands the good info to the view as string pairs, along with an int flag.
         */
        void returnGoodInfoData(Map<String, String> data,int flag);
    }

    interface Model extends BaseModel {

        Observable<String> getGoodInfoData(String goodId,String userId);

    }

    abstract class Presenter extends BasePresenter<BuyGoodContract.View, BuyGoodContract.Model> {


        public abstract void getGoodInfoRequest(String goodId, String userId);
    }

}
