/*
 * Handles the photo back dialog's choices for the frame screen. Saving needs a user id and shows
 * the order dialog without one. It jumps to the work view once uploaded, and otherwise starts an
 * upload reported to the activity and clears the app's current work. Choosing a photo returns to
 * photo selection.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.dialog.PhotoBackDialog;
import com.galvetor.work.WorkUploader;

class PhotoFrameUploadListener implements PhotoBackDialog.PhotoBackListener {
	private final PhotoBackDialog dialog;
	final PhotoFrameActivity activity;

	PhotoFrameUploadListener(PhotoFrameActivity activity, PhotoBackDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSaveWork() {
		if(!activity.ensureUserId()) {
			activity.showOrderDialog();
		}else if(this.activity.uploaded) {
			final Intent intent = new Intent(this.activity, JfrMainActivity.class);
			intent.putExtra("showview", "work");
			this.activity.startActivity(intent);
			this.activity.finish();
		} else {
			this.activity.showLoadingDialog();
			// Read by the submit task to choose the work view over order submission.
			this.activity.uploadStarted = true;
			final WorkUploader uploader = new WorkUploader();
			uploader.setWorkUploadListener(activity);
			uploader.uploadWorks(this.activity.work);
			MyApplication.getInstance().resetWork();
		}
	}

	@Override
	public void onSelectPhoto() {
		dialog.dismiss();
		final Intent intent = new Intent(this.activity, PhotoActivity.class);
		intent.putExtra("work", this.activity.work);
		activity.startActivity(intent);
		this.activity.finish();
	}
}
