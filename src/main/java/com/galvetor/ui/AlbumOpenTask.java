package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.work.Works;

/**
 * Opens the preview that the work's product calls for (calendar, photo frame, else the album),
 * flagged with "newwork". The photo screen stays open below it.
 */
class AlbumOpenTask implements Runnable {

    final PhotoActivity activity;

    AlbumOpenTask(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoadingDialog();
        String product = activity.work.productname;
        Intent intent = new Intent(activity, Works.style_calendar.equals(product) ? CalendarActivity.class
                : Works.style_photoframe.equals(product) ? PhotoFrameActivity.class : PhotoAlbumActivity.class);
        intent.putExtra("work", activity.work);
        intent.putExtra("newwork", true);
        activity.startActivity(intent);
    }
}
