/*
 * Login presenter whose getLoginRequest returns at once without touching the model or the view.
 */
package com.jw.wushiguang.ui.presenter;

import com.jw.wushiguang.ui.contract.LoginContract;

public class LoginPresenter extends LoginContract.Presenter{

    @Override
    public void getLoginRequest(String value, String value2) {

    }
}
