/*
 * Runnable that redraws the new-album screen once its data has changed. It notifies the adapter
 * and selects the first item by calling onItemClick with position 0 and null views. It then shows
 * the style and button areas and hides the reload button.
 */
package com.galvetor.ui;

import android.view.View;

import com.cq.jfr.yy.R;

class AlbumRefreshTask implements Runnable {

    final NewAlbumActivity activity;

    AlbumRefreshTask(NewAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        activity.onItemClick(null, null, 0, 0);
        activity.findViewById(R.id.view_albumstyle).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.view_button).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btn_reload).setVisibility(View.GONE);
    }
}
