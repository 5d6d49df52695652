/*
 * Presenter for BuyGoodContract; getGoodInfoRequest returns without calling the model or the view.
 */
package com.jw.wushiguang.ui.presenter;

import com.jw.wushiguang.ui.contract.BuyGoodContract;

import java.util.Map;

public class BuyGoodPresenter extends BuyGoodContract.Presenter {

    private Map<String, String> map;

    @Override
    public void getGoodInfoRequest(String value, String value2) {
    }
}
