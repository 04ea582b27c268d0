package com.galvetor.fragment;

final class DismissLoadingRunnable implements Runnable {
	final OrderListFramentLayout l;
	DismissLoadingRunnable(OrderListFramentLayout l) {
		this.l = l;
	}

	@Override
	public void run() {
		// Does nothing if the loading dialog was never created.
		if (l.loadingDialog != null) { 
			l.loadingDialog.dismiss();
		}
	}
}
