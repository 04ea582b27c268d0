package com.galvetor.fragment;

import com.galvetor.dialog.ProgressWaitDialog;

/**
 * The dialog is created once and cannot be cancelled, so the back key does not close it. show() is
 * skipped when it is already showing.
 */
final class ShowLoadingRunnable implements Runnable {
	final OrderListFramentLayout l;
	ShowLoadingRunnable(OrderListFramentLayout l) {
		this.l = l;
	}
	@Override
	public void run() {

		if (l.loadingDialog == null) {
			l.loadingDialog = new ProgressWaitDialog(l.getActivity());
			l.loadingDialog.setCancelable(false);
		}

		if (!l.loadingDialog.isShowing()) {
			l.loadingDialog.show();
		}
	}
}
