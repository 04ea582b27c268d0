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
			final Intent localintent = new Intent(activity, JfrMainActivity.class);
			localintent.putExtra("showview", "work");
			activity.startActivity(localintent);
			activity.finish();
		} else {
			final Intent localIntent = new Intent(activity, SumbitOrderActivity.class);
			localIntent.putExtra("work", new Works[] { activity.work });
			activity.startActivity(localIntent);
		}
	}
}
