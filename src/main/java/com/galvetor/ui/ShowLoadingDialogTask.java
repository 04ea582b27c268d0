/*
 * Replaces the activity's loading dialog with a new non-cancelable one and shows it, cancelling
 * any earlier dialog first so that only one stays visible.
 */
package com.galvetor.ui;

import com.galvetor.dialog.ProgressWaitDialog;

class ShowLoadingDialogTask implements Runnable {
	final LoadingActivity activity;

	ShowLoadingDialogTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.cancel();
		}
		activity.loadingDialog = new ProgressWaitDialog(activity);
		activity.loadingDialog.setCancelable(false);
		activity.loadingDialog.show();
	}
}
