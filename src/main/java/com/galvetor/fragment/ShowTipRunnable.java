/*
 * Shows the new-album button again; ScrollWatcher posts it once scrolling has stopped.
 */
package com.galvetor.fragment;

import android.view.View;

final class ShowTipRunnable implements Runnable {
	final HomePageFragment.ScrollWatcher watcher;
	ShowTipRunnable(HomePageFragment.ScrollWatcher watcher) {
		this.watcher = watcher;
	}
	@Override
	public void run() {
		watcher.fragment.newAlbumView.setVisibility(View.VISIBLE);
	}
}
