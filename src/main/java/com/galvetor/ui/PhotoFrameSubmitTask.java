/*
 * Runs after a framed photo work is saved: when an upload was started it opens the main screen's
 * work view and finishes, otherwise it opens order submission with this work alone.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.work.Works;

class PhotoFrameSubmitTask implements Runnable {
	final PhotoFrameActivity activity;

	PhotoFrameSubmitTask(PhotoFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.uploadStarted) {
			final Intent intent = new Intent(activity, JfrMainActivity.class);
			intent.putExtra("showview", "work");
			activity.startActivity(intent);
			activity.finish();
		} else {
			final Intent intent = new Intent(activity, SumbitOrderActivity.class);
			intent.putExtra("work", new Works[] { activity.work });
			activity.startActivity(intent);
		}
	}
}
