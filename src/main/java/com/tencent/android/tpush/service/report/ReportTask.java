/*
 * Runnable that, when run, makes one report call on the given SrvMessageManager, chosen by the
 * type fixed at construction.
 */
package com.tencent.android.tpush.service.report;

import android.content.Context;

import com.tencent.android.tpush.logging.Logger;

class ReportTask implements Runnable {

	final SrvMessageManager manager;

	int reportType;

	Context context;

	public ReportTask(SrvMessageManager manager, Context context, int reportType) {
		this.manager = manager;
		this.context = context;
		this.reportType = reportType;
	}

	@Override
	public void run() {
		// Type 1 calls reportList with null, type 2 calls reportPionts with -1L, and any other
		// type only logs an error.
		switch (reportType) {
		case 1:
			manager.reportList(context, null);
			break;
		case 2:
			manager.reportPionts(context, -1L);
			break;
		default:
			Logger.error("SrvMessageManager", "unknown report type");
			break;
		}
	}

}
