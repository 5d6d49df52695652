/*
 * Subscribes to the personal-info request through the model. Both callbacks ignore what they
 * receive, so the response and any error message are dropped.
 */
package com.jw.wushiguang.ui.presenter;

import com.jw.wushiguang.base.baserx.RxSubscriber;
import com.jw.wushiguang.ui.contract.MyInfoContract;

public class MyInfoPresenter extends MyInfoContract.Presenter {

    @Override
    public void getMyInfoRequest(String value, String value2) {
        mModel.getMyInfoData(value, value2).subscribe(new RxSubscriber<String>(mContext, true) {
            @Override
            protected void _onNext(String s) {
            }

            @Override
            protected void _onError(String message) {
            }
        });
    }
}
