/*
 * Defines the my-info roles: the presenter declares a request taking loc and userId, the model
 * answers with an Observable of String, and the view gets back an int flag.
 */
package com.jw.wushiguang.ui.contract;

import com.jw.wushiguang.ui.base.BaseModel;
import com.jw.wushiguang.ui.base.BasePresenter;
import com.jw.wushiguang.ui.base.BaseView;

import rx.Observable;

public interface MyInfoContract {

    interface View extends BaseView {

        void returnMyInfoData(int flag);
    }

    interface Model extends BaseModel {


        Observable<String> getMyInfoData(String loc, String userId);


    }

    abstract class Presenter extends BasePresenter<MyInfoContract.View, MyInfoContract.Model> {

        public abstract void getMyInfoRequest(String loc, String userId);




    }

}
