/*
 * Register presenter; getRegisterRequest and sendValidateRequest both return without calling the
 * model, so no request is sent and the view is not updated.
 */
package com.jw.wushiguang.ui.presenter;

import com.jw.wushiguang.ui.contract.RegisterContract;

public class RegisterPresenter extends RegisterContract.Presenter {

    @Override
    public void getRegisterRequest(String value, String value2) {

    }

    @Override
    public void sendValidateRequest(String value, String value2) {

    }

}
