/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGIOperateCallback): the answer
 * to a push operation such as registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /**
     * data is the operation's result (the device token for registration); flag is 0.
     */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
