/*
 * requestToken runs the token call on an IO thread and handles the reply on the main thread, so
 * the listener is invoked on the UI thread. Only a reply that parses with code 0 reaches the
 * store-then-notify step. Refusals and call failures are only logged, and the listener is not
 * called for them. The listener must be set before the reply arrives to be told.
 */
package com.jw.wushiguang.api;

import com.jw.wushiguang.app.App;
import com.jw.wushiguang.entity.ResponseResult;
import com.jw.wushiguang.params.Params;
import com.jw.wushiguang.utils.GsonUtil;
import com.jw.wushiguang.utils.PreferencesManager;
import com.orhanobut.logger.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches a new token (sent with {@link Params#tokenHeadParams()}, answered with the token as plain
 * data, since the client has no key yet), stores it, then tells the listener so that the caller can
 * repeat its request.
 */
public class TokenManager {

    public interface OnPushDataListener {
        void onPushDataEvent();
    }

    private OnPushDataListener listener;

    public void setOnPushDataListener(OnPushDataListener listener) {
        this.listener = listener;
    }

    public void requestToken() {
        ApiManage.getInstence().getApiService().gettoken(Params.tokenHeadParams(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call is only logged and the listener stays silent, so a caller
                        // waiting to repeat its request gets no signal.
                        Logger.e("token request failed: " + e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        ResponseResult result = GsonUtil.jsonToBean(s, ResponseResult.class);
                        if (result == null || result.getCode() != 0) {
                            Logger.e("token request refused: " + s);
                            return;
                        }
                        // The token is saved before the listener fires, so a request repeated
                        // inside onPushDataEvent already reads the new token.
                        PreferencesManager.getInstance(App.getAppContext()).setToken(result.getData());
                        if (listener != null) {
                            listener.onPushDataEvent();
                        }
                    }
                });
    }
}
