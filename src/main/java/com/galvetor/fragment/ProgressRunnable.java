/*
 * Shows the fragment's progress dialog. The dialog is created once as non-cancelable and then
 * reused, and showing is skipped while it is visible, so overlapping requests open one dialog.
 */
package com.galvetor.fragment;

import com.galvetor.dialog.ProgressWaitDialog;

class ProgressRunnable implements Runnable {
	final MyWorkFragment fragment;

	ProgressRunnable(MyWorkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.progressDialog == null) {
			fragment.progressDialog = new ProgressWaitDialog(fragment.getActivity());
			fragment.progressDialog.setCancelable(false);
		}
		if (!fragment.progressDialog.isShowing()) {
			fragment.progressDialog.show();
		}
	}
}
