/*
 * Cancels the activity's loading dialog, skipping this when the system can report that the
 * activity is already destroyed.
 */
package com.galvetor.ui;

import android.annotation.SuppressLint;

class HideLoadingDialogTask implements Runnable {
	final LoadingActivity activity;

	HideLoadingDialogTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		// 判断Activity状态
		try {
			// isDestroyed exists only above API 17, so older systems cancel without that check;
			// any exception is swallowed.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (!activity.isDestroyed()) {
					if (activity.loadingDialog != null) {
						activity.loadingDialog.cancel();
					}
				}
			} else {
				if (activity.loadingDialog != null) {
					activity.loadingDialog.cancel();
				}
			}
		} catch (Exception e2) {
		}
	}
}
