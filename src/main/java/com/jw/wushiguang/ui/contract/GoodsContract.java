/*
 * Defines the goods screen roles: the model offers three Observable of String queries, and the
 * presenter declares one matching request for each of them.
 */
package com.jw.wushiguang.ui.contract;

import com.jw.wushiguang.ui.base.BaseModel;
import com.jw.wushiguang.ui.base.BasePresenter;
import com.jw.wushiguang.ui.base.BaseView;

import rx.Observable;

public interface GoodsContract {

    interface View extends BaseView {

        /**
         * Only an int flag comes back through this callback, with no data attached.
         */
        void returnSystemconfigData(int flag);
    }

    interface Model extends BaseModel {

        /**
         * System config is looked up by region and user, while the other two queries are looked up
         * by user and account type.
         */
        Observable<String> getSystemconfig(String region, String userId);

        Observable<String> getAreainfoData(String userId, String accountType);

        Observable<String> getCodeinfo(String userId, String accountType);


    }

    abstract class Presenter extends BasePresenter<GoodsContract.View, GoodsContract.Model> {

        public abstract void getSystemconfig(String loc, String userId);

        public abstract void getAreainfoRequest(String userId,String accountType);

        public abstract void getCodeinfoRequest(String userId,String accountType);

    }

}
