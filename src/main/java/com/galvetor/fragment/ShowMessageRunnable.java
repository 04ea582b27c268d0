package com.galvetor.fragment;

import android.widget.Toast;

/**
 * Shows message as a short toast; wrapped as a runnable so it can be posted to the UI thread.
 */
final class ShowMessageRunnable implements Runnable {
	final OrderListFramentLayout l;
	private final String message;
	ShowMessageRunnable(OrderListFramentLayout l, String s) {
		this.l = l;
		this.message = s;
	}
	@Override
	public void run() {
		Toast.makeText(l.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
