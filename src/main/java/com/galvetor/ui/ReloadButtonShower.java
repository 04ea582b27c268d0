/*
 * Runnable that makes the new-album screen's reload button visible. AlbumRefreshTask hides the
 * button again after a refresh.
 */
package com.galvetor.ui;

import android.view.View;

import com.cq.jfr.yy.R;

class ReloadButtonShower implements Runnable {

    final NewAlbumActivity activity;

    ReloadButtonShower(NewAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.btn_reload).setVisibility(View.VISIBLE);
    }
}
