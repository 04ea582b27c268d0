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
			final Intent localIntent = new Intent(this.activity, JfrMainActivity.class);
			localIntent.putExtra("showview", "work");
			this.activity.startActivity(localIntent);
			this.activity.finish();
		} else {
			this.activity.showLoadingDialog();
			this.activity.uploadStarted = true;
			final WorkUploader localWorkUploader = new WorkUploader();
			localWorkUploader.setWorkUploadListener(activity);
			localWorkUploader.uploadWorks(this.activity.work);
			MyApplication.getInstance().resetWork();
		}
	}

	@Override
	public void onSelectPhoto() {
		dialog.dismiss();
		final Intent localIntent = new Intent(this.activity, PhotoActivity.class);
		localIntent.putExtra("work", this.activity.work);
		activity.startActivity(localIntent);
		this.activity.finish();
	}
}
