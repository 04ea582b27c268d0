/*
 * Moves from the start screen to the main screen and finishes the start screen.
 */
package com.galvetor.ui;

import android.content.Intent;

class StartJumpTask implements Runnable {
	final StartActivity activity;

	StartJumpTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, JfrMainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
