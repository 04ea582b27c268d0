/*
 * Sets the message text of the activity's loading dialog, doing nothing if no dialog has been
 * created yet.
 */
package com.galvetor.ui;

class UpdateLoadingMessageTask implements Runnable {
	final LoadingActivity activity;
	private final String message;

	UpdateLoadingMessageTask(LoadingActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.setMessage(message);
		}
	}
}
