/*
 * Shows the captured text as a short toast in the fragment's activity.
 */
package com.galvetor.fragment;

import android.widget.Toast;

final class ShowMessageRunnable implements Runnable {
	final OrderListFramentLayout fragment;
	private final String message;
	ShowMessageRunnable(OrderListFramentLayout fragment, String s) {
		this.fragment = fragment;
		this.message = s;
	}
	@Override
	public void run() {
		Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
