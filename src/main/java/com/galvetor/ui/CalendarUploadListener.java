/*
 * Handles the two choices of the calendar back dialog. Saving first requires a user id and shows
 * the order dialog without one. It goes to the work view if an order was already placed, and
 * otherwise starts an upload reported to the activity and clears the app's current work. Choosing
 * a photo returns to photo selection.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.dialog.PhotoBackLandDialog;
import com.galvetor.work.WorkUploader;

class CalendarUploadListener implements PhotoBackLandDialog.PhotoBackLandListener {
	private final PhotoBackLandDialog dialog;
	final CalendarActivity activity;

	CalendarUploadListener(CalendarActivity activity, PhotoBackLandDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSaveWork() {
		if (!activity.hasUserId()) {
			activity.showOrderDialog();
		} else if (activity.orderPlaced) {
			Intent intent = new Intent(activity, JfrMainActivity.class);
			intent.putExtra("showview", "work");
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.showLoadingDialog();
			// Set before uploading so that the submit task later opens the work view instead of
			// order submission.
			activity.uploadPending = true;
			WorkUploader uploader = new WorkUploader();
			uploader.setWorkUploadListener(activity);
			uploader.uploadWorks(activity.work);
			MyApplication.getInstance().resetWork();
		}
	}

	@Override
	public void onSelectPhoto() {
		dialog.dismiss();
		Intent intent = new Intent(activity, PhotoActivity.class);
		intent.putExtra("work", activity.work);
		activity.startActivity(intent);
		activity.finish();
	}
}
