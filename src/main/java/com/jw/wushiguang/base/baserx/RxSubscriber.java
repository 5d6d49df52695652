/*
 * Wraps an Rx Subscriber so that callers receive either the reply or an error string ready to
 * show. The progress dialog opened in the constructor closes on whichever of onNext, onError or
 * onCompleted comes first.
 */
package com.jw.wushiguang.base.baserx;

import android.app.Activity;
import android.content.Context;

import com.jw.wushiguang.utils.SimpleProgressUtil;

import java.io.IOException;

import rx.Subscriber;

/**
 * The callers' subscriber: {@link #_onNext} gets the reply, {@link #_onError} a message to show.
 * With showDialog a progress dialog stands while the call runs.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private SimpleProgressUtil progress;

    public RxSubscriber(Context context, boolean showDialog) {
        // A context that is not an Activity, or one already finishing, gets no dialog, so progress
        // stays null and dismiss does nothing.
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = new SimpleProgressUtil(context);
            progress.show();
        }
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // A ServerException's own message is shown as is, an IOException counts as a network
        // failure, and anything else gets the generic text.
        if (e instanceof ServerException) {
            _onError(e.getMessage());
        } else if (e instanceof IOException) {
            _onError("网络连接失败，请检查网络");
        } else {
            _onError("请求失败，请稍后再试");
        }
    }

    @Override
    public void onNext(T t) {
        dismiss();
        _onNext(t);
    }

    private void dismiss() {
        if (progress != null) {
            progress.dismiss();
            // Nulled so that the terminal call after onNext, usually onCompleted, does not dismiss
            // the dialog a second time.
            progress = null;
        }
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
