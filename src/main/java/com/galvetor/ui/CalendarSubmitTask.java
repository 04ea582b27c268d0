/*
 * Runs after a calendar work is saved: if an upload was started it opens the main screen's work
 * view and finishes, otherwise it opens order submission with the work as a one-element array.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.work.Works;

class CalendarSubmitTask implements Runnable {
	final CalendarActivity activity;

	CalendarSubmitTask(CalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.uploadPending) {
			Intent intent = new Intent(activity, JfrMainActivity.class);
			intent.putExtra("showview", "work");
			activity.startActivity(intent);
			activity.finish();
		} else {
			Intent intent = new Intent(activity, SumbitOrderActivity.class);
			intent.putExtra("work", new Works[] { activity.work });
			activity.startActivity(intent);
		}
	}
}
