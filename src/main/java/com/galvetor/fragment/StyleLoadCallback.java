/*
 * Applies the style fetch to the fragment. A loaded style is stored on the fragment, applied to
 * any existing adapter, and followed by a request for goods page 1. Empty or failed style
 * responses show a network-error toast, and picture-size results are ignored.
 */
package com.galvetor.fragment;

import android.widget.Toast;

import com.cq.jfr.yy.R;
import com.galvetor.album.StyleStore.StyleCallback;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.json.PicSizeJson;

class StyleLoadCallback implements StyleCallback {

	final MyWorkFragment fragment;

	StyleLoadCallback(MyWorkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAlbumStyleLoaded(AlbumStyleJson album) {
		fragment.albumStyle = album;
		fragment.page = 1;
		// adapter is null before initViews and after onDestroy. In that case the style stays on
		// the fragment for the next adapter build.
		if (fragment.adapter != null) {
			fragment.adapter.setAlbumStyle(fragment.albumStyle);
		}
		fragment.loadGoodsPage();
	}

	@Override
	public void onPicSizeLoaded(PicSizeJson size) {
	}

	@Override
	public void onEmpty() {
		Toast.makeText(fragment.getActivity(),
				fragment.getString(R.string.notice_net_error),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRequestFailed() {
		Toast.makeText(fragment.getActivity(),
				fragment.getString(R.string.notice_net_error),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPicSizeFailed() {
	}

}
