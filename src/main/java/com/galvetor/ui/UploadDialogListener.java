/*
 * Listener for the album's back dialog. Saving first needs a user id; without one it shows the
 * order dialog. A work that is already uploaded sends the user to the main screen's work view.
 * Otherwise it shows loading, marks the upload as started, starts uploading with the album as
 * listener, closes the dialog and resets the application's current work. Choosing more photos
 * closes both the dialog and the album.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.dialog.PhotoBackDialog;
import com.galvetor.work.WorkUploader;

class UploadDialogListener implements PhotoBackDialog.PhotoBackListener {

    final PhotoAlbumActivity activity;

    private final PhotoBackDialog dialog;

    UploadDialogListener(PhotoAlbumActivity activity, PhotoBackDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSaveWork() {
        if (!activity.hasUserId()) {
            activity.showOrderDialog();
        } else {
            if (activity.uploaded) {
                Intent intent = new Intent(activity, JfrMainActivity.class);
                intent.putExtra("showview", "work");
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.postShowLoading();
                // The flag is set before the upload begins, so a later OrderSubmitTask sends the
                // user to the main screen instead of to order confirmation.
                activity.uploadStarted = true;
                WorkUploader uploader = new WorkUploader();
                uploader.setWorkUploadListener(activity);
                uploader.uploadWorks(activity.work);
                dialog.dismiss();
                MyApplication.getInstance().resetWork();
            }
        }
    }

    @Override
    public void onSelectPhoto() {
        dialog.dismiss();
        activity.finish();
    }
}
