/*
 * Defines the registration roles as two separate flows, registering and sending a validation. Each
 * flow has a presenter request, a model Observable of String, and a view callback that carries an
 * int flag.
 */
package com.jw.wushiguang.ui.contract;

import com.jw.wushiguang.ui.base.BaseModel;
import com.jw.wushiguang.ui.base.BasePresenter;
import com.jw.wushiguang.ui.base.BaseView;

import rx.Observable;

/**  
 * @Description: 注册
 */

public interface RegisterContract {

    interface View extends BaseView {

        void returnRegisterData(int flag);

        /**
         * This callback belongs to the validation flow and is separate from returnRegisterData, so
         * the view can tell the two results apart by which method is called.
         */
        void returnsendValidateData(int flag);
    }

    interface Model extends BaseModel {

        Observable<String> getRegisterData(String loc, String userId);

        Observable<String> sendValidate(String loc, String userId);


    }

    abstract class Presenter extends BasePresenter<RegisterContract.View, RegisterContract.Model> {

        public abstract void getRegisterRequest(String loc, String userId);

        public abstract void sendValidateRequest(String loc, String userId);

    }

}
