/*
 * Runnable that dismisses the album's progress dialog if one exists. The field still holds the
 * dismissed dialog afterward.
 */
package com.galvetor.ui;

class ProgressDialogDismissTask implements Runnable {

    final PhotoAlbumActivity activity;

    ProgressDialogDismissTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
