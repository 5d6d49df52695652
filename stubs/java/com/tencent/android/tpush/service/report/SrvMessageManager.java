/*
 * Stand-in for the Tencent XG push SDK's report manager
 * (com.tencent.android.tpush.service.report.SrvMessageManager), called by the app's ReportTask:
 * the SDK reports delivered messages and report points to the XG server. No XG server and no push
 * messages exist here, so there is nothing to report; each call only says so in the log.
 */
package com.tencent.android.tpush.service.report;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class SrvMessageManager {

    private static final String TAG = "SrvMessageManager";

    /**
     * Reports the given delivered message ids, or all pending ones when the list is null.
     */
    public void reportList(Context context, List<Long> msgIds) {
        Log.d(TAG, "reportList(" + (msgIds == null ? "all pending" : msgIds.size() + " ids")
                + "): no XG server, nothing reported");
    }

    /**
     * Reports the points recorded since the given time, or all when it is negative.
     */
    public void reportPionts(Context context, long since) {
        Log.d(TAG, "reportPionts(" + since + "): no XG server, nothing reported");
    }
}
