package com.galvetor.fragment;

import com.cq.jfr.yy.R;
import com.galvetor.album.StyleStore;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.PicSizeJson;

/**
 * Once the album style loads, the order list restarts at page 1. Empty and failed results both
 * show the network error; picture-size results are ignored.
 */
class AlbumStyleCallback implements StyleStore.StyleCallback {

	final OrderListFramentLayout l;
	AlbumStyleCallback(OrderListFramentLayout l) {
		this.l = l;
	}
	
	@Override
	public void onPicSizeLoaded(PicSizeJson picSize) {
		
	}

	@Override
	public void onPicSizeFailed() {

	}

	@Override
	public void onEmpty() {
		OrderListFramentLayout.postToast(l, l.getString(R.string.notice_net_error));
	}

	@Override
	public void onRequestFailed() {
		OrderListFramentLayout.postToast(l, l.getString(R.string.notice_net_error));
	}

	@Override
	public void onAlbumStyleLoaded(AlbumStyleJson albumStyle) {
		l.albumStyle = albumStyle;
		l.pageNo = 1;
		l.loadOrderPage();
	}

}
