/*
 * Closes the loading dialog built by ShowLoadingRunnable; if it was never created, nothing
 * happens.
 */
package com.galvetor.fragment;

final class DismissLoadingRunnable implements Runnable {
	final OrderListFramentLayout fragment;
	DismissLoadingRunnable(OrderListFramentLayout fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.loadingDialog != null) { 
			fragment.loadingDialog.dismiss();
		}
	}
}
