package com.galvetor.ui;

import android.content.Intent;

/**
 * Opens the album for this work, flagged with "newwork". The photo screen stays open below it.
 */
class AlbumOpenTask implements Runnable {

    final PhotoActivity activity;

    AlbumOpenTask(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        intent.putExtra("work", activity.work);
        intent.putExtra("newwork", true);
        activity.startActivity(intent);
    }
}
