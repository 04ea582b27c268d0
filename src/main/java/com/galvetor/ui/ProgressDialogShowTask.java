/*
 * Runnable that replaces the album's progress dialog. Any existing dialog is dismissed first, so
 * dialogs shown through this task do not stack. A new non-cancelable wait dialog is then stored in
 * the shared field and shown.
 */
package com.galvetor.ui;

import com.galvetor.dialog.ProgressWaitDialog;

class ProgressDialogShowTask implements Runnable {

    final PhotoAlbumActivity activity;

    ProgressDialogShowTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = new ProgressWaitDialog(activity);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
