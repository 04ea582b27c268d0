/*
 * Takes StyleStore results for the order list. A loaded album style is stored and order loading
 * restarts from page 1. An empty or failed request posts the network error toast, and picture size
 * results are ignored.
 */
package com.galvetor.fragment;

import com.cq.jfr.yy.R;
import com.galvetor.album.StyleStore;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.PicSizeJson;

class AlbumStyleCallback implements StyleStore.StyleCallback {

	final OrderListFramentLayout fragment;
	AlbumStyleCallback(OrderListFramentLayout fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPicSizeLoaded(PicSizeJson picSize) {
		
	}

	@Override
	public void onPicSizeFailed() {

	}

	@Override
	public void onEmpty() {
		OrderListFramentLayout.postToast(fragment, fragment.getString(R.string.notice_net_error));
	}

	@Override
	public void onRequestFailed() {
		OrderListFramentLayout.postToast(fragment, fragment.getString(R.string.notice_net_error));
	}

	@Override
	public void onAlbumStyleLoaded(AlbumStyleJson albumStyle) {
		// The page is reset before loading, so the orders for the new style start from the first
		// page.
		fragment.albumStyle = albumStyle;
		fragment.pageNo = 1;
		fragment.loadOrderPage();
	}

}
