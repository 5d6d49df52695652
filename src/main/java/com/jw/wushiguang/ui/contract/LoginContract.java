/*
 * Defines the login roles: the presenter declares a login request taking loc and userId, the model
 * returns the answer as an Observable of String, and the view receives only an int flag.
 */
package com.jw.wushiguang.ui.contract;

import com.jw.wushiguang.ui.base.BaseModel;
import com.jw.wushiguang.ui.base.BasePresenter;
import com.jw.wushiguang.ui.base.BaseView;

import rx.Observable;

/**  
 * @Description: 登录
 */

public interface LoginContract {

    interface View extends BaseView {

        void returnLoginData(int flag);
    }

    interface Model extends BaseModel {

        Observable<String> getLoginData(String loc, String userId);

    }

    abstract class Presenter extends BasePresenter<LoginContract.View, LoginContract.Model> {

        public abstract void getLoginRequest(String loc, String userId);
    }

}
