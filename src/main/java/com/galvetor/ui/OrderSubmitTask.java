/*
 * Runnable that moves on from the photo album. If an upload has already started, it opens the main
 * screen on its work view, reusing that screen if it is on top, and finishes the album. Otherwise
 * it opens order confirmation with the work as a one-element array and leaves the album open
 * beneath it.
 */
package com.galvetor.ui;

import android.content.Intent;

import com.galvetor.work.Works;

class OrderSubmitTask implements Runnable {

    final PhotoAlbumActivity activity;

    OrderSubmitTask(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.uploadStarted) {
            Intent intent = new Intent(activity, JfrMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("showview", "work");
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, SumbitOrderActivity.class);
            intent.putExtra("work", new Works[]{activity.work});
            activity.startActivity(intent);
        }
    }
}
