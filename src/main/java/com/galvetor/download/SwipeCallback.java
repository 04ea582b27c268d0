/*
 * Forwards render results to a row: both hide the loading dialog, then success opens the album and
 * abort shows the failure.
 */
package com.galvetor.download;

import com.galvetor.collage.CollageRenderer;

class SwipeCallback implements CollageRenderer.Listener {
	final SwipeItemView owner;

	SwipeCallback(SwipeItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		owner.dismissLoading();
		owner.openAlbum();
	}

	@Override
	public void onAbort() {
		owner.dismissLoading();
		owner.showFailed();
	}
}
