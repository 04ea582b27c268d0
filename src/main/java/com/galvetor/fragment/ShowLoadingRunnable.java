package com.galvetor.fragment;

import com.galvetor.dialog.ProgressWaitDialog;

/**
 * Shows the order list's loading dialog, building one non-cancelable dialog on first use and
 * reusing it after that.
 */
final class ShowLoadingRunnable implements Runnable {
	final OrderListFramentLayout fragment;
	ShowLoadingRunnable(OrderListFramentLayout fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {

		if (fragment.loadingDialog == null) {
			fragment.loadingDialog = new ProgressWaitDialog(fragment.getActivity());
			fragment.loadingDialog.setCancelable(false);
		}

		// The isShowing check means repeated posts never stack dialogs.
		if (!fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.show();
		}
	}
}
